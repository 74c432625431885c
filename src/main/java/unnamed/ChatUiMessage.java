package unnamed;

import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;

/**
 * One chat bubble in the chat room: a text or, when imageUrl is set, a picture. Made by
 * ChatMessageFactory; status is the delivery state ("msg_deliver", "msg_read" or "").
 */
public class ChatUiMessage implements MessageContentType.Image {
    public String id;
    public String text;
    public String imageUrl;
    public Date time;
    public Sender sender;
    public String status;

    /**
     * The author; id is "0" for the local user (the id the room's adapter is given), otherwise
     * the sender's MQTT client id, which read receipts are sent back to.
     */
    public static class Sender implements IUser {
        public String id;
        public String clientId;
        public String name;
        public String avatar;

        @Override
        public String getId() {
            return id;
        }

        public String getClientId() {
            return clientId;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public Date getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public Sender getSender() {
        return sender;
    }

    @Override
    public IUser getUser() {
        return sender;
    }
}
