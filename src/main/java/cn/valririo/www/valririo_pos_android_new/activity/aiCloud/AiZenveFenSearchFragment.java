/*
 * Shows a product search screen in which each non-empty keyword queries ProductDao and lists the
 * matches, and tapping a row toggles its barcode in a selection list. The selection starts from
 * the "sdkProducts" argument, is shared by the row click handler and the adapter, and is returned
 * to the caller under "selectedIds" when the user leaves through back, close, a tap on the content
 * area or the back key. onCreateView must run before any search, because it binds the views and
 * stores the inflater the adapter uses for rows.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import app.config.DeviceUtil;
import app.config.RamStatic;
import log.Logger2;
import app.db.ProductDao;

import java.util.ArrayList;
import java.util.List;

/**
 * AI快结商品搜索界面
 */
public class AiZenveFenSearchFragment extends BaseFragment {

    /**
     * Stored in onCreateView so the adapter can inflate rows later.
     */
    private LayoutInflater inflater;
    private List<SdkProduct> selectedProducts;
    /**
     * Barcodes of the selected products: seeded from the argument, toggled by row taps and handed
     * back as the result. If the argument holds the same barcode twice, one tap removes only one
     * copy, so the row still shows as selected.
     */
    private ArrayList<String> selectedBarcodes = new ArrayList<>();

    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.keyword_et)
    EditText keywordEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.content_rl)
    RelativeLayout contentRl;

    public AiZenveFenSearchFragment() {
        animType = 4;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_quick_cash_search, parent, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        // getArguments() has to be present for this cast; a null list under "sdkProducts" simply
        // leaves the selection empty.
        selectedProducts = (List<SdkProduct>) getArguments().getSerializable("sdkProducts");
        if (selectedProducts != null && selectedProducts.size() > 0) {
            for (SdkProduct sdkProduct : selectedProducts) {
                selectedBarcodes.add(sdkProduct.getBarcode());
            }
            Logger2.debug("selectedIdssss......" + selectedBarcodes);
        }

        this.inflater = inflater;
        // Only afterTextChanged does anything; the other two callbacks are required by
        // TextWatcher.
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trims first, then strips quotes and line breaks, e.g. " a'b\n" becomes "a'b"
                // after trim and then "ab". An empty result starts no search, so clearing the text
                // leaves the last results on screen.
                String keyword = keywordEt.getText().toString().trim().replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "");
                if (StringUtil2.isNotEmpty(keyword)) {
                    searchProducts(keyword);
                }
            }
        });
        // Focusing the field and showing the keyboard lets typing start at once.
        keywordEt.requestFocus();
        ClickGuard.showKeyboard(keywordEt);
        return rootView;
    }

    /**
     * Both are replaced on every search; the click handler and adapter read these fields at call
     * time, so they always work on the latest result list.
     */
    List<SdkProduct> products;
    ProductAdapter2 adapter;

    public void searchProducts(String keyword) {
        Logger2.debug("searchKeywords keyword = " + keyword);
        // Queries with the normalized keyword and the current session mode.
        products = ProductDao.getInstance().searchProducts(StringUtil2.normalize(keyword), 0, 20,
                RamStatic.session.mode);
        // A new adapter and click listener are installed for every search instead of refreshing
        // the old ones.
        adapter = new ProductAdapter2();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Toggles the tapped product: a barcode already in the selection is removed,
                // otherwise it is added, and notifyDataSetChanged then redraws the selection
                // icons.
                String selectedBarcode = products.get(position).getBarcode();
                if (selectedBarcodes.contains(selectedBarcode)) {
                    selectedBarcodes.remove(selectedBarcode);
                } else {
                    selectedBarcodes.add(selectedBarcode);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads products and selectedBarcodes straight from the enclosing fragment.
     */
    private class ProductAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int i) {
            return products.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.aicloud_adapter_qucik_cash_search_item, parent, false);
            }

            // A recycled row carries its holder as a tag; a freshly inflated row has none, so a
            // new holder is made.
            ViewHolder2 holder = (ViewHolder2) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder2();
            }

            SdkProduct product = products.get(pos);

            // Rebinds only when the row last showed a different product object; the check is by
            // identity, so objects from a new search always rebind even if equal in content.
            if (holder.product == null || holder.product != product) {
                holder.bindViews(convertView);
                holder.bind(pos, product);
                convertView.setTag(holder);
            }

            // The icon is set on every call, outside the rebind check, because the selection can
            // change while the row keeps the same product.
            if (selectedBarcodes.contains(product.getBarcode())) {
                holder.selectedIv.setImageResource(R.drawable.aicloud_quick_cash_selected);
            } else {
                holder.selectedIv.setImageResource(R.drawable.aicloud_quick_cash_add);
            }

            return convertView;
        }

        /**
         * Caches a row's child views together with the product it last displayed.
         */
        private class ViewHolder2 {
            private TextView nameTv;
            private TextView barcodeTv;
            private TextView priceTv;
            private ImageView selectedIv;

            private SdkProduct product;

            public void bindViews(View rootView) {
                nameTv = (TextView) rootView.findViewById(R.id.name_tv);
                barcodeTv = (TextView) rootView.findViewById(R.id.barcode_tv);
                priceTv = (TextView) rootView.findViewById(R.id.price_tv);
                selectedIv = (ImageView) rootView.findViewById(R.id.selected_iv);
            }

            public void bind(int pos, SdkProduct sdkProduct) {
                product = sdkProduct;
                nameTv.setText(product.getName());
                barcodeTv.setText(product.getBarcode());
                // The price text is the device currency symbol followed by the formatted sell
                // price.
                priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(product.getSellPrice()));
            }

        }
    }

    /**
     * Back, close and a tap on the content area all leave with the result. Clear empties the text,
     * which fires afterTextChanged with an empty keyword, so no new search runs.
     */
    @OnClick({R.id.back_tv, R.id.close_ib, R.id.clear_ib, R.id.content_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
            case R.id.close_ib:
            case R.id.content_rl:
                returnResult();
                break;
            case R.id.clear_ib:
                keywordEt.setText("");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so all key events are consumed, but only the back key acts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
        }
        return true;
    }

    /**
     * Hides the keyboard, passes selectedBarcodes under "selectedIds" with RESULT_OK through
     * dispatchActivityResult, then leaves through the activity's onBackPressed. The code is always
     * RESULT_OK, whether or not the selection changed.
     */
    private void returnResult() {
        ClickGuard.hideKeyboard(keywordEt);
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selectedIds", selectedBarcodes);
        data.putExtras(bundle);
        dispatchActivityResult(Activity.RESULT_OK, data);
        getActivity().onBackPressed();
    }
}
