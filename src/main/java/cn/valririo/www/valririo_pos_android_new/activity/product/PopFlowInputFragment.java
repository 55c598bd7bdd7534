/*
 * Shows a dialog-style fragment where the user edits a product's quantity, per-unit buy price and
 * total amount on an on-screen number keyboard, then posts the result on the event bus.
 * newInstance stores the product and its list position in the arguments. onCreateView reads them,
 * calls bindProduct to resolve the units and selected unit, fills the views, and only then
 * attaches the text watchers, so the starting values are not recalculated. Quantity, price and
 * amount stay linked: editing the quantity or the price recomputes the amount, and editing the
 * amount recomputes the price. Confirming on the keyboard writes the values back into the Product,
 * closes through the activity's back handling and posts a ProductSelectedEvent. For weighing
 * products, a scale helper can also be bound to the quantity field.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import hardware.scale.ScaleHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import app.selling.SellingManager;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.ProductDao;
import app.db.ProductImageDao;
import app.weborder.StockChecker;
import app.net.ApiConfig;
import cn.valririo.www.mo.Product;
import app.ui.ResourceUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.List;

public class PopFlowInputFragment
extends BaseFragment {
    @BindView(value=R.id.amount_yuan_tv)
    TextView amountYuanTv;
    @BindView(value=R.id.barcode_tv)
    TextView barcodeTv;
    @BindView(value=R.id.current_price_ll)
    LinearLayout currentPriceLl;
    @BindView(value=R.id.current_stock_ll)
    LinearLayout currentStockLl;
    @BindView(value=R.id.keyboard_ll)
    FrameLayout keyboardLl;
    @BindView(value=R.id.name_tv)
    TextView nameTv;
    private AppendNumberKeyboard numberKeyboard;
    @BindView(value=R.id.picture_iv)
    NetworkImageView pictureIv;
    @BindView(value=R.id.price_tv)
    AppCompatTextView priceTv;
    private Product product;
    @BindView(value=R.id.purchase_amount_ll)
    LinearLayout purchaseAmountLl;
    @BindView(value=R.id.purchase_amount_tv)
    TextView purchaseAmountTv;
    /**
     * Quantity the product carried when it was bound. onCreateView shows it as the starting
     * quantity, and falls back to the stock or to zero when it is null.
     */
    private BigDecimal originalQty;
    @BindView(value=R.id.current_stock_tv)
    AppCompatTextView qtyTv;
    @BindView(value=R.id.qty_title_tv)
    TextView qty_title_tv;
    @BindView(value=R.id.root_ll)
    LinearLayout rootLl;
    /**
     * The product's SdkProduct, cached by bindProduct. The unit list, the pricing and the barcode
     * all come from it.
     */
    private SdkProduct sdkProduct;
    private List<SdkProductUnit> sdkProductUnits;
    /**
     * Kept so showUnitPopup can refuse to open a second popup while one is showing, and so the
     * item click can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Index of the product in the caller's list. It is read from the arguments and sent back in
     * the posted event, and stays -1 until onCreateView runs.
     */
    private int position = -1;
    /**
     * Set from a cashier permission in onCreateView. When false, the stock figure is masked and
     * the default quantity is zero instead of the stock.
     */
    private boolean stockVisible = false;
    /**
     * Created only for weighing products, under the conditions at the end of onCreateView. It
     * stays null otherwise, so every use is null-checked.
     */
    private ScaleHelper weighingController = null;
    @BindView(value=R.id.stock_tv)
    TextView stockTv;
    /**
     * Unit that the price and quantity are currently expressed in. bindProduct resolves it and
     * picks from the unit popup replace it. It stays null when the product has no units, because
     * bindProduct then returns early.
     */
    private SdkProductUnit selectedUnit;
    @BindView(value=R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    @BindView(value=R.id.unit_iv)
    ImageView unitIv;
    @BindView(value=R.id.unit_ll)
    LinearLayout unitLl;
    @BindView(value=R.id.unit_tv)
    TextView unitTv;
    /**
     * Recomputes the amount as price × quantity whenever the price text changes. The amount
     * watcher is detached before the amount text is set; otherwise it would recompute the price
     * and the two watchers would keep triggering each other. A second runnable posted to the same
     * view reattaches it and runs after the first. Example: a price of 2.50 and a quantity of 4
     * set the amount to 10, formatted by AmountUtils.
     */
    TextWatcher priceWatcher = new TextWatcher(){

        @Override
        public void afterTextChanged(final Editable editable) {
            PopFlowInputFragment.this.purchaseAmountTv.post(new Runnable(){

                @Override
                public void run() {
                    PopFlowInputFragment.this.purchaseAmountTv.removeTextChangedListener(PopFlowInputFragment.this.purchaseAmountWatcher);
                    PopFlowInputFragment.this.purchaseAmountTv.setText(AmountUtils.formatDefault(AmountUtils.parseDecimalOrZero(editable.toString()).multiply(AmountUtils.parseDecimalOrZero(PopFlowInputFragment.this.qtyTv.getText().toString()))));
                }
            });
            PopFlowInputFragment.this.purchaseAmountTv.post(new Runnable(){

                @Override
                public void run() {
                    PopFlowInputFragment.this.purchaseAmountTv.addTextChangedListener(PopFlowInputFragment.this.purchaseAmountWatcher);
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        }

    };
    /**
     * Recomputes the per-unit price as amount ÷ quantity when the amount text changes, mirroring
     * priceWatcher: the price watcher is detached around the update and a later posted runnable
     * reattaches it. The division keeps 2 decimals with HALF_UP, so an amount of 10 over a
     * quantity of 3 gives 3.33.
     */
    TextWatcher purchaseAmountWatcher = new TextWatcher(){

        @Override
        public void afterTextChanged(final Editable editable) {
            PopFlowInputFragment.this.priceTv.post(new Runnable(){

                @Override
                public void run() {
                    PopFlowInputFragment.this.priceTv.removeTextChangedListener(PopFlowInputFragment.this.priceWatcher);
                    BigDecimal bigDecimal = AmountUtils.parseDecimalOrZero(PopFlowInputFragment.this.qtyTv.getText().toString());
                    // Dividing by a zero quantity would throw an ArithmeticException. So the price
                    // is reset to the starting buy price instead of being derived from the amount.
                    if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
                        bigDecimal = PopFlowInputFragment.this.resolveBuyPrice();
                        PopFlowInputFragment.this.priceTv.setText(AmountUtils.formatDefault(bigDecimal));
                        // This return leaves only this runnable. The reattaching runnable was
                        // posted separately and still runs.
                        return;
                    }
                    PopFlowInputFragment.this.priceTv.setText(AmountUtils.formatDefault(AmountUtils.parseDecimalOrZero(editable.toString()).divide(bigDecimal, 2, RoundingMode.HALF_UP)));
                }
            });
            PopFlowInputFragment.this.priceTv.post(new Runnable(){

                @Override
                public void run() {
                    PopFlowInputFragment.this.priceTv.addTextChangedListener(PopFlowInputFragment.this.priceWatcher);
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        }

    };

    public PopFlowInputFragment() {
        this.animType = 1;
    }

    /**
     * Picks the starting per-unit price. Mode 4 uses the flow-out price for products not yet in
     * the cart.
     */
    private BigDecimal resolveBuyPrice() {
        boolean inCart = false;
        // Scans the shared cart list funProducts and stops at the first entry whose SdkProduct
        // equals this one under SdkProduct.equals.
        Iterator<Product> iterator = RamStatic.sdkClientContext.funProducts.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getSdkProduct().equals(this.product.getSdkProduct())) {
                inCart = true;
                break;
            }
        }
        // Both candidate prices come from the same SdkProduct object, since bindProduct sets
        // sdkProduct from product.getSdkProduct().
        BigDecimal bigDecimal = this.product.getSdkProduct().getBuyPrice();
        if (RamStatic.sdkClientContext.mode == 4 && !inCart) {
            bigDecimal = this.sdkProduct.getFlowOutPrice();
        }
        return bigDecimal;
    }

    /**
     * Builds the fragment with the product and list position stored in the arguments bundle, under
     * the keys onCreateView reads back. The product travels as a Serializable.
     */
    public static PopFlowInputFragment newInstance(Product product, int n) {
        PopFlowInputFragment popFlowInputFragment = new PopFlowInputFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        bundle.putInt("position", n);
        popFlowInputFragment.setArguments(bundle);
        return popFlowInputFragment;
    }

    /**
     * Chooses the starting unit when the product's stored unit uid gives no match: the request
     * unit in mode 5, the base unit otherwise. If this leaves the field null, bindProduct falls
     * back to the base unit.
     */
    private void pickDefaultUnit() {
        if (RamStatic.sdkClientContext.mode == 5) {
            this.selectedUnit = this.sdkProduct.getRequestUnit();
            return;
        }
        this.selectedUnit = this.sdkProduct.getBaseUnit();
    }

    /**
     * While the embedded keyboard is visible it sees every key first, and a key it handles is
     * consumed. Otherwise Back closes the dialog through the activity, and other keys go to
     * BaseFragment.
     */
    @Override
    public boolean onKeyDown(int n, KeyEvent keyEvent) {
        if (this.numberKeyboard != null && this.numberKeyboard.isVisible()) {
            if (this.numberKeyboard.handleKey(n)) {
                return true;
            }
        }
        if (n == KeyEvent.KEYCODE_BACK) {
            this.getActivity().onBackPressed();
            return true;
        }
        return super.onKeyDown(n, keyEvent);
    }

    /**
     * Looks up cover images for the barcode in the local image table. The network URL is the image
     * host plus the resolved path. With no usable path the URL is set to null, and the product
     * background serves both as placeholder and as error image.
     */
    private void loadPicture(NetworkImageView networkImageView, String barcode) {
        List<SdkProductImage> images = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{barcode, "1"});
        SdkProductImage sdkProductImage = null;
        if (images.size() > 0) {
            // the last cover image with a path wins
            for (SdkProductImage image : images) {
                if (!TextUtils.isEmpty(image.getPath())) {
                    // The path is rewritten in place on the image object, so the null check and
                    // the URL below use the resolved value.
                    image.setPath(ImagePathUtil.resolvePath(image.getPath()));
                    sdkProductImage = image;
                }
            }
        }
        if (sdkProductImage != null && sdkProductImage.getPath() != null) {
            networkImageView.setImageUrl(ApiConfig.getImageHost() + sdkProductImage.getPath(), ManagerApp.getImageLoader());
        } else {
            networkImageView.setImageUrl(null, ManagerApp.getImageLoader());
        }
        networkImageView.setDefaultImageResId(ResourceUtil.getProductBackground(true));
        networkImageView.setErrorImageResId(ResourceUtil.getProductBackground(true));
    }

    /**
     * Opens a dropdown under the unit row that lists every unit of the product. Picking a unit
     * converts the price currently typed from the old unit to the new one. Setting that price text
     * then makes priceWatcher recompute the amount from the converted price.
     */
    private void showUnitPopup() {
        // Returns without doing anything while a popup is already showing. Otherwise a new window
        // is built each time.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            return;
        }
        this.popupWindow = new CustomPopupWindow(this.getActivity());
        View view = View.inflate(this.getActivity(), R.layout.pop_discard_reason_selector, null);
        ListView listView = (ListView)view.findViewById(R.id.reason_list);
        listView.setAdapter(new UnitAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int n, long l) {
                // Falls back to the request unit, so an old uid exists for the price conversion.
                if (PopFlowInputFragment.this.selectedUnit == null) {
                    PopFlowInputFragment.this.selectedUnit = PopFlowInputFragment.this.sdkProduct.getRequestUnit();
                }
                // The old uid must be read before selectedUnit is replaced, because the conversion
                // needs both the previous and the new unit.
                Long oldUnitUid = PopFlowInputFragment.this.selectedUnit.getSyncProductUnit().getUid();
                // The click position indexes sdkProductUnits directly, because UnitAdapter serves
                // items from the same list in the same order.
                PopFlowInputFragment.this.selectedUnit = PopFlowInputFragment.this.sdkProductUnits.get(n);
                // Keeps the scale helper's unit name in step with the selection.
                if (PopFlowInputFragment.this.weighingController != null) {
                    PopFlowInputFragment.this.weighingController.setUnitName(PopFlowInputFragment.this.selectedUnit.getSyncProductUnit().getName());
                }
                Long newUnitUid = PopFlowInputFragment.this.selectedUnit.getSyncProductUnit().getUid();
                BigDecimal price = AmountUtils.parseDecimalOrZero(PopFlowInputFragment.this.priceTv.getText().toString());
                BigDecimal convertUnitBuyPrice = PopFlowInputFragment.this.sdkProduct.getConvertUnitBuyPrice(oldUnitUid, newUnitUid, price);
                PopFlowInputFragment.this.unitTv.setText(PopFlowInputFragment.this.selectedUnit.getSyncProductUnit().getName());
                PopFlowInputFragment.this.priceTv.setText(AmountUtils.formatDefault(convertUnitBuyPrice));
                if (PopFlowInputFragment.this.popupWindow != null && PopFlowInputFragment.this.popupWindow.isShowing()) {
                    PopFlowInputFragment.this.popupWindow.dismiss();
                }
            }
        });
        this.popupWindow.setContentView(view);
        this.popupWindow.setWidth(ResourceUtil.dipToPixels(180));
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.white_rect));
        // Touches outside the window dismiss it.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.showAsDropDown(this.unitLl);
    }

    /**
     * Rewrites a confirmed product from the selected non-base unit to the base unit: unit name and
     * uid, price through getConvertUnitBuyPrice, and quantity by the exchange ratio. The price is
     * read from priceTv, so it overwrites the buy price onAction stored just before. Does nothing
     * when the selected unit is already the base unit, and needs selectedUnit to be non-null.
     */
    private void convertToBaseUnit(Product product) {
        if (!this.selectedUnit.isBase()) {
            Long l = this.selectedUnit.getSyncProductUnit().getUid();
            SdkProductUnit sdkProductUnit = product.getSdkProduct().getBaseUnit();
            product.setProductUnitName(sdkProductUnit.getSyncProductUnit().getName());
            product.setProductUnitUid(sdkProductUnit.getSyncProductUnit().getUid());
            Long l2 = sdkProductUnit.getSyncProductUnit().getUid();
            BigDecimal bigDecimal = AmountUtils.parseDecimalOrZero(this.priceTv.getText().toString());
            BigDecimal bigDecimal2 = this.sdkProduct.getConvertUnitBuyPrice(l, l2, bigDecimal);
            // Quantity is scaled by the ratio of exchange quantities, kept to 9 decimals with
            // HALF_EVEN. Example: a selected exchange of 12, a base of 1 and a
            // quantity of 2 give 24.
            product.setQty(product.getQty().multiply(this.selectedUnit.getExchangeQuantity().divide(sdkProductUnit.getExchangeQuantity(), 9, BigDecimal.ROUND_HALF_EVEN)));
            product.getSdkProduct().setBuyPrice(bigDecimal2);
        }
    }

    /**
     * Routes taps on the three editable rows, the unit row, the close button and the background.
     * Choosing a row rebinds the number keyboard to that row's field and marks only that row as
     * activated.
     */
    @OnClick(value={R.id.current_stock_ll, R.id.purchase_amount_ll, R.id.unit_ll, R.id.root_ll, R.id.close_ib, R.id.current_price_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            default: {
                return;
            }
            case R.id.root_ll: {
                if (this.numberKeyboard == null) return;
                if (!this.numberKeyboard.isVisible()) return;
                // A background tap passes key code 66, Android's Enter key, to the visible
                // keyboard.
                this.numberKeyboard.handleKey(66);
                return;
            }
            case R.id.unit_ll: {
                this.showUnitPopup();
                return;
            }
            case R.id.close_ib: {
                this.getActivity().onBackPressed();
                return;
            }
            case R.id.purchase_amount_ll: {
                // Editing the amount, like editing the price, needs a cashier permission. Without
                // it a toast is shown and the keyboard target stays unchanged.
                if (!RamStatic.hasCashierAuth(1350603183915852799L)) {
                    this.showToastRes(R.string.no_edit_jurisdiction);
                    return;
                }
                this.numberKeyboard.bindTarget(this.purchaseAmountTv);
                this.currentStockLl.setActivated(false);
                this.currentPriceLl.setActivated(false);
                this.purchaseAmountLl.setActivated(true);
                return;
            }
            case R.id.current_stock_ll: {
                // Editing the quantity needs no permission check.
                this.numberKeyboard.bindTarget(this.qtyTv);
                this.currentStockLl.setActivated(true);
                this.currentPriceLl.setActivated(false);
                this.purchaseAmountLl.setActivated(false);
                return;
            }
            case R.id.current_price_ll: {
                if (!RamStatic.hasCashierAuth(1350603183915852799L)) {
                    this.showToastRes(R.string.no_edit_jurisdiction);
                    return;
                }
                this.numberKeyboard.bindTarget(this.priceTv);
                this.purchaseAmountLl.setActivated(false);
                this.currentStockLl.setActivated(false);
                this.currentPriceLl.setActivated(true);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindProduct must run before the unit row, picture and price setup below, because they
        // read sdkProduct, sdkProductUnits and selectedUnit.
        this.rootView = inflater.inflate(R.layout.dialog_flow_input, container, false);
        ButterKnife.bind(this, this.rootView);
        this.registerBus();
        this.stockVisible = RamStatic.hasCashierAuth(1369619075620456481L);
        Bundle arguments = this.getArguments();
        this.product = (Product)arguments.getSerializable("product");
        this.position = arguments.getInt("position");
        this.bindProduct(this.product);
        // With no units or no resolved unit the row is hidden. With exactly one unit it stays
        // visible but cannot be opened.
        if (this.sdkProductUnits.size() != 0 && this.selectedUnit != null) {
            this.unitTv.setText(this.selectedUnit.getSyncProductUnit().getName());
            this.unitLl.setVisibility(View.VISIBLE);
            if (this.sdkProductUnits.size() == 1) {
                this.unitLl.setEnabled(false);
                this.unitIv.setVisibility(View.GONE);
            }
        } else {
            this.unitLl.setVisibility(View.GONE);
        }
        this.loadPicture(this.pictureIv, this.sdkProduct.getBarcode());
        this.barcodeTv.setText(this.sdkProduct.getBarcode());
        this.amountYuanTv.setText(DeviceUtil.currencySymbol);
        this.nameTv.setText(SellingManager.productDisplayLabel(this.sdkProduct, true));
        if (this.stockVisible) {
            // Stock is re-read from the local product table by uid rather than taken from the
            // passed product. If no row matches, the stock text keeps its layout value.
            List<SdkProduct> products = ProductDao.getInstance().queryProducts("uid=?", new String[]{this.sdkProduct.getUid() + ""});
            if (products.size() > 0) {
                BigDecimal stock = products.get(0).getStock();
                this.stockTv.setText(AmountUtils.formatQuantity(stock));
            }
        } else {
            this.stockTv.setText("**");
        }
        // Example: a product passed with a null qty and a stock of 5 starts at 5 when stock is
        // visible, and at 0 when it is not.
        BigDecimal qty = this.originalQty;
        if (qty == null) {
            qty = this.stockVisible ? this.sdkProduct.getStock() : BigDecimal.ZERO;
        }
        this.qtyTv.setText(AmountUtils.formatQuantity(qty));
        // Quantity edits recompute the amount directly. The amount watcher is attached by then, so
        // this in turn re-derives the price as amount ÷ quantity, rounded to 2 places.
        this.qtyTv.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable editable) {
                PopFlowInputFragment.this.purchaseAmountTv.setText(AmountUtils.formatDefault(AmountUtils.parseDecimalOrZero(editable.toString()).multiply(AmountUtils.parseDecimalOrZero(PopFlowInputFragment.this.priceTv.getText().toString()))));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
            }
        });
        // The starting amount and price are written before their watchers are attached below, so
        // neither is recomputed from the other.
        BigDecimal buyPrice = this.resolveBuyPrice();
        this.purchaseAmountTv.setText(AmountUtils.formatDefault(qty.multiply(buyPrice)));
        this.priceTv.setText(AmountUtils.formatDefault(buyPrice));
        this.priceTv.addTextChangedListener(this.priceWatcher);
        this.purchaseAmountTv.addTextChangedListener(this.purchaseAmountWatcher);
        // In mode 9 the price row depends on a cashier permission. With it, the amount row shows
        // only for catering or tea-shop industries. Without it, both rows are hidden.
        if (RamStatic.sdkClientContext.mode == 9) {
            if (RamStatic.hasCashierAuth(1376879633495704861L)) {
                this.currentPriceLl.setVisibility(View.VISIBLE);
                if (!IndustryUtils.isCatering() && !IndustryUtils.isTeaShop()) {
                    this.purchaseAmountLl.setVisibility(View.GONE);
                } else {
                    this.purchaseAmountLl.setVisibility(View.VISIBLE);
                }
            } else {
                this.currentPriceLl.setVisibility(View.GONE);
                this.purchaseAmountLl.setVisibility(View.GONE);
            }
        }
        // Posted so the keyboard is created after onCreateView returns. By then the scale helper
        // set up at the end of this method exists and can be given the keyboard as its input
        // target.
        this.rootView.post(new Runnable(){

            @Override
            public void run() {
                PopFlowInputFragment.this.numberKeyboard = AppendNumberKeyboard.create();
                PopFlowInputFragment.this.numberKeyboard.setMode(0);
                // Starts on the quantity field, matching the current stock row that is marked
                // activated at the end of this runnable.
                PopFlowInputFragment.this.numberKeyboard.bindTarget(PopFlowInputFragment.this.qtyTv);
                PopFlowInputFragment.this.numberKeyboard.setActionListener(new AppendNumberKeyboard.KeyboardCallback(){

                    @Override
                    public boolean onAction(Intent intent) {
                        // Records whether the event is posted with type -1.
                        boolean negativeType = false;
                        // A null intent is the plain confirm: validate, copy the edited values
                        // into the product, then fall through to close and post.
                        if (intent == null) {
                            BigDecimal inputQty = AmountUtils.parseDecimalOrZero(PopFlowInputFragment.this.qtyTv.getText().toString());
                            // A failed stock check returns false without closing the dialog or
                            // posting anything.
                            if (!StockChecker.checkStockAvailable(inputQty, PopFlowInputFragment.this.product.getSdkProduct())) {
                                return false;
                            }
                            PopFlowInputFragment.this.product.setQty(inputQty);
                            BigDecimal inputPrice = AmountUtils.parseDecimalOrZero(PopFlowInputFragment.this.priceTv.getText().toString());
                            PopFlowInputFragment.this.product.getSdkProduct().setBuyPrice(inputPrice);
                            if (PopFlowInputFragment.this.selectedUnit != null) {
                                PopFlowInputFragment.this.product.setProductUnitName(PopFlowInputFragment.this.selectedUnit.getSyncProductUnit().getName());
                                PopFlowInputFragment.this.product.setProductUnitUid(PopFlowInputFragment.this.selectedUnit.getSyncProductUnit().getUid());
                            }
                            // Conversion to the base unit applies only when the unit row was
                            // shown, which onCreateView allows only with a non-null selectedUnit.
                            // It also applies only in modes 9 or 4 for fresh-weighing industries.
                            if (PopFlowInputFragment.this.unitLl.getVisibility() == View.VISIBLE) {
                                int mode = RamStatic.sdkClientContext.mode;
                                if ((mode == 9 || mode == 4) && IndustryUtils.isFreshWeighing()) {
                                    PopFlowInputFragment.this.convertToBaseUnit(PopFlowInputFragment.this.product);
                                }
                            }
                            // The zero check runs after conversion, so it sees the final quantity.
                            // The product already holds the edited values even though nothing is
                            // posted.
                            if (PopFlowInputFragment.this.product.getQty().signum() == 0) {
                                PopFlowInputFragment.this.showToastRes(R.string.qty_error);
                                return false;
                            }
                        } else {
                            // Action 1 posts the product with zero quantity and a flag value.
                            // Action -1 posts it with event type -1. Action 2 only closes, without
                            // posting. Any other value closes and posts with type 1.
                            int actionType = intent.getIntExtra("actionType", 0);
                            if (actionType == 1) {
                                PopFlowInputFragment.this.product.setQty(AmountUtils.ZERO);
                                PopFlowInputFragment.this.product.setFlag(-993684);
                            } else if (actionType == -1) {
                                negativeType = true;
                            } else if (actionType == 2) {
                                PopFlowInputFragment.this.requireActivity().onBackPressed();
                                return true;
                            }
                        }
                        // The dialog is closed before the event is posted with the possibly
                        // modified product and its original list position.
                        PopFlowInputFragment.this.requireActivity().onBackPressed();
                        ProductSelectedEvent event = new ProductSelectedEvent();
                        event.setType(negativeType ? -1 : 1);
                        event.setProduct(PopFlowInputFragment.this.product);
                        event.setPosition(PopFlowInputFragment.this.position);
                        BusProvider.getInstance().post(event);
                        return true;
                    }
                });
                PopFlowInputFragment.this.getChildFragmentManager().beginTransaction().replace(R.id.keyboard_ll, PopFlowInputFragment.this.numberKeyboard).commit();
                if (PopFlowInputFragment.this.weighingController != null) {
                    PopFlowInputFragment.this.weighingController.setInputTarget(PopFlowInputFragment.this.numberKeyboard);
                }
                PopFlowInputFragment.this.rootView.setFocusableInTouchMode(true);
                PopFlowInputFragment.this.rootView.requestFocus();
                PopFlowInputFragment.this.currentStockLl.setActivated(true);
            }
        });
        // The scale is attached only when every condition holds: the industry check passes, the
        // product exists and is weighted, and the mode is not 5. Otherwise the view is returned
        // without a scale helper.
        if (!IndustryUtils.isModeSevenOrBakery()) {
            return this.rootView;
        }
        if (this.sdkProduct == null) {
            return this.rootView;
        }
        if (!this.sdkProduct.isWeighting()) {
            return this.rootView;
        }
        if (RamStatic.sdkClientContext.mode == 5) {
            return this.rootView;
        }
        if (this.weighingController == null) {
            this.weighingController = new ScaleHelper();
        }
        // The helper is bound to qtyTv and the product, and the heading above the quantity changes
        // to the weight label.
        this.weighingController.bind(this.qtyTv, this.sdkProduct);
        if (this.selectedUnit != null) {
            this.weighingController.setUnitName(this.selectedUnit.getSyncProductUnit().getName());
        }
        this.qty_title_tv.setText(R.string.weight);
        return this.rootView;
    }

    /**
     * Releases the scale helper, if one was created, when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.weighingController != null) {
            this.weighingController.unregister();
        }
    }

    /**
     * Caches the product, its SdkProduct, its starting quantity and its unit list, then resolves
     * selectedUnit. It takes the unit whose uid matches the product's stored unit uid, else the
     * result of pickDefaultUnit, else the base unit. An empty unit list returns early and leaves
     * selectedUnit untouched.
     */
    public void bindProduct(Product product) {
        this.product = product;
        this.sdkProduct = product.getSdkProduct();
        this.originalQty = product.getQty();
        this.sdkProductUnits = this.sdkProduct.getSdkProductUnits();
        if (this.sdkProductUnits.size() <= 0) return;
        Long productUnitUid = product.getProductUnitUid();
        // A null or zero stored uid means no unit was recorded, so matching is skipped.
        if (productUnitUid != null && productUnitUid.longValue() != 0L) {
            for (SdkProductUnit sdkProductUnit : this.sdkProductUnits) {
                // The uid is compared against a primitive long, so units match by value.
                if (sdkProductUnit.getSyncProductUnit().getUid() == productUnitUid.longValue()) {
                    this.selectedUnit = sdkProductUnit;
                    break;
                }
            }
            if (this.selectedUnit == null) {
                this.pickDefaultUnit();
            }
        } else {
            this.pickDefaultUnit();
        }
        if (this.selectedUnit != null) return;
        this.selectedUnit = this.sdkProduct.getBaseUnit();
    }

    /**
     * Serves the product's units to the popup list. Item ids are simply the positions.
     */
    class UnitAdapter
    extends BaseAdapter {
        UnitAdapter() {
        }

        @Override
        public int getCount() {
            return PopFlowInputFragment.this.sdkProductUnits.size();
        }

        @Override
        public Object getItem(int n) {
            return PopFlowInputFragment.this.sdkProductUnits.get(n);
        }

        @Override
        public long getItemId(int n) {
            return n;
        }

        @Override
        public View getView(int n, View view, ViewGroup parent) {
            // Rows are recycled, and the holder is kept in the view's tag.
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_text, null);
            }
            UnitViewHolder holder = (UnitViewHolder)view.getTag();
            if (holder == null) {
                holder = new UnitViewHolder(view);
            }
            // Rebinds only when the row last showed a different position. A fresh holder starts at
            // -1, so its first bind always runs.
            if (holder.boundPosition != n) {
                holder.bind(n);
                view.setTag(holder);
            }
            return view;
        }
    }

    class UnitViewHolder {
        int boundPosition = -1;
        TextView nameTv;

        UnitViewHolder(View view) {
            this.nameTv = (TextView)view.findViewById(R.id.text_tv);
        }

        /**
         * Shows the unit name and records the position, so getView can skip redundant rebinds.
         */
        void bind(int n) {
            SdkProductUnit sdkProductUnit = PopFlowInputFragment.this.sdkProductUnits.get(n);
            this.nameTv.setText(sdkProductUnit.getSyncProductUnit().getName());
            this.boundPosition = n;
        }
    }

}
