/*
 * A supplier picker that lists the suppliers passed in as fragment arguments, lets the user filter
 * them by name or phone, and reports the choice through SupplierSelectedListener. The dialog
 * closes through the activity's back handling before the listener is called. filteredSuppliers is
 * the list the adapter reads. Filtering and clearing refill it and then attach a fresh
 * SupplierAdapter so the ListView redraws. Tapping a row or pressing ok reports selectedSupplier.
 * Cancel and close report initialSupplier, the value passed in. The listener must be set before
 * the user acts, or nothing is notified.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkSupplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import log.Logger2;

/**
 * 选择供应商弹窗Fragment
 */

public class PopupProductSupplierSelector extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.supplier_list)
    ListView supplierList;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    @BindView(R.id.search_ll)
    LinearLayout searchLl;
    @BindView(R.id.search_divider)
    View searchDivider;

    /**
     * Full list from the arguments, set in onCreateView. filterSuppliers and the clear button
     * iterate it, so they rely on onCreateView having run and the argument being non-null.
     */
    private SdkSupplier[] suppliers;
    /**
     * The rows currently shown; adapter position i is element i here, so every refill is followed
     * by setting a new adapter.
     */
    List<SdkSupplier> filteredSuppliers = new ArrayList<>();
    /**
     * Starts as the supplier passed to newInstance (may be null) and is compared with equals in
     * getView to mark the chosen row.
     */
    private SdkSupplier selectedSupplier;
    private SupplierAdapter adapter;
    private SupplierSelectedListener listener;
    /**
     * Kept unchanged so cancel or close can hand the caller back exactly what it passed in, even
     * after a row was tapped.
     */
    private SdkSupplier initialSupplier;


    /**
     * Fragments need a public no-argument constructor so the system can re-create them, which is
     * why the data goes through newInstance arguments instead.
     */
    public PopupProductSupplierSelector() {
        animType = 1;
    }

    /**
     * Both values travel as Serializable bundle entries and are read back in onCreateView. A null
     * selectedSupplier means no row starts marked.
     */
    public static PopupProductSupplierSelector newInstance(SdkSupplier[] suppliers, SdkSupplier selectedSupplier) {
        PopupProductSupplierSelector fragment = new PopupProductSupplierSelector();
        Bundle args = new Bundle();
        args.putSerializable("suppliers", suppliers);
        args.putSerializable("selectedSupplier", selectedSupplier);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A supplier is kept when its name or tel contains query as a case-sensitive substring; an
     * empty or null field never matches. For example, query "138" keeps a supplier whose tel is
     * "13812345678" even if its name differs. It is only called with non-empty trimmed input.
     */
    private void filterSuppliers(String query) {
        filteredSuppliers.clear();
        for (SdkSupplier supplier : suppliers) {
            String name = supplier.getName();
            String tel = supplier.getTel();
            if ((!TextUtils.isEmpty(name) && name.contains(query)) || (!TextUtils.isEmpty(tel) && tel.contains(query))) {
                filteredSuppliers.add(supplier);
            }
        }
        adapter = new SupplierAdapter();
        supplierList.setAdapter(adapter);
    }


    @OnClick({R.id.clear_ib, R.id.ok_btn, R.id.cancel_btn, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            // Clearing restores the full, unfiltered list rather than leaving the last filter
            // result on screen.
            case R.id.clear_ib:
                inputEt.setText("");
                filteredSuppliers.clear();
                filteredSuppliers.addAll(Arrays.asList(suppliers));
                adapter = new SupplierAdapter();
                supplierList.setAdapter(adapter);
                break;
            case R.id.ok_btn:
                // Without a selection, ok shows a toast and the dialog stays open.
                if (selectedSupplier == null) {
                    showToastRes(R.string.select_supplier_first);
                    return;
                }
                // The dialog is closed first and the listener is notified afterwards.
                getActivity().onBackPressed();
                if (listener != null) {
                    listener.onSupplierSelected(selectedSupplier);
                }
                break;
            case R.id.cancel_btn:
            // Both exit buttons report initialSupplier, which may be null if none was passed in.
            case R.id.close_ib:
                getActivity().onBackPressed();
                if (listener != null) {
                    listener.onSupplierSelected(initialSupplier);
                }
                break;
            default:
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_product_supplier_selector, container, false);
        ButterKnife.bind(this, rootView);
        // The arguments are cast back to the types newInstance stored. suppliers must be non-null,
        // since its length and contents are used right below.
        suppliers = (SdkSupplier[])getArguments().getSerializable("suppliers");
        selectedSupplier = (SdkSupplier)getArguments().getSerializable("selectedSupplier");
        initialSupplier = selectedSupplier;
        filteredSuppliers.addAll(Arrays.asList(suppliers));

        // The search row and divider are made visible only above 20 suppliers. For example, 21
        // shows them, while 20 leaves their visibility as the layout defines it.
        if (suppliers.length > 20) {
            searchLl.setVisibility(View.VISIBLE);
            searchDivider.setVisibility(View.VISIBLE);
        }

        inputEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The d-pad centre, Enter and numpad Enter keys are
                // consumed on both down and up, so only ACTION_DOWN triggers a search.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        String input = inputEt.getText().toString().trim();
                        if (!TextUtils.isEmpty(input)) {
                            filterSuppliers(input);
                        } else {
                            showToastRes(R.string.input_first);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        supplierList.setOnItemClickListener(this);

        // The adapter is attached in a posted runnable, so it runs on the main thread after
        // onCreateView has returned.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                //在主线程执行的操作
                adapter = new SupplierAdapter();
                supplierList.setAdapter(adapter);
            }
        });

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger2.debug("onItemClick position = " + position);
        // position indexes filteredSuppliers, which matches the adapter currently attached, so a
        // filtered list still maps to the right supplier.
        selectedSupplier = filteredSuppliers.get(position);

        if (selectedSupplier == null) {
            showToastRes(R.string.select_supplier_first);
            return;
        }

        // Redraws the rows so the new selection mark shows before the dialog closes.
        adapter.notifyDataSetChanged();
        getActivity().onBackPressed();
        if (listener != null) {
            listener.onSupplierSelected(selectedSupplier);
        }
    }

    /**
     * Optional. With no listener set, choices are only stored in this fragment.
     */
    public void setOnSupplierSelectedListener(SupplierSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rows map one-to-one onto filteredSuppliers, and the row position doubles as the item id.
     */
    class SupplierAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filteredSuppliers.size();
        }

        @Override
        public Object getItem(int i) {
            return filteredSuppliers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View itemView, ViewGroup viewGroup) {
            if (null == itemView) {
                itemView = View.inflate(viewGroup.getContext(), R.layout.adapter_supplier_selector, null);
            }

            // The holder rides in the view's tag, so a recycled row keeps its holder. The name is
            // rebound only when the holder's last position differs from i.
            SupplierViewHolder holder = (SupplierViewHolder) itemView.getTag();
            if (null == holder) {
                holder = new SupplierViewHolder(itemView);
            }
            if (holder.position != i) {
                holder.bind(i);
                itemView.setTag(holder);
            }

            SdkSupplier supplier = filteredSuppliers.get(i);

            Logger2.debug("position = " + i);
            Logger2.debug("selectedCategoryOption = " + selectedSupplier);
            // The chosen row is activated and its state icon made VISIBLE. Every other row is
            // deactivated and its icon set INVISIBLE, which keeps the icon's space in the layout.
            if (selectedSupplier == null) {
                Logger2.debug("selectedCategoryOption == null");
                itemView.setActivated(false);
                holder.stateIv.setVisibility(View.INVISIBLE);
            } else if (selectedSupplier.equals(supplier)) {
                Logger2.debug("setActivated true");
                itemView.setActivated(true);
                Logger2.debug("holder.state.isActivated() = " + holder.stateIv.isActivated());

                holder.stateIv.setVisibility(View.VISIBLE);
            } else {
                Logger2.debug("setActivated false");
                itemView.setActivated(false);
                holder.stateIv.setVisibility(View.INVISIBLE);
            }

            return itemView;
        }

        class SupplierViewHolder {
            /**
             * Starts at -1, which no row index can equal, so the first getView for a new holder
             * always binds.
             */
            int position = -1;
            TextView nameTv;
            ImageView stateIv;


            SupplierViewHolder(View itemView) {
                nameTv = itemView.findViewById(R.id.name_tv);
                stateIv = itemView.findViewById(R.id.state_iv);
            }

            void bind(int i) {
                SdkSupplier supplier = filteredSuppliers.get(i);
                nameTv.setText(supplier.getName());

                position = i;
            }
        }
    }


    /**
     * Receives the chosen supplier, or on cancel/close the initial one, which can be null.
     */
    public interface SupplierSelectedListener {
        void onSupplierSelected(SdkSupplier selectedSupplier);
    }


}
