/*
 * Binds each Form of the list held by BaseAdapter2 to a RecyclerView row showing its icon and
 * name.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.bean.Form;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * The booking forms offered on the home screens (taxi, airport, tour ...), each an icon and a name.
 */
public class FormAdapter extends BaseAdapter2<Form, FormAdapter.FormViewHolder> {

    public FormAdapter(Context context, ArrayList<Form> forms) {
        super(context, forms);
    }

    @Override
    public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // parameters, while RecyclerView adds the row itself.
        return new FormViewHolder(LayoutInflater.from(context).inflate(R.layout.item_form, parent, false));
    }

    @Override
    public void onBindViewHolder(FormViewHolder holder, int position) {
        // getItem of BaseAdapter2 supplies the Form at the position RecyclerView asks for.
        Form form = getItem(position);
        holder.iconView.setImageDrawable(form.getDrawable());
        holder.nameText.setText(form.getName());
    }

    public static class FormViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameText;

        /**
         * Looks the two views up once per holder, so each rebind only sets the drawable and the
         * text.
         */
        public FormViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.img_form);
            nameText = view.findViewById(R.id.text_form);
        }
    }
}
