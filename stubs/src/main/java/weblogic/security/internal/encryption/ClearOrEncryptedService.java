/*
 * Stand-in for the application server's clear-or-encrypted text service, which cannot be had
 * here: encrypted text reads {AES}<base64>; text without that prefix is taken as clear.
 */
package weblogic.security.internal.encryption;

import java.util.Base64;

public class ClearOrEncryptedService {

	private static final String PREFIX = "{AES}";

	private final EncryptionService service;

	public ClearOrEncryptedService(EncryptionService service) {
		this.service = service;
	}

	public String encrypt(String text) {
		if (isEncrypted(text)) {
			return text;
		}
		return PREFIX + Base64.getEncoder().encodeToString(service.encryptString(text));
	}

	public String decrypt(String text) {
		if (!isEncrypted(text)) {
			return text;
		}
		return service.decryptString(Base64.getDecoder().decode(text.substring(PREFIX.length())));
	}

	public static boolean isEncrypted(String text) {
		return text != null && text.startsWith(PREFIX);
	}
}
