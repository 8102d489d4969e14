/*
 * Tests file stores, JMS servers, JMS modules, queues and connection factories on target ms3. It
 * also holds two static read helpers that the other wbo tests import. Each test creates objects
 * through their setters and create, checks them with exist and attribute reads on the domain
 * connection, and expects a dependant-resource exception when a referenced object is missing.
 * Objects are deleted so that the one doing the referring goes before the one it names.
 */
package oui.j2ee.core.wbo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

import oui.j2ee.core.EditSessionTest;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

class JMSConfigTest extends EditSessionTest {

	/**
	 * Reads one attribute of a bean over the domain connection. Because of that connection, the
	 * other tests here can check what create wrote without using the objects' own getters.
	 */
	static Object read(ObjectName bean, String attribute) throws Exception {
		return WeblogicFactory.getDomainConnection().getAttribute(bean, attribute);
	}

	/**
	 * Returns the Name of the first entry in Targets; a bean with no targets makes the array index
	 * fail.
	 */
	static String targetName(ObjectName bean) throws Exception {
		return (String) read(((ObjectName[]) read(bean, "Targets"))[0], "Name");
	}

	@Test
	void storesAndJmsServersOnServer() throws Exception {
		open("ms3");
		FileStore store = new FileStore();
		store.setName("FS1");
		store.setTarget("ms3");
		// The directory given through setDirName is stored as the Directory attribute.
		store.setDirName("/tmp/fs1");
		store.create();
		assertTrue(store.exist());
		assertEquals("/tmp/fs1", read(store.fetch(), "Directory"));
		assertEquals("ms3", targetName(store.fetch()));

		JMSServer server = new JMSServer();
		server.setName("JMS1");
		server.setTarget("ms3");
		// The store name is resolved to the FS1 bean, which the assertion below compares against
		// the server's PersistentStore.
		server.setPersistentStore("FS1");
		server.create();
		assertTrue(server.exist());
		assertEquals(store.fetch(), read(server.fetch(), "PersistentStore"));

		JMSServer missingStore = new JMSServer();
		missingStore.setName("JMS2");
		missingStore.setTarget("ms3");
		missingStore.setPersistentStore("NoStore");
		// A store name with no matching store makes create throw before any server is made.
		assertThrows(JOUIDependantResourceNotFoundException.class, missingStore::create);

		// The server is deleted before the store it points to.
		server.delete();
		assertFalse(server.exist());
		store.delete();
		assertFalse(store.exist());
	}

	@Test
	void moduleWithQueueAndFactory() throws Exception {
		open("ms3");
		JMSServer server = new JMSServer();
		server.setName("JMS3");
		server.setTarget("ms3");
		server.create();

		JMSSystemResource module = new JMSSystemResource();
		module.setName("Module1");
		module.setTarget("ms3");
		module.setJmsServer("JMS3");
		// The module gets one subdeployment, Sub1, which is targeted to JMS3, the server set just
		// above.
		module.setSubDeployments(new String[] { "Sub1" });
		module.create();
		assertTrue(module.exist());
		// lookupSubDeployment is called on the edit connection to get the Sub1 bean, whose first
		// target should be the JMS server.
		ObjectName sub = (ObjectName) WeblogicFactory.getEditConnection().invoke(module.fetch(), "lookupSubDeployment",
				new Object[] { "Sub1" }, new String[] { "java.lang.String" });
		assertEquals(server.fetch(), ((ObjectName[]) read(sub, "Targets"))[0]);

		JMSQueue queue = new JMSQueue();
		queue.setName("Queue1");
		queue.setSysResource("Module1");
		queue.setJndiName("jms/Queue1");
		queue.setSubDeployment("Sub1");
		queue.create();
		assertTrue(queue.exist());
		assertEquals("jms/Queue1", read(queue.fetch(), "JNDIName"));

		JMSConnectionFactory cf = new JMSConnectionFactory();
		cf.setName("CF1");
		cf.setSysResource("Module1");
		cf.setSubDeployment("Sub1");
		cf.setJndiName("jms/CF1");
		// The string flags "true" and "false" end up as Boolean values in the nested
		// TransactionParams and LoadBalancingParams beans.
		cf.setXAConnectionFactoryEnabled("true");
		cf.setServerAffinityEnabled("false");
		cf.create();
		assertTrue(cf.exist());
		assertEquals(Boolean.TRUE, read((ObjectName) read(cf.fetch(), "TransactionParams"), "XAConnectionFactoryEnabled"));
		assertEquals(Boolean.FALSE, read((ObjectName) read(cf.fetch(), "LoadBalancingParams"), "ServerAffinityEnabled"));

		JMSQueue orphan = new JMSQueue();
		orphan.setName("Queue2");
		orphan.setSysResource("NoModule");
		// The module NoModule does not exist, so the queue cannot be placed in it and create
		// throws.
		assertThrows(JOUIDependantResourceNotFoundException.class, orphan::create);

		queue.delete();
		assertFalse(queue.exist());
		module.delete();
		assertFalse(module.exist());
	}
}
