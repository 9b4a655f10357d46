/*
 * Checks that StringTools.lineBreakAfterNchars, given a width of 80, turns one long unbroken
 * string into the expected wrapped text. The input, expected result and actual result are printed
 * to standard error before the comparison.
 */
package test.core.util;

import core.util.StringTools;

import junit.framework.TestCase;

public class StringToolsTest extends TestCase {

	/**
	 * test method for {@link core.util.StringTools#lineBreakAfterNchars(java.lang.String, int)}
	 */
	public final void testLineBreakAfterNchars() {
		final String testInput = "jjjlkjlk\ufffdgjskfdljslkdfjlksfdjgklfsdjglksdjfglkfdjglkjflkjgslk\ufffdjdglks\ufffdfjglkshfdgjerhjglkdnfgjnmdlksfjgkljeorshiztoegieojrgkerjiogfdoguz8e5ihjzgiorksmlgxhj3098jmisioejsf";
		// Identical to the input except for two inserted newlines, splitting it into two full
		// lines and a short final remainder.
		final String correctOutput = "jjjlkjlk\ufffdgjskfdljslkdfjlksfdjgklfsdjglksdjfglkfdjglkjflkjgslk\ufffdjdglks\ufffdfjglkshfdg\njerhjglkdnfgjnmdlksfjgkljeorshiztoegieojrgkerjiogfdoguz8e5ihjzgiorksmlgxhj3098j\nmisioejsf";
		
		final String testOutput = StringTools.lineBreakAfterNchars(testInput, 80);
		System.err.println("testInput:\n" + testInput + "\n\n");
		System.err.println("correctOutput:\n" + correctOutput + "\n\n");
		System.err.println("testOutput:\n" + testOutput + "\n\n");
		assertEquals(testOutput, correctOutput);
	}

}
