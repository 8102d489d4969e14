package oui.j2ee.core.util;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetworkUtil {

    private static final Logger logger = Logger.getLogger(NetworkUtil.class.getName());

    /**
     * @param port
     * @return true if the given port is in use, false otherwise.
     **/
    public boolean isLocalServerPortOpen(int port) {
        ServerSocket serverSocket = null;
        DatagramSocket datagramSocket = null;
        boolean portOpen = false;
        // Both a TCP and a UDP socket must bind to the port. If either fails with any IOException,
        // including a refused privileged port, the port is reported as in use.
        try {
            serverSocket = new ServerSocket(port);
            serverSocket.setReuseAddress(true);
            datagramSocket = new DatagramSocket(port);
            datagramSocket.setReuseAddress(true);
        } catch (IOException e) {
            logger.log(Level.INFO, "Local port " + port + " is in use");
            portOpen = true;
        } finally {
            if (datagramSocket != null) {
                datagramSocket.close();
            }
            if (serverSocket != null) {
                // A failed close is only logged, because the result is already decided.
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    logger.log(Level.SEVERE, "Unable to close local port " + port);
                }
            }
        }
        return portOpen;
    }

    /**
     * @param host
     * @param port
     * @return true if the given port and host is in use, false otherwise.
     **/
    public boolean isRemotePortOpen(String host, int port) {
        // The result is true only when a TCP connection to host and port is established. An
        // unknown host or a failed connect gives false.
        Socket clientSocket = null;
        boolean portOpen = false;
        try {
            clientSocket = new Socket(host, port);
            clientSocket.setReuseAddress(true);
            portOpen = true;
        } catch (UnknownHostException e) {
            // unknown host: port is reported as not open
        } catch (IOException e) {
            // connection failed: port is reported as not open
        } finally {
            if (clientSocket != null) {
                try {
                    clientSocket.close();
                } catch (IOException e) {
                    // close failure does not change the result
                }
            }
        }
        return portOpen;
    }
}
