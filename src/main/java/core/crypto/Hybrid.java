package core.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Hybrid encryption of files for X.509 receivers into a ZIP file: an XML entry names the session
 * key's algorithm and holds the session key encrypted to each receiver; a data entry holds the
 * file encrypted with the session key.
 */
public class Hybrid {
    static final String XML_ENTRY = "hybrid.xml";
    static final String DATA_ENTRY = "data";
    private static final int BUFFER_SIZE = 1024;

    /**
     * Encrypts the file in for the receivers into the ZIP file out, under a new session key of
     * symAlgorithm and strength.
     */
    public static void encryptXMLZIP(X509Certificate[] receivers, File in, File out, String symAlgorithm,
				     int strength) throws GeneralSecurityException, IOException {
	SecretKey sessionKey = Symmetric.getNewKey(symAlgorithm, strength);
	byte[] rawKey = sessionKey.getEncoded();
	try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out));
	     InputStream input = new FileInputStream(in)) {
	    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	    Element root = doc.createElement("hybrid");
	    root.setAttribute("algorithm", sessionKey.getAlgorithm());
	    doc.appendChild(root);
	    for (X509Certificate receiver : receivers) {
		Element entry = doc.createElement("receiver");
		entry.setAttribute("issuer", receiver.getIssuerX500Principal().getName());
		entry.setAttribute("serial", receiver.getSerialNumber().toString());
		entry.setTextContent(Base64.getEncoder().encodeToString(
		    Asymmetric.crypt(Cipher.ENCRYPT_MODE, rawKey, receiver.getPublicKey())));
		root.appendChild(entry);
	    }
	    zip.putNextEntry(new ZipEntry(XML_ENTRY));
	    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(zip));
	    zip.putNextEntry(new ZipEntry(DATA_ENTRY));
	    Symmetric.crypt(Cipher.ENCRYPT_MODE, input, zip, sessionKey, BUFFER_SIZE);
	} catch (javax.xml.parsers.ParserConfigurationException | javax.xml.transform.TransformerException e) {
	    throw new IOException(e);
	} finally {
	    Wipe.wipe(rawKey);
	}
    }

    /**
     * Decrypts the ZIP file in, written by encryptXMLZIP, into out with the session key of the
     * first receiver entry that key opens.
     * @throws GeneralSecurityException if no receiver entry opens with key
     */
    public static void decryptXMLZIP(PrivateKey key, File in, File out) throws GeneralSecurityException, IOException {
	try (ZipFile zip = new ZipFile(in)) {
	    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
		.parse(zip.getInputStream(zip.getEntry(XML_ENTRY))).getDocumentElement();
	    NodeList entries = root.getElementsByTagName("receiver");
	    for (int i = 0; i < entries.getLength(); i++) {
		byte[] keyBytes;
		try {
		    keyBytes = Asymmetric.crypt(Cipher.DECRYPT_MODE,
						Base64.getDecoder().decode(entries.item(i).getTextContent()), key);
		} catch (GeneralSecurityException e) {
		    continue;
		}
		SecretKey sessionKey = new SecretKeySpec(keyBytes, root.getAttribute("algorithm"));
		Wipe.wipe(keyBytes);
		try (InputStream data = zip.getInputStream(zip.getEntry(DATA_ENTRY));
		     OutputStream output = new FileOutputStream(out)) {
		    Symmetric.crypt(Cipher.DECRYPT_MODE, data, output, sessionKey, BUFFER_SIZE);
		}
		return;
	    }
	    throw new GeneralSecurityException("no receiver entry opens with this key");
	} catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
	    throw new IOException(e);
	}
    }
}
