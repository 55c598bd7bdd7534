/*
 * Shows a grid of products read from a database cursor and hands back the product the user taps.
 * With an empty search box, the grid lists enabled products whose barcodes appear in the
 * AiPictures list passed to newInstance. Typing switches to a keyword query, and each text change
 * closes the old cursor and builds a new adapter. A tap reaches onProductPicked through the
 * selection listener, which accepts only products whose barcode is in that list. It returns the
 * product as a RESULT_OK extra named "product" and pops the fragment, while the back key reports
 * RESULT_OK with no data.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProductIdActionListener;
import config.AppSettings;
import app.config.RamStatic;
import app.selling.SellingManager;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductCursorAdapter;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.ai.AiPictures;

import java.io.Serializable;
import java.util.List;

import log.Logger2;

import app.db.ProductDao;

/**
 * 通过名称搜索查询商品的ui
 */

public class AiSearchFragment extends BaseFragment {

    @BindView(R.id.product_rv)
    RecyclerView productRv;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.close_ib)
    ImageButton closeIb;
    @BindView(R.id.camera_dv)
    View cameraDv;


    /**
     * Cursor behind the current adapter; it is replaced on each text change and closed by
     * clearCursor, also from onDestroyView.
     */
    private Cursor cursor;
    private ProductCursorAdapter productAdapter;
    /**
     * Number of columns in the product grid.
     */
    private int spanCount = 4;
    /**
     * Row limit for both queries; it also bounds how many barcodes go into the IN list.
     */
    private int pageSize = 50;
    /**
     * Learned pictures read from the "aiPicturesList" argument; their barcodes decide which
     * products appear by default and which ones may be picked.
     */
    private List<AiPictures> pictures;
    private ProductIdActionListener selectListener;

    public AiSearchFragment() {
        animType = 1;
    }

    /**
     * Closes only an open cursor and then nulls the field, so a second call does nothing.
     */
    private void clearCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * Stores the list under "aiPicturesList", which onCreateView reads back; the cast to
     * Serializable throws if the given list type does not implement it.
     */
    public static AiSearchFragment newInstance(List<AiPictures> list) {
        AiSearchFragment fragment = new AiSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable("aiPicturesList", (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a quoted, comma-separated barcode list for an SQL IN clause and opens a cursor of
     * enabled products with those barcodes. For barcodes A and O'B the list becomes 'A','O''B'.
     * With a null or empty pictures list no query runs and cursor stays null, so the adapter is
     * built without rows.
     */
    private void loadBarcodeCursor() {
        if (ListUtil.isNotEmpty(pictures)) {
            StringBuilder sb = new StringBuilder(pageSize);
            for (int i = 0; i < pictures.size(); i++) {
                // Breaks only once i is greater than pageSize, so with pageSize 50 the indexes 0
                // through 50 are appended.
                if (i > pageSize) {
                    break;
                }
                String barcode = pictures.get(i).getBarcode();
                sb.append("'");
                // 转义单引号,防止条码破坏sql语句
                sb.append(barcode == null ? null : barcode.replace("'", "''"));
                sb.append("',");
            }
            // Drops the trailing comma left after the last quoted barcode.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            Logger2.debug("dev---->sb = " + sb);
            String querySql = "product.enable=1 AND product.barcode IN (" + sb + ") AND "; // 加载条码条件
            cursor = ProductDao.getInstance().queryCursorWithFilter("", 0, querySql, pageSize, RamStatic.session.mode);
        }
    }


    /**
     * Looks up the product by uid and matches its barcode against the learned pictures; an
     * unlearned product only shows a toast, and a null lookup does nothing. A learned product is
     * sent to the caller through dispatchActivityResult before the fragment is popped.
     */
    private void onProductPicked(long productUid) {
        Product product = SellingManager.createProductByUid(productUid);
        if (product != null) {
            boolean isLearn = false;
            for (AiPictures d : pictures) {
                if (product.getSdkProduct().getBarcode().equals(d.getBarcode())) {
                    isLearn = true;
                    break;
                }
            }
            if (!isLearn) {
                showToast("该商品还没学习过，请先学习后再来管理");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("product", product);
            ClickGuard.hideKeyboard(searchEt);
            dispatchActivityResult(Activity.RESULT_OK, intent);
            getActivity().onBackPressed();
        }
    }

    private void setupRecyclerView() {
        // Grid with spanCount columns, filled by whichever adapter afterTextChanged last
        // installed.
        NpaGridLayoutManager manager = new NpaGridLayoutManager(getActivity(), spanCount);
        productRv.setLayoutManager(manager);
        productRv.setHasFixedSize(false);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_search, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        // Read before the text watcher is added, because the setText("") at the end needs pictures
        // for the barcode query.
        pictures = (List<AiPictures>) getArguments().getSerializable("aiPicturesList");
        setupRecyclerView();
        productRv.addItemDecoration(new SpacingDecoration());
        // Adding and changing an item both count as a pick; clearing and removal are ignored.
        selectListener = new ProductIdActionListener() {
            @Override
            public void onSelectionCleared() {

            }

            @Override
            public void onItemAdded(long productUid) {
                onProductPicked(productUid);
            }

            @Override
            public void onItemRemoved(long productUid) {

            }

            @Override
            public void onItemChanged(long productUid) {
                onProductPicked(productUid);
            }
        };

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit: closes the previous cursor, queries by keyword when there is
            // text or falls back to the learned-barcode list when empty, then always installs a
            // new adapter over the new cursor.
            @Override
            public void afterTextChanged(Editable s) {
                clearCursor();
                String searchString = searchEt.getText().toString();
                if (StringUtil2.isNotEmpty(searchString)) {
                    clearIb.setVisibility(View.VISIBLE);
                    cursor = ProductDao.getInstance().queryCursorByKeyword(searchString, false, 0, pageSize, RamStatic.session.mode);
                } else {
                    loadBarcodeCursor();
                    clearIb.setVisibility(View.INVISIBLE);
                }
                productAdapter = new ProductCursorAdapter(getActivity(), cursor, AppSettings.unitPriceMode, selectListener, false);
                // In unit price mode 2, image size comes from the RecyclerView's measured width;
                // on the first call from onCreateView the view has not been laid out, so that
                // width may still be 0.
                if (AppSettings.unitPriceMode == 2) {
                    // 按高度
                    productAdapter.computeImageSize(productRv.getMeasuredWidth());
                }
                if (productRv != null) {
                    productRv.setAdapter(productAdapter);
                }
            }
        });
        // Setting the text fires afterTextChanged, which loads the initial barcode-filtered grid;
        // the watcher has to be registered before this line.
        searchEt.setText("");
        return rootView;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor so it does not stay open after the view is gone.
        clearCursor();
    }

    /**
     * Clear empties the box, which through the watcher reloads the learned-barcode list; close
     * hides the keyboard and pops without dispatching a result.
     */
    @OnClick(value = {R.id.clear_ib, R.id.close_ib})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clear_ib:
                searchEt.setText("");
                break;
            case R.id.close_ib:
                ClickGuard.hideKeyboard(searchEt);
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back reports RESULT_OK with null data; AiSimilarFragment checks data for null and treats
        // this as no pick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dispatchActivityResult(Activity.RESULT_OK, null);
            getActivity().onBackPressed();
            return true;
        }

        return super.handleKeyDown(keyCode, event);
    }

    /**
     * Gives every grid cell the same sell_product_margin on all four sides, so neighbouring cells
     * sit two margins apart.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = getDimenPx(R.dimen.sell_product_margin);
            outRect.right = getDimenPx(R.dimen.sell_product_margin);
            outRect.top = getDimenPx(R.dimen.sell_product_margin);
            outRect.bottom = getDimenPx(R.dimen.sell_product_margin);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

    }
}
