// Stand-in for MqttAndroidClient of the info.mqtt.android.service library (not served). It keeps
// the called members and does the work with Paho's MqttAsyncClient in this process, with
// in-memory persistence, instead of through the library's Android service.
package info.mqtt.android.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {
    private final MqttAsyncClient client;

    public MqttAndroidClient(Context context, String serverURI, String clientId, Ack ackType) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
        client.setManualAcks(ackType == Ack.MANUAL_ACK);
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback)
            throws MqttException {
        return client.connect(options, userContext, callback);
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(callback);
    }

    public void setBufferOpts(DisconnectedBufferOptions bufferOpts) {
        client.setBufferOpts(bufferOpts);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public String getServerURI() {
        return client.getServerURI();
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        return client.publish(topic, message);
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback)
            throws MqttException {
        return client.subscribe(topic, qos, userContext, callback);
    }

    public IMqttToken unsubscribe(String topic) throws MqttException {
        return client.unsubscribe(topic);
    }

    public IMqttToken disconnect() throws MqttException {
        return client.disconnect();
    }
}
