/*
 * Tests JMS destinations, quotas, foreign servers and SAF agents, with each object read back
 * through JMSConfigTest.read. Most tests first call the module helper, which opens a session on a
 * target and creates a JMS server and a module with one subdeployment. Destinations then refer to
 * that module and subdeployment by name. Each test also expects a typed exception when a create
 * names an error destination, foreign server, store or target that does not exist.
 */
package oui.j2ee.core.wbo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oui.j2ee.core.wbo.ConfigObjectsTest.createdThenDeleted;
import static oui.j2ee.core.wbo.JMSConfigTest.read;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

import oui.j2ee.core.EditSessionTest;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

class JMSObjectsTest extends EditSessionTest {

	/**
	 * Opens a session on the target, then creates a JMS server and a module whose only
	 * subdeployment is the module name plus "Sub"; for example, "ModT" gives "ModTSub", which the
	 * destinations below name.
	 */
	void module(String target, String name, String jmsServer) throws Exception {
		open(target);
		JMSServer server = new JMSServer();
		server.setName(jmsServer);
		server.setTarget(target);
		server.create();
		JMSSystemResource module = new JMSSystemResource();
		module.setName(name);
		module.setTarget(target);
		module.setJmsServer(jmsServer);
		module.setSubDeployments(new String[] { name + "Sub" });
		module.create();
	}

	@Test
	void topicsDistributedDestinationsAndQuota() throws Exception {
		module("ms3", "ModT", "JMST");
		JMSTopic topic = new JMSTopic();
		topic.setName("Topic1");
		topic.setSysResource("ModT");
		topic.setJndiName("jms/Topic1");
		topic.setSubDeployment("ModTSub");
		topic.create();
		assertEquals("jms/Topic1", read(topic.fetch(), "JNDIName"));
		JMSTopic badError = new JMSTopic();
		badError.setName("Topic2");
		badError.setSysResource("ModT");
		badError.setJndiName("jms/Topic2");
		badError.setSubDeployment("ModTSub");
		// The error destination must name an existing destination, so this topic's create throws.
		badError.setErrorDestination("NoSuchDestination");
		assertThrows(JOUIDependantResourceNotFoundException.class, badError::create);

		JMSDistributedQueue queue = new JMSDistributedQueue();
		queue.setName("DQ1");
		queue.setSysResource("ModT");
		queue.setJndiName("jms/DQ1");
		queue.setSubDeployment("ModTSub");
		queue.setLoadBalancingPolicy("Round-Robin");
		queue.create();
		assertEquals("Round-Robin", read(queue.fetch(), "LoadBalancingPolicy"));
		JMSDistributedTopic dtopic = new JMSDistributedTopic();
		dtopic.setName("DT1");
		dtopic.setSysResource("ModT");
		dtopic.setJndiName("jms/DT1");
		dtopic.setSubDeployment("ModTSub");
		dtopic.create();
		assertEquals("jms/DT1", read(dtopic.fetch(), "JNDIName"));

		JMSQuota quota = new JMSQuota();
		quota.setName("Quota1");
		quota.setSysResource("ModT");
		// The flag string "true" reads back as Boolean.TRUE from the quota's Shared attribute.
		quota.setIsShareableFlag("true");
		quota.create();
		assertEquals(Boolean.TRUE, read(quota.fetch(), "Shared"));

		// Objects are deleted in reverse order of creation.
		createdThenDeleted(quota);
		createdThenDeleted(dtopic);
		createdThenDeleted(queue);
		createdThenDeleted(topic);
	}

	@Test
	void multiTopicOnClusterWithRoles() throws Exception {
		// Targets cluster1, so the multi topic below is spread over the cluster's members.
		module("cluster1", "ModC", "JMSC");
		MultiJMSTopic topic = new MultiJMSTopic();
		topic.setName("MTopic");
		topic.setSysResource("ModC");
		topic.setJndiName("jms/MTopic");
		topic.setSubDeployment("ModCSub");
		topic.setJmsServer("JMSC");
		topic.setLocalJndiName("jms/MTopicLocal");
		topic.setRole("TopicReader");
		topic.setGroup("Operators");
		// Creating one multi topic should yield member topics MTopic-0 and MTopic-1. Each member
		// gets its index in its JNDI name, shares the local JNDI name, and has a TopicReader role
		// on its own resource; the loop bound of two matches the two members that cluster1 lists
		// in the session test.
		topic.create();
		for (int i = 0; i < 2; i++) {
			JMSTopic member = new JMSTopic();
			member.setName("MTopic-" + i);
			member.setSysResource("ModC");
			assertTrue(member.exist());
			assertEquals("jms/MTopic-" + i, read(member.fetch(), "JNDIName"));
			assertEquals("jms/MTopicLocal", read(member.fetch(), "LocalJNDIName"));
			Role role = new Role();
			role.setName("TopicReader");
			// Each member's role is found by a resource id that names the module, the topic type
			// and the member topic.
			role.setResourceId("type=<jms>, application=ModC, destinationType=topic, resource=MTopic-" + i);
			assertTrue(role.exist());
		}
		// Deleting the multi topic also removes its members, which is checked here for MTopic-0.
		topic.delete();
		JMSTopic first = new JMSTopic();
		first.setName("MTopic-0");
		first.setSysResource("ModC");
		assertFalse(first.exist());
	}

	@Test
	void foreignServerFactoryAndDestination() throws Exception {
		module("ms3", "ModF", "JMSF");
		ForeignServer server = new ForeignServer();
		server.setName("Remote1");
		server.setJmsSystemResource("ModF");
		server.setInitialContextFactory("com.example.InitialContextFactory");
		server.setJndiPropsList("java.naming.provider.url:t3://remote:7001,retries:3");
		server.create();
		assertEquals("com.example.InitialContextFactory", read(server.fetch(), "InitialContextFactory"));
		ObjectName[] properties = (ObjectName[]) read(server.fetch(), "JNDIProperties");
		assertEquals(2, properties.length);
		assertEquals("t3://remote:7001", read(properties[0], "Value"));

		ForeignConnectionFactory cf = new ForeignConnectionFactory();
		cf.setName("RemoteCF");
		cf.setJmsSystemResource("ModF");
		// The connection factory and the destination below attach to the foreign server by its
		// name.
		cf.setForeignServerName("Remote1");
		cf.setLocalJndiName("jms/LocalCF");
		cf.setRemoteJndiName("jms/RemoteCF");
		cf.create();
		assertEquals("jms/RemoteCF", read(cf.fetch(), "RemoteJNDIName"));
		ForeignDestination destination = new ForeignDestination();
		destination.setName("RemoteQ");
		destination.setJmsSystemResource("ModF");
		destination.setForeignServerName("Remote1");
		destination.setLocalJndiName("jms/LocalQ");
		destination.setRemoteJndiName("jms/RemoteQ");
		destination.create();
		assertEquals("jms/LocalQ", read(destination.fetch(), "LocalJNDIName"));

		ForeignDestination orphan = new ForeignDestination();
		orphan.setName("Lost");
		orphan.setJmsSystemResource("ModF");
		orphan.setForeignServerName("NoServer");
		// NoServer does not exist, so the destination cannot attach to it and create throws.
		assertThrows(JOUIDependantResourceNotFoundException.class, orphan::create);

		// Objects are deleted in reverse order of creation, so the server goes last.
		createdThenDeleted(destination);
		createdThenDeleted(cf);
		createdThenDeleted(server);
	}

	@Test
	void safAgentOnMigratableTarget() throws Exception {
		open("cluster1");
		// The migratable target for ms2 is created directly on the edit connection before the
		// agent asks for it.
		ObjectName migratable = (ObjectName) WeblogicFactory.getEditConnection().invoke(
				WeblogicFactory.getDomainConfiguration(), "createMigratableTarget",
				new Object[] { "ms2 (migratable)" }, new String[] { "java.lang.String" });
		SAFAgent agent = new SAFAgent();
		agent.setName("SAFM");
		agent.setTarget("ms2");
		// With this flag, the target ms2 inside the cluster resolves to the migratable target
		// instead of the plain server.
		agent.setClusterMigratableServerAllowed(true);
		agent.create();
		assertEquals(migratable, ((ObjectName[]) read(agent.fetch(), "Targets"))[0]);
	}

	@Test
	void safAgentWithStoreAndRefusals() throws Exception {
		open("ms3");
		FileStore store = new FileStore();
		store.setName("SAFStore");
		store.setTarget("ms3");
		store.create();
		SAFAgent agent = new SAFAgent();
		agent.setName("SAF1");
		agent.setTarget("ms3");
		agent.setServiceType("Both");
		agent.setPersistentStore("SAFStore");
		agent.setWindowSize(20);
		agent.create();
		// The named persistent store is stored as the agent's Store attribute.
		assertEquals(store.fetch(), read(agent.fetch(), "Store"));
		assertEquals("Both", read(agent.fetch(), "ServiceType"));

		SAFAgent noStore = new SAFAgent();
		noStore.setName("SAF2");
		noStore.setTarget("ms3");
		noStore.setPersistentStore("NoStore");
		assertThrows(JOUIDependantResourceNotFoundException.class, noStore::create);
		SAFAgent noTarget = new SAFAgent();
		noTarget.setName("SAF3");
		// A target that does not exist raises the target-not-found exception, not the
		// dependant-resource exception seen just above.
		noTarget.setTarget("nowhere");
		assertThrows(JOUITargetNotFoundException.class, noTarget::create);
		createdThenDeleted(agent);
	}
}
