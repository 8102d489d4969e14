package oui.j2ee.core.util;

import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipException;

public class ManifestReader {

	/**
	 * Reads the manifest of the given jar file
	 * @param filePath - jar file path
	 * @return
	 * @throws IOException 
	 */
	public static Manifest getManifestFromMFFile(String filePath) throws IOException {
		JarFile jarFile = null;
		try {
			// Returns null when the jar has no manifest. The jar is closed in finally on every
			// path, including rethrown errors.
			jarFile = new JarFile(filePath);

			Manifest mf = jarFile.getManifest();

			return mf;

		} catch (ZipException ex) {
			throw ex;
		} catch (IOException io) {
			throw io;
		} finally {
			if (jarFile != null)
				jarFile.close();
		}
	}
}
