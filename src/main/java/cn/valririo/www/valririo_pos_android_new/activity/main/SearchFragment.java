/*
 * Product search screen for the main sales activity. Keys from an on-screen number pad or the
 * system keyboard go to a ProductSearchController, which returns a database Cursor through a
 * callback, and the cursor is shown in a ListView through a CursorAdapter. A row is either a
 * product or, when combo search is on and the cursor has a comboName column, a combo group.
 * Tapping a product adds it to the sale through MainActivity, or in deposit mode posts a
 * SearchEvent on the Otto bus; tapping a combo group opens a combo selector after some checks. The
 * fragment owns the cursor it shows: it closes the previous one on each new result and closes the
 * current one when the view is destroyed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SearchEvent;
import cn.valririo.www.otto.WholesaleRetailSwitchEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.squareup.otto.Subscribe;

import app.adapter.CustomerNavigator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import app.config.DeviceUtil;

import app.selling.SellingManager;

import flags.AppFlags;

import app.db.DatabaseHelper;
import app.db.ProductDao;
import app.db.PromotionComboDao;
import app.db.PromotionComboGroupDao;

import log.Logger2;

/**
 * 搜索页面
 */
public class SearchFragment extends BaseFragment {

    @BindView(R.id.camera_ib)
    ImageButton cameraIb;
    @BindView(R.id.camera_dv)
    View cameraDv;
    @BindView(R.id.close_ib)
    ImageButton closeIb;
    @BindView(R.id.keyword_et)
    EditText keywordEt;
    @BindView(R.id.search_list)
    ListView searchList;
    @BindView(R.id.search_ll)
    LinearLayout searchLl;
    @BindView(R.id.search_ib)
    ImageButton searchIb;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.num_del)
    ImageButton numDel;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.system_keyboard_btn)
    Button systemKeyboardBtn;
    @BindView(R.id.goods_number_tv)
    TextView goodsNumberTv;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;

    private ProductDao productDataManager = ProductDao.getInstance();

    private ProductSearchAdapter searchAdapter;

    /**
     * Caches combo groups by uid as the adapter binds their rows, so that addComboGroup can look
     * one up from a tapped row id. The map exists only when comboSearchEnabled is true, so every
     * use must check that flag first.
     */
    private LongSparseArray<SdkPromotionComboGroup> comboGroups;

    /**
     * depositMode is set only when the "depositType" argument is 1 or 2; depositType keeps that
     * value for the scanner and for posted events.
     */
    private boolean depositMode = false;
    private int depositType;

    private ProductSearchController searchInputHelper;

    /**
     * The cursor currently shown in the list. This fragment closes it; the adapter does not.
     */
    private Cursor searchCursor;
    /**
     * Starts from the industry check and is forced to false in deposit mode, so it is final only
     * after onCreateView has read the arguments.
     */
    private boolean comboSearchEnabled = IndustryChecks.isModeEightOrOne();

    /**
     * Number-pad keys only add to the controller's keyword. "00" adds two zeros in one press, and
     * ok_btn starts the search right away.
     */
    @OnClick({R.id.camera_ib, R.id.search_ib, R.id.system_keyboard_btn, R.id.clear_ib, R.id.num_8,
            R.id.num_7, R.id.num_9, R.id.num_5, R.id.num_6, R.id.num_4, R.id.num_2, R.id.num_3,
            R.id.num_del, R.id.num_dot, R.id.ok_btn, R.id.num_00, R.id.num_1, R.id.num_0, R.id.close_ib})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_ib:
                // The soft keyboard is hidden before the back press so that it is not left open
                // over the next screen.
                ClickGuard.hideKeyboard(keywordEt);
                getActivity().onBackPressed();
                break;
            case R.id.num_0:
                searchInputHelper.appendKeyword("0");
                break;
            case R.id.num_00:
                searchInputHelper.appendKeyword("00");
                break;
            case R.id.num_1:
                searchInputHelper.appendKeyword("1");
                break;
            case R.id.num_2:
                searchInputHelper.appendKeyword("2");
                break;
            case R.id.num_3:
                searchInputHelper.appendKeyword("3");
                break;
            case R.id.num_4:
                searchInputHelper.appendKeyword("4");
                break;
            case R.id.num_5:
                searchInputHelper.appendKeyword("5");
                break;
            case R.id.num_6:
                searchInputHelper.appendKeyword("6");
                break;
            case R.id.num_7:
                searchInputHelper.appendKeyword("7");
                break;
            case R.id.num_8:
                searchInputHelper.appendKeyword("8");
                break;
            case R.id.num_9:
                searchInputHelper.appendKeyword("9");
                break;
            case R.id.num_del:
                searchInputHelper.deleteLastKeyword();
                break;
            case R.id.num_dot:
                searchInputHelper.appendKeyword(".");
                break;
            case R.id.ok_btn:
                searchInputHelper.searchNow();
                break;
            case R.id.clear_ib:
                searchInputHelper.clearKeyword();
                keywordEt.setText("");
                break;
            case R.id.search_ib:
                ClickGuard.hideKeyboard(keywordEt);
                break;
            case R.id.camera_ib:
                // In deposit mode the scanner is opened with depositType passed along; otherwise
                // openQrCode(0) is used.
                if (depositMode) {
                    CustomerNavigator.showQrCodeScanner((BaseActivity) getActivity(), 0, depositType);
                } else {
                    openQrCode(0);
                }
                break;
            case R.id.system_keyboard_btn:
                // Selecting all the text first means that typing on the system keyboard replaces
                // the current keyword.
                keywordEt.selectAll();
                ClickGuard.showKeyboard(keywordEt);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_search, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        // Example: newInstance(0) leaves normal mode, while newInstance(1) or newInstance(2) turns
        // on deposit mode, dims the background and adds side margins to the search panel.
        if (getArguments() != null) {
            depositType = getArguments().getInt("depositType", 0);
            if (depositType == 1 || depositType == 2) {
                depositMode = true;
                comboSearchEnabled = false;

                contentLl.setBackgroundResource(R.color.dim_bg);
                searchLl.setBackgroundResource(R.color.white);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) searchLl.getLayoutParams();
                int margin = getDimenPx(R.dimen.customer_deposit_search_margin);
                layoutParams.setMargins(margin, 0, margin, 0);
            }
        }

        // The camera count arrives through a callback, and updateCameraVisibility checks isActive
        // because the callback may run after the view is gone.
        ClickGuard.queryCameraCount(count -> updateCameraVisibility(count));

        // This must come after the argument check, because deposit mode turns combo search off and
        // then no map is needed.
        if (comboSearchEnabled) {
            comboGroups = new LongSparseArray<>();
        }

        // A long press on delete clears the whole keyword. Returning true consumes the event so
        // that no normal delete click follows.
        numDel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                searchInputHelper.clearKeyword();
                return true;
            }
        });

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.debug("SearchFragment onItemClick position = " + position);
                ClickGuard.hideKeyboard(keywordEt);

                // id is the row's _id from the cursor and is used as a product uid or a
                // combo-group uid. getColumnIndex returns -1 when comboName is absent; here a row
                // is taken as a product unless combo search is on and comboName has an index above
                // 0.
                if (!comboSearchEnabled || searchCursor.getColumnIndex("comboName") <= 0) {
                    SdkProduct sdkProduct = productDataManager.findEnabledByUid(id);
                    if (sdkProduct == null) {
                        return;
                    }
                    // The quantity starts at the product's minimum sale quantity.
                    Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());

                    // In deposit mode the product is only posted as an event, and the keyword is
                    // left as it is.
                    if (depositMode) {
                        SearchEvent searchEvent = new SearchEvent();
                        searchEvent.setProduct(product);
                        searchEvent.setType(depositType);

                        BusProvider.getInstance().post(searchEvent);
                    } else {
                        ((MainActivity) getActivity()).prepareAddProduct(product, true);
                        searchInputHelper.clearKeyword();
                        keywordEt.setText("");
                    }
                } else {
                    addComboGroup(id);
                }
            }
        });

        searchInputHelper = new ProductSearchController((BaseActivity) getActivity(), keywordEt, new ProductSearchController.ResultCallback() {
            @Override
            public void onResult(String barcode, Cursor cursor) {
                // When the fragment is not resumed the new cursor is closed and not kept;
                // otherwise the previous cursor is closed before the new one is kept.
                if (!resumed) {
                    DatabaseHelper.closeCursor(cursor);
                    return;
                }
                // Closing the old cursor before replacing it keeps exactly one open cursor owned
                // by the fragment.
                DatabaseHelper.closeCursor(searchCursor);

                searchCursor = cursor;

                if (comboSearchEnabled) {
                    // The cached groups belong to the old cursor, and rows of the new cursor fill
                    // the map again as they are bound.
                    comboGroups.clear();
                }

                if (cursor == null) {
                    searchList.setAdapter(null);
                } else {
                    // Moving to row 0 lets the single-result branch read _id directly from the
                    // cursor.
                    cursor.moveToFirst();
                    searchAdapter = new ProductSearchAdapter(getContext(), cursor, false);
                    searchList.setAdapter(searchAdapter);

                    // With no match, mode six only shows a toast. Otherwise MainActivity first
                    // tries searchProductByKeyword with the keyword, and shows "not found" only if
                    // that returns false.
                    if (cursor.getCount() == 0) {
                        if (IndustryChecks.isXModeSix()) {
                            showToastRes(R.string.product_not_found);
                        } else {
                            if (!((MainActivity) getActivity()).searchProductByKeyword(barcode)) {
                                ((MainActivity) getActivity()).showProductNotFound(barcode);
                            }
                        }
                    } else if (cursor.getCount() == 1) {
                        if (comboSearchEnabled) {
                            if (cursor.getColumnIndex("comboName") == -1) {
                                searchList.performItemClick(null, 0, cursor.getLong(cursor.getColumnIndex("_id")));
                            }
                        } else {
                            searchList.performItemClick(null, 0, cursor.getLong(cursor.getColumnIndex("_id")));
                        }
                    }
                }
            }
        }, true);
        // The controller is told to query locally exactly when combo search is on.
        searchInputHelper.setQueryLocal(comboSearchEnabled);

        // Resetting the input is posted so that it runs after the view has been attached and laid
        // out.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("showSellingData requestFocus");
                searchInputHelper.resetInput();
            }
        });

        if (IndustryChecks.isModeMultiSet()) {
            goodsNumberTv.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * 添加所选的套餐组
     */
    private void addComboGroup(long id) {
        // Nothing happens while the session's selection is locked. id must be a uid that bindView
        // has already cached in comboGroups.
        if (RamStatic.session.isSelectionLocked()) {
            return;
        }

        SdkPromotionComboGroup sdkPromotionComboGroup = comboGroups.get(id);

        // The group uid is turned into a string with + "" because the query takes string
        // arguments.
        List<SdkPromotionCombo> sdkPromotionCombos = PromotionComboDao.getInstance()
                .query("promotionComboGroupUid=?", new String[]{sdkPromotionComboGroup.getUid() + ""});
        Logger2.debug("combos.size = " + sdkPromotionCombos.size());

        if (sdkPromotionCombos.size() == 0) {
            showToastRes(R.string.combo_product_not_exist);
        } else {
            // 判断包含的所有商品是否在不允许传菜的产品范围内
            List<Long> passProductUids = new ArrayList<>(sdkPromotionCombos.size());
            // Combos without a product add no uid to the check.
            for (SdkPromotionCombo sdkPromotionCombo : sdkPromotionCombos) {
                if (sdkPromotionCombo.getSdkProduct() != null) {
                    passProductUids.add(sdkPromotionCombo.getSdkProduct().getUid());
                }
            }

            List<PassProduct> passProducts = ProductDao.getInstance().queryPassProducts(passProductUids);
            if (ListUtil.isNotEmpty(passProducts)) {
                // 有不允许传菜的商品，禁止直接传菜
                boolean contain = false;
                for (PassProduct passProduct : passProducts) {
                    // A pass product blocks the combo unless both enable and showInRshop equal 1.
                    // For example, enable=1 with showInRshop=0 blocks it, and a single blocking
                    // product stops the selector with a toast.
                    if (!(passProduct.getEnable() == 1 && passProduct.getShowInRshop() == 1)) {
                        contain = true;
                        break;
                    }
                }

                if (contain) {
                    showToastRes(R.string.combo_contains_not_allowed_pass_product);
                    return;
                }
            }

            ((MainActivity) getActivity())
                    .showComboSelector(
                            sdkPromotionComboGroup.getComboName(),
                            sdkPromotionCombos,
                            sdkPromotionComboGroup.getComboPrice(),
                            sdkPromotionComboGroup.getComboPriceMax(),
                            -1,
                            sdkPromotionComboGroup.getDefaultImagePath());
        }
    }

    /**
     * depositType goes into the fragment arguments and is read back in onCreateView.
     */
    public static SearchFragment newInstance(int depositType) {
        SearchFragment fragment = new SearchFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("depositType", depositType);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The camera button and its divider are shown only when the camera flag is not disabled and
     * the count is above 0. For example, a count of 0 hides both.
     */
    private void updateCameraVisibility(int productCount) {
        if (!isActive()) {
            return;
        }

        if (!AppFlags.DISABLE_CAMERA && productCount > 0) {
            cameraIb.setVisibility(View.VISIBLE);
            cameraDv.setVisibility(View.VISIBLE);
        } else {
            cameraIb.setVisibility(View.GONE);
            cameraDv.setVisibility(View.GONE);
        }
    }

    /**
     * autoRequery is false, and the cursor passed in is the one held in searchCursor, which the
     * fragment closes.
     */
    class ProductSearchAdapter extends CursorAdapter {

        public ProductSearchAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // 含 comboName 列的行为套餐组
            ProductViewHolder holder = (ProductViewHolder) view.getTag();
            // Any comboName column (index -1 means absent) makes the row a combo group. Reading it
            // also caches the group so that a tap can find it by uid.
            if (!comboSearchEnabled || cursor.getColumnIndex("comboName") <= -1) {
                SdkProduct sdkProduct = productDataManager.readProduct(cursor).getSdkProduct();
                holder.bindProduct(sdkProduct);
            } else {
                SdkPromotionComboGroup sdkPromotionComboGroup = PromotionComboGroupDao.getInstance().readComboGroup(cursor);
                comboGroups.put(sdkPromotionComboGroup.getUid(), sdkPromotionComboGroup);
                holder.bindCombo(sdkPromotionComboGroup);
            }
        }

        @Override
        public View newView(Context context, Cursor cur, ViewGroup parent) {
            // The holder is stored as the row's tag so that bindView can reuse the looked-up views
            // when the row is recycled.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.adapter_product_search, parent, false);

            ProductViewHolder holder = new ProductViewHolder(v);
            v.setTag(holder);

            return v;
        }

        class ProductViewHolder {
            TextView barcodeTv;
            TextView nameTv;
            TextView sellPriceTv;
            ImageButton detailIb;
            TextView goodsNumberTv;
            SdkProduct product;

            ProductViewHolder(View v) {
                barcodeTv = (TextView) v.findViewById(R.id.barcode_tv);
                nameTv = (TextView) v.findViewById(R.id.name_tv);
                sellPriceTv = (TextView) v.findViewById(R.id.sell_price_tv);
                detailIb = (ImageButton) v.findViewById(R.id.detail_ib);
                goodsNumberTv = v.findViewById(R.id.goods_number_tv);

                // Goods-number visibility is fixed once, when the row is created, from the
                // multi-set mode check.
                goodsNumberTv.setVisibility(IndustryChecks.isModeMultiSet() ? View.VISIBLE : View.GONE);
            }

            void bindProduct(SdkProduct sdkProduct) {
                barcodeTv.setText(sdkProduct.getBarcode());
                // A null attribute4 shows a single space.
                goodsNumberTv.setText(sdkProduct.getAttribute4() == null ? " " : sdkProduct.getAttribute4());
                nameTv.setText(SellingManager.productDisplayLabel(sdkProduct));
                sellPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(sdkProduct.getSellPrice()));

                // The detail button is used only outside deposit mode when session.mode is 1. The
                // product uid is stored under tag_position for detailClickListener to read.
                if (!depositMode && RamStatic.session.mode == 1) {
                    detailIb.setTag(R.id.tag_position, sdkProduct.getUid());
                    detailIb.setOnClickListener(detailClickListener);
                } else {
                    detailIb.setVisibility(View.GONE);
                }

                product = sdkProduct;
            }

            void bindCombo(SdkPromotionComboGroup sdkPromotionComboGroup) {
                barcodeTv.setText("");
                goodsNumberTv.setText("");

                nameTv.setText(sdkPromotionComboGroup.getComboName());
                sellPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(sdkPromotionComboGroup.getComboPrice()));

                // INVISIBLE, unlike GONE, keeps the button's space, so combo rows line up with
                // product rows.
                detailIb.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * One listener is shared by all rows; the uid tag identifies the product, which is added
         * with quantity 1 through addProductAt.
         */
        View.OnClickListener detailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long uid = (Long) v.getTag(R.id.tag_position);
                if (uid != null) {
                    Logger2.debug("ProductSearchAdapter detail uid = " + uid);
                    SdkProduct sdkProduct = productDataManager.findEnabledByUid(uid);
                    if (sdkProduct == null) {
                        return;
                    }
                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    ((MainActivity) getActivity()).addProductAt(product, -1);
                }
            }
        };

    }

    @Override
    public void onDestroyView() {
        // The cursor is closed before super tears down the view.
        clearSearchCursor();

        super.onDestroyView();
    }

    private void clearSearchCursor() {
        // The adapter is detached first so that the list does not read from the cursor after it is
        // closed.
        searchList.setAdapter(null);

        if (searchCursor != null && !searchCursor.isClosed()) {
            searchCursor.close();
            searchCursor = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The search input is reset each time the fragment is shown again.
        if (!hidden) {
            Logger2.debug("onHiddenChanged requestFocus");
            searchInputHelper.resetInput();
        }
    }

    /**
     * Redrawing makes bindView run again on the visible rows after a wholesale/retail switch.
     */
    @Subscribe
    public void onWholesaleRetailSwitchEvent(WholesaleRetailSwitchEvent event) {
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 页面重新显示时候执行的动作
     */
    @Override
    public void resumeCurrentFragment() {
        super.resumeCurrentFragment();

        searchInputHelper.resetInput();
    }

    /**
     * Does the same as resumeCurrentFragment's reset, for callers outside this fragment.
     */
    public void requestSearchFocus() {
        searchInputHelper.resetInput();
    }

    /**
     * SearchEvent is also the type that onItemClick posts in deposit mode.
     */
    @Subscribe
    public void onSearchEvent(SearchEvent searchEvent) {
        searchInputHelper.onSearchEvent(searchEvent);
    }

    /**
     * Returning false leaves the back press to the activity.
     */
    @Override
    public boolean handleBackPressed() {
        return false;
    }
}
