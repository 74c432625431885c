/*
 * Plain TCP transport for an MQTT client. The constructor stores the socket factory, host and
 * port, and tags the logger with the client id. start opens the socket; the stream getters need it
 * to have run, and stop closes the socket if one exists. Call setTimeoutSeconds before start,
 * since start reads the timeout then.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import org.eclipse.paho.client.mqttv3.MqttException;

public class TcpNetworkModule implements org.eclipse.paho.client.mqttv3.internal.NetworkModule {
    public SocketFactory socketFactory;
    public String host;
    public int port;
    public Socket socket;
    public int timeout;
    public org.eclipse.paho.client.mqttv3.logging.Logger logger = org.eclipse.paho.client.mqttv3.logging.LoggerFactory.getLogger(
            "org.eclipse.paho.client.mqttv3.internal.nls.logcat",
            "ts2");
    public static final String TAG = "ts2";

    public TcpNetworkModule(SocketFactory factory, String host, int port, String clientId) {
        logger.setResourceName(clientId);

        this.socketFactory = factory;
        this.host = host;
        this.port = port;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public void start() throws IOException, MqttException {
        try {
            logger.fine(TAG,
                    "start",
                    "252",
                    new Object[]{host, Integer.valueOf(port), (long) (timeout * 1000)});

            InetSocketAddress address = new InetSocketAddress(host, port);
            socket = socketFactory.createSocket();
            // The timeout is in seconds, so 30 becomes 30000 ms. A value of 0, the default, lets
            // connect wait with no limit.
            socket.connect(address, timeout * 1000);

            // Reads block at most one second before throwing SocketTimeoutException.
            socket.setSoTimeout(1000);
        } catch (ConnectException e) {
            logger.fine(TAG,
                    "start",
                    "250",
                    null, e);

            // Only a refused connection is wrapped in MqttException; other IOExceptions, such as a
            // connect timeout, propagate unchanged.
            throw new MqttException(32103, e);
        }
    }

    @Override
    public void stop() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    public void setTimeoutSeconds(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String getServerURI() {
        return "tcp://" + host + ":" + port;
    }
}
