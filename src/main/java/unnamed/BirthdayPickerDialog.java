package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker for the member's birthday. The host hides the day column through getRootView after
 * showing it, so only year and month are picked.
 */
public class BirthdayPickerDialog extends DatePickerDialog {

    public interface OnDateChosenListener {
        void onDateChosen(DatePicker view, int year, int month, int dayOfMonth);
    }

    public BirthdayPickerDialog(Context context, int themeResId, final OnDateChosenListener listener, int year, int month, int dayOfMonth) {
        super(context, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                listener.onDateChosen(view, y, m, d);
            }
        }, year, month, dayOfMonth);
    }

    public void showPicker() {
        show();
    }

    /** The picker view, whose first child holds the year, month and day columns. */
    public DatePicker getRootView() {
        return getDatePicker();
    }
}
