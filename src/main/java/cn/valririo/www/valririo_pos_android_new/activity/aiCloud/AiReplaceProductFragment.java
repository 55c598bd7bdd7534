/*
 * Fragment that shows a product image passed in its arguments and lets the user search the local
 * product catalog, by typing or with an on-screen keyboard, to pick one product. Text edits are
 * debounced and passed to ProductSearchController, whose callback hands back a Cursor that this
 * fragment then owns: it closes the previous cursor on each new result and when the view is
 * destroyed. Tapping a result resolves its uid through SellingManager, leaves the screen with a
 * back press, and reports the SdkProduct to the pick listener. setPickListener must be called
 * before the view is destroyed, because onDestroyView calls onClose on the listener without a null
 * check.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.adapter.ProductIdActionListener;
import app.selling.SellingManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductCursorAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSearchController;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.SdkProduct;

import app.db.DatabaseHelper;

public class AiReplaceProductFragment extends BaseFragment {

    /**
     * Latest search result; replaced only through onSearchResult, which closes the old cursor
     * first, and closed again in onDestroyView.
     */
    private Cursor cursor;

    private ProductSearchController searchController;

    private ProductCursorAdapter adapter;

    /**
     * Bound to the looper of the thread that constructs the fragment; set to null in
     * onDestroyView, which the TextWatcher checks before scheduling.
     */
    private Handler handler = new Handler();

    /**
     * Debounced search task, posted 500 ms after the last qualifying edit so a burst of keystrokes
     * triggers a single query.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            searchController.searchCurrentText(false);
        }
    };

    private AiReplaceProductFragment.ProductPickListener listener;

    /**
     * onPick receives the chosen product; onClose fires whenever the view is destroyed, whether or
     * not a product was picked.
     */
    public interface ProductPickListener {

        void onPick(SdkProduct sdkProduct);

        void onClose();
    }

    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.keyword_et)
    EditText keyword_et;
    @BindView(R.id.empty_tv)
    TextView empty_tv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.product_rv)
    RecyclerView productRv;
    @BindView(R.id.content_ll)
    LinearLayout contentLl;

    /**
     * Read from the arguments written by newInstance.
     */
    private String barcode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_replace_product, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        // Assumes the fragment was created through newInstance; otherwise getArguments() is null
        // and this line throws.
        barcode = getArguments().getString("barcode");

        // The image is optional; if the bytes cannot be decoded, BitmapFactory returns null and
        // the ImageView is left empty.
        byte[] img1 = getArguments().getByteArray("bitmap");
        if (img1 != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            img.setImageBitmap(bitmap);
        }

        // 配置 RecyclerView
        setupRecyclerView();

        // Results arrive asynchronously or synchronously through onSearchResult, the only path
        // that updates the cursor field.
        searchController = new ProductSearchController((BaseActivity) getActivity(), keyword_et, this::onSearchResult, false);
        // Search mode 1 is used only when this industry check passes; otherwise the controller
        // keeps its default mode.
        if (IndustryChecks.isModeSevenOrOne()) {
            searchController.setSearchMode(1);
        }

        // Starts in the empty state: the list is hidden and empty_tv is shown until the first
        // search returns rows.
        bindCursor(null);


        keyword_et.addTextChangedListener(new TextWatcher() {
            private final long delayMillis = 500;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only texts longer than one character schedule a search, and each new edit
                // cancels the pending one; typing "ab" then "abc" within 500 ms runs one search
                // for "abc". An edit that leaves zero or one character neither schedules nor
                // cancels, so a search posted earlier still runs.
                if (editable.length() > 1 && handler != null) {
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, delayMillis);
                }
            }
        });


        return rootView;
    }

    /**
     * The bundle keys "barcode" and "bitmap" must match the ones read in onCreateView.
     */
    public static AiReplaceProductFragment newInstance(String barcode, byte[] bitmap) {
        AiReplaceProductFragment aiReplaceProductFragment = new AiReplaceProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("barcode", barcode);
        bundle.putByteArray("bitmap", bitmap);
        aiReplaceProductFragment.setArguments(bundle);
        return aiReplaceProductFragment;
    }


    /**
     * The keyword is not used; closing the old cursor before swapping keeps only one cursor open
     * at a time.
     */
    private void onSearchResult(String keyword, Cursor tempCursor) {
        DatabaseHelper.closeCursor(cursor);
        cursor = tempCursor;
        bindCursor(cursor);
    }

    /**
     * Two-column grid; setHasFixedSize(false) lets the list resize as result counts change.
     */
    private void setupRecyclerView() {
        NpaGridLayoutManager npaGridLayoutManager = new NpaGridLayoutManager(getActivity(), 2);
        productRv.setLayoutManager(npaGridLayoutManager);
        productRv.setHasFixedSize(false);
        productRv.addItemDecoration(new GridSpacingDecoration());
    }

    /**
     * The parameter shadows the field; callers pass either null or the field itself. A new adapter
     * is built for every non-empty result instead of swapping the cursor into the existing one.
     */
    private void bindCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            productRv.setVisibility(View.VISIBLE);
            empty_tv.setVisibility(View.GONE);
            cursor.moveToFirst();
            // Both "added" and "changed" events pick the product, so tapping an item that the
            // adapter treats as already selected still completes the pick; clear and remove events
            // are ignored.
            adapter = new ProductCursorAdapter(getActivity(), cursor, 1, new ProductIdActionListener() {
                @Override
                public void onSelectionCleared() {
                }

                @Override
                public void onItemAdded(long uid) {
                    pickProduct(uid);
                }

                @Override
                public void onItemRemoved(long uid) {
                }

                @Override
                public void onItemChanged(long uid) {
                    pickProduct(uid);
                }
            }, false);
            productRv.setAdapter(adapter);
        } else {
            // Clear the adapter when there are no results
            productRv.setAdapter(null);
            productRv.setVisibility(View.GONE);
            empty_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notifies the listener, cancels any pending debounced search, and nulls the handler so later
     * text callbacks skip scheduling. The cursor is closed last, after nothing can bind a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener.onClose();
        handler.removeCallbacks(searchRunnable);
        handler = null;
        searchRunnable = null;
        DatabaseHelper.closeCursor(cursor);
    }

    /**
     * root_rl and close_ib both leave the screen. search_btn and num_ok search at once, bypassing
     * the 500 ms debounce. Digit and letter keys append lowercase characters through the
     * controller, which edits keyword_et; the TextWatcher then debounces those changes as well.
     */
    @OnClick({R.id.close_ib, R.id.root_rl, R.id.search_btn, R.id.clear_iv, R.id.num_7, R.id.num_4, R.id.num_1, R.id.num_8,
            R.id.num_5, R.id.num_2, R.id.num_9, R.id.num_6, R.id.num_3, R.id.num_0, R.id.num_ok, R.id.key_q, R.id.key_w,
            R.id.key_e, R.id.key_r, R.id.key_t, R.id.key_y, R.id.key_u, R.id.key_i, R.id.key_o, R.id.key_p, R.id.key_a,
            R.id.key_s, R.id.key_d, R.id.key_f, R.id.key_g, R.id.key_h, R.id.key_j, R.id.key_k, R.id.key_l, R.id.key_recommend,
            R.id.key_z, R.id.key_x, R.id.key_c, R.id.key_v, R.id.key_b, R.id.key_n, R.id.key_m, R.id.key_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.root_rl:
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.search_btn:
            case R.id.num_ok:
                searchController.searchCurrentText(false);
                break;

            case R.id.key_del:
                searchController.deleteLastKeyword();
                break;
            case R.id.clear_iv:
                clearSearch();
                break;
            case R.id.num_0:
                searchController.appendKeyword("0");
                break;
            case R.id.num_1:
                searchController.appendKeyword("1");
                break;
            case R.id.num_2:
                searchController.appendKeyword("2");
                break;
            case R.id.num_3:
                searchController.appendKeyword("3");
                break;
            case R.id.num_4:
                searchController.appendKeyword("4");
                break;
            case R.id.num_5:
                searchController.appendKeyword("5");
                break;
            case R.id.num_6:
                searchController.appendKeyword("6");
                break;
            case R.id.num_7:
                searchController.appendKeyword("7");
                break;
            case R.id.num_8:
                searchController.appendKeyword("8");
                break;
            case R.id.num_9:
                searchController.appendKeyword("9");
                break;
            case R.id.key_a:
                searchController.appendKeyword("a");
                break;
            case R.id.key_b:
                searchController.appendKeyword("b");
                break;
            case R.id.key_c:
                searchController.appendKeyword("c");
                break;
            case R.id.key_d:
                searchController.appendKeyword("d");
                break;

            case R.id.key_e:
                searchController.appendKeyword("e");
                break;
            case R.id.key_f:
                searchController.appendKeyword("f");
                break;
            case R.id.key_g:
                searchController.appendKeyword("g");
                break;
            case R.id.key_h:
                searchController.appendKeyword("h");
                break;

            case R.id.key_i:
                searchController.appendKeyword("i");
                break;
            case R.id.key_j:
                searchController.appendKeyword("j");
                break;
            case R.id.key_k:
                searchController.appendKeyword("k");
                break;
            case R.id.key_l:
                searchController.appendKeyword("l");
                break;
            case R.id.key_m:
                searchController.appendKeyword("m");
                break;
            case R.id.key_n:
                searchController.appendKeyword("n");
                break;
            case R.id.key_o:
                searchController.appendKeyword("o");
                break;

            case R.id.key_p:
                searchController.appendKeyword("p");
                break;
            case R.id.key_q:
                searchController.appendKeyword("q");
                break;
            case R.id.key_r:
                searchController.appendKeyword("r");
                break;
            case R.id.key_s:
                searchController.appendKeyword("s");
                break;
            case R.id.key_t:
                searchController.appendKeyword("t");
                break;
            case R.id.key_u:
                searchController.appendKeyword("u");
                break;

            case R.id.key_v:
                searchController.appendKeyword("v");
                break;
            case R.id.key_w:
                searchController.appendKeyword("w");
                break;
            case R.id.key_x:
                searchController.appendKeyword("x");
                break;
            case R.id.key_y:
                searchController.appendKeyword("y");
                break;
            case R.id.key_z:
                searchController.appendKeyword("z");
                break;
        }
    }

    /**
     * The ClickGuard key "chooseProduct" drops rapid repeat taps. A uid that no longer resolves to
     * a product shows a toast and leaves the screen open.
     */
    private void pickProduct(long productUid) {
        if (ClickGuard.isFastClick("chooseProduct")) {
            return;
        }

        Product product = SellingManager.createProductByUid(productUid);
        if (product == null) {
            showToast(getString(R.string.product_not_exist));
            return;
        }

        // The screen is closed before onPick runs, so the listener receives the product after the
        // back press has been requested.
        getActivity().onBackPressed();
        listener.onPick(product.getSdkProduct());
    }

    private void clearKeywordText() {
        keyword_et.setText("");
    }

    /**
     * Does nothing before the views are bound. The text is cleared through post, so it runs after
     * the current event; the controller's keyword is reset at once. An empty text never schedules
     * a search, so no query runs for it.
     */
    public void clearSearch() {
        if (keyword_et != null) {
            keyword_et.post(this::clearKeywordText);
            searchController.clearKeyword();
        }
    }

    public void setPickListener(AiReplaceProductFragment.ProductPickListener listener) {
        this.listener = listener;
    }

    /**
     * The same dp_4 inset on all four sides gives adjacent cells twice that gap between them and
     * the outer edges a single inset.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.left = getDimenPx(R.dimen.dp_4);
            outRect.right = getDimenPx(R.dimen.dp_4);
            outRect.top = getDimenPx(R.dimen.dp_4);
            outRect.bottom = getDimenPx(R.dimen.dp_4);
        }

        /**
         * Draws nothing extra; all spacing comes from getItemOffsets.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }
}
