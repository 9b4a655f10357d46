/*
 * Checks that Digest.getDigestLength reports the standard output length in bytes for each named
 * hash, and that Digest.getDigest over a random file equals the SHA-256 of the file's whole
 * content as read by Files.readAllBytes.
 */
package test.core.crypto;

import core.crypto.Digest;
import core.util.DummyFile;

import de.flexiprovider.core.FlexiCoreProvider;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Security;
import java.util.Arrays;

import junit.framework.TestCase;

public class DigestTest extends TestCase {
    public final void testGetDigestLength() {
        // The FlexiProvider supplies names such as RIPEMD160 and TIGER that the JDK's own
        // providers lack.
        Security.addProvider(new FlexiCoreProvider());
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
	    // An unsupported digest name fails the test.
	    fail(e.toString());
	}
    }

    /** getDigest reads the whole file, past one buffer. */
    public final void testGetDigest() throws Exception {
	// No provider is added here, since SHA-256 is a standard JDK algorithm.
	File file = DummyFile.generateRandomInputfile(5000);
	byte[] expected = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
	assertTrue(Arrays.equals(expected, Digest.getDigest(file, MessageDigest.getInstance("SHA-256"))));
	file.delete();
    }
}
