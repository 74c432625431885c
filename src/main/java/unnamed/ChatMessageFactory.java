package unnamed;

import java.util.Date;
import java.util.UUID;

/**
 * Builds chat bubbles. A message with an empty id is a new one and gets a fresh unique id, which
 * is then published with it and matched by the read receipts.
 */
public class ChatMessageFactory {

    public static ChatUiMessage createText(String id, String text, Date time, boolean isMine,
            String clientId, String userName, String avatar, String status) {
        return create(id, text, null, time, isMine, clientId, userName, avatar, status);
    }

    public static ChatUiMessage createFile(String id, String imageUrl, Date time, boolean isMine,
            String clientId, String userName, String avatar, String status) {
        return create(id, null, imageUrl, time, isMine, clientId, userName, avatar, status);
    }

    private static ChatUiMessage create(String id, String text, String imageUrl, Date time,
            boolean isMine, String clientId, String userName, String avatar, String status) {
        ChatUiMessage message = new ChatUiMessage();
        message.id = (id == null || id.length() == 0) ? UUID.randomUUID().toString() : id;
        message.text = text;
        message.imageUrl = imageUrl;
        message.time = time;
        message.status = status != null ? status : "";

        ChatUiMessage.Sender sender = new ChatUiMessage.Sender();
        sender.clientId = clientId != null ? clientId : "";
        sender.id = isMine ? "0" : sender.clientId;
        sender.name = userName;
        sender.avatar = avatar;
        message.sender = sender;
        return message;
    }
}
