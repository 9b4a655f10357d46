/*
 * Registers the FlexiCore provider and makes a self-signed RSA certificate. It then encrypts the
 * file in args[0] for that certificate with Hybrid, decrypts the ZIP with the matching private
 * key, and prints the SHA-256 digests of the input and the result.
 */
package example;

import core.crypto.Asymmetric;
import core.crypto.Certificates;
import core.crypto.Digest;
import core.crypto.Hybrid;
import core.crypto.SimplePrincipal;

import de.flexiprovider.core.FlexiCoreProvider;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.GregorianCalendar;
import java.util.HexFormat;

/**
 * Encrypts the file named on the command line with Hybrid for a new certificate, decrypts it
 * with the certificate's private key and prints both files' digests.
 */
public class HybridExample {
    public static void main(String[] args) throws Exception {
	// Must come first, because Asymmetric, Symmetric and Hybrid ask for the provider by the name
	// "FlexiCore".
	Security.addProvider(new FlexiCoreProvider());
	KeyPair keyPair = Asymmetric.getNewKeyPair("RSA", 2048);
	SimplePrincipal principal = new SimplePrincipal();
	principal.setCommonName("Example");
	GregorianCalendar notAfter = new GregorianCalendar();
	notAfter.add(GregorianCalendar.YEAR, 1);
	// The principal is both issuer and subject and the subject's own key signs, so the certificate
	// is self-signed; the 0 keyUsage leaves out KeyUsage, and it is valid from now until one year
	// later.
	X509Certificate certificate = Certificates.createCertificate(keyPair.getPublic(), "SHA256withRSA",
	    keyPair.getPrivate(), principal, "example@mail.example", principal, 0, false, 0, false,
	    new GregorianCalendar(), notAfter, BigInteger.ONE, false, false);
	File in = new File(args[0]);
	// For an input "notes.txt" this gives "notes.txt.zip" here and "notes.txt.decrypted" below.
	File encrypted = new File(args[0] + ".zip");
	File decrypted = new File(args[0] + ".decrypted");
	Hybrid.encryptXMLZIP(new X509Certificate[] { certificate }, in, encrypted, "AES", 256);
	Hybrid.decryptXMLZIP(keyPair.getPrivate(), encrypted, decrypted);
	// Equal digests show the round trip reproduced the input.
	for (File file : new File[] { in, decrypted }) {
	    System.out.println(HexFormat.of().formatHex(Digest.getDigest(file, MessageDigest.getInstance("SHA-256")))
			       + "  " + file);
	}
    }
}
