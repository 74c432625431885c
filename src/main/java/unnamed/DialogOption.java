package unnamed;

import android.content.DialogInterface;

/**
 * One dialog button for DialogUtils: its label and what a tap does.
 */
public class DialogOption {
    public String label;
    public DialogInterface.OnClickListener listener;

    public DialogOption(String label, DialogInterface.OnClickListener listener) {
        this.label = label;
        this.listener = listener;
    }

    public String getLabel() {
        return label;
    }

    public DialogInterface.OnClickListener getListener() {
        return listener;
    }
}
