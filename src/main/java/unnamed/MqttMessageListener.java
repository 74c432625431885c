/*
 * Callback that receives a paired message for delivery and may throw MqttException.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.MqttException;

public interface MqttMessageListener {
    void deliverMessage(PairHolder pair) throws MqttException;
}
