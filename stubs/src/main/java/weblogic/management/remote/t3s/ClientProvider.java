/*
 * Stand-in for the application server's t3s JMX client, which cannot be had here: connects
 * like the t3 stand-in.
 */
package weblogic.management.remote.t3s;

public class ClientProvider extends weblogic.management.remote.t3.ClientProvider {
}
