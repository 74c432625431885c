/*
 * Models the MQTT PUBREL packet, built either in answer to a received PUBREC or from received
 * bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.eclipse.paho.client.mqttv3.MqttException;

public class MqttPubRel extends org.eclipse.paho.client.mqttv3.internal.wire.MqttPersistableWireMessage {

	public MqttPubRel(org.eclipse.paho.client.mqttv3.internal.wire.MqttPubRec original) {
		// 6 is the PUBREL message type
		super((byte) 6);
		// Copying the PUBREC's id ties this release to the same QoS 2 exchange.
		setMessageId(original.getMessageId());
	}

    // QoS 1, plus the duplicate flag when set
    @Override
    public byte getMessageInfo() {
        byte flags = 2;
        // The value 8 sets the DUP bit in the fixed header's low nibble.
        flags |= duplicate ? (byte) 8 : 0;
        return flags;
    }

    @Override
    public String toString() {
        return super.toString() + " msgId " + msgId;
    }

	@Override
	protected byte[] getVariableHeader() throws MqttException {
		return encodeMessageId();
	}

	/**
	 * Constructor which creates a PUBREL message
	 * 
	 */
	public MqttPubRel(byte info, byte[] data) throws IOException {
		super((byte) 6);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        // The variable header is only the two-byte message id, read big-endian and unsigned, so
        // ids run from 0 to 65535.
        msgId = dis.readUnsignedShort();
        dis.close();
	}

}
