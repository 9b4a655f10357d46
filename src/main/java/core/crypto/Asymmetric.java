package core.crypto;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * Asymmetric encryption of files, block by block, with the ciphers
 * "&lt;key algorithm&gt;/ECB/PKCS1Padding" of the FlexiCore provider.
 */
public class Asymmetric {
    /** The key strengths in bits that getValidServices tries. */
    private static final int[] STRENGTHS = { 512, 1024, 2048 };

    /**
     * @return each key pair generator of the FlexiCore provider whose keys encrypt and decrypt
     *         in this class, mapped to the strengths at which they round-trip several blocks
     */
    public static HashMap<String, Set<Integer>> getValidServices() {
	HashMap<String, Set<Integer>> services = new HashMap<>();
	byte[] probe = new byte[300];
	new SecureRandom().nextBytes(probe);
	Provider provider = Security.getProvider("FlexiCore");
	for (Provider.Service service : provider.getServices()) {
	    String algorithm = service.getAlgorithm();
	    if (!service.getType().equals("KeyPairGenerator") || provider.getService("Cipher", algorithm) == null) {
		continue;
	    }
	    Set<Integer> strengths = new HashSet<>();
	    for (int strength : STRENGTHS) {
		try {
		    KeyPair keyPair = getNewKeyPair(algorithm, strength);
		    byte[] cipherText = crypt(Cipher.ENCRYPT_MODE, probe, keyPair.getPublic());
		    if (Arrays.equals(probe, crypt(Cipher.DECRYPT_MODE, cipherText, keyPair.getPrivate()))) {
			strengths.add(strength);
		    }
		} catch (Exception e) {
		    // this strength does not work with this algorithm
		}
	    }
	    if (!strengths.isEmpty()) {
		services.put(algorithm, strengths);
	    }
	}
	return services;
    }

    /**
     * @return a new key pair from FlexiCore's key pair generator
     */
    public static KeyPair getNewKeyPair(String algorithm, int strength) throws GeneralSecurityException {
	KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, "FlexiCore");
	generator.initialize(strength);
	return generator.generateKeyPair();
    }

    /**
     * Encrypts in into out; bufferSize sizes the file buffers.
     */
    public static void encrypt(File in, File out, PublicKey key, int bufferSize)
	    throws GeneralSecurityException, IOException {
	crypt(Cipher.ENCRYPT_MODE, in, out, key, bufferSize);
    }

    /**
     * Decrypts in, written by encrypt, into out; bufferSize sizes the file buffers.
     * @throws GeneralSecurityException also if the key does not fit the data
     */
    public static void decrypt(File in, File out, PrivateKey key, int bufferSize)
	    throws GeneralSecurityException, IOException {
	crypt(Cipher.DECRYPT_MODE, in, out, key, bufferSize);
    }

    private static void crypt(int mode, File in, File out, Key key, int bufferSize)
	    throws GeneralSecurityException, IOException {
	try (InputStream input = new BufferedInputStream(new FileInputStream(in), bufferSize);
	     OutputStream output = new BufferedOutputStream(new FileOutputStream(out), bufferSize)) {
	    crypt(mode, input, output, key);
	}
    }

    /**
     * @return data encrypted or decrypted one cipher block at a time
     */
    static byte[] crypt(int mode, byte[] data, Key key) throws GeneralSecurityException, IOException {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	crypt(mode, new ByteArrayInputStream(data), out, key);
	return out.toByteArray();
    }

    /**
     * Encrypts or decrypts in into out one cipher block at a time; neither stream is closed.
     * @throws GeneralSecurityException also if a block does not fit the key
     * @param mode Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     */
    static void crypt(int mode, InputStream in, OutputStream out, Key key)
	    throws GeneralSecurityException, IOException {
	Cipher cipher = Cipher.getInstance(key.getAlgorithm() + "/ECB/PKCS1Padding", "FlexiCore");
	cipher.init(mode, key);
	byte[] block = new byte[cipher.getBlockSize()];
	for (int n; (n = in.readNBytes(block, 0, block.length)) > 0;) {
	    try {
		out.write(cipher.doFinal(block, 0, n));
	    } catch (RuntimeException e) {
		// a block that does not fit the key, such as one encrypted to a larger modulus
		throw new GeneralSecurityException(e.getMessage(), e);
	    }
	}
    }
}
