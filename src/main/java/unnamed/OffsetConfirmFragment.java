/*
 * Shows a confirmation screen for an Offset passed in the arguments, with its call-car alert text
 * and a checkbox preset from isOffsetConfirm. onCreateView inflates the layout, binds the views,
 * wires the listeners and then fills in the data. The complete button stays disabled and styled as
 * type 1 until the checkbox differs from its initial value. Close reports no offset with calledCar
 * false, and complete reports the offset only if the box is checked, with calledCar true; both
 * then go back. setListener must be called before either button is pressed.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obtetec.GetTaxi.bean.Offset;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

public class OffsetConfirmFragment extends BaseFragment {
    public MtaxiButton backButton;
    public MtaxiButton closeButton;
    public TextView messageView;
    public CheckBox checkBox;
    public MtaxiButton completeButton;
    public View rootView;
    public OffsetConfirmListener listener;
    public Offset offset;
    public boolean offsetConfirm;

    public final void bindViews() {
        backButton = rootView.findViewById(R.id.btn_back);
        closeButton = rootView.findViewById(R.id.btn_close);
        messageView = rootView.findViewById(R.id.text_msg);
        checkBox = rootView.findViewById(R.id.checkbox);
        completeButton = rootView.findViewById(R.id.btn_complete);
    }

    public final void initData() {
        Bundle args = getArguments();
        // Requires arguments holding a serializable "offset" entry; a missing bundle or entry
        // makes this line or the alert lookup below throw.
        offset = (Offset) args.getSerializable("offset");
        offsetConfirm = args.getBoolean("isOffsetConfirm");

        messageView.setText(offset.getCallCarAlert());
        checkBox.setChecked(offsetConfirm);

        completeButton.setBackground(getResources().getDrawable(R.drawable.btn_round_corner_type_1));
        completeButton.setTextColor(getResources().getColor(R.color.btn_type1_text));
        // Starts disabled because the checkbox still matches offsetConfirm.
        completeButton.setEnabled(false);
    }

    /**
     * Enables and restyles the button only while the checked state differs from offsetConfirm. For
     * example, with offsetConfirm true, unchecking enables it and checking again disables it.
     */
    private void updateButtons(CompoundButton button, boolean checked) {
        completeButton.setBackground(getResources().getDrawable((offsetConfirm != checked ? R.drawable.btn_round_corner_type_2 : R.drawable.btn_round_corner_type_1)));
        completeButton.setTextColor(getResources().getColor((offsetConfirm != checked ? R.color.btn_type2_text : R.color.btn_type1_text)));
        completeButton.setEnabled(offsetConfirm != checked);
    }

    public final void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a dismissal with no offset and no car call.
                listener.onConfirm(null, false, true);
                goBack();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked box sends null instead of the offset.
                Offset resultOffset = checkBox.isChecked() ?
                        offset : null;
                listener.onConfirm(resultOffset, true, true);
                goBack();
            }
        });

        checkBox.setOnCheckedChangeListener(this::updateButtons);
    }

    public void setListener(OffsetConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_offset_confirm, container, false);

        bindViews();
        bindListeners();

        // Runs after bindListeners, so the setChecked call in initData can trigger updateButtons;
        // offsetConfirm is assigned before that call, so the button still ends up disabled.
        initData();

        return rootView;
    }

    public interface OffsetConfirmListener {
        /**
         * offset is null when the box is unchecked or the screen was closed; calledCar is true
         * only from the complete button.
         */
        void onConfirm(Offset offset, boolean calledCar, boolean dismissed);
    }
}
