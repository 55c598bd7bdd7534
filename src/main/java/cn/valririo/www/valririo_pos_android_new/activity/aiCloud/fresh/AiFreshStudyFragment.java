/*
 * Drives a two-mode screen for training and correcting a camera-based product recognizer. In study
 * mode the user searches for and picks a product sold by count or weight, captures camera frames
 * whose top recognition result scores at least 0.1, and saves one mapping per frame from the
 * detected name to the product's barcode. In correct mode a captured frame's detected name is used
 * to look up stored mappings and list the matched products, and tapping one deletes its mapping.
 * The fields mode, currentStep, studyPictures, correctProducts, recognizedResult and
 * selectedProduct hold all screen state, and showStep and refreshList redraw from them.
 * onCreateView binds views, then defers search setup, the first showStep and camera start to a
 * short post, so the search controller and preview view exist only after that post runs.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.adapter.ProductIdActionListener;
import app.aimodel.ModelUpdateHelper;
import app.beldavo.AiImageManager;
import camera.ProductCameraHelper;
import config.AppSettings;
import app.config.DeviceUtil;
import app.db.AiFreshMappingDao;
import app.db.DatabaseHelper;
import app.db.ProductDao;
import app.db.ProductImageDao;
import app.selling.SellingManager;
import app.ui.ResourceUtil;
import ai.recognition.AiRecognitionManager;
import ai.recognition.RecognizeListener;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductCursorAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSearchController;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiFreshMapping;
import cn.valririo.www.vo.ai.AiFreshStudy;

import com.android.volley.toolbox.NetworkImageView;
import com.pospalai.bean.AiFreshTwoResult;
import com.pospalai.bean.request.BaseAiRequest;
import com.pospalai.bean.request.FreshAiRequest;
import com.pospalai.bean.response.BaseAiResponse;
import com.pospalai.bean.response.FreshAiResponse;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Hosted only by a BaseActivity, since getActivity() is cast to it for the search controller, the
 * adapters and the camera.
 */
public class AiFreshStudyFragment extends BaseFragment {
    /**
     * Container that receives the hidden previewIv in initSearchAndPreview.
     */
    @BindView(R.id.frame_ll)
    FrameLayout frame_ll;
    /**
     * Placeholder shown when the current list is empty; its visibility also decides whether
     * notice_tv shows in step two.
     */
    @BindView(R.id.default_notice_ll)
    LinearLayout default_notice_ll;
    /**
     * Search box; each non-empty edit schedules a debounced search through searchRunnable.
     */
    @BindView(R.id.keyword_et)
    DispatchKeyEventEditText keywordEt;
    /**
     * Underline of the correct tab; exactly one of this and study_line is made visible when a tab
     * is clicked.
     */
    @BindView(R.id.correct_line)
    View correct_line;
    @BindView(R.id.study_line)
    View study_line;
    /**
     * Step-one marker; shows "1" while active and is blanked with a completed background in step
     * two.
     */
    @BindView(R.id.step_one)
    TextView step_one;
    @BindView(R.id.step_one_ll)
    LinearLayout step_one_ll;
    @BindView(R.id.step_two)
    TextView step_two;
    @BindView(R.id.step_two_ll)
    LinearLayout step_two_ll;
    @BindView(R.id.step_one_tv)
    TextView step_one_tv;
    @BindView(R.id.step_two_tv)
    TextView step_two_tv;
    /**
     * Live camera preview handed to ProductCameraHelper when the deferred setup runs.
     */
    @BindView(R.id.camera_view)
    UVCCameraTextureView cameraTextureView;
    @BindView(R.id.sub_title_tv)
    TextView sub_title_tv;
    @BindView(R.id.notice_tv)
    TextView notice_tv;
    @BindView(R.id.notice_tv1)
    TextView notice_tv1;
    /**
     * Shows the size of whichever list the current mode displays, or zero when it is empty.
     */
    @BindView(R.id.count_tv)
    TextView count_tv;
    /**
     * Shared by both modes: holds the captured-picture adapter in study mode (4 columns) and the
     * matched-product adapter in correct mode (3 columns).
     */
    @BindView(R.id.picture_rv)
    RecyclerView pictureRv;
    /**
     * Cover image of selectedProduct in study step two, with a default background until loaded.
     */
    @BindView(R.id.picture_iv)
    NetworkImageView picture_iv;
    @BindView(R.id.name_tv)
    AutofitTextView name_tv;
    @BindView(R.id.price_tv)
    AutofitTextView price_tv;
    @BindView(R.id.ok_btn)
    Button ok_btn;
    @BindView(R.id.previous_btn)
    Button previous_btn;
    @BindView(R.id.take_photo)
    TextView take_photo;
    /**
     * Search-result grid, five columns, fed by a new ProductCursorAdapter per search cursor.
     */
    @BindView(R.id.product_rv)
    RecyclerView productRv;
    /**
     * Product-search area, visible only in study step two and hidden in correct mode.
     */
    @BindView(R.id.product_ll)
    LinearLayout product_ll;

    /**
     * Invisible square ImageView, previewSize on each side with center-crop; in TFLite mode each
     * frame is drawn into it and the view is captured, so the request carries the cropped square
     * rather than the raw frame.
     */
    ImageView previewIv;
    /**
     * Created in initSearchAndPreview, so it is null until the deferred setup in onCreateView has
     * run; every search and key handler relies on it.
     */
    private ProductSearchController searchHelper;
    private ProductCursorAdapter productCursorAdapter;
    /**
     * Cursor behind the current search results; this fragment owns it and closes it before each
     * new search, when a new result replaces it, and in onDestroy.
     */
    private Cursor productCursor;

    /**
     * Mode and step constants share the values 1 and 2; each pair is only ever compared against
     * its own field.
     */
    private final int MODE_STUDY = 1;
    private final int MODE_CORRECT = 2;
    private final int STEP_ONE = 1;
    private final int STEP_TWO = 2;
    /**
     * Created with the constructing thread's Looper; used only to debounce keyword searches.
     */
    private Handler handler = new Handler();
    /**
     * Closes the current cursor first so the search never leaves it open, then searches with
     * whatever text is in the box at run time; the new cursor arrives in onSearchResult.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            closeCursor();
            searchHelper.searchKeyword(false, keywordEt.getText().toString());
        }
    };
    /**
     * Links the search-result adapter to this screen: both adding and changing a selection go
     * through onProductSelected, while clearing and removing are ignored.
     */
    private ProductIdActionListener cursorListener = new ProductIdActionListener() {
        @Override
        public void onSelectionCleared() {
        }

        @Override
        public void onItemAdded(long productUid) {
            onProductSelected(productUid);
        }

        @Override
        public void onItemRemoved(long productUid) {
        }

        @Override
        public void onItemChanged(long productUid) {
            onProductSelected(productUid);
        }

    };
    /**
     * Step last passed to showStep; previous_btn decrements it but never below STEP_ONE.
     */
    private int currentStep = STEP_ONE;
    private int mode = MODE_STUDY;  // 当前模式
    /**
     * Frames accepted in study mode, each pairing the top recognition result with its bitmap;
     * cleared whenever study mode enters step one.
     */
    private List<AiFreshStudy> studyPictures = new ArrayList<>();
    private AiFreshStudyPictureAdapter pictureAdapter;
    /**
     * Top result of the latest successful recognition; in correct mode its name is the
     * detectResult key used both to query and to delete mappings.
     */
    private AiFreshTwoResult recognizedResult;
    /**
     * Matched products in correct mode; the recognition callback replaces it with the list
     * returned by queryByBarcodes, so it may not stay the list created here.
     */
    private List<SdkProduct> correctProducts = new ArrayList<>();
    private AiFreshStudyProductAdapter productAdapter;
    /**
     * Product chosen in study step one; submitStudy reads its barcode and name for every saved
     * mapping.
     */
    Product selectedProduct;

    public AiFreshStudyFragment() {
        // Required empty public constructor
    }

    public static AiFreshStudyFragment newInstance() {
        return new AiFreshStudyFragment();
    }

    /**
     * Closing the cursor here releases the last search result that onSearchResult kept open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeCursor();
    }

    /**
     * Builds the search controller with onSearchResult as its callback, attaches the debounce
     * watcher, and adds the hidden preview view; must run before any key press or search.
     */
    private void initSearchAndPreview() {
        searchHelper = new ProductSearchController((BaseActivity) getActivity(),
                keywordEt,
                (keyword, cursor) -> onSearchResult(keyword, cursor),
                false);

        if (IndustryChecks.isModeSevenOrOne()) {
            searchHelper.setSearchMode(1);
        }

        keywordEt.addTextChangedListener(new TextWatcher() {

            // Debounce window: typing "ab" quickly cancels the search queued after "a" and runs
            // only one search 500 ms after "b".
            private final long delayMillis = 500;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text schedules nothing, and a search already queued from earlier text
                // still fires, reading whatever text is present then.
                if (s.length() > 0 && handler != null) {
                    //移除上次对线程并重新设置延迟
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, delayMillis);
                    //字符串长度大于0，设置光标位置为最后
                    if (keywordEt.length() > 0) {
                        // Keeps the caret at the end so each appended character lands after the
                        // existing text.
                        keywordEt.setSelection(keywordEt.length());
                    }
                }
            }
        });

        // 初始化预览View
        previewIv = new ImageView(getActivity());
        previewIv.setLayoutParams(new RelativeLayout.LayoutParams(AiFreshDetectView.previewSize, AiFreshDetectView.previewSize));
        previewIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewIv.setVisibility(View.INVISIBLE);
        frame_ll.addView(previewIv);
    }

    /**
     * Closes the previous cursor before adopting the new one; a null cursor removes the adapter so
     * the grid shows nothing.
     */
    private void onSearchResult(String keyword, Cursor cursor) {
        DatabaseHelper.closeCursor(productCursor);

        this.productCursor = cursor;
        if (productCursor != null) {
            // Positions the new cursor at its first row before the adapter is built on it.
            productCursor.moveToFirst();
            bindProductCursor(productCursor);
        } else {
            productCursorAdapter = null;
            productRv.setAdapter(null);
        }
    }


    /**
     * Loads the product by uid and only advances to step two when it exists and is sold by count
     * or weight; otherwise a toast is shown and the step stays unchanged.
     */
    private void onProductSelected(long productUid) {
        selectedProduct = SellingManager.createProductByUid(productUid);
        if (selectedProduct == null) {
            showToast(getString(R.string.product_not_exist));
            return;
        }
        if (!selectedProduct.getSdkProduct().isCountingOrWeighting()) {
            showToast("仅允许学习称重或计件商品");
            return;
        }
        // Emptying the box here triggers afterTextChanged with length zero, so no new search is
        // queued by this reset.
        keywordEt.setText("");
        resetSearch();
        showStep(STEP_TWO);
    }

    /**
     * Nulls the field only when the cursor was still open; a cursor that is already closed stays
     * referenced until replaced.
     */
    private void closeCursor() {
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
            productCursor = null;
        }
    }

    /**
     * Rewrites every label for the current mode, then sets step markers, the back button and
     * notice_tv for the step; entering step one clears the list of the current mode, so going back
     * discards captured pictures or matches.
     */
    private void showStep(int step) {
        currentStep = step;
        if (mode == MODE_STUDY) {
            step_one_tv.setText("搜索并选择学习的商品");
            step_two_tv.setText("拍照学习");
            sub_title_tv.setText("学习图库");
            take_photo.setText("拍照");
            ok_btn.setText("保存");
            notice_tv.setText(getString(R.string.study_notice_tv));
            notice_tv1.setText(getString(R.string.study_notice_tv));

            product_ll.setVisibility(step == STEP_TWO ? View.VISIBLE : View.INVISIBLE);   // 步骤二才显示商品选择

            if (step == STEP_ONE) {
                step_one_ll.setVisibility(View.VISIBLE);
                step_two_ll.setVisibility(View.GONE);
                studyPictures.clear();
                refreshList();
            } else if (step == STEP_TWO) {
                step_one_ll.setVisibility(View.GONE);
                step_two_ll.setVisibility(View.VISIBLE);
                if (selectedProduct != null) {
                    name_tv.setText(selectedProduct.getSdkProduct().getName());
                    // Unit name is used only in those industry modes; with a unit the text becomes
                    // currency symbol, formatted price, "/" and the unit, otherwise the suffix is
                    // omitted.
                    String unitName = IndustryChecks.isModeSevenOrBakeryOrOne() ? selectedProduct.getSdkProduct().getBaseUnitName() : null;
                    price_tv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(selectedProduct.getSdkProduct().getSellPrice())
                            + (StringUtil2.isEmpty(unitName) ? "" : "/" + unitName));
                    picture_iv.setDefaultImageResId(ResourceUtil.getProductBackground(false));
                    ProductImageDao.getInstance().loadCoverImage(selectedProduct.getSdkProduct(), picture_iv);
                }
            }
        } else {
            step_one_tv.setText("拍照识别");
            step_two_tv.setText("删除匹配错误的商品");
            sub_title_tv.setText("匹配的商品");
            take_photo.setText("识别纠正");
            ok_btn.setText("完成");
            notice_tv.setText(getString(R.string.collect_notice_tv));
            notice_tv1.setText(getString(R.string.collect_notice_tv));

            product_ll.setVisibility(View.GONE);
            // Reset to zero on every correct-mode showStep; the refreshList that follows each
            // recognition writes the real count.
            count_tv.setText(getString(R.string.total_count, 0));

            // Correct mode never shows the product-search area, so the step-two layout stays
            // visible in both of its steps.
            step_one_ll.setVisibility(View.GONE);
            step_two_ll.setVisibility(View.VISIBLE);
            if (step == STEP_ONE) {
                correctProducts.clear();
                refreshList();
            }
        }

        if (step == STEP_ONE) {
            previous_btn.setVisibility(View.GONE);
            step_one.setText("1");
            step_one.setBackground(getResources().getDrawable(R.drawable.ai_fresh_study_step_checked));
            step_two.setBackground(getResources().getDrawable(R.drawable.ai_fresh_study_step_unchecked));
            notice_tv.setVisibility(View.GONE);
        } else {
            previous_btn.setVisibility(View.VISIBLE);
            step_one.setText("");
            step_one.setBackground(getResources().getDrawable(R.drawable.ai_fresh_study_step_complete));
            step_two.setBackground(getResources().getDrawable(R.drawable.ai_fresh_study_step_checked));
            // In step two notice_tv shows only when the placeholder is hidden, that is when the
            // current list has items.
            notice_tv.setVisibility(default_notice_ll.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Rebuilds a fresh adapter from the current mode's list on each call and updates the
     * placeholder, notice and count to match.
     */
    private void refreshList() {
        if (mode == MODE_STUDY) {
            if (ListUtil.isNotEmpty(studyPictures)) {
                // With 13 or more pictures this shows a toast and returns before the adapter is
                // rebuilt, so the grid keeps its previous contents.
                if (studyPictures.size() > 12) {
                    showToast("单次最多允许学习12张");
                    return;
                }
                pictureAdapter = new AiFreshStudyPictureAdapter((BaseActivity) getActivity(), studyPictures,
                        new AiFreshStudyPictureAdapter.PictureClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Removing by the clicked position and rebuilding keeps adapter
                                // positions aligned with studyPictures.
                                studyPictures.remove(position);
                                refreshList();
                            }
                        });
                pictureRv.setAdapter(pictureAdapter);
                pictureRv.setVisibility(View.VISIBLE);
                notice_tv.setVisibility(View.VISIBLE);
                default_notice_ll.setVisibility(View.GONE);
                count_tv.setText(getString(R.string.total_count, studyPictures.size()));
            } else {
                pictureRv.setVisibility(View.GONE);
                notice_tv.setVisibility(View.GONE);
                default_notice_ll.setVisibility(View.VISIBLE);
                count_tv.setText(getString(R.string.total_count, 0));
            }
        } else {
            if (ListUtil.isNotEmpty(correctProducts)) {
                productAdapter = new AiFreshStudyProductAdapter(correctProducts,
                        new AiFreshStudyProductAdapter.ProductClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                SdkProduct sdkProduct = correctProducts.get(position);
                                // Deletes only the mapping between the last detected name and this
                                // product's barcode, then drops the product from the list.
                                AiFreshMappingDao.getInstance().deleteMapping(recognizedResult.getName(), sdkProduct.getBarcode());
                                correctProducts.remove(sdkProduct);
                                refreshList();
                                if (ListUtil.isEmpty(correctProducts)) {
                                    // When the last match is removed, showStep(STEP_ONE) clears
                                    // the list again and the screen returns to capture.
                                    showStep(STEP_ONE);
                                    showToast("纠正完成");
                                }
                            }
                        });
                pictureRv.setAdapter(productAdapter);
                pictureRv.setVisibility(View.VISIBLE);
                notice_tv.setVisibility(View.VISIBLE);
                default_notice_ll.setVisibility(View.GONE);
                count_tv.setText(getString(R.string.total_count, correctProducts.size()));
            } else {
                pictureRv.setVisibility(View.GONE);
                notice_tv.setVisibility(View.GONE);
                default_notice_ll.setVisibility(View.VISIBLE);
                count_tv.setText(getString(R.string.total_count, 0));
            }
        }
    }

    /**
     * Replaces pictureRv's layout manager, so switching tabs changes the column count without
     * rebuilding the adapter.
     */
    private void setPictureColumns(int columns) {
        NpaGridLayoutManager npaGridLayoutManager = new NpaGridLayoutManager(getActivity(), columns);
        pictureRv.setLayoutManager(npaGridLayoutManager);
        pictureRv.setHasFixedSize(false);
    }

    private void setupProductList() {
        NpaGridLayoutManager layoutManager = new NpaGridLayoutManager(getActivity(), 5);
        productRv.setLayoutManager(layoutManager);
        productRv.setHasFixedSize(false);
        // Adds a decoration on each call, so this setup must run once per view; pictureRv starts
        // with the study layout of four columns.
        productRv.addItemDecoration(new AiFreshStudyFragment.SpacingDecoration());
        setPictureColumns(4);
    }


    /**
     * A new adapter per cursor, wired to cursorListener so a tap on a result reaches
     * onProductSelected.
     */
    private void bindProductCursor(Cursor productCursor) {
        productCursorAdapter = new ProductCursorAdapter(getActivity(), productCursor, AppSettings.unitPriceMode, cursorListener, false);
        productRv.setAdapter(productCursorAdapter);
    }

    /**
     * Saves one mapping per captured picture: detected name, selected product barcode and name,
     * and the picture's score; three pictures of one item give three saveMapping calls with the
     * same barcode. The loop runs on the calling thread between showing and hiding the loading
     * message, and returning to step one clears the pictures.
     */
    private void submitStudy() {
        if (ListUtil.isNotEmpty(studyPictures)) {
            showLoadingMessage("学习中，请稍候...");
            for (AiFreshStudy study : studyPictures) {
                AiFreshTwoResult aiFreshTwoResult = study.getAiFreshTwoResult();
                AiFreshMapping mapping = new AiFreshMapping();
                mapping.setDetectResult(aiFreshTwoResult.getName());
                mapping.setClickResult(selectedProduct.getSdkProduct().getBarcode());
                mapping.setClickResultName(selectedProduct.getSdkProduct().getName());
                mapping.setScore(aiFreshTwoResult.getScore());
                AiFreshMappingDao.getInstance().saveMapping(mapping);
            }
            showToast("学习成功");
            hideLoading();
            showStep(STEP_ONE);
            SpeechPlayer.playSoundEffect(getActivity(), R.raw.study_success);
        } else {
            showToast("请先拍照");
        }
    }

    /**
     * Gives each product cell the same margin on all four sides, so neighbouring cells end up two
     * margins apart.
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
            // Only delegates; the decoration draws nothing of its own.
            super.onDraw(c, parent, state);
        }
    }

    /**
     * Clears the controller's keyword at once, while the box text is cleared on a later post; the
     * null check covers calls before views are bound.
     */
    public void resetSearch() {
        //重置搜索框
        if (keywordEt != null) {
            keywordEt.post(() -> clearKeyword());
            searchHelper.clearKeyword();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must precede setupProductList, which uses the bound RecyclerViews.
        rootView = inflater.inflate(R.layout.fragment_ai_fresh_study, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        setupProductList();
        // Runs after this view is returned; until then searchHelper and previewIv are null and the
        // camera is not started.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSearchAndPreview();
                showStep(STEP_ONE);
                ProductCameraHelper.INSTANCE.startCamera((BaseActivity) getActivity(), cameraTextureView);
            }
        }, 10);
        return rootView;
    }

    /**
     * Single click handler for the tabs, the on-screen keyboard, navigation buttons and photo
     * capture; most actions are guarded against fast repeated clicks.
     */
    @OnClick({R.id.close_iv, R.id.clear_iv, R.id.correct_rl, R.id.key_s, R.id.key_a, R.id.key_i, R.id.key_t,
            R.id.key_m, R.id.key_n, R.id.key_e, R.id.key_u, R.id.key_o, R.id.key_f, R.id.key_del, R.id.key_c,
            R.id.key_l, R.id.key_k, R.id.key_j, R.id.key_h, R.id.key_y, R.id.key_x, R.id.key_w,
            R.id.key_v, R.id.key_r, R.id.key_q, R.id.key_p, R.id.key_g, R.id.key_b, R.id.key_d, R.id.key_z,
            R.id.num_2, R.id.num_1, R.id.num_0, R.id.num_3, R.id.num_6, R.id.num_5, R.id.num_4, R.id.num_9, R.id.num_8, R.id.num_7,
            R.id.previous_btn, R.id.ok_btn, R.id.take_photo, R.id.study_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clear_iv://x清除
                resetSearch();
                break;
            case R.id.close_iv:
                // Leaving is refused while the camera helper reports it is running.
                if (ProductCameraHelper.INSTANCE.isRunning()) {
                    showToast("频繁操作");
                    return;
                }
                // RESULT_OK is set before going back so the caller receives it.
                dispatchActivityResult(Activity.RESULT_OK, null);
                getActivity().onBackPressed();
                break;
            case R.id.num_0://数字0
                // Each letter and digit key appends its character through the search controller;
                // key_del removes the last one.
                searchHelper.appendKeyword("0");
                break;
            case R.id.num_1://数字1
                searchHelper.appendKeyword("1");
                break;
            case R.id.num_2://数字2
                searchHelper.appendKeyword("2");
                break;
            case R.id.num_3://数字3
                searchHelper.appendKeyword("3");
                break;
            case R.id.num_4://数字4
                searchHelper.appendKeyword("4");
                break;
            case R.id.num_5://数字5
                searchHelper.appendKeyword("5");
                break;
            case R.id.num_6://数字6
                searchHelper.appendKeyword("6");
                break;
            case R.id.num_7://数字7
                searchHelper.appendKeyword("7");
                break;
            case R.id.num_8://数字8
                searchHelper.appendKeyword("8");
                break;
            case R.id.num_9://数字9
                searchHelper.appendKeyword("9");
                break;
            case R.id.key_a://a
                searchHelper.appendKeyword("a");
                break;
            case R.id.key_b://b
                searchHelper.appendKeyword("b");
                break;
            case R.id.key_c://c
                searchHelper.appendKeyword("c");
                break;
            case R.id.key_d://d
                searchHelper.appendKeyword("d");
                break;
            case R.id.key_del://del
                searchHelper.deleteLastKeyword();
                break;
            case R.id.key_e://e
                searchHelper.appendKeyword("e");
                break;
            case R.id.key_f://f
                searchHelper.appendKeyword("f");
                break;
            case R.id.key_g://g
                searchHelper.appendKeyword("g");
                break;
            case R.id.key_h://h
                searchHelper.appendKeyword("h");
                break;
            case R.id.key_i://i
                searchHelper.appendKeyword("i");
                break;
            case R.id.key_j://j
                searchHelper.appendKeyword("j");
                break;
            case R.id.key_k://k
                searchHelper.appendKeyword("k");
                break;
            case R.id.key_l://l
                searchHelper.appendKeyword("l");
                break;
            case R.id.key_m://m
                searchHelper.appendKeyword("m");
                break;
            case R.id.key_n://n
                searchHelper.appendKeyword("n");
                break;
            case R.id.key_o://o
                searchHelper.appendKeyword("o");
                break;
            case R.id.key_p://p
                searchHelper.appendKeyword("p");
                break;
            case R.id.key_q://q
                searchHelper.appendKeyword("q");
                break;
            case R.id.key_r://r
                searchHelper.appendKeyword("r");
                break;
            case R.id.key_s://s
                searchHelper.appendKeyword("s");
                break;
            case R.id.key_t://t
                searchHelper.appendKeyword("t");
                break;
            case R.id.key_u://u
                searchHelper.appendKeyword("u");
                break;
            case R.id.key_v://v
                searchHelper.appendKeyword("v");
                break;
            case R.id.key_w://w
                searchHelper.appendKeyword("w");
                break;
            case R.id.key_x://x
                searchHelper.appendKeyword("x");
                break;
            case R.id.key_y://y
                searchHelper.appendKeyword("y");
                break;
            case R.id.key_z://z
                searchHelper.appendKeyword("z");
                break;
            case R.id.previous_btn:
                // Uses its own click-guard key, separate from the guard shared by the other
                // buttons.
                if (ClickGuard.isFastClick("previous_btn")) {
                    return;
                }
                // With two steps this moves step two back to step one, which also clears the
                // current mode's list.
                if (currentStep > STEP_ONE) {
                    currentStep--;
                }
                showStep(currentStep);
                break;
            case R.id.ok_btn:
                // In correct mode deletions were already applied per tap, so this only resets to
                // step one; in study mode saving waits for the dialog.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (mode == MODE_CORRECT) {
                    showToast("纠正完成");
                    showStep(STEP_ONE);
                    return;
                }
                BaseDialogFragment dialog = WarningDialogFragment.withMessage("确认学习？");
                dialog.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(@Nullable Intent data) {
                        // Saving is triggered from onResult; the confirm and cancel callbacks do
                        // nothing.
                        submitStudy();
                    }

                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
                dialog.showInFragment(this);
                break;
            // Switching to correct mode sets three columns and resets to step one, clearing any
            // previous matches.
            case R.id.correct_rl:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                correct_line.setVisibility(View.VISIBLE);
                study_line.setVisibility(View.GONE);
                mode = MODE_CORRECT;
                setPictureColumns(3);
                showStep(STEP_ONE);
                break;
            // Switching back to study mode restores four columns and resets to step one, clearing
            // captured pictures.
            case R.id.study_rl:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                correct_line.setVisibility(View.GONE);
                study_line.setVisibility(View.VISIBLE);
                mode = MODE_STUDY;
                setPictureColumns(4);
                showStep(STEP_ONE);
                break;
            case R.id.take_photo:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Loading stays up until the recognition callback, the error callback, or the
                // missing-frame branch hides it.
                showLoading();
                Bitmap bitmap = ProductCameraHelper.INSTANCE.getFrameBitmap();
                if (bitmap != null) {
                    BaseAiRequest request = new FreshAiRequest();
                    // In TFLite mode the request carries the captured square preview view;
                    // otherwise it carries the raw frame.
                    if (AiImageManager.isTfliteMode()) {
                        previewIv.setImageBitmap(bitmap);
                        request.setBitmap(ModelUpdateHelper.captureView(previewIv));
                    } else {
                        request.setBitmap(bitmap);
                    }

                    // The listener may run off the UI thread: every view update and every change
                    // to studyPictures or correctProducts inside is posted through runOnUiThread.
                    AiRecognitionManager.INSTANCE.recognize(request, new RecognizeListener() {
                        @Override
                        public void onResult(@NonNull BaseAiResponse response) {
                            FreshAiResponse freshAiResponse = (FreshAiResponse) response;
                            List<AiFreshTwoResult> results = freshAiResponse.getResults();
                            if (ListUtil.isNotEmpty(results)) {
                                // Only the first result is used; in study mode a score of 0.05 is
                                // rejected while 0.1 or more is accepted.
                                recognizedResult = results.get(0);
                                if (mode == MODE_STUDY) {
                                    if (recognizedResult.getScore() < 0.1f) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("不认识该商品，无法学习");
                                            }
                                        });
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Added on the UI thread; the refreshList posted
                                                // afterwards shows it together with the updated
                                                // count.
                                                studyPictures.add(new AiFreshStudy(results.get(0), bitmap));
                                            }
                                        });
                                    }
                                } else {
                                    // The previous match list is dropped on the UI thread after the
                                    // lookup, so a frame with no stored mappings leaves
                                    // correctProducts empty and the toast below fires.
                                    List<SdkProduct> matchedProducts = null;
                                    // Looks up every stored mapping whose detectResult equals the
                                    // recognized name, collects their barcodes and loads the
                                    // matching products.
                                    ArrayList<AiFreshMapping> mappings = AiFreshMappingDao.getInstance().queryMappings("detectResult=?", new String[]{
                                            recognizedResult.getName()}, "");
                                    if (ListUtil.isNotEmpty(mappings)) {
                                        List<String> barcodes = new ArrayList<>(mappings.size());
                                        for (AiFreshMapping mapping : mappings) {
                                            barcodes.add(mapping.getClickResult());
                                        }
                                        matchedProducts = ProductDao.getInstance().queryByBarcodes(barcodes);
                                    }
                                    final List<SdkProduct> finalMatchedProducts = matchedProducts;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            correctProducts.clear();
                                            if (ListUtil.isNotEmpty(mappings)) {
                                                correctProducts = finalMatchedProducts;
                                            }
                                            if (ListUtil.isNotEmpty(correctProducts)) {
                                                showStep(STEP_TWO);
                                            } else {
                                                showToast("匹配不到商品，无需纠正");
                                            }
                                        }
                                    });
                                }
                            }
                            // Posted after the runnables above, so refreshList sees the new
                            // picture or the new match list; it also runs when the response has no
                            // results, only hiding the loading state.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    refreshList();
                                }
                            });
                        }

                        @Override
                        public void error(@Nullable String msg) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                    hideLoading();
                                }
                            });
                        }
                    });
                } else {
                    showToast("摄像头异常，请检查");
                    hideLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Setting empty text queues no search because the watcher ignores empty text.
     */
    private void clearKeyword() {
        keywordEt.setText("");
    }

    /**
     * Consumes the back key so this screen is left only through close_iv, which first reports
     * RESULT_OK.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }
}
