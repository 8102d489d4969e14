import oui.j2ee.core.rbo.Domain;
import oui.j2ee.core.wbo.JMSQueue;
import oui.j2ee.core.wbo.JMSServer;
import oui.j2ee.core.wbo.JMSSystemResource;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 * Configures a JMS server and a JMS module with a queue on a domain, then reads the domain back.
 * Arguments: host port user password target
 */
public class ConfigureDomain {

	public static void main(String[] args) throws Exception {
		String host = args[0], port = args[1], user = args[2], password = args[3], target = args[4];
		WeblogicFactory factory = new WeblogicFactory();

		factory.openEditSession(host, port, user, password, target, null);
		JMSServer server = new JMSServer();
		server.setName("ExampleJMSServer");
		server.setTarget(target);
		server.create();
		JMSSystemResource module = new JMSSystemResource();
		module.setName("ExampleModule");
		module.setTarget(target);
		module.setJmsServer("ExampleJMSServer");
		module.setSubDeployments(new String[] { "ExampleSub" });
		module.create();
		JMSQueue queue = new JMSQueue();
		queue.setName("ExampleQueue");
		queue.setSysResource("ExampleModule");
		queue.setJndiName("jms/ExampleQueue");
		queue.setSubDeployment("ExampleSub");
		queue.create();
		factory.saveCloseEditSession();

		factory.openReadSession(host, port, user, password, null);
		Domain domain = new Domain();
		System.out.println("Domain:       " + domain.getDomainName());
		System.out.println("Admin server: " + domain.getAdminServerName());
		System.out.println("Targets:      " + domain.getTargets("SHOW_ALL"));
		factory.closeReadSession();
		// the queue is looked up over the edit connection
		factory.openEditSession(host, port, user, password, target, null);
		System.out.println("Queue exists: " + queue.exist());
		factory.closeEditSession();
		factory.cleanupEditSession();
	}
}
