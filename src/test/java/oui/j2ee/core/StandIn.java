/*
 * Writes a description of a domain with four servers and one cluster to a properties file in a new
 * temporary directory, then starts an AdminServer from that file, once per JVM. start sets the
 * static fields that port, domainHome and decrypt read, so start must run before any of them.
 * ports holds the listen ports of AdminServer, ms1, ms2 and ms3, in that order.
 */
package oui.j2ee.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import weblogic.security.internal.SerializedSystemIni;
import weblogic.security.internal.encryption.ClearOrEncryptedService;
import weblogic.stub.AdminServer;

/**
 * Starts the stand-in admin server on free ports of this machine, with a domain file made here:
 * AdminServer (running), cluster1 of ms1 (running) and ms2 (shut down), standalone ms3 (running).
 */
public final class StandIn {

	public static final String USER = "weblogic";
	public static final String PASSWORD = "welcome1";

	private static AdminServer server;
	private static File home;
	private static int[] ports;

	private StandIn() {
	}

	/**
	 * The null check runs inside a synchronized method, so a later caller gets the server that is
	 * already running rather than a second one, even when it comes from another test class.
	 */
	public static synchronized AdminServer start() throws Exception {
		if (server != null) {
			return server;
		}
		home = Files.createTempDirectory("standin").toFile();
		ports = new int[] { freePort(), freePort(), freePort(), freePort() };
		Properties domain = new Properties();
		domain.setProperty("domain.name", "test_domain");
		domain.setProperty("domain.home", new File(home, "test_domain").getPath());
		domain.setProperty("admin.user", USER);
		domain.setProperty("admin.password", PASSWORD);
		domain.setProperty("admin.server", "AdminServer");
		domain.setProperty("servers", "AdminServer,ms1,ms2,ms3");
		domain.setProperty("clusters", "cluster1");
		String[] names = { "AdminServer", "ms1", "ms2", "ms3" };
		for (int i = 0; i < names.length; i++) {
			domain.setProperty("server." + names[i] + ".listenAddress", "localhost");
			domain.setProperty("server." + names[i] + ".listenPort", String.valueOf(ports[i]));
			// SSL ports are fixed rather than probed: 9000 plus the server's index, so ms3 gets
			// 9003.
			domain.setProperty("server." + names[i] + ".sslPort", String.valueOf(9000 + i));
			domain.setProperty("server." + names[i] + ".state", names[i].equals("ms2") ? "SHUTDOWN" : "RUNNING");
		}
		domain.setProperty("server.ms1.cluster", "cluster1");
		domain.setProperty("server.ms2.cluster", "cluster1");
		domain.setProperty("customMBeans", "com.example:Name=Counter,Type=Custom");
		domain.setProperty("appRoles", "app1/Operator");
		File file = new File(home, "domain.properties");
		try (FileWriter out = new FileWriter(file)) {
			domain.store(out, "test domain");
		}
		server = AdminServer.start(file);
		return server;
	}

	public static String port() {
		return String.valueOf(ports[0]);
	}

	/**
	 * Only AdminServer is found at index 0 of the list text. Any other name is read as two
	 * characters followed by an index: "ms3" gives substring "3" and so ports[3]. A name of any
	 * other form throws NumberFormatException.
	 */
	public static String port(String serverName) {
		return String.valueOf(ports["AdminServer,ms1,ms2,ms3".indexOf(serverName) == 0 ? 0
				: Integer.parseInt(serverName.substring(2))]);
	}

	public static File domainHome() {
		return new File(home, "test_domain");
	}

	/** Decrypts text encrypted with the stand-in domain's key. */
	public static String decrypt(String text) {
		// The property is set before the encryption service is fetched, and it stays set for the
		// rest of the JVM.
		System.setProperty("weblogic.RootDirectory", domainHome().getAbsolutePath());
		return new ClearOrEncryptedService(SerializedSystemIni.getExistingEncryptionService()).decrypt(text);
	}

	/**
	 * Port 0 lets the system pick a port. The socket closes on return, so the number is free for
	 * the server to bind.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
