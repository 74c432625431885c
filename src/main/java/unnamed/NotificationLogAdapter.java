/*
 * Renders each push notification record as a list row showing its title, its message and an unread
 * dot. Recycled rows are reused through a view holder kept in the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetec.GetTaxi.bean.PushRecBean;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class NotificationLogAdapter extends ListAdapterBase<PushRecBean> {
    public NotificationLogAdapter(Context context, ArrayList<PushRecBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // attachToRoot is false because the list attaches the row itself. The holder is built
            // once per inflated row, so recycled rows skip the view lookups.
            view = LayoutInflater.from(this.context).inflate(R.layout.item_menu_notification_log, viewGroup, false);
            viewHolder = new ViewHolder(view.findViewById(R.id.notification_title), view.findViewById(R.id.notification_msg), (ImageView) view.findViewById(R.id.img_new_status_dot));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        PushRecBean item = getItem(position);
        // Every field, including the dot's visibility in both states, is set on each call because
        // a recycled row still shows its previous item.
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.messageView.setText(item.getMsg());
        // The dot shows only for unread items.
        viewHolder.statusDotView.setVisibility(item.isReaded() ? View.GONE : View.VISIBLE);
        return view;
    }

    private class ViewHolder {
        private TextView titleView;
        private TextView messageView;
        private ImageView statusDotView;

        private ViewHolder(TextView title, TextView message, ImageView statusDot) {
            this.titleView = title;
            this.messageView = message;
            this.statusDotView = statusDot;
        }
    }
}
