package oui.j2ee.core;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

import oui.j2ee.core.wlsimpl.WeblogicFactory;

/** Tests that work inside an edit session on the stand-in admin server, saved after each test. */
public abstract class EditSessionTest {

	protected final WeblogicFactory factory = new WeblogicFactory();

	private boolean open;

	@BeforeAll
	static void startStandIn() throws Exception {
		StandIn.start();
	}

	protected void open(String target) throws Exception {
		factory.openEditSession("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, target, null);
		open = true;
	}

	@AfterEach
	void saveClose() throws Exception {
		if (open) {
			factory.saveCloseEditSession();
		}
	}
}
