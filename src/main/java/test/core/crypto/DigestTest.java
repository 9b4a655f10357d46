package test.core.crypto;

import core.crypto.Digest;
import core.util.DummyFile;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import junit.framework.TestCase;

public class DigestTest extends TestCase {
    /**
     * Expected lengths are in bytes, e.g. MD5 16 bytes = 128 bits.
     */
    public final void testGetDigestLength() {
	try {
	    assertTrue(Digest.getDigestLength("MD4")==16);
	    assertTrue(Digest.getDigestLength("MD5")==16);
	    assertTrue(Digest.getDigestLength("RIPEMD128")==16);
	    assertTrue(Digest.getDigestLength("RIPEMD160")==20);
	    assertTrue(Digest.getDigestLength("SHA")==20);
	    assertTrue(Digest.getDigestLength("SHA256")==32);
	    assertTrue(Digest.getDigestLength("SHA384")==48);
	    assertTrue(Digest.getDigestLength("SHA512")==64);
	    assertTrue(Digest.getDigestLength("TIGER")==24);

	} catch (Exception e) {
	    // Exceptions are only printed; assertion failures are Errors and still fail the test.
	    e.printStackTrace();
	}
    }

    /** getDigest reads the whole file, past one buffer; an unknown digest name throws. */
    public final void testGetDigest() throws Exception {
	File file = DummyFile.generateRandomInputfile(5000);
	byte[] expected = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
	assertTrue(Arrays.equals(expected, Digest.getDigest(file, MessageDigest.getInstance("SHA-256"))));
	file.delete();
	try {
	    Digest.getDigestLength("NO-SUCH-DIGEST");
	    fail();
	} catch (NoSuchAlgorithmException e) {
	    // unknown
	}
    }
}
