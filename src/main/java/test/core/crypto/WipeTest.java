/*
 * Fills a 1024-byte buffer with random bytes, passes it to Wipe.wipe, and checks that every byte
 * is afterwards zero.
 */
package test.core.crypto;

import core.crypto.Wipe;

import java.security.SecureRandom;

import junit.framework.TestCase;

public class WipeTest extends TestCase {
    public final void testWipe() {
	SecureRandom secRand = new SecureRandom();
	byte[] buffer = new byte[1024];
	byte[] preBuffer = new byte[1024];
	secRand.nextBytes(buffer);
	preBuffer = buffer;
	assertTrue(preBuffer.equals(buffer));
	Wipe.wipe(buffer);
	for(int i=0; i < buffer.length; i++) {
	    assertTrue(buffer[i] == 0);
	}
    }
}
