/*
 * Builds a version 3 X.509 certificate with Bouncy Castle from the subject's public key, names,
 * validity dates and serial number. It adds an rfc822Name alternative name, an optional KeyUsage
 * and a BasicConstraints extension, signs the result with the issuer's private key and converts it
 * to a JCA X509Certificate.
 */
package core.crypto;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * X.509 certificates.
 */
public class Certificates {
    /**
     * Creates a version 3 certificate for subjectKey, signed by issuerKey.
     * @param email the subject's rfc822Name alternative name
     * @param keyUsage the KeyUsage bit mask; 0 for no KeyUsage extension
     * @param pathLength the path length of a CA
     * @param isCA the cA flag of the BasicConstraints
     */
    public static X509Certificate createCertificate(PublicKey subjectKey, String signatureAlgorithm,
						    PrivateKey issuerKey, Principal issuer, String email,
						    Principal subject, int keyUsage, boolean keyUsageCritical,
						    int pathLength, boolean basicConstraintsCritical,
						    GregorianCalendar notBefore, GregorianCalendar notAfter,
						    BigInteger serialNumber, boolean isCA, boolean emailCritical)
	throws GeneralSecurityException, IOException, OperatorCreationException {
	// Issuer and subject are rebuilt as X500Principal from getName(), so their names must parse as
	// distinguished names, such as SimplePrincipal's "CN=Example"; X500Principal throws
	// IllegalArgumentException on a name that does not.
	X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Principal(issuer.getName()),
	    serialNumber, notBefore.getTime(), notAfter.getTime(), new X500Principal(subject.getName()), subjectKey);
	// The email alternative name is added on every call, unlike KeyUsage.
	builder.addExtension(Extension.subjectAlternativeName, emailCritical,
			     new GeneralNames(new GeneralName(GeneralName.rfc822Name, email)));
	// A mask of 0 sets no usage bits, so the extension is left out instead of being written empty.
	if (keyUsage != 0) {
	    builder.addExtension(Extension.keyUsage, keyUsageCritical, new KeyUsage(keyUsage));
	}
	// pathLength counts only for a CA; a non-CA gets cA false with no path length.
	builder.addExtension(Extension.basicConstraints, basicConstraintsCritical,
			     isCA ? new BasicConstraints(pathLength) : new BasicConstraints(false));
	// signatureAlgorithm must fit issuerKey, such as "SHA256withRSA" for an RSA key.
	return new JcaX509CertificateConverter().getCertificate(
	    builder.build(new JcaContentSignerBuilder(signatureAlgorithm).build(issuerKey)));
    }
}
