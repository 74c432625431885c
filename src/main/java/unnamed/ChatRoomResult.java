package unnamed;

/**
 * The answer to a chat room request: the server's result code ("OK" when the room is granted) and
 * the name of the person on the other side, for the room asked about.
 */
public class ChatRoomResult {
    public String resultCode;
    public String wid;
    public String userName;
    public boolean agent;

    public String getResultCode() {
        return resultCode;
    }

    public String getWid() {
        return wid;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAgent() {
        return agent;
    }
}
