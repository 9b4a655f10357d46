package core.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of files.
 */
public class Digest {
    /**
     * @return the digest of the whole file
     * @throws IOException if the file cannot be read
     */
    public static byte[] getDigest(File file, MessageDigest md) throws IOException {
	byte[] buffer = new byte[4096];
	try (InputStream in = new FileInputStream(file)) {
	    for (int n; (n = in.read(buffer)) > 0;) {
		md.update(buffer, 0, n);
	    }
	}
	return md.digest();
    }

    /**
     * @return the length in bytes of the named digest from the installed providers
     * @throws NoSuchAlgorithmException if no provider has it
     */
    public static int getDigestLength(String algorithm) throws NoSuchAlgorithmException {
	return MessageDigest.getInstance(algorithm).getDigestLength();
    }
}
