/*
 * Round-trips random files through Symmetric.encrypt and decrypt with one fresh key per algorithm,
 * strength and size from Symmetric.getValidServices, comparing MD5 digests of input and output and
 * skipping combinations the provider rejects. A second test pins AES's strengths, requires CHACHA
 * to be offered, and decrypts a CHACHA file under a different key.
 */
package test.core.crypto;

import core.crypto.Digest;
import core.crypto.Symmetric;
import core.util.DummyFile;
import core.util.XMLTools;

import de.flexiprovider.common.util.ByteArray;
import de.flexiprovider.core.FlexiCoreProvider;

import java.io.File;
import java.nio.file.Files;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;

import junit.framework.TestCase;

public class SymmetricTest extends TestCase {
    /**
     * Sizes handed to DummyFile.generateRandomInputfile for every algorithm and strength.
     */
    public static final Integer[] sizes = { 4, 16, 17, 512, 1024 };

    public final void testSymmetric() {
        Security.addProvider(new FlexiCoreProvider());
	File cipherFile = null;
	File clearFile = null;
	File inFile = null;
	try {
	    cipherFile = new File(XMLTools.getTempFilename());
	    clearFile = new File(XMLTools.getTempFilename());
	    HashMap<String, Set<Integer>> symAlgos = Symmetric.getValidServices();
	    Iterator iter = symAlgos.entrySet().iterator();
	    while (iter.hasNext()) {
		Map.Entry entry = (Map.Entry) iter.next();
		System.out.println("");
		System.out.println(entry.getKey());
		String symAlgo = (String) entry.getKey();
		Set<Integer> strengths = (Set<Integer>) entry.getValue();
		for (Integer strength : strengths) {
		    System.out.println("");
		    System.out.print("str:" + strength);
		    for (Integer size : sizes) {
			try {
			    System.out.print("size:" + size);
			    inFile = DummyFile.generateRandomInputfile(size);
			    byte[] digestBefore = Digest.getDigest(inFile,
				    MessageDigest.getInstance("MD5"));
			    // The one key sk both encrypts and decrypts, so matching digests show the two
			    // calls invert each other for this algorithm and size.
			    SecretKey sk = Symmetric.getNewKey(symAlgo, strength);
			    Symmetric.encrypt(inFile, cipherFile, sk, 1024);
			    Symmetric.decrypt(cipherFile, clearFile, sk, 1024);
			    byte[] digestAfter = Digest.getDigest(clearFile,
				    MessageDigest.getInstance("MD5"));
			    if (ByteArray.equals(digestAfter, digestBefore)) {
				System.out.print("-OK ");
			    } else {
				System.err.println("ERROR "
					+ new String(digestBefore) + " "
					+ new String(digestAfter));
			    }
			    // AssertionFailedError is not an Exception, so a mismatch escapes the outer catch;
			    // the finally blocks still delete the temp files.
			    assertTrue(ByteArray.equals(digestAfter,
				    digestBefore));
			} catch (InvalidAlgorithmParameterException e2) {
			    // Logging and continuing lets one unsupported combination leave the rest of the
			    // loop running.
			    System.err
				    .println("InvalidAlgorithmParameterException, ignoring");
			} catch (NoSuchAlgorithmException e1) {
			    System.err
				    .println("NoSuchAlgorithmException, ignoring");
			} finally {
			    inFile.delete();
			}
		    }
		}
	    }
	    cipherFile.delete();
	    clearFile.delete();
	} catch (Exception e) {
	    e.printStackTrace();
	    // Any other exception fails the test after its stack trace is printed.
	    assertFalse(true);
	} finally {
	    // Runs on every exit; the null checks cover a failure before a file was named.
	    if (cipherFile != null && cipherFile.exists())
		cipherFile.delete();
	    if (clearFile != null && clearFile.exists())
		clearFile.delete();
	    if (inFile != null && inFile.exists())
		inFile.delete();
	}
    }

    /**
     * AES is offered at its three strengths, CHACHA (with its IV) too; another key of the
     * algorithm gives other bytes.
     */
    public final void testValidServicesAndOtherKey() throws Exception {
        Security.addProvider(new FlexiCoreProvider());
	HashMap<String, Set<Integer>> symAlgos = Symmetric.getValidServices();
	assertEquals(Set.of(128, 192, 256), symAlgos.get("AES"));
	assertTrue(symAlgos.containsKey("CHACHA"));
	File inFile = DummyFile.generateRandomInputfile(100);
	File cipherFile = new File(XMLTools.getTempFilename());
	File clearFile = new File(XMLTools.getTempFilename());
	// Encrypting and decrypting with two separately generated CHACHA keys raises no exception
	// here, so the test checks instead that the output differs from the input.
	Symmetric.encrypt(inFile, cipherFile, Symmetric.getNewKey("CHACHA", 256), 1024);
	Symmetric.decrypt(cipherFile, clearFile, Symmetric.getNewKey("CHACHA", 256), 1024);
	assertFalse(Arrays.equals(Files.readAllBytes(inFile.toPath()), Files.readAllBytes(clearFile.toPath())));
	inFile.delete();
	cipherFile.delete();
	clearFile.delete();
    }

    /**
     * Runs only the round-trip test, outside a JUnit runner.
     */
    public static void main(String args[]) {
	SymmetricTest test1 = new SymmetricTest();
	test1.testSymmetric();
    }
}
