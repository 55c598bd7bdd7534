/*
 * Shows tag chips from tag objects that already carry their names, so binding needs no database
 * lookup. It uses the same item layout as CustomerTagAdapter.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.List;

public class CustomerTagAdapter2 extends RecyclerView.Adapter<CustomerTagAdapter2.ViewHolder> {

    private List<SyncCustomerTag> tags;

    public CustomerTagAdapter2(List<SyncCustomerTag> tags) {
        this.tags = tags;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes the tags list directly; the list passed to the constructor must not
        // shrink without the adapter being notified.
        holder.nameTv.setText(tags.get(position).getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customer_tag, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null tag list counts as empty, so the RecyclerView shows no items instead of throwing.
        return tags == null ? 0 : tags.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.name_tv);
        }
    }


}
