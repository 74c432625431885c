/*
 * Binds selectable items to checkbox rows, checking a row when its item's value equals
 * selectedValue. Checking a row stores its value, rebinds every row so the previous one clears,
 * and reports the choice to the host context if it is one of three known screens. Unchecking
 * reports a deselection instead. readOnly and each item's enabled flag decide whether a row can be
 * toggled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignSelf;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.obtetec.GetTaxi.Menu.MenuTravelDetail;
import com.obtetec.GetTaxi.Menu.TravelHelpActivity;
import com.obtetec.GetTaxi.Rating;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * 通用可選清單 Adapter
 * - 只允許單選（同一組中只能選一個）
 * - 外部可透過 getSelectedValue() 讀取選中項
 */
public class SelectListAdapter extends BaseAdapter<SelectableItem, SelectListAdapter.CheckBoxViewHolder>  {

    /**
     * Must not be null, because onBindViewHolder calls equals on it for every row.
     */
    public String selectedValue;
    public String selectionKey;     // 額外傳入（用於回呼分類）
    /**
     * When true, every checkbox is disabled and no listener is attached.
     */
    public boolean readOnly;

    public class CheckBoxViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * selectedValue is stored as given and not checked against itemList, so a value that matches
     * no item leaves every row unchecked.
     */
    public SelectListAdapter(Context context, String key, ArrayList<SelectableItem> itemList, String selectedValue, boolean isReadOnly) {
        super(context, itemList);
        this.selectedValue = selectedValue;
        this.selectionKey = key;
        this.readOnly = isReadOnly;
    }

    @Override
    public CheckBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_list_checkbox, parent, false);
        return new CheckBoxViewHolder(view);
    }

    // 更新選中值並刷新列表
    public void updateSelectedValue(String value) {
        this.selectedValue = value;
        // Rebinds every row, so the row holding the old value is unchecked and the row holding the
        // new one is checked.
        notifyDataSetChanged();
    }

    // 取得目前選中的 value
    public String getSelectedValue() {
        return selectedValue;
    }

    @Override
    public void onBindViewHolder(CheckBoxViewHolder holder, int position) {
        SelectableItem item = getItem(position);

        holder.checkBox.setText(item.getLabel());

        // 不允許的選項調淡顯示
        holder.checkBox.setAlpha(item.isEnabled() ? 1.0f : 0.6f);

        // 單選處理：僅在值相同時勾選
        holder.checkBox.setOnCheckedChangeListener(null);
        // The listener was cleared just before this call. Otherwise this programmatic change on a
        // recycled row would fire the callback left over from an earlier bind.
        holder.checkBox.setChecked(selectedValue.equals(item.getValue()));

        // 若為唯讀或不允許則禁用
        holder.checkBox.setEnabled(!readOnly && item.isEnabled());

        // 適應 FlexboxLayout
        if (holder.checkBox.getLayoutParams() instanceof FlexboxLayoutManager.LayoutParams) {
            FlexboxLayoutManager.LayoutParams layoutParams
                    = (FlexboxLayoutManager.LayoutParams)holder.checkBox.getLayoutParams();

            // Centers the checkbox on its flex line, but only when the list uses
            // FlexboxLayoutManager params.
            layoutParams.setAlignSelf(AlignSelf.CENTER);
        }

        // In read-only mode no listener is set here; any listener from an earlier bind was
        // cleared above.
        if (!readOnly) {
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Contexts other than the three checked types receive no call in either
                    // branch.
                    if (!isChecked) {
                        // 取消選取：通知外部
                        if (context instanceof Rating) {
                            ((Rating) context).onQuestionDeselected (selectionKey, item.getValue());
                        } else if (context instanceof TravelHelpActivity) {
                            ((TravelHelpActivity) context).clearFilter(selectionKey, item.getValue());
                        } else if (context instanceof MenuTravelDetail) {
                            ((MenuTravelDetail) context).handleRecallResumed (selectionKey, item.getValue());
                        }
                    } else {
                        // 執行單選：更新 selectedValue 並通知 UI 刷新
                        selectedValue = item.getValue();
                        // Example: values A, B and C with A selected. Checking B sets
                        // selectedValue to B, and the rebind unchecks A without calling A's
                        // listener.
                        notifyDataSetChanged();

                        // 通知外部選取
                        if (context instanceof Rating) {
                            ((Rating) context).onQuestionSelected(selectionKey, item.getValue());
                        } else if (context instanceof TravelHelpActivity) {
                            ((TravelHelpActivity) context).updateFilter(selectionKey, item.getValue());
                        } else if (context instanceof MenuTravelDetail) {
                            ((MenuTravelDetail) context).handleRecallReceived (selectionKey, item.getValue());
                        }
                    }
                }
            });
        }
    }
}
