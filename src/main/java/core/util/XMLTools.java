package core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Temporary files and files fetched from URIs.
 */
public class XMLTools {

	/**
	 * @return the path of a file in java.io.tmpdir that does not exist yet
	 */
	public static String getTempFilename() {
		return new File(System.getProperty("java.io.tmpdir"), "security-" + UUID.randomUUID()).getPath();
	}

	/**
	 * @return a new temporary file holding what uri names
	 * @throws URISyntaxException if uri is malformed
	 */
	public static File getFileFromURI(String uri) throws URISyntaxException, IOException {
		File file = new File(getTempFilename());
		try (InputStream in = new URI(uri).toURL().openStream()) {
			Files.copy(in, file.toPath());
		}
		return file;
	}
}
