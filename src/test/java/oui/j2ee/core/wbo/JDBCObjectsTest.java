package oui.j2ee.core.wbo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oui.j2ee.core.wbo.ConfigObjectsTest.createdThenDeleted;
import static oui.j2ee.core.wbo.JMSConfigTest.read;
import static oui.j2ee.core.wbo.JMSConfigTest.targetName;

import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oui.j2ee.core.EditSessionTest;
import oui.j2ee.core.StandIn;

class JDBCObjectsTest extends EditSessionTest {

	@BeforeEach
	void openEdit() throws Exception {
		// Every object in these tests names ms3 as its target, so the session is opened on that
		// same target before each test.
		open("ms3");
	}

	/**
	 * Returns an unsaved data source with every connection field filled in, so callers can change
	 * a few fields before calling create.
	 */
	static JDBCDataSource dataSource(String name) throws Exception {
		JDBCDataSource ds = new JDBCDataSource();
		ds.setName(name);
		ds.setTarget("ms3");
		ds.setJndiName("jdbc/" + name);
		ds.setDriverName("oracle.jdbc.OracleDriver");
		ds.setUrlPrefix("jdbc:oracle:thin:");
		ds.setUserName("app");
		ds.setUserPassword("s3cret");
		ds.setDbHost("dbhost");
		ds.setDbPort("1521");
		ds.setDbId("orcl");
		ds.setMaxCapacity("15");
		return ds;
	}

	/**
	 * Follows the JDBCResource attribute to the named child parameter bean; both reads are cast to
	 * ObjectName, so this only works for bean-valued attributes.
	 */
	static ObjectName params(ObjectName ds, String name) throws Exception {
		return (ObjectName) read((ObjectName) read(ds, "JDBCResource"), name);
	}

	@Test
	void plainAndRacDataSources() throws Exception {
		JDBCDataSource plain = dataSource("PlainDS");
		plain.create();
		ObjectName driver = params(plain.fetch(), "JDBCDriverParams");
		// The URL joins the prefix, "@//", host, port and database id, giving "jdbc:oracle:thin:"
		// + "@//dbhost:1521/orcl".
		assertEquals("jdbc:oracle:thin:@//dbhost:1521/orcl", read(driver, "Url"));
		assertEquals("s3cret", StandIn.decrypt(new String((byte[]) read(driver, "PasswordEncrypted"))));
		// MaxCapacity is set as the string "15" but reads back as a number, so the int 15 must
		// match the boxed value.
		assertEquals(15, read(params(plain.fetch(), "JDBCConnectionPoolParams"), "MaxCapacity"));
		assertEquals("ms3", targetName(plain.fetch()));

		JDBCDataSource rac = dataSource("RacDS");
		// With the host cleared, the RAC node string drives the URL instead: each host:port pair
		// becomes one ADDRESS entry, so h2:1522 gives HOST=h2 and PORT=1522, and the database id
		// becomes SERVICE_NAME.
		rac.setDbHost(null);
		rac.setRacNodeString("h1:1521,h2:1522");
		rac.setOnsHostString("h1:6200,h2:6200");
		rac.setFanEnabled(true);
		rac.create();
		assertEquals("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=h1)(PORT=1521))"
				+ "(ADDRESS=(PROTOCOL=TCP)(HOST=h2)(PORT=1522)))(CONNECT_DATA=(SERVICE_NAME=orcl)))",
				read(params(rac.fetch(), "JDBCDriverParams"), "Url"));
		assertEquals("h1:6200,h2:6200", read(params(rac.fetch(), "JDBCOracleParams"), "OnsNodeList"));

		JDBCMultiDataSource multi = new JDBCMultiDataSource();
		multi.setName("MultiDS");
		multi.setTarget("ms3");
		multi.setJndiName("jdbc/MultiDS");
		multi.setAlgorithmType("Load-Balancing");
		// The member list names PlainDS and RacDS, so both must be created before the multi data
		// source.
		multi.setDataSourceList("PlainDS,RacDS");
		multi.create();
		ObjectName multiParams = params(multi.fetch(), "JDBCDataSourceParams");
		assertEquals("PlainDS,RacDS", read(multiParams, "DataSourceList"));
		assertEquals("Load-Balancing", read(multiParams, "AlgorithmType"));

		// Objects are deleted in reverse order of creation, so the multi data source that lists
		// the others goes first.
		createdThenDeleted(multi);
		createdThenDeleted(rac);
		createdThenDeleted(plain);
	}

	@Test
	void jdbcStoreOnDataSource() throws Exception {
		// The store refers to this data source by name through setSystemResource, so the data
		// source is created first.
		dataSource("StoreDS").create();
		JDBCStore store = new JDBCStore();
		store.setName("JStore");
		store.setTarget("ms3");
		store.setSystemResource("StoreDS");
		store.setPrefix("P_");
		store.create();
		assertEquals("P_", read(store.fetch(), "PrefixName"));
		assertTrue(store.exist());
		JMSServer server = new JMSServer();
		server.setName("JdbcJMS");
		server.setTarget("ms3");
		server.setPersistentStore("JStore");
		server.create();
		assertEquals(store.fetch(), read(server.fetch(), "PersistentStore"));
		createdThenDeleted(store);
		JDBCStore untargeted = new JDBCStore();
		untargeted.setName("JStoreNA");
		// The target "NA" leaves the store with an empty Targets array instead of failing the
		// create.
		untargeted.setTarget("NA");
		untargeted.setSystemResource("StoreDS");
		untargeted.create();
		assertEquals(0, ((ObjectName[]) read(untargeted.fetch(), "Targets")).length);
	}
}
