/*
 * Lists a fixed array of KdsBakeResult entries, showing each one's client number and store company
 * and marking the entry equal to the selected result. getView inflates adapter_bake_kds only when
 * the list offers no row to reuse. It then binds a ViewHolder to that row through ButterKnife and
 * stores the holder in the row's tag, so a recycled row gets its holder back without new lookups
 * and is simply rebound. The selection is fixed at construction, so showing another selection
 * needs a new adapter.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.KdsBakeResult;

public class AdapterKdsResult extends BaseAdapter {
    private final KdsBakeResult[] results;
    private final KdsBakeResult selectedResult;
    private final LayoutInflater inflater;
    private BaseDialogFragment fragment;

    public AdapterKdsResult(BaseDialogFragment fragment, KdsBakeResult[] results, @Nullable KdsBakeResult selectedResult) {
        this.fragment = fragment;
        this.results = results;
        this.selectedResult = selectedResult;
        // The fragment serves only to reach its activity's inflater; requireActivity throws if the
        // fragment is not attached, so the adapter must be built after attachment.
        inflater = (LayoutInflater) fragment.requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list asks for no rows and getItem and getView are
        // never reached with it.
        return results == null ? 0 : results.length;
    }

    @Override
    public Object getItem(int i) {
        return results[i];
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids are not tied to any particular result.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        KdsBakeResult result = results[position];
        ViewHolder viewHolder;
        if (view == null) {
            // With a null parent, the layout_ attributes on the row layout's root are not applied.
            view = inflater.inflate(R.layout.adapter_bake_kds, null, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.bindResult(result);
        // With a null selectedResult no row is marked, since equals against null is false.
        if (result.equals(selectedResult)) {
            viewHolder.selected_iv.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may still show the mark from an earlier position, so the mark is
            // reset on every bind. INVISIBLE keeps the icon's space, so the text does not shift
            // between marked and unmarked rows.
            viewHolder.selected_iv.setVisibility(View.INVISIBLE);
        }
        return view;
    }


    class ViewHolder {
        @BindView(R.id.client_no_tv)
        TextView client_no_tv;
        @BindView(R.id.store_company_tv)
        TextView store_company_tv;
        @BindView(R.id.selected_iv)
        ImageView selected_iv;

        ViewHolder(View itemView) {
            // Fills the three @BindView fields by way of AdapterKdsResult$ViewHolder_ViewBinding,
            // which throws if a view is missing.
            ButterKnife.bind(this, itemView);
        }

        void bindResult(KdsBakeResult result) {
            client_no_tv.setText(result.getClientNo());
            store_company_tv.setText(result.getStoreCompany());
        }
    }
}
