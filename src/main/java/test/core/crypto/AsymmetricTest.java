/*
 * Round-trips random files through Asymmetric.encrypt and decrypt for every algorithm and strength
 * that Asymmetric.getValidServices reports, comparing MD5 digests of input and output and skipping
 * combinations the provider rejects. A second test pins the offered RSA strengths, checks that DSA
 * is absent, and expects decryption under an unrelated RSA private key to be refused.
 * Security.addProvider returns -1 and changes nothing when the provider is already installed, so
 * each test can register it.
 */
package test.core.crypto;

import core.crypto.Asymmetric;
import core.crypto.Digest;
import core.util.DummyFile;
import core.util.XMLTools;

import de.flexiprovider.common.util.ByteArray;
import de.flexiprovider.core.FlexiCoreProvider;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

public class AsymmetricTest extends TestCase {
    /**
     * Sizes handed to DummyFile.generateRandomInputfile; each algorithm and strength is tried with
     * every one.
     */
    public final static Integer[] sizes = { 4, 16, 17, 128, 256 };
    public final void testAsymmetric() {
        Security.addProvider(new FlexiCoreProvider());
	File cipherFile = null;
	File clearFile = null;
	File inFile = null;
	try {
	    cipherFile = new File(XMLTools.getTempFilename());
	    clearFile = new File(XMLTools.getTempFilename());
	    HashMap<String, Set<Integer>> asymAlgos = Asymmetric.getValidServices();
	    Iterator iter = asymAlgos.entrySet().iterator();
	    while(iter.hasNext()) {
		Map.Entry entry = (Map.Entry)iter.next();
		System.out.println("");
		System.out.println(entry.getKey());
		String asymAlgo = (String) entry.getKey();
		Set<Integer> strengths = (Set<Integer>) entry.getValue();
		for(Integer strength:strengths) {
		    System.out.println("");
		    System.out.print("str:"+strength);
		    for(Integer size: sizes) {
			try {
			    System.out.print("size:"+size);
			    // A new input file and key pair are made per size, while one cipher file and one
			    // clear file serve all combinations.
			    inFile = DummyFile.generateRandomInputfile(size);
			    byte[] digestBefore = Digest.getDigest(inFile, MessageDigest.getInstance("MD5"));
			    KeyPair keypair = Asymmetric.getNewKeyPair(asymAlgo, strength);

			    Asymmetric.encrypt(inFile, cipherFile, keypair.getPublic(), 1024);
			    Asymmetric.decrypt(cipherFile, clearFile, keypair.getPrivate(), 1024);

			    byte[] digestAfter = Digest.getDigest(clearFile, MessageDigest.getInstance("MD5"));

			    if(ByteArray.equals(digestAfter, digestBefore)) {
				System.out.print("-OK ");
			    } else {
				System.err.println("ERROR "+new String(digestBefore)+" "+ new String(digestAfter));
			    }
			    // AssertionFailedError is not an Exception, so a mismatch escapes the outer catch,
			    // and the finally blocks still delete the files.
			    assertTrue(ByteArray.equals(digestAfter, digestBefore));
			} catch (InvalidAlgorithmParameterException e2) {
			    // Logging and continuing keeps one unsupported combination from stopping the loop.
			    System.err.println("InvalidAlgorithmParameterException, ignoring");
			} catch (NoSuchAlgorithmException e1) {
			    System.err.println("NoSuchAlgorithmException, ignoring");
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
	    if(cipherFile != null && cipherFile.exists()) cipherFile.delete();
	    if(clearFile != null && clearFile.exists()) clearFile.delete();
	    if(inFile != null && inFile.exists()) inFile.delete();
	}
    }
    /** RSA is offered at every strength, DSA (which only signs) not; another private key is refused. */
    public final void testValidServicesAndOtherKey() throws Exception {
        Security.addProvider(new FlexiCoreProvider());
	HashMap<String, Set<Integer>> asymAlgos = Asymmetric.getValidServices();
	assertEquals(Set.of(512, 1024, 2048), asymAlgos.get("RSA"));
	assertFalse(asymAlgos.containsKey("DSA"));
	File inFile = DummyFile.generateRandomInputfile(200);
	File cipherFile = new File(XMLTools.getTempFilename());
	File clearFile = new File(XMLTools.getTempFilename());
	// The file is encrypted for one fresh RSA pair and decrypted with another pair's private key,
	// so decrypt must throw GeneralSecurityException.
	Asymmetric.encrypt(inFile, cipherFile, Asymmetric.getNewKeyPair("RSA", 1024).getPublic(), 1024);
	try {
	    Asymmetric.decrypt(cipherFile, clearFile, Asymmetric.getNewKeyPair("RSA", 1024).getPrivate(), 1024);
	    fail();
	} catch (GeneralSecurityException e) {
	    // refused
	} finally {
	    inFile.delete();
	    cipherFile.delete();
	    clearFile.delete();
	}
    }

    /**
     * Runs only the round-trip test, outside a JUnit runner.
     */
    public static void main(String args[]) {
	AsymmetricTest test1 = new AsymmetricTest();
	test1.testAsymmetric();
    }
}
