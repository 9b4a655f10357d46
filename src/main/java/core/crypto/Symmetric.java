package core.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Symmetric encryption of files with the ciphers of the FlexiCore provider. A cipher that makes
 * its own IV writes it, after one length byte, at the head of its output.
 */
public class Symmetric {
    /** The key strengths in bits that getValidServices tries. */
    private static final int[] STRENGTHS = { 40, 56, 64, 112, 128, 168, 192, 256, 448, 512, 1024 };

    /**
     * @return each cipher of the FlexiCore provider, mapped to the strengths at which a new key
     *         round-trips data of any length through this class
     */
    public static HashMap<String, Set<Integer>> getValidServices() {
	HashMap<String, Set<Integer>> services = new HashMap<>();
	byte[] probe = "a probe of no block length".getBytes();
	for (Provider.Service service : Security.getProvider("FlexiCore").getServices()) {
	    if (!service.getType().equals("Cipher")) {
		continue;
	    }
	    Set<Integer> strengths = new HashSet<>();
	    for (int strength : STRENGTHS) {
		try {
		    SecretKey key = getNewKey(service.getAlgorithm(), strength);
		    ByteArrayOutputStream cipherText = new ByteArrayOutputStream();
		    crypt(Cipher.ENCRYPT_MODE, new ByteArrayInputStream(probe), cipherText, key, 16);
		    ByteArrayOutputStream clearText = new ByteArrayOutputStream();
		    crypt(Cipher.DECRYPT_MODE, new ByteArrayInputStream(cipherText.toByteArray()), clearText, key, 16);
		    if (Arrays.equals(probe, clearText.toByteArray())) {
			strengths.add(strength);
		    }
		} catch (Exception e) {
		    // this strength does not work with this cipher
		}
	    }
	    if (!strengths.isEmpty()) {
		services.put(service.getAlgorithm(), strengths);
	    }
	}
	return services;
    }

    /**
     * @return a new key from FlexiCore's key generator
     */
    public static SecretKey getNewKey(String algorithm, int strength) throws GeneralSecurityException {
	KeyGenerator generator = KeyGenerator.getInstance(algorithm, "FlexiCore");
	generator.init(strength);
	return generator.generateKey();
    }

    /**
     * Encrypts in into out, bufferSize bytes at a time.
     */
    public static void encrypt(File in, File out, SecretKey key, int bufferSize)
	    throws GeneralSecurityException, IOException {
	crypt(Cipher.ENCRYPT_MODE, in, out, key, bufferSize);
    }

    /**
     * Decrypts in, written by encrypt, into out, bufferSize bytes at a time.
     */
    public static void decrypt(File in, File out, SecretKey key, int bufferSize)
	    throws GeneralSecurityException, IOException {
	crypt(Cipher.DECRYPT_MODE, in, out, key, bufferSize);
    }

    private static void crypt(int mode, File in, File out, SecretKey key, int bufferSize)
	    throws GeneralSecurityException, IOException {
	try (InputStream input = new FileInputStream(in); OutputStream output = new FileOutputStream(out)) {
	    crypt(mode, input, output, key, bufferSize);
	}
    }

    /**
     * Encrypts or decrypts in into out with the FlexiCore cipher of the key's algorithm; neither
     * stream is closed.
     * @param mode Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     */
    static void crypt(int mode, InputStream in, OutputStream out, SecretKey key, int bufferSize)
	    throws GeneralSecurityException, IOException {
	Cipher cipher = Cipher.getInstance(key.getAlgorithm(), "FlexiCore");
	if (mode == Cipher.ENCRYPT_MODE) {
	    cipher.init(mode, key);
	    byte[] iv = cipher.getIV() == null ? new byte[0] : cipher.getIV();
	    out.write(iv.length);
	    out.write(iv);
	} else {
	    byte[] iv = in.readNBytes(in.read());
	    cipher.init(mode, key, iv.length == 0 ? null : new IvParameterSpec(iv));
	}
	byte[] buffer = new byte[bufferSize];
	for (int n; (n = in.read(buffer)) > 0;) {
	    byte[] part = cipher.update(buffer, 0, n);
	    if (part != null) {
		out.write(part);
	    }
	}
	out.write(cipher.doFinal());
    }
}
