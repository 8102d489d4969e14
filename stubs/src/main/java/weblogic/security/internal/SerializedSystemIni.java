/*
 * Stand-in for the application server's domain secret file, which cannot be had here.
 * The domain key lives in <domain home>/security/SerializedSystemIni.dat; the domain home is
 * the system property weblogic.RootDirectory. The stand-in admin server writes the file when it
 * creates a domain home.
 */
package weblogic.security.internal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import weblogic.security.internal.encryption.EncryptionService;

public class SerializedSystemIni {

	public static final String FILE_NAME = "SerializedSystemIni.dat";

	/** The service for the domain under weblogic.RootDirectory, or null when it has no key file. */
	public static EncryptionService getExistingEncryptionService() {
		String root = System.getProperty("weblogic.RootDirectory");
		if (root == null) {
			return null;
		}
		File file = keyFile(new File(root));
		if (!file.isFile()) {
			return null;
		}
		try {
			return new EncryptionService(new SecretKeySpec(Files.readAllBytes(file.toPath()), "AES"));
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes a new domain key unless the domain home already has one. */
	public static void createKeyFile(File domainHome) throws IOException {
		File file = keyFile(domainHome);
		if (file.isFile()) {
			return;
		}
		file.getParentFile().mkdirs();
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			Files.write(file.toPath(), generator.generateKey().getEncoded());
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static File keyFile(File domainHome) {
		return new File(new File(domainHome, "security"), FILE_NAME);
	}
}
