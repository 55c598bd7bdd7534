/*
 * Shows a customer's tag mappings as chips in a RecyclerView, each displaying the tag's name. Each
 * mapping holds only a tag uid, so every bind queries CustomerTagDao for the tag. If the query
 * finds nothing, a not-found text is shown instead. The nested Decoration sets the horizontal gap
 * between chips.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.CustomerTagDao;
import app.ui.ResourceUtil;

import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerTagAdapter extends RecyclerView.Adapter<CustomerTagAdapter.ViewHolder> {

    private List<CustomerTagMapping> tagMappings;

    public CustomerTagAdapter(List<CustomerTagMapping> tagMappings) {
        this.tagMappings = tagMappings;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CustomerTagMapping tm = tagMappings.get(position);
        // The uid is converted to a string to fill the selection argument. The query runs on every
        // bind, and only the first result is used.
        ArrayList<SyncCustomerTag> customerTags = CustomerTagDao.getInstance().query("uid=?", new String[]{tm.getCustomerTagUid() + ""});
        if (customerTags.size() > 0) {
            holder.nameTv.setText(customerTags.get(0).getName());
        } else {
            holder.nameTv.setText(R.string.tag_not_found);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customer_tag, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null mapping list is shown as an empty list instead of failing.
        return tagMappings == null ? 0 : tagMappings.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.name_tv);
        }
    }

    /**
     * Spaces the chips 10dp apart with no gap after the last one. The last position is taken
     * from the item count of the layout state.
     */
    public static class Decoration extends RecyclerView.ItemDecoration {

        private List<CustomerTagMapping> tagMappings;

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // 最后一个不留空余
            int position = parent.getChildAdapterPosition(view);
            // The last item is detected by comparing the adapter position with the layout state's
            // item count rather than with tagMappings.
            if (position == state.getItemCount() - 1) {
                outRect.right = 0;
            } else {
                outRect.right = ResourceUtil.dipToPixels(10);
            }
        }
    }
}
