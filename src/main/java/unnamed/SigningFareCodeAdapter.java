/*
 * RecyclerView adapter that lists signing fare codes by name. It refreshes its items from an
 * asynchronous SearchTask started by search. Only one task is tracked at a time, and a running one
 * is cancelled before a new one starts. Results arrive through the shared callback, which replaces
 * the items only when the list is non-empty.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.bean.SigningFareCode;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SigningFareCodeAdapter extends BaseAdapter2<SigningFareCode, SigningFareCodeAdapter.FareCodeViewHolder> {

    public class FareCodeViewHolder extends RecyclerView.ViewHolder {
        public TextView fareCodeText;
        public TextView signingMemoText;

        public FareCodeViewHolder(View view) {
            super(view);
            this.fareCodeText = (TextView) view.findViewById(R.id.text_fare_code);
            this.signingMemoText = (TextView) view.findViewById(R.id.text_signing_memo);
        }
    }

    public SearchTask searchTask;

    /**
     * A null or empty result keeps the current items unchanged, so a search with no matches leaves
     * the previous list on screen.
     */
    public ResultCallback<ArrayList<SigningFareCode>> callback = new ResultCallback<ArrayList<SigningFareCode>>() {
        @Override
        public void onResult(ArrayList<SigningFareCode> arrayList) {
            if (arrayList != null && arrayList.size() > 0) {
                SigningFareCodeAdapter.this.setItems(arrayList);
            }
        }
    };

    public SigningFareCodeAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(FareCodeViewHolder fareCodeViewHolder, int position) {
        SigningFareCode signingFareCode = getItem(position);
        fareCodeViewHolder.fareCodeText.setText(signingFareCode.getName());
        fareCodeViewHolder.signingMemoText.setText(signingFareCode.getCode());
        // The code is bound but never shown.
        fareCodeViewHolder.signingMemoText.setVisibility(View.GONE);
    }

    @Override
    public FareCodeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the adapter's own context and not the parent's, using the parent only for
        // layout params.
        return new FareCodeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_sigining_fare_code, viewGroup, false));
    }

    public void search(String taskId, String keyword) {
        // Only a RUNNING task is cancelled. A task that is still PENDING or already FINISHED is
        // simply replaced. cancel(true) allows its worker thread to be interrupted.
        if (this.searchTask != null && this.searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.searchTask.cancel(true);
        }
        SearchTask searchTask = new SearchTask(this.callback);
        this.searchTask = searchTask;
        // Each search gets a fresh single-thread executor. Query is an inner class of SearchTask,
        // so it is created through the new task instance.
        searchTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new SearchTask.Query[]{this.searchTask.new Query(taskId, keyword)});
    }
}
