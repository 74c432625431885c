package unnamed;

import com.obtetec.GetTaxi.bean.DriverCannedMsg;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Driver canned messages: the list the server offers and the user's last choice.
 */
public class SessionManager {
    public ArrayList<DriverCannedMsg> cannedMessages;
    public final Storage storage = new Storage();

    public static class Storage {
        public HashMap<String, DriverCannedMsg> savedMsgs;

        public void saveCannedMsgs(HashMap<String, DriverCannedMsg> msgs) {
            savedMsgs = msgs;
        }
    }
}
