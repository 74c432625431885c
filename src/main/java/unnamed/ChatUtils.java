package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Date;

/**
 * Helpers of the chat screens. Chat times travel as epoch seconds in a string, the form
 * ChatRoomStore also reads.
 */
public class ChatUtils {

    /** "1700000000" gives that instant; null, empty or non-numeric text gives null. */
    public static Date toDisplayTime(String timeStamp) {
        if (timeStamp == null || timeStamp.length() == 0) {
            return null;
        }
        try {
            return new Date(Long.parseLong(timeStamp) * 1000L);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The reverse of toDisplayTime; a null date gives "". */
    public static String formatTime(Date time) {
        if (time == null) {
            return "";
        }
        return String.valueOf(time.getTime() / 1000L);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Drops surrounding blanks from a topic name. */
    public static String normalizeTopic(String topic) {
        return topic.trim();
    }

    /** The work id of a chat topic "chat/&lt;wid&gt;/...", or null for a topic without one. */
    public static String extractWid(String topic) {
        String[] parts = topic.split("/");
        if (parts.length > 1 && parts[1].length() > 0) {
            return parts[1];
        }
        return null;
    }
}
