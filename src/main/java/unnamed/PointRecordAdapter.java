/*
 * Binds point, discount or ticket records to RecyclerView rows through BaseAdapter2, which holds
 * the item list and the context. The short constructor keeps the field defaults, and the long one
 * also sets the tab, record type and selected ticket id that decide the highlight. addRecord and
 * addRecords grow the list. setSelectedId moves the highlight by redrawing every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.bean.PointRecord;
import com.obtetec.GetTaxi.discount.DiscountMainRecordActivity;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Lists point, discount or ticket records: title, date, memo, amount and balance. On the usable
 * tab a ticket list marks the selected ticket. The adapter works on the list it is given, so the
 * screen's own list always matches the rows.
 */
public class PointRecordAdapter extends BaseAdapter2<PointRecord, PointRecordAdapter.RecordViewHolder> {
    /**
     * Stays -1 unless the long constructor sets it. Only onBindViewHolder reads it, comparing it
     * with the activity's usable tab.
     */
    public int tabType = -1;
    public int recordType = DiscountMainRecordActivity.discountTypeDiscount;
    /**
     * Empty means no ticket is selected. Both setters turn null into empty, so the bind step can
     * call length and equals on it without a null check.
     */
    public String selectedId = "";

    public PointRecordAdapter(Context context, ArrayList<PointRecord> records) {
        super(context, records);
    }

    public PointRecordAdapter(Context context, ArrayList<PointRecord> records, int tabType, int recordType, String selectedId) {
        super(context, records);
        this.tabType = tabType;
        this.recordType = recordType;
        this.selectedId = selectedId != null ? selectedId : "";
    }

    public PointRecord getRecord(int position) {
        return getItem(position);
    }

    public void addRecord(PointRecord record) {
        items.add(record);
        // Only the appended position is announced, so rows already bound keep their state and the
        // list animates a single insertion.
        notifyItemInserted(items.size() - 1);
    }

    public void addRecords(ArrayList<PointRecord> records) {
        addItems(records);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId != null ? selectedId : "";
        notifyDataSetChanged();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_point_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        PointRecord record = getItem(position);
        holder.titleText.setText(record.getTitle());
        holder.dateText.setText(record.getDate());
        holder.memoText.setText(record.getMemo());
        // A record with an empty memo collapses the memo line with GONE so it takes no space.
        // Holders are recycled, so the VISIBLE branch is needed to bring back a line an earlier
        // record hid.
        holder.memoText.setVisibility(record.getMemo().length() > 0 ? View.VISIBLE : View.GONE);
        holder.amountText.setText(String.valueOf(record.getQuota()));
        holder.balanceText.setText(String.valueOf(record.getBalance()));
        // All four conditions must hold. For example, with tabType set to the usable tab but
        // recordType set to discount, no row is highlighted, even when selectedId equals a
        // record's ticket id.
        boolean selected = tabType == DiscountMainRecordActivity.usableTab
                && recordType == DiscountMainRecordActivity.ticketTypeTicket
                && selectedId.length() > 0 && selectedId.equals(record.getTicketId());
        // The selected state and the title colour are set on every bind, in both cases, because a
        // recycled holder still carries the previous row's state.
        holder.itemView.setSelected(selected);
        holder.titleText.setTextColor(context.getResources().getColor(selected ? R.color.main_style : R.color.text_comment));
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView dateText;
        public TextView memoText;
        public TextView amountText;
        public TextView balanceText;

        public RecordViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so each later bind only sets values.
            titleText = itemView.findViewById(R.id.text_record_title);
            dateText = itemView.findViewById(R.id.text_record_date);
            memoText = itemView.findViewById(R.id.text_record_memo);
            amountText = itemView.findViewById(R.id.text_record_amount);
            balanceText = itemView.findViewById(R.id.text_record_balance);
        }
    }
}
