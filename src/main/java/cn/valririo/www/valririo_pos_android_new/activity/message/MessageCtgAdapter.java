/*
 * Binds NotifyItem rows of two kinds, chosen by each item's own view type: 1 is a category row
 * with an icon, title and count, and 2 is a notification row with an unread marker, title, fixed
 * type label and creation time. The item set through setSelectedItem is highlighted by setting its
 * row view activated during binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceUtil;

import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.BaseRecyclerViewAdapter;

import message.NotifyItem;

import java.util.List;

public class MessageCtgAdapter extends BaseRecyclerViewAdapter<NotifyItem> {
    /**
     * Compared with equals in bindHolder; the setter does not refresh anything, so the caller must
     * notify the adapter afterwards.
     */
    private NotifyItem selectedItem;

    public MessageCtgAdapter(List<NotifyItem> items, RecyclerView recyclerView) {
        super(items, recyclerView);
    }

    public void setSelectedItem(NotifyItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NotifyItem item = mDataList.get(position);
        if (viewHolder instanceof CtgViewHolder) {
            CtgViewHolder holder = (CtgViewHolder) viewHolder;
            holder.bind(item);
        } else if (viewHolder instanceof MessageViewHolder) {
            MessageViewHolder holder = (MessageViewHolder) viewHolder;
            holder.bind(item);
        }

        // Set on every bind, because recycled holders would otherwise keep the highlight of the
        // row they showed before.
        if (item.equals(selectedItem)) {
            viewHolder.itemView.setActivated(true);
        } else {
            viewHolder.itemView.setActivated(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view ;
        // Only view types 1 and 2 get a holder; any other type returns null.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_ctg, parent, false);
            return new CtgViewHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message, parent, false);
            return new MessageViewHolder(view);
        }

        return null;
    }

    @Override
    public int getViewType(int pos) {
        return mDataList.get(pos).getViewType();
    }

    class CtgViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView countView;

        public CtgViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon_iv);
            titleView = view.findViewById(R.id.title_tv);
            countView = view.findViewById(R.id.count_tv);
        }

        public void bind(NotifyItem item) {
            // An icon resource id of 0 hides the icon view instead of showing an empty image.
            if (item.getIconResId() != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(item.getIconResId());
            } else {
                iconView.setVisibility(View.GONE);
            }
            titleView.setText(item.getNotification().getTitle());
            // The count is shown as text even when it is 0.
            countView.setText(String.valueOf(item.getCount()));
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView statusIcon;
        private TextView titleText;
        private TextView typeText;
        private TextView datetimeText;

        public MessageViewHolder(View view) {
            super(view);
            statusIcon = view.findViewById(R.id.status_iv);
            titleText = view.findViewById(R.id.title_tv);
            typeText = view.findViewById(R.id.type_tv);
            datetimeText = view.findViewById(R.id.datetime_tv);
        }

        public void bind(NotifyItem item) {
            SyncNotification sn = item.getNotification();
            // An unread value of 1 means read and hides the marker; any other value shows it.
            if (item.getUnread() == 1) {
                statusIcon.setVisibility(View.GONE);
            } else {
                statusIcon.setVisibility(View.VISIBLE);
            }
            // The type label is the same string resource for every notification, whatever its
            // content.
            typeText.setText(ResourceUtil.getStringRes(R.string.message_system_store));
            titleText.setText(sn.getTitle());
            datetimeText.setText(sn.getCreatedDatetime());
        }
    }
}
