// Stand-in for MqttAndroidClient of the info.mqtt.android.service library (not served). It keeps
// the called members and does the work with Paho's MqttAsyncClient in this process, with
// in-memory persistence, instead of through the library's Android service. As the library does,
// it hands the callbacks and the action listeners' results to the main thread.
package info.mqtt.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {
    private final MqttAsyncClient client;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The messages being published, by Paho's token, which forgets a message once it is delivered. */
    private final Map<IMqttDeliveryToken, MqttMessage> sending = new HashMap<>();

    public MqttAndroidClient(Context context, String serverURI, String clientId, Ack ackType) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
        // Unlike the library, where MANUAL_ACK only keeps an arrived message in the service's
        // store until acknowledgeMessage is called, this stub turns on Paho's own manual acks, so
        // QoS 1 and 2 messages are not acknowledged to the broker until messageArrivedComplete is
        // called on the Paho client, which this stub does not expose.
        client.setManualAcks(ackType == Ack.MANUAL_ACK);
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback)
            throws MqttException {
        return client.connect(options, userContext, onMain(callback));
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                if (callback instanceof MqttCallbackExtended) {
                    main.post(() -> ((MqttCallbackExtended) callback).connectComplete(reconnect, serverURI));
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                main.post(() -> callback.connectionLost(cause));
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                main.post(() -> {
                    try {
                        callback.messageArrived(topic, message);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                // As the library's token, the one handed on still holds the message sent (publish
                // has kept it by now).
                DeliveryToken delivered;
                synchronized (sending) {
                    delivered = new DeliveryToken(sending.remove(token));
                }
                main.post(() -> callback.deliveryComplete(delivered));
            }
        });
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
        synchronized (sending) {
            IMqttDeliveryToken token = client.publish(topic, message);
            sending.put(token, message);
            return token;
        }
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback)
            throws MqttException {
        return client.subscribe(topic, qos, userContext, onMain(callback));
    }

    public IMqttToken unsubscribe(String topic) throws MqttException {
        return client.unsubscribe(topic);
    }

    public IMqttToken disconnect() throws MqttException {
        return client.disconnect();
    }

    private IMqttActionListener onMain(IMqttActionListener listener) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                main.post(() -> listener.onSuccess(token));
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                main.post(() -> listener.onFailure(token, exception));
            }
        };
    }

    private static final class DeliveryToken extends MqttDeliveryToken {
        DeliveryToken(MqttMessage message) {
            super("delivered");
            setMessage(message);
        }
    }
}
