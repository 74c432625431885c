package unnamed;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.chatting.item.ChatRoomInfoItem;

import java.util.ArrayList;

/**
 * The chat rooms the room list shows, read from ChatRoomStore; appSession is the application the
 * list screen was opened in.
 */
public class ChatRoomRepository {
    public static TaxiApp appSession;

    /** The rooms still open; reading drops the expired ones from storage. */
    public static ArrayList<ChatRoomInfoItem> getChatRooms() {
        ArrayList<ChatRoomInfoItem> rooms = ChatRoomStore.getAllChatRoomInfos();
        return rooms != null ? rooms : new ArrayList<ChatRoomInfoItem>();
    }

    /** Removes the stored rooms (and their messages) that have expired. */
    public static void clearCache() {
        ChatRoomStore.cleanupExpiredRooms();
    }
}
