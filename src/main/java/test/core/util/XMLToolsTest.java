/*
 * Tests XMLTools against the real filesystem and network: generated temp names must not already
 * exist, and a fetched URI must produce a non-empty local file that is deleted afterwards.
 * Malformed and unreachable URIs must throw their distinct exception types.
 */
package test.core.util;

import core.util.XMLTools;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import junit.framework.TestCase;

public class XMLToolsTest extends TestCase {

	/**
	 * test method for {@link core.util.XMLTools#getTempFilename()}
	 */
	public final void testGetTempFilename() {
		File f = null;
		// The generated file is never created, so this only checks that none of 1024 names points
		// at an existing file.
		for(int i=0;i<1024;i++) {
			f = new File(XMLTools.getTempFilename());
			assertFalse(f.exists());
			f = null;
		}
	}

	/**
	 * test method for {@link core.util.XMLTools#getFileFromURI(java.lang.String)}
	 * requires network access!
	 */
	public final void testGetFileFromURI() {
		// Needs network access to a live host.
		final String uri = "http://www.sample-campus.example/";
		File f = null;
		try {
			f = XMLTools.getFileFromURI(uri);
			assertTrue(f.exists());
			assertTrue(f.length() > 0);
			f.delete();
		} catch (URISyntaxException e) {
			assertFalse(true);
			e.printStackTrace();
		} catch (IOException e) {
			assertFalse(true);
			e.printStackTrace();
		} finally {
			// Also deletes on the failure paths; a null f throws, which is swallowed here.
			try { f.delete(); }
			catch (Exception ex) { /* NOP */ }
		}
	}

	/** A malformed URI and an unreachable one throw. */
	public final void testGetFileFromURIErrors() throws Exception {
		try {
			// The space in the host makes URI parsing fail.
			XMLTools.getFileFromURI("http://bad uri/");
			fail();
		} catch (URISyntaxException e) {
			// malformed
		}
		try {
			// Port 1 is expected to refuse the connection.
			XMLTools.getFileFromURI("http://www.sample-campus.example:1/");
			fail();
		} catch (IOException e) {
			// unreachable
		}
	}
}
