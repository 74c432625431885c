/*
 * What an MQTT message exposes for persistence; the byte and size getters may throw
 * MqttPersistenceException.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public interface PersistableMessage {
    int getMessageType();

    byte[] getPayload() throws MqttPersistenceException;

    int getQos();

    byte[] getHeader() throws MqttPersistenceException;

    int getPersistentId();

    int getSize() throws MqttPersistenceException;
}
