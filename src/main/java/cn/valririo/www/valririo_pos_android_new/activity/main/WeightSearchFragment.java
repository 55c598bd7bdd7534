/*
 * Runs a product search panel for the sales screen. Typed text, on-screen keys and hardware keys
 * all end in searchRunnable, which hands the keyword to ProductSearchController. The resulting
 * Cursor comes back through onSearchResult, which shows it in a grid through ProductCursorAdapter
 * or falls back to pay-code, scanned-code and not-found handling. Grid taps go through
 * productSelectListener, or through freshTwoResultListener when the cursor came from the AI detect
 * view; these open the product in MainActivity, show a combo selector, or add it to the cart.
 * keywordCursor is the one cursor held here, and each new search, AI match or teardown closes the
 * old one first. onCreateView must run before anything else, since it creates uiHandler,
 * searchHelper and every listener the later callbacks use.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import beldavo.AiManager;
import app.selling.SellingManager;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaseProductItemEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.WholesaleRetailSwitchEvent;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh.AiFreshDetectView;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh.AiFreshStudyFragment;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning.AiLearningFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.AiAdFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;
import cn.valririo.www.util.AppGlobals;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.view.SoftKeyboardStateHelper;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.pospalai.bean.response.FreshAiResponse;

import config.AppSettings;
import app.config.RamStatic;
import app.db.CategoryOptionTable;
import app.db.DatabaseHelper;
import app.db.AiFreshMappingDao;
import app.db.ProductDao;
import app.db.PromotionComboDao;
import env.AppConfig;
import com.squareup.otto.Subscribe;
import log.Logger2;

import app.adapter.ProductDetailNavigator;
import app.sale.adapter.UidActionListener;
import app.log.SdkLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose view has a keyword field, a letter and digit key pad, a product grid and an
 * optional AI recognition area. Its state lives in fields shared by the UI callbacks, the
 * Handler-posted search and the Otto subscribers.
 */
public class WeightSearchFragment extends BaseFragment {

    @BindView(R.id.search_type_rl)
    RelativeLayout searchTypeRl;
    @BindView(R.id.detect_ll)
    LinearLayout detectLl;
    @BindView(R.id.close_dv)
    View close_dv;
    @BindView(R.id.close_ib)
    ImageView closeIb;
    @BindView(R.id.study_tv)
    TextView study_tv;
    /**
     * On-screen key pad container; the keyboard_ib button toggles it between VISIBLE and GONE and
     * swaps that button's icon to match.
     */
    @BindView(R.id.quick_search_keyboard_ll)
    LinearLayout quick_search_keyboard_ll;
    /**
     * Mirrors AppSettings.cameraChecked at creation; toggling it only shows or hides the camera
     * preview of aiDetectView when that view exists.
     */
    @BindView(R.id.camera_show_cb)
    CheckBox camera_show_cb;
    @BindView(R.id.ai_mode_tv)
    TextView aiModeTv;
    @BindView(R.id.keyboard_ib)
    ImageView keyboard_ib;

    @BindView(R.id.clear_iv)
    ImageView clear_iv;
    @BindView(R.id.key_del)
    ImageView keyDel;
    @BindView(R.id.product_rv)
    RecyclerView productRv;

    /**
     * The single keyword field. searchRunnable reads it when no pendingKeyword was given, and a
     * non-empty value here makes the AI callbacks drop their results.
     */
    @BindView(R.id.keyword_et)
    DispatchKeyEventEditText keywordEt;
    @BindView(R.id.weight_product_cb)
    ValririoCircleCheckBox weightProductCb;
    @BindView(R.id.camera_dv)
    View cameraDv;
    @BindView(R.id.camera_ib)
    ImageView cameraIb;

    /**
     * Watches the window's decor view and puts keywordEt back to TYPE_NULL whenever the soft
     * keyboard closes; it is destroyed in onDestroyView.
     */
    private SoftKeyboardStateHelper softKeyboardHelper;

    /**
     * Rebuilt on every setProductCursor call and dropped from the RecyclerView whenever the list
     * is hidden, so it may point to an adapter that is no longer attached.
     */
    private ProductCursorAdapter productAdapter;
    /**
     * Listener for keyword and recent-product results; onEdit opens or combos the product,
     * onRemove resolves it and adds it to the cart.
     */
    private UidActionListener productSelectListener;
    /**
     * Listener for AI-matched results, passed to the adapter when setProductCursor gets isFresh
     * true; it stays null until initAiPart builds the detect view.
     */
    private UidActionListener freshTwoResultListener;
    /**
     * Cursor currently behind the grid. clearProductList closes it but leaves the reference in
     * place until a new cursor is assigned.
     */
    private Cursor keywordCursor;

    /**
     * Cached copy of AppSettings.N6Enabled; onResume compares the two and redraws the grid when
     * the setting has changed.
     */
    private boolean n6Enabled;
    /**
     * Set once the SDK client is missing; from then on onCreateView returns null on every call and
     * onResume skips updateSearchTypeVisibility.
     */
    private boolean initFailed;
    /**
     * Static, so every instance and any other reader sees the last value chosen by onCreateView,
     * either 3 or 4 columns.
     */
    public static int productSpanCount = 3;

    private ProductSearchController searchHelper;
    /**
     * Input type the field had from its layout, restored on tap so the soft keyboard can open;
     * TYPE_NULL is the resting value.
     */
    private int originalInputType;
    private DispatchKeyEventEditText.ResultListener keyboardListener;
    /**
     * True only for a search started by the hardware key listener or the OK key; onSearchResult
     * auto-selects a single hit only when it is set, and always resets it.
     */
    private boolean searchFromKeyboard = false;
    /**
     * Keyword handed from the key listener to searchRunnable; the runnable clears it after each
     * run, so the text-watcher path leaves it null and the field text is used.
     */
    private String pendingKeyword;
    private Runnable searchRunnable;
    /**
     * Marks a key that came under keyRepeatIntervalMs after the previous one; it is passed to the
     * controller for one search and then reset.
     */
    private boolean keyDoubleTap = false;//按键过快处理
    /**
     * Filled from the arguments bundle in onCreateView and read by initAiPart to decide whether
     * the AI detect view is built or torn down.
     */
    private boolean loadAiPart = false;//是否加载ai模块
    private boolean hideCloseBtn = false;//是否隐藏关闭
    public CloseListener closeListener;

    public WeightSearchFragment() {
        animType = 1;
        // Built once per instance and reused, so removeCallbacks(searchRunnable) cancels any
        // earlier pending copy before a new post.
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                // Hides the grid and closes the old cursor before the controller delivers a new
                // one through onSearchResult.
                clearProductList();
                if (StringUtil2.isEmpty(pendingKeyword)) {
                    pendingKeyword = keywordEt.getText().toString();
                }
                // Passes the same keyword to the AI view so it can take the typed text into
                // account, when that view exists.
                updateFreshKeyword(pendingKeyword);
                // keyDoubleTap applies to this one search only; both the field and the controller
                // flag go back to false afterwards, so the next search starts clean.
                searchHelper.setKeyDoubleTap(keyDoubleTap);
                searchHelper.searchKeyword(false, pendingKeyword);
                pendingKeyword = null;
                keyDoubleTap = false;
                searchHelper.setKeyDoubleTap(keyDoubleTap);
            }
        };
    }

    /**
     * Created in onCreateView on the thread running it, and nulled in onDestroyView; every post
     * site checks it for null first, so callbacks after teardown do nothing.
     */
    private Handler uiHandler;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment that failed once stays without a view for good; no layout is inflated and no
        // field below gets bound.
        if (initFailed) {
            return null;
        } else if (RamStatic.isSdkClientNull()) {
            initFailed = true;
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_weight_quick_search, container, false);
        // Created before the listeners below, since the key listener, the text watcher and the AI
        // callbacks all post to it.
        uiHandler = new Handler();
        ButterKnife.bind(this, rootView);
        // Registration happens before any adapter exists; both @Subscribe handlers check
        // productAdapter for null.
        registerBus();
        // comboGroupMap exists only in combo mode. Each direct use is guarded by sdkComboEnabled,
        // while setProductCursor hands it to the adapter even when it is null.
        if (sdkComboEnabled) {
            comboGroupMap = new LongSparseArray<>();
        }
        n6Enabled = AppSettings.N6Enabled;

        productSelectListener = new UidActionListener() {
            @Override
            public void onEdit(long productUid) {
                // Ignores taps that arrive when the fragment is no longer active.
                if (!isActive()) {
                    return;
                }

                // A uid found in comboGroupMap marks a combo group row, which opens the combo
                // selector instead of the product screen.
                if (sdkComboEnabled) {
                    SdkPromotionComboGroup comboGroup = comboGroupMap.get(productUid);
                    if (comboGroup != null) {
                        addComboGroupToCart(comboGroup);
                        return;
                    }
                }

                ((MainActivity) getActivity()).onProductGridClickByUid(productUid);
                // Clears the keyword once the product screen is opened; the text clear is posted,
                // and the controller is reset at once.
                clearKeyword();
            }

            @Override
            public void onRemove(long productUid) {//调用搜索界面商品的点击事件
                // Builds a sale product from its uid; a null result means the uid has no product
                // and only a toast is shown.
                Product product = SellingManager.createProductByUid(productUid);

                if (product == null) {
                    showToast(getString(R.string.product_not_exist));
                    return;
                }

                // Products under minimum-stock management go through onEdit, and so through
                // MainActivity, instead of being added straight to the cart.
                if (product.getSdkProduct().isProductMinStockManage()) {
                    onEdit(productUid);
                    return;
                }

                onProductSelected(product);
                // Clears the text at once; clearKeyword below then posts a second clear and resets
                // the controller.
                keywordEt.setText("");
                clearKeyword();
            }

            // onAdd and onClear are empty here; only onEdit and onRemove act on this listener.
            @Override
            public void onAdd(long id) {

            }

            @Override
            public void onClear() {

            }
        };

        Point screenSize = ClickGuard.getScreenSize(getActivity());
        // The face mode flag must be updated before the ratio test, since a big screen always gets
        // 3 columns.
        AppSettings.bigScreen = AppSettings.updateFaceMode(screenSize);
        // Example: 1920x1080 gives 1.78 and 1280x800 gives 1.6, so both get 4 columns unless
        // bigScreen is set; 1024x768 gives 1.33 and gets 3.
        if ((float) screenSize.x / screenSize.y > 1.59F && !AppSettings.bigScreen) {
            productSpanCount = 4;
        } else {
            productSpanCount = 3;
        }
        // Must come after productSpanCount is chosen, because the grid layout manager reads it
        // when it is built.
        setupProductGrid();

        productRv.addItemDecoration(new ProductItemDecoration());

        // A long press on the delete key wipes the whole keyword through the controller; a short
        // press removes only the last character.
        keyDel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                searchHelper.clearKeyword();
                return true;
            }
        });
        updateSearchTypeVisibility();
        // settings.AppSettings here is a different class from the imported config AppSettings; it
        // holds the saved weight-product filter, which is copied to the field, the checkbox and
        // the controller.
        weightProductChecked = settings.AppSettings.isSearchWeightProduct();
        weightProductCb.setIsChecked(settings.AppSettings.isSearchWeightProduct());
        weightProductCb.setOnCheckedChangeListener(this::onWeightProductChecked);
        // Search results come back through onSearchResult; the controller works on keywordEt
        // directly for appendKey, deleteLastKeyword and searchCurrentText.
        searchHelper = new ProductSearchController((BaseActivity) getActivity(), keywordEt, this::onSearchResult, false);
        searchHelper.setWeightProductChecked(weightProductChecked);
        // In combo mode the controller is told to query locally, which onSearchResult relies on
        // when it checks for a comboName column.
        searchHelper.setQueryLocal(sdkComboEnabled);
        if (IndustryUtils.isLocalModeSevenOrOne()) {
            searchHelper.setSearchMode(1);
        }
        keyboardListener = new DispatchKeyEventEditText.ResultListener() {
            @Override
            public void onResult(String result) {
                // setText fires the text watcher, which schedules a delayed search; the
                // removeCallbacks below cancels that, so only the immediate post runs.
                keywordEt.setText(result);
                Logger2.info("键盘测试---->weightsearchfragment myKeyListenter onResult = " + result);

                // An empty result falls back to whatever the field holds after the setText above.
                if (StringUtil2.isEmpty(result)) {
                    result = keywordEt.getText().toString();
                } else {
                    // A non-empty field text that AppGlobals.isWeightCode accepts takes the place
                    // of the raw result.
                    String tmpResult = keywordEt.getText().toString();
                    if (StringUtil2.isNotEmpty(tmpResult) && AppGlobals.isWeightCode(tmpResult)) {
                        result = tmpResult;
                    }
                }

                pendingKeyword = result;
                // Marks this search as keyboard-driven, so a single hit is selected without a tap.
                searchFromKeyboard = true;
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(searchRunnable);
                    uiHandler.post(searchRunnable);
                }
            }
        };
        if (IndustryUtils.isFreshWeighing()) {
            // In fresh-weighing industry mode the field stops dispatching its key results to this
            // listener.
            keywordEt.setDisableDispatch(true);
        }
        keywordEt.setMyKeyListenter(keyboardListener);
        keywordEt.addTextChangedListener(new TextWatcher() {
            private final long delayMs = 500;//搜索延时

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only texts of two or more characters start a search. Example: typing "a" does
                // nothing and leaves the grid as it was; "ab" schedules a search 500 ms later, and
                // each further change cancels and reschedules it, so it runs 500 ms after the last
                // keystroke.
                if (s.length() > 1) {
                    if (uiHandler != null) {
                        uiHandler.removeCallbacks(searchRunnable);
                        uiHandler.postDelayed(searchRunnable, delayMs);
                    }
                }
            }
        });
        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Search or unspecified IME action only hides the keyboard and consumes the
                // event; the search itself comes from the debounce above.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    ClickGuard.hideKeyboard(keywordEt);
                    return true;
                }

                return false;
            }
        });
        keywordEt.setOnKeyListener((v, keyCode, event) -> onKeyEvent(v, keyCode, event));

        // 默认不弹出软键盘，点击输入框时再恢复输入类型
        originalInputType = keywordEt.getInputType();
        // With the keyboard-closed listener below, TYPE_NULL stays the resting state, so the field
        // keeps focus and key events without the soft keyboard opening until it is tapped.
        keywordEt.setInputType(InputType.TYPE_NULL);

        // Tracks the soft keyboard on the activity's whole decor view, not just this fragment's
        // layout.
        softKeyboardHelper = new SoftKeyboardStateHelper(getActivity()
                .getWindow().getDecorView());
        softKeyboardHelper
                .addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

                    }

                    @Override
                    public void onSoftKeyboardFoucusChanged(View oldView, View newView) {
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        if (keywordEt != null) {
                            keywordEt.setInputType(InputType.TYPE_NULL);
                        }
                    }
                });
        keywordEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the ClickGuard window under this key are ignored.
                if (ClickGuard.isFastClick("weightSearchFragmentKeywordEt")) {
                    return;
                }

                // Restores the saved input type before asking for the keyboard, because a
                // TYPE_NULL field would not get one.
                keywordEt.setInputType(originalInputType);
                ClickGuard.showKeyboard(keywordEt);
            }
        });

        ClickGuard.disableSoftInput(getActivity(), keywordEt);

        // The camera button starts from the device camera count when cameras are supported, and is
        // hidden right away otherwise.
        if (!AppConfig.cameraUnsupported) {
            ClickGuard.queryCameraCount(cameraNum -> setCameraVisible(cameraNum));
        } else {
            cameraIb.setVisibility(View.GONE);
            cameraDv.setVisibility(View.GONE);
        }
        // Outside industry modes 1, 6 and 7 the camera button and its divider are hidden here as
        // well.
        if (!IndustryUtils.isIndustryMode(1)
                && !IndustryUtils.isIndustryMode(7)
                && !IndustryUtils.isIndustryMode(6)) {
            cameraIb.setVisibility(View.GONE);
            cameraDv.setVisibility(View.GONE);
        }
        aiModeTv.setVisibility(AiManager.aiModeEnabled ? View.VISIBLE : View.GONE);
        camera_show_cb.setChecked(AppSettings.cameraChecked);
        camera_show_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (aiDetectView != null) {
                    aiDetectView.setCameraViewVisible(isCheck);
                }
            }
        });
        // Both flags come from the bundle that newInstance sets; a missing key reads as false.
        loadAiPart = getArguments().getBoolean("loadAiPart", false);
        hideCloseBtn = getArguments().getBoolean("hideCloseBtn", false);
        if(hideCloseBtn){
            close_dv.setVisibility(View.GONE);
            closeIb.setVisibility(View.GONE);
        }
        // Runs after the flags are read, since initAiPart checks loadAiPart and may hide the close
        // button again.
        initAiPart();
        return rootView;
    }

    /**
     * 拦截回车类按键，其余按键按下时记录按键间隔
     */
    private boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        Logger2.debug("chllll setOnKeyListener == keycode", keyCode);

        // Only key-down events are inspected; every key-up, including Enter's, returns false and
        // is left to the field.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Swallows the down event of DPAD_CENTER, ENTER and NUMPAD_ENTER,
            // so the field does not act on them. All other keys return false and still edit
            // the text.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                Logger2.info("键盘测试---->weightsearchfragment ACTION_DOWN");
                return true;
            }

            // Every other key-down feeds the repeat-timing check that sets keyDoubleTap for the
            // next search.
            recordKeyPress();
        }

        return false;
    }

    /**
     * Static, so the timing is shared across all instances; zero means no key has been recorded
     * yet.
     */
    private static long lastKeyPressTime = 0;
    private static long keyRepeatIntervalMs = 50;//快捷搜索键间隔50ms

    /**
     * Only in mode one is key timing tracked. Example: keys at 1000 ms and 1030 ms are 30 ms
     * apart, below 50, so keyDoubleTap becomes true; a key at 1100 ms is 70 ms later and sets it
     * false. The first key only stores its time.
     */
    private void recordKeyPress() {
        if (IndustryUtils.isModeOne()) {
            long now = System.currentTimeMillis();

            if (lastKeyPressTime == 0) {
                lastKeyPressTime = now;
            } else {
                long timeElapsed = now - lastKeyPressTime;

                if (timeElapsed < keyRepeatIntervalMs) {
                    keyDoubleTap = true;
                } else {
                    keyDoubleTap = false;
                }

                lastKeyPressTime = now;
            }
        } else {
            keyDoubleTap = false;
        }
    }

    /**
     * Computed once when the fragment is constructed, so a later change of industry mode does not
     * affect this instance.
     */
    private boolean sdkComboEnabled = IndustryUtils.isModeOneOrEight();

    /**
     * Keyed by product uid; it is cleared on each search result, given to every new adapter, and
     * looked up by productSelectListener.onEdit.
     */
    private LongSparseArray<SdkPromotionComboGroup> comboGroupMap;

    private void setupProductGrid() {
        NpaGridLayoutManager gridLayoutManager;
        gridLayoutManager = new NpaGridLayoutManager(getActivity(), productSpanCount);

        productRv.setLayoutManager(gridLayoutManager);
        productRv.setHasFixedSize(false);
    }

    /**
     * Each call builds a new adapter; isFresh picks the AI listener or the keyword listener for
     * its taps.
     */
    private void setProductCursor(Cursor cursor, boolean isFresh) {
        productAdapter = new ProductCursorAdapter(
                getActivity(),
                cursor,
                AppSettings.layoutMode,
                isFresh ? freshTwoResultListener : productSelectListener,
                false);
        productAdapter.setShowCategoryInSearch(true);

        // In layout mode 2 image sizes depend on the grid width. Before the first layout the
        // measured width is 0, so the sizing is posted to run after layout instead.
        if (AppSettings.layoutMode == 2) {
            int w = productRv.getMeasuredWidth();
            if (w > 0) {
                productAdapter.computeImageSize(w);
            } else {
                productRv.post(this::refreshProductWidth);
            }
        }

        productRv.setAdapter(productAdapter);
        setProductListHidden(false);
        // The combo map goes to the adapter after it is attached, and may be null when combo mode
        // is off.
        productAdapter.setComboGroups(comboGroupMap);
    }

    /**
     * With AI enabled the grid is kept for AI matches, so the recent-products list is not loaded
     * at all.
     */
    private void loadAllProducts() {
        if (AiManager.isAiEnabled()) {
            return;
        }
        clearProductList();

        // Loads up to 36 recent products for the current session mode into the grid.
        keywordCursor = ProductDao.getInstance().queryRecentCursor(RamStatic.session.mode, 36);
        setProductCursor(keywordCursor, false);
    }

    private Boolean weightProductChecked;

    /**
     * The search-type row shows only in fresh-weighing mode while recognition is not set to its
     * closed value. In every other case the weight-product filter is unchecked and, if it was
     * saved as on, saved as off.
     */
    private void updateSearchTypeVisibility() {
        if (IndustryUtils.isFreshWeighing() &&
                !getString(R.string.recognition_mode_close).equals(settings.AppSettings.getRecognitionModeValue())) {
            searchTypeRl.setVisibility(View.VISIBLE);
        } else {
            searchTypeRl.setVisibility(View.GONE);
            weightProductCb.setIsChecked(false);
            if (settings.AppSettings.isSearchWeightProduct()) {
                weightProductChecked = false;
                settings.AppSettings.setSearchWeightProduct(false);
            }
        }
    }

    /**
     * Posted from setProductCursor; it does nothing until the grid has a positive width, then
     * sizes the images and redraws every item.
     */
    private void refreshProductWidth() {
        if (productAdapter != null && productRv != null) {
            int w = productRv.getMeasuredWidth();
            if (w > 0) {
                productAdapter.computeImageSize(w);
                productAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gives every item the same margin on all four sides, so neighbouring items end up two margins
     * apart.
     */
    class ProductItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        /**
         * 调整view的左右top点坐标
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = getDimenPx(R.dimen.sell_product_margin);
            outRect.right = getDimenPx(R.dimen.sell_product_margin);
            outRect.top = getDimenPx(R.dimen.sell_product_margin);
            outRect.bottom = getDimenPx(R.dimen.sell_product_margin);
        }
    }

    /**
     * Client modes 3 and 4 refuse current-price products with a toast and stop there.
     */
    private void addProductToCart(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        boolean isCurrentProduct = sdkProduct.isCurrentProduct();
        if ((AppSettings.clientMode == 3 || AppSettings.clientMode == 4) && isCurrentProduct) {
            ManagerApp.getInstance().showResToast(R.string.hys_can_not_buy_current_price);
            return;
        }

        // applyCurrentPrice is only called for current-price products; when it returns false a
        // price-entry fragment opens, otherwise the detail screen opens with quantity one.
        if (isCurrentProduct && !RamStatic.sellingMrg.applyCurrentPrice(sdkProduct)) {
            CurrentPriceFragment currentPriceFragment = CurrentPriceFragment.newInstance(product.getSdkProduct(), 1);
            ((BaseActivity) getActivity()).addFragment(currentPriceFragment);
        } else {
            ProductDetailNavigator detailHandler = new ProductDetailNavigator((BaseActivity) getActivity());
            detailHandler.showProductDetailForTarget(new Product(sdkProduct, BigDecimal.ONE), -1, 0);
        }
    }

    /**
     * In session mode 3 the product is not added; a type 1 ProductSelectedEvent is posted with its
     * quantity set to its stock and position -1.
     */
    private void onProductSelected(Product product) {
        if (RamStatic.session.mode == 3) {
            ProductSelectedEvent emptyEvent = new ProductSelectedEvent();
            emptyEvent.setType(1);
            product.setQty(product.getSdkProduct().getStock());
            emptyEvent.setProduct(product);
            emptyEvent.setPosition(-1);
            BusProvider.getInstance().post(emptyEvent);
            return;
        } else if (product == null) {
            showToast(getString(R.string.product_not_exist));
            return;

        }

        // Products flagged as having more options open the MainActivity product flow by uid
        // instead of going straight to the cart.
        if (product.isHasMore()) {
            ((MainActivity) getActivity()).onProductGridClickByUid(product.getSdkProduct().getUid());
        } else {
            addProductToCart(product);
        }
    }

    /**
     * Hides the grid, detaching its adapter, and then closes the current cursor.
     */
    private void clearProductList() {
        setProductListHidden(true);
        DatabaseHelper.closeCursor(keywordCursor);
    }

    @Override
    public boolean onBackPressed() {
        // Clears the keyword and returns false, not consuming the back press.
        if (keywordEt != null) {
            keywordEt.setText("");
        }
        return false;
    }

    /**
     * Last selling mode used to load the recent-products grid; a null result reloads it only when
     * selling mode is off or no longer matches this value.
     */
    private int searchMode = 1;

    /**
     * Handles every controller result. A null cursor means there is nothing to show: it clears the
     * keyboard flag and may reload the recent-products grid. A cursor with rows replaces the grid.
     * No rows sends the keyword to the code handlers.
     */
    private void onSearchResult(String keyword, Cursor cursor) {
        SdkLogger.getInstance().debug(tag + "keyword = " + keyword);
        if (cursor == null) {
            Logger2.info("jcs--->addShoppCar = false");
            searchFromKeyboard = false;
            if (!SellingManager.isSellingMode()
                    || !SellingManager.isSellingType(searchMode)) {
                searchMode = RamStatic.session.mode;
                loadAllProducts();
            }
            return;
        }

        // The old cursor is closed before the new one is stored, so only one stays open.
        DatabaseHelper.closeCursor(keywordCursor);
        keywordCursor = cursor;
        if (sdkComboEnabled) {
            // Combo entries from the previous result are dropped before the new adapter is handed
            // the map.
            comboGroupMap.clear();
        }
        cursor.moveToFirst();
        setProductCursor(cursor, false);

        // A keyboard search with exactly one hit selects it straight away; typed searches and
        // results with several rows only fill the grid.
        if (cursor.getCount() == 1 && searchFromKeyboard == true) {//如果键盘快捷键只搜索到一个商品的话就添加购物车
            // The category uid is read before onEdit runs, and stays -1 when the result has no
            // such column.
            int categoryUidColumnIndex = cursor.getColumnIndex("product.categoryUid");
            long categoryUid = -1;
            if (categoryUidColumnIndex != -1) {
                categoryUid = cursor.getLong(categoryUidColumnIndex);
            }
            if (sdkComboEnabled) {
                int comboNameColumnIndex = cursor.getColumnIndex("comboName");
                // In combo mode a result set that has a comboName column is never auto-selected;
                // the row stays in the grid for a tap.
                if (comboNameColumnIndex == -1) {
                    // The "_id" column holds the product uid that onEdit expects.
                    productSelectListener.onEdit(cursor.getLong(cursor.getColumnIndex("_id")));
                }
            } else {
                productSelectListener.onEdit(cursor.getLong(cursor.getColumnIndex("_id")));
            }

            clearKeyword();

            // After an auto-select in local mode seven or one, a category whose first option has
            // hideFromClient set to true also hides the grid.
            if (IndustryUtils.isLocalModeSevenOrOne() && categoryUid != -1) {
                List<SdkCategoryOption> list = CategoryOptionTable.getInstance().queryOptions("sdkCategoryUid=?", new String[]{categoryUid + ""});
                if (!list.isEmpty()) {
                    SdkCategoryOption option = list.get(0);
                    Boolean hideFromClient = option.getHideFromClient();
                    if (hideFromClient != null && hideFromClient == true) {
                        setProductListHidden(true);
                    }
                }
            }

            searchFromKeyboard = false;
        } else if (cursor.getCount() == 0) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.handlePayCode(keyword)) {
                clearKeyword();
                return;
            }

            if (!mainActivity.handleScannedCode(keyword)) {
                if (mainActivity.handleScannedPayCode(keyword)) {
                    clearKeyword();
                } else {
                    mainActivity.showProductNotFound(keyword);
                }
            } else {
                clearKeyword();
            }
        }
        // Reset on every path so the next search counts as typed unless a keyboard source sets the
        // flag again.
        searchFromKeyboard = false;
    }

    /**
     * Posted from clearKeyword, so the text is cleared after the callback that asked for it has
     * finished.
     */
    private void clearKeywordField() {
        keywordEt.setText("");
    }

    /**
     * INVISIBLE keeps the grid's space in the layout. Hiding also detaches the adapter, and the AI
     * view's empty indicator always shows the opposite of the grid.
     */
    private void setProductListHidden(boolean s) {
        if (productRv != null) {
            productRv.setVisibility(s ? View.INVISIBLE : View.VISIBLE);
            if (s) {
                productRv.setAdapter(null);
            }
        }

        if (aiDetectView != null) {
            aiDetectView.setEmptyVisibility(s ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Searches the current text at once, with the keyboard flag set, so a single hit is selected
     * just as a hardware Enter would.
     */
    private void onNumOkClicked() {
        clearProductList();
        searchFromKeyboard = true;
        searchHelper.searchCurrentText(false);
    }

    /**
     * A busy session drops the tap silently. Otherwise the group's combos are loaded by group uid,
     * and an empty list stops with a toast.
     */
    private void addComboGroupToCart(SdkPromotionComboGroup comboGroup) {
        if (RamStatic.session.isBusy()) {
            return;
        }

        List<SdkPromotionCombo> combos = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{comboGroup.getUid() + ""});
        Logger2.info("combos.size = " + combos.size());

        if (combos.size() == 0) {
            showToastRes(R.string.combo_product_not_exist);
            return;
        }

        // Combos without an attached product add no uid, so the list can be shorter than combos.
        List<Long> productUids = new ArrayList<>(combos.size());
        for (SdkPromotionCombo combo : combos) {
            SdkProduct sdkProduct = combo.getSdkProduct();
            if (sdkProduct != null) {
                productUids.add(sdkProduct.getUid());
            }
        }
        List<PassProduct> combosProducts = ProductDao.getInstance().queryPassProducts(productUids);
        if (ListUtil.isNotEmpty(combosProducts)) {
            for (PassProduct p : combosProducts) {
                // Every resolved product must have enable and showInRshop both equal to 1, or the
                // whole combo is refused; an empty result passes this check.
                if (p.getEnable() != 1 || p.getShowInRshop() != 1) {
                    showToastRes(R.string.combo_contains_not_allowed_pass_product);
                    return;
                }
            }
        }

        MainActivity mainActivity = (MainActivity) requireActivity();
        // The selector receives the group name, its combos, the price and its maximum, -1, and the
        // default image path.
        mainActivity.showComboSelector(
                comboGroup.getComboName(),
                combos,
                comboGroup.getComboPrice(),
                comboGroup.getComboPriceMax(),
                -1,
                comboGroup.getDefaultImagePath());
    }

    /**
     * Any count above zero shows the camera button and its divider; zero hides both.
     */
    private void setCameraVisible(int cameraNum) {
        if (cameraIb != null) {
            if (cameraNum > 0) {
                cameraIb.setVisibility(View.VISIBLE);
                cameraDv.setVisibility(View.VISIBLE);
            } else {
                cameraIb.setVisibility(View.GONE);
                cameraDv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ai识别
     */
    private AiFreshDetectView aiDetectView;
    /**
     * Last response from the AI detect view. It is attached to products picked from the AI grid
     * and used by onAdd to remove a name-to-barcode mapping.
     */
    private FreshAiResponse freshAiResponse;

    /**
     * Public and safe to call again: the first call with AI on builds the detect view, later calls
     * only run checkEngineChanged, and AI off or loadAiPart false tears the view down.
     */
    public void initAiPart() {
        if (loadAiPart) {
            Logger2.info("jcs----->加载AI模块");
            // When the AI part loads, the close button and its divider are hidden whatever
            // hideCloseBtn says.
            close_dv.setVisibility(View.GONE);
            closeIb.setVisibility(View.GONE);
            if (detectLl == null) {
                return;
            }
            if (AiManager.isAiEnabled()) {
                camera_show_cb.setVisibility(View.VISIBLE);
                // The study button is hidden only when both study and detection are enabled.
                study_tv.setVisibility((AiManager.isStudyEnabled() && AiManager.isAiDetectEnabled()) ? View.GONE : View.VISIBLE);
                detectLl.setVisibility(View.VISIBLE);
                if (aiDetectView == null) {
                    detectLl.removeAllViews();
                    SdkLogger.getInstance().debug("initFreshAi showView");
                    // Inflated without a parent and added to detectLl afterwards, once init has
                    // run.
                    aiDetectView = (AiFreshDetectView) LayoutInflater.from(getContext()).inflate(R.layout.layout_ai_fresh_detect, null);
                    aiDetectView.init((BaseActivity) getActivity(), aiDetectView, new AiFreshDetectView.ResultCallback() {
                        @Override
                        public void onMatched(Cursor cursor, FreshAiResponse response) {
                            if (uiHandler == null) {
                                return;
                            }
                            // A typed keyword has priority over AI matches; the match cursor is
                            // closed here because it will never be stored.
                            if (StringUtil2.isNotEmpty(keywordEt.getText().toString())) {
                                DatabaseHelper.closeCursor(cursor);
                                return;
                            }
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the handler's thread; the previous cursor is closed
                                    // before the AI cursor takes its place.
                                    clearProductList();
                                    keywordCursor = cursor;
                                    freshAiResponse = response;
                                    if (keywordCursor == null) {
                                        setProductListHidden(true);
                                        return;
                                    }
                                    keywordCursor.moveToFirst();
                                    setProductCursor(keywordCursor, true);
                                    // With auto-next enabled, the registered listener is told as
                                    // soon as a match has been shown.
                                    if (AppSettings.autoNextAfterMatch) {
                                        if (freshLoadedListener != null) {
                                            freshLoadedListener.onFreshLoaded();
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onEmpty() {
                            // An empty detection hides the grid only while no keyword is typed, so
                            // typed results stay on screen.
                            if (keywordEt != null && uiHandler != null && StringUtil2.isEmpty(keywordEt.getText().toString())) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setProductListHidden(true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onRefresh() {
                            clearKeyword();
                        }
                    });
                    detectLl.addView(aiDetectView);

                    // onAdd removes the mapping between the first result's name and the product's
                    // barcode and then runs detection again; it does nothing without a response,
                    // with no results, or while binding is blocked.
                    freshTwoResultListener = new UidActionListener() {
                        @Override
                        public void onAdd(long productUid) {
                            if (freshAiResponse != null && !AiManager.isBindBlocked()) {
                                Product product = SellingManager.createProductByUid(productUid);
                                if (product != null && ListUtil.isNotEmpty(freshAiResponse.getResults())) {
                                    AiFreshMappingDao.getInstance().deleteMapping(freshAiResponse.getResults().get(0).getName(), product.getSdkProduct().getBarcode());
                                    showToastRes(R.string.unbind_success);
                                    if (aiDetectView != null) {
                                        aiDetectView.doAiDetect();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onRemove(long productUid) {
                            if (!isActive()) {
                                return;
                            }
                            Product product = SellingManager.createProductByUid(productUid);
                            if (product == null) {
                                showToast(getString(R.string.product_not_exist));
                                return;
                            }
                            product.setFreshAiResponse(freshAiResponse);
                            // The AI response travels with the product, so the selection flow
                            // knows it came from recognition.
                            onProductSelected(product);
                        }

                        @Override
                        public void onEdit(long productUid) {
                            handleProductClick(productUid);
                        }

                        @Override
                        public void onClear() {
                        }
                    };
                } else {
                    // An existing view is kept and only checks whether the recognition engine has
                    // changed.
                    aiDetectView.checkEngineChanged();
                }
            } else {
                SdkLogger.getInstance().debug("initFreshAi clearAll");
                clearAiView();
            }
        } else {
            Logger2.info("jcs----->不加载AI模块");
            SdkLogger.getInstance().debug("loadAiPart = " + loadAiPart);
            clearAiView();
        }
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setFreshLoadedListener(FreshLoadedListener listener) {
        this.freshLoadedListener = listener;
    }

    private FreshLoadedListener freshLoadedListener;

    public interface FreshLoadedListener {
        void onFreshLoaded();
    }

    private void updateFreshKeyword(String keyword) {
        if (aiDetectView != null) {
            aiDetectView.updateKeyword(keyword);
        }
    }

    /**
     * Destroys the detect view but leaves aiDetectView set and the layout unchanged; clearAiView
     * is the full teardown.
     */
    public void clearFreshAi() {
        SdkLogger.getInstance().debug("clearFreshAi");
        if (aiDetectView != null) {
            aiDetectView.destroy();
        }
    }

    /**
     * Hides the camera checkbox, the study button and the detect area, empties detectLl, and
     * destroys and forgets the detect view, so a later initAiPart builds a new one.
     */
    private void clearAiView() {
        camera_show_cb.setVisibility(View.GONE);
        study_tv.setVisibility(View.GONE);
        if (detectLl != null) {
            detectLl.setVisibility(View.GONE);
            detectLl.removeAllViews();
        }
        if (aiDetectView != null) {
            aiDetectView.destroy();
            aiDetectView = null;
        }
    }

    /**
     * The text clear is posted while the controller is reset at once, so calling this from inside
     * a result callback does not change the field during that callback.
     */
    public void clearKeyword() {
        if (keywordEt == null) {
            return;
        }
        keywordEt.post(this::clearKeywordField);
        searchHelper.clearKeyword();
    }

    /**
     * Same reset as clearKeyword, but the field is cleared synchronously.
     */
    public void clearKeywordText() {
        if (keywordEt != null) {
            keywordEt.setText("");
            searchHelper.clearKeyword();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detect view is resumed before the setting checks run.
        if (aiDetectView != null) {
            aiDetectView.resume();
        }

        if (n6Enabled != AppSettings.N6Enabled) {
            n6Enabled = AppSettings.N6Enabled;

            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        }
        // Re-checks the search-type row on each resume, since the recognition mode may have
        // changed elsewhere.
        if (!initFailed) {
            updateSearchTypeVisibility();
        }
    }

    /**
     * The choice reaches the field, the controller when it exists, and the saved setting, so it
     * survives a restart.
     */
    private void onWeightProductChecked(CompoundButton button, boolean isChecked) {
        weightProductChecked = isChecked;
        if (searchHelper != null) {
            searchHelper.setWeightProductChecked(weightProductChecked);
        }
        settings.AppSettings.setSearchWeightProduct(isChecked);
    }

    @OnClick({R.id.clear_iv, R.id.keyboard_ib, R.id.close_ib, R.id.key_q, R.id.key_w, R.id.key_e, R.id.key_r, R.id.key_t, R.id.key_y, R.id.key_u, R.id.key_i, R.id.key_o, R.id.key_p, R.id.key_del, R.id.key_a, R.id.key_s, R.id.key_d, R.id.key_f, R.id.key_g, R.id.key_h, R.id.key_j, R.id.key_k, R.id.key_l, R.id.key_z, R.id.key_x, R.id.key_c, R.id.key_v, R.id.key_b, R.id.key_n, R.id.key_m, R.id.camera_ib, R.id.ai_mode_tv, R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_ok, R.id.study_tv, R.id.key_recommend})
    public void onViewClicked(View view) {
        // One handler for every bound button. Letter and digit keys append one character through
        // the controller, and the rest are handled case by case.
        switch (view.getId()) {
            case R.id.clear_iv:
                clearKeyword();
                break;
            case R.id.ai_mode_tv:
                // Fast repeated taps on the AI mode label are ignored.
                if (ClickGuard.isFastClick("ai_mode_tv")) {
                    return;
                }
                ((MainActivity) getActivity()).pushFragment(new AiAdFragment());
                break;
            case R.id.keyboard_ib:
                if (quick_search_keyboard_ll.getVisibility() == View.VISIBLE) {
                    quick_search_keyboard_ll.setVisibility(View.GONE);
                    keyboard_ib.setImageResource(R.drawable.ic_keyboard_show);
                } else {
                    quick_search_keyboard_ll.setVisibility(View.VISIBLE);
                    keyboard_ib.setImageResource(R.drawable.ic_keyboard_hide);
                }
                break;
            case R.id.study_tv:
                // A second tap within 2 seconds only shows a toast.
                if (ClickGuard.isFastClick("study_tv", 2 * 1000)) {//防止连续点击
                    showToastRes(R.string.frequent_operations);
                    return;
                }
                if (aiDetectView != null) {
                    // Detection pauses while the learning or study screen is open; each result
                    // listener turns it back on.
                    aiDetectView.setStopDetecting(true);
                }
                // Any AI mode or a disabled or limited study setting opens the learning screen;
                // otherwise the study screen opens.
                if (AiManager.isAnyAiMode() || AiManager.isStudyDisabled() || AiManager.isLearningDisabled() || AiManager.isStudyLimited()) {
                    BaseFragment baseFragment = AiLearningFragment.newInstance();
                    baseFragment.setResultListener(new BaseFragment.ResultListener() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            aiDetectView.setStopDetecting(false);
                        }
                    });
                    ((MainActivity) getActivity()).pushFragment(baseFragment, false);
                } else {
                    BaseFragment baseFragment = AiFreshStudyFragment.newInstance();
                    baseFragment.setResultListener(new BaseFragment.ResultListener() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (aiDetectView != null) {
                                // Calls the guard only for its effect on the "study_tv" key; the
                                // return value is ignored.
                                ClickGuard.isFastClick("study_tv");
                                aiDetectView.setStopDetecting(false);
                                aiDetectView.switchChange();
                            }

                        }
                    });
                    ((MainActivity) getActivity()).pushFragment(baseFragment, false);
                }
                break;
            case R.id.close_ib:
                // A registered close listener gets result 0; otherwise the activity handles back.
                if (closeListener != null) {
                    closeListener.onClose(0);
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.camera_ib:
                openQrCode(9);
                break;
            case R.id.key_del:
                // Removes one character through the controller, unlike the long press set up in
                // onCreateView.
                searchHelper.deleteLastKeyword();
                break;
            case R.id.num_0:
                searchHelper.appendKey("0");
                break;
            case R.id.num_1:
                searchHelper.appendKey("1");
                break;
            case R.id.num_2:
                searchHelper.appendKey("2");
                break;
            case R.id.num_3:
                searchHelper.appendKey("3");
                break;
            case R.id.num_4:
                searchHelper.appendKey("4");
                break;
            case R.id.num_5:
                searchHelper.appendKey("5");
                break;
            case R.id.num_6:
                searchHelper.appendKey("6");
                break;
            case R.id.num_7:
                searchHelper.appendKey("7");
                break;
            case R.id.num_8:
                searchHelper.appendKey("8");
                break;
            case R.id.num_9:
                searchHelper.appendKey("9");
                break;
            case R.id.key_q:
                searchHelper.appendKey("q");
                break;
            case R.id.key_w:
                searchHelper.appendKey("w");
                break;
            case R.id.key_e:
                searchHelper.appendKey("e");
                break;
            case R.id.key_r:
                searchHelper.appendKey("r");
                break;
            case R.id.key_t:
                searchHelper.appendKey("t");
                break;
            case R.id.key_y:
                searchHelper.appendKey("y");
                break;
            case R.id.key_u:
                searchHelper.appendKey("u");
                break;
            case R.id.key_i:
                searchHelper.appendKey("i");
                break;
            case R.id.key_o:
                searchHelper.appendKey("o");
                break;
            case R.id.key_p:
                searchHelper.appendKey("p");
                break;
            case R.id.key_a:
                searchHelper.appendKey("a");
                break;
            case R.id.key_s:
                searchHelper.appendKey("s");
                break;
            case R.id.key_d:
                searchHelper.appendKey("d");
                break;
            case R.id.key_f:
                searchHelper.appendKey("f");
                break;
            case R.id.key_g:
                searchHelper.appendKey("g");
                break;
            case R.id.key_h:
                searchHelper.appendKey("h");
                break;
            case R.id.key_j:
                searchHelper.appendKey("j");
                break;
            case R.id.key_k:
                searchHelper.appendKey("k");
                break;
            case R.id.key_l:
                searchHelper.appendKey("l");
                break;
            case R.id.key_z:
                searchHelper.appendKey("z");
                break;
            case R.id.key_x:
                searchHelper.appendKey("x");
                break;
            case R.id.key_c:
                searchHelper.appendKey("c");
                break;
            case R.id.key_v:
                searchHelper.appendKey("v");
                break;
            case R.id.key_b:
                searchHelper.appendKey("b");
                break;
            case R.id.key_n:
                searchHelper.appendKey("n");
                break;
            case R.id.key_m:
                searchHelper.appendKey("m");
                break;
            case R.id.num_ok:
                onNumOkClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the recent-products grid once the view exists, then gives focus to the keyword field
     * so key input lands there.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (productRv != null) {
            loadAllProducts();
        }

        focusKeyword();
    }

    public void focusKeyword() {
        if (keywordEt != null) {
            keywordEt.requestFocus();
        }
    }

    /**
     * Cancels any pending search and nulls uiHandler before closing the cursor, so a queued search
     * or a late AI callback cannot reopen the grid.
     */
    @Override
    public void onDestroyView() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(searchRunnable);
        }
        uiHandler = null;
        if (softKeyboardHelper != null) {
            softKeyboardHelper.destroy();
        }
        clearProductList();
        super.onDestroyView();
    }

    /**
     * 处理商品点击事件
     *
     * @param uid 商品UID
     */
    private void handleProductClick(long uid) {
        if (!isActive()) {
            return;
        }

        Logger2.info("productGridClickByUid uid = " + uid);
        if (RamStatic.session.isBusy()) {
            return;
        }

        Product product = SellingManager.createProductByUid(uid);
        if (product != null) {
            if (aiDetectView != null) {
                // The tap is logged against the detect result before the product moves on.
                aiDetectView.getAiFreshLog().detectResultClick();//点击获取到的商品跟踪识别结果
            }
            product.setFreshAiResponse(freshAiResponse);
            // Chinese bakery products with packages go through addProductToCart; every other
            // product goes to MainActivity with the AI response attached.
            if (IndustryUtils.isChineseBakery() && ListUtil.isNotEmpty(product.getSdkProduct().getPackages())) {
                addProductToCart(product);
            } else {
                ((MainActivity) getActivity()).onProductSelected(product);
            }
        } else {
            showToast(getString(R.string.product_not_exist));
        }
    }

    /**
     * Both bus events only redraw the current grid, and do nothing before an adapter exists.
     */
    @Subscribe
    public void onCaseProductItemEvent(CaseProductItemEvent caseProductItemEvent) {
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onWholesaleRetailSwitchEvent(WholesaleRetailSwitchEvent wholesaleRetailSwitchEvent) {
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * onCreateView overwrites this field from the arguments bundle, and initAiPart reads it.
     */
    public void setLoadAiPart(boolean loadAiPart) {
        this.loadAiPart = loadAiPart;
    }

    /**
     * The only place the two flags are put into the bundle that onCreateView reads.
     */
    public static WeightSearchFragment newInstance(boolean loadAiPart, boolean hideCloseBtn) {
        WeightSearchFragment weightSearchFragment = new WeightSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("loadAiPart", loadAiPart);
        bundle.putBoolean("hideCloseBtn", hideCloseBtn);
        weightSearchFragment.setArguments(bundle);
        return weightSearchFragment;
    }

    /**
     * The close button calls onClose with result 0.
     */
    public interface CloseListener {
        void onClose(int result);
    }
}
