/*
 * Shows a picker for one string out of an array passed in the arguments, reusing the category
 * dialog layout with its search row hidden. The choice is tracked only as an index in
 * selectedPosition: it starts at defaultPosition, each tap updates it, and MethodAdapter.getView
 * reads it to activate the matching row. OK reports the index to the listener even if the user
 * never tapped, so the default position comes back unchanged in that case. Close and cancel go
 * back without notifying.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.StringUtil2;

public class PopCashIncomePayMethodSelector extends BaseFragment {
    @BindView(R.id.title_rl)
    ValririoDialogTitleBar titleRl;
    @BindView(R.id.search_ll)
    LinearLayout searchLl;
    @BindView(R.id.supplier_list)
    ListView itemLs;
    /**
     * Index into the values array, 0 when the defaultPosition argument is absent; it is not
     * checked against the array length.
     */
    private int selectedPosition;
    private OnMethodSelectedListener listener;

    /**
     * A defaultPosition outside the array highlights no row, but OK still reports that index.
     */
    public static PopCashIncomePayMethodSelector newInstance(String title, String[] values, int defaultPosition) {
        PopCashIncomePayMethodSelector selector = new PopCashIncomePayMethodSelector();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putStringArray("values", values);
        bundle.putInt("defaultPosition", defaultPosition);
        selector.setArguments(bundle);
        return selector;
    }

    /**
     * There is no check for an empty choice here, because selectedPosition always holds an index.
     */
    @OnClick({R.id.close_ib, R.id.cancel_btn, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                if (listener != null) {
                    listener.onMethodSelected(selectedPosition);
                }
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_product_category_selector, container, false);
        ButterKnife.bind(this, rootView);

        // The search row is hidden since this picker offers no filtering.
        searchLl.setVisibility(View.GONE);
        // Without arguments the list gets neither an adapter nor a click listener and stays empty.
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            String[] values = getArguments().getStringArray("values");
            selectedPosition = getArguments().getInt("defaultPosition", 0);
            if (!StringUtil2.isEmpty(title)) {
                titleRl.setTitleName(title);
            }
            itemLs.setAdapter(new MethodAdapter(values));
            itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the index is stored; notifyDataSetChanged redraws the rows so the
                    // highlight follows the tap.
                    selectedPosition = position;
                    MethodAdapter adapter = (MethodAdapter) itemLs.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            });
        }

        return rootView;
    }

    public void setListener(OnMethodSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMethodSelectedListener {
        void onMethodSelected(int position);
    }

    class MethodAdapter extends BaseAdapter {
        private String[] values;

        MethodAdapter(String[] values) {
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_product_category, null);
            }

            MethodAdapter.MethodViewHolder holder;
            // The holder is never stored with setTag here, so each call creates a new holder with
            // position -1 and the text is bound every time.
            holder = (MethodAdapter.MethodViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new MethodAdapter.MethodViewHolder(convertView);
            }

            if (holder.position != position) {
                holder.bind(position);
            }

            // The highlight compares indexes only, so two equal strings at different positions are
            // told apart.
            convertView.setActivated(selectedPosition == position);
            return convertView;
        }

        @Override
        public int getCount() {
            // A null array gives an empty list rather than an exception.
            return values == null ? 0 : values.length;
        }

        @Override
        public Object getItem(int position) {
            return values[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class MethodViewHolder {
            TextView nameView;
            ImageView stateView;
            private int position = -1;

            MethodViewHolder(View convertView) {
                nameView = (TextView) convertView.findViewById(R.id.name_tv);
                stateView = (ImageView) convertView.findViewById(R.id.state_iv);
            }

            void bind(int position) {
                nameView.setText(values[position]);
                this.position = position;
            }
        }
    }
}
