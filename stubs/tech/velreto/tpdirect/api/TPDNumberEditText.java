// Stand-in for the TapPay Direct SDK's digit field (the SDK is not a served package): an EditText
// whose number is its text without spaces.
package tech.velreto.tpdirect.api;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class TPDNumberEditText extends EditText {
    public TPDNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTextWatcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    public StringBuffer getNumber() {
        return new StringBuffer(getText().toString().replace(" ", ""));
    }
}
