/*
 * Tests Hybrid.encryptXMLZIP, which takes receiver certificates, and Hybrid.decryptXMLZIP, which
 * takes a private key, along with Certificates.createCertificate, which those certificates come
 * from. The round-trip test builds one self-signed RSA certificate. Then, for every symmetric
 * algorithm and strength from Symmetric.getValidServices and every size, it encrypts a random
 * file, decrypts it and compares MD5 digests, skipping combinations the provider rejects. Another
 * test encrypts for two receivers and expects a third key to be refused, and the last checks each
 * field createCertificate writes.
 */
package test.core.crypto;

import core.crypto.Asymmetric;
import core.crypto.Certificates;
import core.crypto.Digest;
import core.crypto.Hybrid;
import core.crypto.SimplePrincipal;
import core.crypto.Symmetric;
import core.util.DummyFile;
import core.util.XMLTools;

import de.flexiprovider.common.util.ByteArray;
import de.flexiprovider.core.FlexiCoreProvider;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

public class HybridTest extends TestCase {
    /**
     * Sizes handed to DummyFile.generateRandomInputfile, tried for every symmetric algorithm and
     * strength.
     */
    public final static Integer[] sizes = { 4, 16, 17, 512, 1024 };
    public final void testHybridXMLZIP() {
        Security.addProvider(new FlexiCoreProvider());
	File cipherFile = null;
	File clearFile = null;
	File inFile = null;
	try {
	    KeyPairGenerator keygen = KeyPairGenerator.getInstance("RSA");
	    keygen.initialize(1024);
	    KeyPair keypair = keygen.generateKeyPair();
	    
	    //generate Certificate
	    PrivateKey privKey = keypair.getPrivate();
	    X509Certificate[] recieverCerts = new X509Certificate[1];
	    PublicKey pubKey = keypair.getPublic();
	    SimplePrincipal sp = new SimplePrincipal();
	    sp.setCommonName("AA");
	    sp.setCountry("DE");
	    sp.setLocationCity("HERE");
	    GregorianCalendar cal = new GregorianCalendar();
	    // The same principal is issuer and subject and the pair's own private key signs, so the
	    // certificate is self-signed and privKey can decrypt what is encrypted for it.
	    recieverCerts[0] = Certificates.createCertificate(pubKey, "MD5withRSA", privKey,
							 sp, "user@mail.example", sp, 0, false, 0, false, 
							 cal, cal, BigInteger.ZERO, false, false);
	    cipherFile = new File(XMLTools.getTempFilename());
	    clearFile = new File(XMLTools.getTempFilename());
	    HashMap<String, Set<Integer>> symAlgos = Symmetric.getValidServices();
	    Iterator iter = symAlgos.entrySet().iterator();
	    while(iter.hasNext()) {
		Map.Entry entry = (Map.Entry)iter.next();
		System.out.println("");
		System.out.println(entry.getKey());
		String symAlgo = (String) entry.getKey();
		Set<Integer> strengths = (Set<Integer>) entry.getValue();
		for(Integer strength:strengths) {
		    System.out.println("");
		    System.out.print("str:"+strength);
		    for(Integer size: sizes) {
			try {
			    System.out.print("size:"+size);
			    inFile = DummyFile.generateRandomInputfile(size);
			    byte[] digestBefore = Digest.getDigest(inFile, MessageDigest.getInstance("MD5"));
			    Hybrid.encryptXMLZIP(recieverCerts, inFile, cipherFile, symAlgo, strength);
			    Hybrid.decryptXMLZIP(privKey, cipherFile, clearFile);
			    byte[] digestAfter = Digest.getDigest(clearFile, MessageDigest.getInstance("MD5"));
			    if(ByteArray.equals(digestAfter, digestBefore)) {
				System.out.print("-OK ");
			    } else {
				System.err.println("ERROR "+new String(digestBefore)+" "+ new String(digestAfter));
			    }
			    // AssertionFailedError is not an Exception, so a mismatch escapes the outer catch,
			    // while the finally blocks still delete the files.
			    assertTrue(ByteArray.equals(digestAfter, digestBefore));
			} catch (InvalidAlgorithmParameterException e2) {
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
	    // Any exception other than the two skipped ones fails the test after its stack trace is
	    // printed.
	    assertFalse(true);
	} finally {
	    if(cipherFile != null && cipherFile.exists()) cipherFile.delete();
	    if(clearFile != null && clearFile.exists()) clearFile.delete();
	    if(inFile != null && inFile.exists()) inFile.delete();
	}
    }
    /** A file for two receivers decrypts with either one's private key; a third is refused. */
    public final void testTwoReceivers() throws Exception {
        Security.addProvider(new FlexiCoreProvider());
	KeyPair[] pairs = new KeyPair[3];
	X509Certificate[] recieverCerts = new X509Certificate[2];
	SimplePrincipal sp = new SimplePrincipal();
	sp.setCommonName("AA");
	GregorianCalendar cal = new GregorianCalendar();
	for (int i = 0; i < pairs.length; i++) {
	    // Three pairs are made but only the first two get certificates; the third private key
	    // belongs to no receiver of the file.
	    pairs[i] = Asymmetric.getNewKeyPair("RSA", 1024);
	}
	for (int i = 0; i < recieverCerts.length; i++) {
	    // Each certificate is self-signed with its own pair's private key.
	    recieverCerts[i] = Certificates.createCertificate(pairs[i].getPublic(), "SHA256withRSA", pairs[i].getPrivate(),
							 sp, "", sp, 0, false, 0, false, cal, cal, BigInteger.ONE, false, false);
	}
	File inFile = DummyFile.generateRandomInputfile(100);
	File cipherFile = new File(XMLTools.getTempFilename());
	File clearFile = new File(XMLTools.getTempFilename());
	Hybrid.encryptXMLZIP(recieverCerts, inFile, cipherFile, "Threefish-1024", 1024);
	for (int i = 0; i < recieverCerts.length; i++) {
	    // Each receiver's private key must recover exactly the original bytes from the one cipher
	    // file.
	    Hybrid.decryptXMLZIP(pairs[i].getPrivate(), cipherFile, clearFile);
	    assertTrue(Arrays.equals(Files.readAllBytes(inFile.toPath()), Files.readAllBytes(clearFile.toPath())));
	}
	try {
	    // pairs[2] has no certificate in recieverCerts, so decryptXMLZIP must throw
	    // GeneralSecurityException.
	    Hybrid.decryptXMLZIP(pairs[2].getPrivate(), cipherFile, clearFile);
	    fail();
	} catch (GeneralSecurityException e) {
	    // the third key is refused
	}
	inFile.delete();
	cipherFile.delete();
	clearFile.delete();
    }

    /** Every argument shows in the certificate; keyUsage 0 and a non-CA leave their parts out. */
    public final void testCreateCertificate() throws Exception {
        Security.addProvider(new FlexiCoreProvider());
	KeyPair subjectPair = Asymmetric.getNewKeyPair("RSA", 1024);
	KeyPair issuerPair = Asymmetric.getNewKeyPair("RSA", 1024);
	SimplePrincipal subject = new SimplePrincipal();
	subject.setCommonName("Sub");
	subject.setCountry("DE");
	SimplePrincipal issuer = new SimplePrincipal();
	issuer.setCommonName("Iss");
	issuer.setLocationCity("HERE");
	// Built from year, month and day only, these calendars sit at midnight with no milliseconds,
	// which certificate times, stored to the second, cannot hold, so the equality checks below can
	// match exactly.
	GregorianCalendar notBefore = new GregorianCalendar(2026, 0, 1);
	GregorianCalendar notAfter = new GregorianCalendar(2027, 0, 1);
	X509Certificate cert = Certificates.createCertificate(subjectPair.getPublic(), "SHA256withRSA",
	    issuerPair.getPrivate(), issuer, "sub@mail.example", subject, 0x80, true, 3, true,
	    notBefore, notAfter, BigInteger.valueOf(42), true, true);
	// verify throws if the signature was not made with the issuer's private key, which fails the
	// test through the throws clause.
	cert.verify(issuerPair.getPublic());
	assertEquals(subjectPair.getPublic(), cert.getPublicKey());
	assertEquals("CN=Sub,C=DE", cert.getSubjectX500Principal().getName());
	assertEquals("CN=Iss,L=HERE", cert.getIssuerX500Principal().getName());
	assertEquals(BigInteger.valueOf(42), cert.getSerialNumber());
	assertEquals(notBefore.getTime(), cert.getNotBefore());
	assertEquals(notAfter.getTime(), cert.getNotAfter());
	// Each alternative name is a list of type and value; type 1 is an rfc822Name, an email
	// address.
	assertEquals("[[1, sub@mail.example]]", cert.getSubjectAlternativeNames().toString());
	// 0x80 is the top bit of the first byte, which X.509 numbers bit 0, digitalSignature, so
	// getKeyUsage()[0] is true.
	assertTrue(cert.getKeyUsage()[0]);
	// getBasicConstraints returns the path length limit, 3 here, only when the certificate is a
	// CA.
	assertEquals(3, cert.getBasicConstraints());
	// The three OIDs are keyUsage, subjectAlternativeName and basicConstraints, all marked
	// critical here.
	assertEquals(Set.of("2.5.29.15", "2.5.29.17", "2.5.29.19"), cert.getCriticalExtensionOIDs());

	cert = Certificates.createCertificate(subjectPair.getPublic(), "SHA256withRSA", issuerPair.getPrivate(),
	    issuer, "sub@mail.example", subject, 0, false, 3, false, notBefore, notAfter, BigInteger.ONE, false, false);
	assertNull(cert.getKeyUsage());
	// With all four flags false and keyUsage 0, the certificate has no key usage,
	// getBasicConstraints returns -1 as it does for a non-CA, and no extension is critical.
	assertEquals(-1, cert.getBasicConstraints());
	assertTrue(cert.getCriticalExtensionOIDs().isEmpty());
    }
    public static void main(String args[]) {
	HybridTest test1 = new HybridTest();
	// Runs only the round-trip test, outside a JUnit runner.
	test1.testHybridXMLZIP();
    }
}
