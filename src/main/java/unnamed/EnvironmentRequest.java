/*
 * Builds and sends an SSH "env" channel request that carries one name and value byte array. After
 * the base class request step, request writes a message-type byte, the int from channel.o(), the
 * request name "env", a want-reply flag, then the name and value bytes. setVariables should be
 * called first, because the fields start as empty arrays and would otherwise be sent empty.
 */
package unnamed;

import com.jcraft.jsch.JSchException;

import java.io.IOException;

public class EnvironmentRequest extends AbstractChannelRequest {
    public byte[] names = new byte[0];
    public byte[] values = new byte[0];

    @Override
    public void request(com.jcraft.jsch.d session, com.jcraft.jsch.a channel)
            throws JSchException, IOException {
        // The base request step runs before this packet is built and sent.
        super.request(session, channel);

        Buffer buffer = new Buffer();
        PacketSender packet = new PacketSender(buffer);
        packet.reset();
        buffer.putByte((byte) 98);
        buffer.putInt(channel.o());
        buffer.putBytes(StringUtil.toBytes("env"));
        buffer.putByte((byte) (wantsReply() ? 1 : 0));
        buffer.putBytes(names);
        buffer.putBytes(values);
        send(packet);
    }

    /**
     * Keeps the given arrays as they are, so changing them before the next request changes what
     * gets sent.
     */
    public void setVariables(byte[] names, byte[] values) {
        this.names = names;
        this.values = values;
    }
}
