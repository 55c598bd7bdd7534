/*
 * Lets the user pick products in a grid and then either move the picked ones to the front or
 * delete them, saving the new list through NoBarcodeProductDao. The starting list comes in as the
 * serializable "sdkProducts" argument. Grid taps toggle entries in selectedProducts and update the
 * two counter labels. Move and delete rebuild the adapter, save the list, clear the selection and
 * reset both counters to zero. Back, close and a tap on the outer content area all end through
 * closePage, which reports result -1 before popping the page.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.flags.ProductGridAdapter;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

import app.db.NoBarcodeProductDao;

public class AiZenveFenClearUpFragment extends BaseFragment {

    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.choose_num_tv)
    TextView chooseNumTv;
    @BindView(R.id.move_tv)
    TextView moveTv;
    @BindView(R.id.delete_tv)
    TextView deleteTv;
    @BindView(R.id.content_rl)
    RelativeLayout contentRl;

    /**
     * The list shown in the grid and saved to the store. After a move this field is replaced by a
     * new list, and the item click listener reads the field at tap time, so positions always index
     * the current order.
     */
    private List<SdkProduct> products;
    private ProductGridAdapter adapter;
    /**
     * Products picked by tapping, kept in tap order. onCreateView hands this same list instance to
     * the adapter, so its highlights follow the toggles.
     */
    private List<SdkProduct> selectedProducts  = new ArrayList<SdkProduct>();

    public AiZenveFenClearUpFragment() {
        animType = 4;
    }

    /**
     * Rebuilds the adapter over the given list with no selection highlighted, because every caller
     * clears selectedProducts right afterwards, and then saves the list.
     */
    private void refreshGrid(List<SdkProduct> products) {
        adapter = new ProductGridAdapter(getActivity(), products);
        adapter.setSelectionMode(true, null);
        gridview.setAdapter(adapter);

        // 保存调整后的商品列表
        if (products != null && products.size() > 0) {
            // Only a non-empty list is written, so an empty list would leave the stored products
            // untouched; that is why deleting everything calls clearAll instead.
            NoBarcodeProductDao.getInstance().replaceAll(products);
        }
    }

    @OnClick({R.id.move_tv, R.id.delete_tv, R.id.close_ib, R.id.back_tv, R.id.content_rl })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case  R.id.back_tv ://关闭页面 - 通知外层
            case  R.id.close_ib ://关闭页面 - 通知外层
            case R.id.content_rl :
                closePage() ;
                break;
            // 已选商品移到最前
            case R.id.move_tv :
                if (selectedProducts != null && selectedProducts.size() > 0) {
                    // Builds a selected-first order. Example: products [A,B,C,D] with C then A
                    // tapped gives tempProducts [C,A], then [B,D] is appended, giving [C,A,B,D].
                    List<SdkProduct> tempProducts = new ArrayList<>(products.size());
                    tempProducts.addAll(selectedProducts);
                    products.removeAll(selectedProducts);
                    tempProducts.addAll(products);
                    products = tempProducts;
                    refreshGrid(tempProducts);
                    // Clearing the selection and zeroing the delete label keeps the labels in step
                    // with the new adapter, which highlights nothing.
                    selectedProducts.clear();
                    deleteTv.setText(getString(R.string.aicloud_delete, 0));
                    showToastRes(R.string.no_barcode_move_success);
                } else {
                    showToastRes(R.string.no_barcode_choose_first);
                }
                // The chosen-count label is reset on both branches, even when nothing was
                // selected.
                chooseNumTv.setText(getString(R.string.aicloud_has_choose, 0));
                break;
            case R.id.delete_tv:
                if (selectedProducts != null && selectedProducts.size() > 0) {
                    // When every product is selected the list ends up empty and refreshGrid would
                    // skip saving it, so this branch rebuilds the grid itself and wipes the store.
                    if (products.size() == selectedProducts.size()) { // 全部删除的情况
                        //选中的商品等于全部产品
                        products.removeAll(selectedProducts);
                        adapter = new ProductGridAdapter(getActivity(), products);
                        adapter.setSelectionMode(true, null);
                        gridview.setAdapter(adapter);
                        NoBarcodeProductDao.getInstance().clearAll();
                    } else {
                        // A partial delete leaves a non-empty list, which refreshGrid shows and
                        // saves in full.
                        products.removeAll(selectedProducts);
                        refreshGrid(products);
                    }
                        selectedProducts.clear();
                        deleteTv.setText(getString(R.string.aicloud_delete, 0));
                        showToastRes(R.string.no_barcode_delete_success);
                } else {
                    showToastRes(R.string.no_barcode_choose_first);
                }
                chooseNumTv.setText(getString(R.string.aicloud_has_choose, 0));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so all keys are consumed here; only back also closes the
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return true;
    }

    private void closePage(){
        // Sends result -1 to the result listener before popping, so the caller is notified before
        // the fragment goes away.
        dispatchActivityResult(-1, null);
        getActivity().onBackPressed() ;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_quick_cash_clear_up, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        deleteTv.setText(getString(R.string.aicloud_delete, 0));
        chooseNumTv.setText(getString(R.string.aicloud_has_choose, 0));
        //1.获取上级显示的商品
        products = (List<SdkProduct>) getArguments().getSerializable("sdkProducts");
        adapter = new ProductGridAdapter(getActivity(), products);
        adapter.setSelectionMode(true, selectedProducts);
        gridview.setAdapter(adapter);
        //商品选择
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkProduct sdkProduct = products.get(position);
                // contains and remove compare with equals, so a second tap on the same product
                // unselects it.
                if (selectedProducts.contains(sdkProduct)) {
                    selectedProducts.remove(sdkProduct);
                } else {
                    selectedProducts.add(sdkProduct);
                }
                // Passing the selection again and then notifying repaints the highlights; the new
                // size feeds both labels.
                adapter.setSelectionMode(true, selectedProducts);
                adapter.notifyDataSetChanged();
                deleteTv.setText(getString(R.string.aicloud_delete, selectedProducts.size()));
                chooseNumTv.setText(getString(R.string.aicloud_has_choose, selectedProducts.size()));
            }
        });
        return rootView;
    }
}
