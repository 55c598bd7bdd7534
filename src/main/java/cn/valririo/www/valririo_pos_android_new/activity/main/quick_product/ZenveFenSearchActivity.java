/*
 * A popup search screen for picking products by barcode. It seeds its selection from the
 * SdkProduct list passed as the "sdkProducts" extra. Each time the trimmed keyword changes to a
 * non-empty value it queries ProductDao and lists the results, with a select icon on each row.
 * Tapping a row toggles that product's barcode in selectedBarcodes and refreshes the icons.
 * Closing, tapping the empty side area or pressing back returns the barcodes to the caller as
 * "selectedIds" with RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.quick_product;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.ProductDao;
import log.Logger2;

public class ZenveFenSearchActivity extends BaseActivity {

    /**
     * Selection is held by barcode string, so products sharing a barcode are selected and shown
     * together; the list goes back to the caller in the order barcodes were added.
     */
    private ArrayList<String> selectedBarcodes;
    private ArrayList<SdkProduct> sdkProducts;
    private LayoutInflater inflater;

    @BindView(R.id.keyword_et)
    EditText keywordEt;

    @BindView(R.id.clear_ib)
    ImageButton clearIb;

    @BindView(R.id.close_ll)
    LinearLayout closeLl;

    @BindView(R.id.listview)
    ListView listview;

    @BindView(R.id.root_rl)
    RelativeLayout rootRl;

    @BindView(R.id.left_empty_ll)
    LinearLayout leftEmptyLl;

    List<SdkProduct> searchResults;
    SearchResultAdapter searchAdapter;

    /**
     * Creates the selection list before onCreate, which adds the seeded barcodes to it.
     */
    public ZenveFenSearchActivity() {
        selectedBarcodes = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popupStyle = true;
        setContentView(R.layout.activity_quick_cash_search);
        // Must follow setContentView, since binding looks the views up in the inflated content.
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // A missing or empty list leaves the selection empty; otherwise every passed product's
        // barcode is preselected.
        sdkProducts = (ArrayList<SdkProduct>) bundle.get("sdkProducts");
        if (sdkProducts != null && sdkProducts.size() > 0) {
            for (SdkProduct sdkProduct : sdkProducts) {
                selectedBarcodes.add(sdkProduct.getBarcode());
            }

            Logger2.debug("selectedIdssss......" + selectedBarcodes);
        }

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: the input  a'b"c  becomes abc; trimming comes first, so only inner line
                // breaks are left for the replaces.
                String keyword = keywordEt.getText().toString().trim()
                        .replace("'", "")
                        .replace("\"", "")
                        .replace("\n", "")
                        .replace("\r", "");

                // An empty keyword skips the query, so clearing the field keeps the previous
                // results on screen.
                if (StringUtil2.isNotEmpty(keyword)) {
                    searchProducts(keyword);
                }
            }
        });
        keywordEt.requestFocus();
    }

    @OnClick({R.id.clear_ib, R.id.close_ll, R.id.left_empty_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clear_ib:
                // Setting empty text fires afterTextChanged, which then skips the search.
                keywordEt.setText("");
                break;
            case R.id.close_ll:
            case R.id.left_empty_ll:
                finishWithSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK returns the selection as a result. Returning true for
        // every key consumes them all.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSelection();
        }
        return true;
    }

    /**
     * The keyboard is hidden first, then the current barcodes go back under "selectedIds"
     * whichever way the screen was closed.
     */
    private void finishWithSelection() {
        ClickGuard.hideKeyboard(keywordEt);
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selectedIds", selectedBarcodes);
        i.putExtras(bundle);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Each call replaces searchResults and installs a new adapter and item listener that read
     * them.
     */
    public void searchProducts(String keyword) {
        Logger2.debug("searchKeywords keyword = " + keyword);
        keyword = StringUtil2.normalize(keyword);
        searchResults = ProductDao.getInstance().searchProducts(keyword, 0, 20, RamStatic.appState.mode);
        searchAdapter = new SearchResultAdapter();
        listview.setAdapter(searchAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap toggles the barcode, then notifyDataSetChanged redraws the rows so
                // getView can update each select icon.
                SdkProduct sdkProduct = searchResults.get(position);
                String selectedId = sdkProduct.getBarcode();
                if (selectedBarcodes.contains(selectedId)) {
                    selectedBarcodes.remove(selectedId);
                } else {
                    selectedBarcodes.add(selectedId);
                }

                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    private class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // searchResults is assigned before any adapter exists, so it is already set whenever
            // this runs.
            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_no_barcode_search_item, parent, false);
            }

            // Holders ride on the row view's tag; a freshly inflated row has none yet.
            ResultItemViewHolder holder = (ResultItemViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ResultItemViewHolder();
            }

            SdkProduct sdkProduct = searchResults.get(position);
            // Refills the text only when the row shows a different product object, as happens when
            // a row is recycled or results are replaced.
            if (holder.product == null || holder.product != sdkProduct) {
                holder.findViews(convertView);
                holder.bindProduct(position, sdkProduct);
                convertView.setTag(holder);
            }

            // Runs on every call, outside the check above, since a toggle changes the selection
            // without changing the row's product.
            if (selectedBarcodes.contains(sdkProduct.getBarcode())) {
                holder.selectedIv.setImageResource(R.drawable.quick_cash_select);
            } else {
                holder.selectedIv.setImageResource(R.drawable.quick_cash_unselect);
            }

            return convertView;
        }

        private class ResultItemViewHolder {
            private TextView nameTv;
            private TextView barcodeTv;

            private TextView priceTv;
            private ImageView selectedIv;
            /**
             * Product last bound to this row, compared by reference in getView.
             */
            private SdkProduct product;

            public ResultItemViewHolder() {
            }

            public void findViews(View convertView) {
                nameTv = convertView.findViewById(R.id.name_tv);
                barcodeTv = convertView.findViewById(R.id.barcode_tv);
                priceTv = convertView.findViewById(R.id.price_tv);
                selectedIv = convertView.findViewById(R.id.selected_iv);
            }

            public void bindProduct(int position, SdkProduct sdkProduct) {
                this.product = sdkProduct;
                nameTv.setText(sdkProduct.getName());
                barcodeTv.setText(sdkProduct.getBarcode());
                // Price shows the currency symbol followed by the formatted sell price.
                priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(sdkProduct.getSellPrice()));
            }
        }
    }
}
