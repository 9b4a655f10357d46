package core.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;

/**
 * Files of random content.
 */
public class DummyFile {

	/**
	 * @return a new temporary file holding exactly size random bytes
	 */
	public static File generateRandomInputfile(int size) throws IOException {
		byte[] data = new byte[size];
		new SecureRandom().nextBytes(data);
		File file = new File(XMLTools.getTempFilename());
		Files.write(file.toPath(), data);
		return file;
	}
}
