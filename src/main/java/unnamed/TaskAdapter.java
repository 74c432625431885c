/*
 * Shows the name of each SigningTask in a RecyclerView row. setData hands the list to the base
 * adapter. onCreateViewHolder inflates a row, and TaskViewHolder looks up its text view once.
 * onBindViewHolder writes the task name into that view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.bean.SigningTask;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Lists a signing's tasks by name in the task drop-down of the signing screen.
 */
public class TaskAdapter extends BaseAdapter2<SigningTask, TaskAdapter.TaskViewHolder> {

    public TaskAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<SigningTask> tasks) {
        setItems(tasks);
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself. The row layout
        // is the amount-limit item, whose text view here holds the task name.
        return new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_signing_amount_limit, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        holder.nameText.setText(getItem(position).getName());
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public TaskViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_signing_amount_limit);
        }
    }
}
