/*
 * Creates, reads and deletes domain configuration objects inside an edit session opened per test
 * on cluster1 or ms3. On a cluster target, create makes one object per member with a -0 or -1
 * suffix, and the tests look these up by renaming the same Java object before calling fetch or
 * exist. Attribute and target reads go through the JMSConfigTest helpers.
 */
package oui.j2ee.core.wbo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oui.j2ee.core.wbo.JMSConfigTest.read;
import static oui.j2ee.core.wbo.JMSConfigTest.targetName;

import org.junit.jupiter.api.Test;

import oui.j2ee.core.EditSessionTest;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.interfaces.ConfigObject;

class ConfigObjectsTest extends EditSessionTest {

	/**
	 * The object's name is the assertion message, so a failure shows which object stayed or
	 * vanished.
	 */
	static void createdThenDeleted(ConfigObject object) throws Exception {
		assertTrue(object.exist(), object.getName());
		object.delete();
		assertFalse(object.exist(), object.getName());
	}

	@Test
	void storesAndJmsServersOnCluster() throws Exception {
		open("cluster1");
		FileStore store = new FileStore();
		store.setName("CFS");
		store.setTarget("cluster1");
		store.create();
		store.setName("CFS-0");
		assertTrue(store.exist());
		// The suffix follows member order: -0 lands on ms1 and -1 on ms2.
		assertEquals("ms1", targetName(store.fetch()));
		store.setName("CFS-1");
		assertEquals("ms2", targetName(store.fetch()));

		JMSServer server = new JMSServer();
		server.setName("CJMS");
		server.setTarget("cluster1");
		// The store is given by its base name; each member's JMS server is expected to use the
		// store of the same suffix.
		server.setPersistentStore("CFS");
		server.create();
		server.setName("CJMS-1");
		assertTrue(server.exist());
		store.setName("CFS-1");
		assertEquals(store.fetch(), read(server.fetch(), "PersistentStore"));

		// per-member objects are removed by the object that made them; "NA" stores stay unset
		JMSServer noStore = new JMSServer();
		noStore.setName("CJMS2");
		noStore.setTarget("cluster1");
		noStore.setPersistentStore("NA");
		SAFAgent agent = new SAFAgent();
		agent.setName("CSAF");
		agent.setTarget("cluster1");
		agent.setPersistentStore("NA");
		JDBCStore jdbcStore = new JDBCStore();
		jdbcStore.setName("CJS");
		jdbcStore.setTarget("cluster1");
		jdbcStore.setSystemResource("NA");
		JMSServer plain = new JMSServer();
		plain.setName("CJMS3");
		plain.setTarget("cluster1");
		// Turns off per-member creation, so CJMS3 exists under its plain name and is gone after
		// delete.
		plain.setClusterAllowedOverrride(false);
		for (ConfigObject object : new ConfigObject[] { noStore, agent, jdbcStore, plain }) {
			object.create();
			// Deleting by base name also removes the per-member copies, which the loop below
			// confirms by their -1 names.
			object.delete();
		}
		assertFalse(plain.exist());
		noStore.setName("CJMS2-1");
		agent.setName("CSAF-1");
		jdbcStore.setName("CJS-1");
		for (ConfigObject member : new ConfigObject[] { noStore, agent, jdbcStore }) {
			assertFalse(member.exist());
		}
	}

	@Test
	void jdbcStoreNeedsItsDataSource() throws Exception {
		open("ms3");
		JDBCStore store = new JDBCStore();
		store.setName("JS1");
		store.setTarget("ms3");
		store.setSystemResource("NoDataSource");
		store.setPrefix("P_");
		// A data source name with no matching resource is refused before anything is created.
		assertThrows(JOUIDependantResourceNotFoundException.class, store::create);
	}

	@Test
	void workManagerJoinsConstraints() throws Exception {
		open("ms3");
		MaxThreadConstraint max = new MaxThreadConstraint();
		max.setName("Max1");
		max.setTarget("ms3");
		max.setCount("20");
		max.create();
		// The count is given as text but reads back as the integer 20.
		assertEquals(20, read(max.fetch(), "Count"));
		MinThreadConstraint min = new MinThreadConstraint();
		min.setName("Min1");
		min.setTarget("ms3");
		min.setCount("2");
		min.create();
		WorkManager manager = new WorkManager();
		manager.setName("WM1");
		manager.setTarget("ms3");
		manager.setMaxThreadConstraint("Max1");
		manager.setMinThreadConstraint("Min1");
		manager.setIgnoreStuckThreadFlag("true");
		manager.create();
		// Constraints named in the work manager resolve to the same objects fetched directly.
		assertEquals(max.fetch(), read(manager.fetch(), "MaxThreadsConstraint"));
		assertEquals(min.fetch(), read(manager.fetch(), "MinThreadsConstraint"));
		assertEquals("ms3", targetName(manager.fetch()));

		WorkManager orphan = new WorkManager();
		orphan.setName("WM2");
		orphan.setTarget("ms3");
		orphan.setMaxThreadConstraint("NoMax");
		orphan.create();
		// An unknown constraint name leaves the attribute unset instead of failing create.
		assertEquals(null, read(orphan.fetch(), "MaxThreadsConstraint"));

		// Work managers are removed before the constraints they reference.
		createdThenDeleted(orphan);
		createdThenDeleted(manager);
		createdThenDeleted(max);
		createdThenDeleted(min);
	}
}
