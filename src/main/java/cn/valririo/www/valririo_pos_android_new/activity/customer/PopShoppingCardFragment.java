/*
 * Shows a popup that lets a cashier pay for products with one customer's shopping card and saves
 * the resulting ticket. onCreateView loads the products the card may buy and starts every quantity
 * at zero. Each quantity change calls startCheckout(true), which writes the customer, card, pay
 * method and products into the shared RamStatic.AppStateHolder selling state. RefreshEvent
 * handling then only updates the amount label. On OK, the card balance is fetched again, and if it
 * is unchanged startCheckout(false) runs. The next RefreshEvent then builds and commits a
 * CheckoutTicket, and the waitPay LoadingEvent finishes payment and closes the popup. The shared
 * selling state is saved on create and restored on destroy.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;

import com.squareup.otto.Subscribe;

import app.adapter.CustomerNavigator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.log.AppLogger;

import app.checkout.CheckoutTicket;
import app.selling.PaymentCallback;

import app.checkout.discount.ShoppingCardKt;

import app.db.ProductDao;
import app.db.ShoppingCardRuleDao;

import log.Logger2;

import app.jalsazo.CustomerApi;

import app.ui.ResourceUtil;

/**
 * Fragment that keeps a quantity list in step with a product list by index, and drives checkout
 * through the global selling state and Otto bus events.
 */
public class PopShoppingCardFragment extends BaseFragment {
    /**
     * Created only for a real checkout (startCheckout(false)); while it is null, payment callbacks
     * skip posting loading events.
     */
    private LoadingDialog loadingDialog;
    @BindView(R.id.product_list)
    ListView productList;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.amount_tv)
    TextView amountTv;

    /**
     * Customer, title, card data and card come from the arguments bundle built by newInstance and
     * are read back in onCreateView.
     */
    private SdkCustomer customer;
    private String title;
    private ShoppingCardData cardData;
    private SdkShoppingCard shoppingCard;
    private List<SdkGuider> guiders;
    private PopupNumberKeyboard keyboard;
    /**
     * Optional; invoked only after a successful payment, once the local card balance has been
     * reduced.
     */
    private ShoppingCardCallback callback;
    /**
     * Passed straight to CheckoutTicket.setFlagNotPrint when the ticket is built.
     */
    private boolean printJobs = true;
    /**
     * Starts as true so any RefreshEvent seen before a real checkout only refreshes the amount
     * label.
     */
    private boolean amountOnly = true;

    /**
     * Products the card may buy; quantities holds the chosen count for the product at the same
     * index.
     */
    List<SdkProduct> products;
    /**
     * Filled with zeros in onCreateView, so it always has the same size as products.
     */
    private List<Integer> quantities;

    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;

    /**
     * Null until showResults builds a ticket; onLoadingEvent relies on it having been set by then.
     */
    CheckoutTicket checkout;

    public PopShoppingCardFragment() {
        animType = 1;
    }

    /**
     * Ends a paid checkout: it stops bus delivery first so no later event reaches this closing
     * fragment, then reduces the local card balance by the paid amount, notifies the caller,
     * clears the selling state and leaves the screen.
     */
    private void completeRefreshCallBack() {
        unregisterBus();

        // 执行结账完成回调
        BigDecimal amount = RamStatic.AppStateHolder.sellingData.amount;
        // Example: balance 100 and selling amount 30 leave a local balance of 70, which the
        // callback receiver sees through the same card object.
        BigDecimal newBalance = shoppingCard.getBalance().subtract(amount);
        shoppingCard.setBalance(newBalance);
        if (callback != null) {
            callback.onCompleted();
        }

        // Selling data is reset before onBackPressed, so the onDestroyView restore starts from the
        // cleared state.
        RamStatic.AppStateHolder.resetSelling();
        getActivity().onBackPressed();
    }

    /**
     * Packs every argument into a Bundle under fixed keys; onCreateView reads the same keys back,
     * so both places must change together.
     */
    public static PopShoppingCardFragment newInstance(SdkCustomer customer, String customerName, ShoppingCardData data, SdkShoppingCard shoppingCard, boolean printJobs) {
        Bundle args = new Bundle();
        args.putSerializable("customer", customer);
        args.putString("name", customerName);
        args.putSerializable("shoppingCardData", data);
        args.putSerializable("sdkShoppingCard", shoppingCard);
        args.putBoolean("needPrintJobs", printJobs);
        PopShoppingCardFragment fragment = new PopShoppingCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rewrites the global selling data for this card purchase. With amountOnly true it only
     * prepares a price preview; with false it also shows the paying dialog, and the RefreshEvent
     * handled by showResults then builds the ticket.
     */
    private void startCheckout(boolean amountOnly) {
        this.amountOnly = amountOnly;
        // The amountOnly flag is stored first, because showResults reads it to decide between
        // updating the label and saving a ticket.
        if (!amountOnly) {
            loadingDialog = LoadingDialog.newWithTagMessage(tag + "waitPay", getString(R.string.paying));
            loadingDialog.show(this);
        }

        // 需要结账的商品
        int productCount = products.size();
        // Only rows with a positive quantity become checkout products; a null or zero entry is
        // skipped, so products and checkoutProducts no longer share indexes.
        List<Product> checkoutProducts = new ArrayList<>(productCount);
        for (int i = 0; i < productCount; i++) {
            Integer qty = quantities.get(i);
            if (qty == null || qty <= 0) {
                continue;
            }

            SdkProduct sdkProduct = products.get(i);
            Product product = new Product(sdkProduct, new BigDecimal(qty));
            checkoutProducts.add(product);
        }

        RamStatic.AppStateHolder.mode = 1;
        RamStatic.AppStateHolder.sellingData.customer = customer;
        // The discount of the customer's category wins over the customer's own discount when a
        // category is attached.
        if (customer.getSdkCustomerCategory() != null) {
            RamStatic.AppStateHolder.sellingData.customerDiscount = customer.getSdkCustomerCategory().getDiscount();
        } else {
            RamStatic.AppStateHolder.sellingData.customerDiscount = customer.getDiscount();
        }

        RamStatic.AppStateHolder.sellingData.shoppingCards = new ArrayList<>();
        SdkCustomerPayMethod sdkCustomerPayMethod = null;
        // Takes the first entry in RamStatic.sdkPayMethods with code 2, if any, for the surcharge
        // below.
        for (SdkCustomerPayMethod item : RamStatic.sdkPayMethods) {
            if (item.getCode() == 2) {
                sdkCustomerPayMethod = item;
                break;
            }
        }

        // Surcharge falls back to zero both when no such pay method exists and when it has no
        // surcharge.
        if (sdkCustomerPayMethod != null) {
            if (sdkCustomerPayMethod.hasSurcharge()) {
                RamStatic.AppStateHolder.sellingData.surcharge = sdkCustomerPayMethod.getSurcharge();
            } else {
                RamStatic.AppStateHolder.sellingData.surcharge = BigDecimal.ZERO;
            }
        } else {
            RamStatic.AppStateHolder.sellingData.surcharge = BigDecimal.ZERO;
        }

        // The selling product list is emptied before the new selection is added, so each call
        // replaces the previous selection rather than adding to it.
        RamStatic.AppStateHolder.sellingData.products.clear();
        RamStatic.AppStateHolder.sellingData.products.clear();

        // Builds the checkout-side card from the SDK card: the usable amount is set to the full
        // balance, and the rule bases and product selection rule are looked up from the card's
        // rule uid and the card data.
        ShoppingCard appShoppingCard = new ShoppingCard();
        appShoppingCard.setUid(shoppingCard.getUid());
        appShoppingCard.setBalance(shoppingCard.getBalance());
        // Setting the use amount to the whole balance lets the card cover up to everything it
        // holds.
        appShoppingCard.setUseAmount(shoppingCard.getBalance());
        appShoppingCard.setShoppingCardRuleUid(shoppingCard.getShoppingCardRuleUid());
        appShoppingCard.setShoppingCardBasiss(ShoppingCardKt.findBasisesByRuleUid(shoppingCard.getShoppingCardRuleUid()));
        appShoppingCard.setSelectionRule(ShoppingCardKt.toShoppingCardProductSelectionRule(cardData.productSelectionRule));

        RamStatic.AppStateHolder.sellingData.shoppingCard = appShoppingCard;
        RamStatic.AppStateHolder.sellingData.shoppingCards.add(appShoppingCard);

        // A single pay method with code 19 replaces any earlier ones. Its amount is the
        // sellingData.amount as it stands at this point, before addProductsToSelling runs.
        Paymethod paymethod = new Paymethod();
        paymethod.setCode(19);
        paymethod.setAmount(RamStatic.AppStateHolder.sellingData.amount);
        RamStatic.AppStateHolder.sellingData.payMethods.clear();
        RamStatic.AppStateHolder.sellingData.payMethods.add(paymethod);

        // Added last, after customer, discount, surcharge, card and pay method are already in
        // place in the selling data.
        RamStatic.AppStateHolder.addProductsToSelling(checkoutProducts);
    }

    /**
     * Handles the popup's buttons: OK runs the checks and card refresh, cancel and close both go
     * back, and the guider row opens the guider picker.
     */
    @OnClick({R.id.ok_btn, R.id.cancel_btn, R.id.guider_ll, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                BigDecimal totalAmount = BigDecimal.ZERO;

                // 是否已选择商品
                boolean isSelected = false;
                // Scans all rows only to know whether at least one quantity is positive; no total
                // is computed here.
                int productCount = products.size();
                for (int i = 0; i < productCount; i++) {
                    Integer qty = quantities.get(i);
                    if (qty != null && qty > 0) {
                        isSelected = true;
                    }
                }

                // The amount comes from the selling state last rebuilt by refreshAmount. Example:
                // amount 50 against balance 40 gives compareTo > 0 and stops with a toast; amount
                // 40 against balance 40 passes.
                BigDecimal amount = RamStatic.AppStateHolder.sellingData.amount;
                if (!isSelected) {
                    showToastRes(R.string.not_select_product);
                    return;
                }

                // 购物卡余额是否足够
                if (amount.compareTo(shoppingCard.getBalance()) > 0) {
                    showToastRes(R.string.shopping_card_not_enough);
                    return;
                }

                // 是否需要重新验证密码
                if (needPassword) {
                    // When a password is required, the dialog is shown and this click ends; a
                    // confirmed password clears needPassword, so later OK clicks skip the dialog,
                    // and then the card refresh starts. Cancelling does nothing.
                    CustomerPasswordDialogFragment.PasswordCallback passwordCallback = new CustomerPasswordDialogFragment.PasswordCallback() {
                        @Override
                        public void onConfirm() {
                            needPassword = false;

                            refreshShoppingCard();
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    CustomerNavigator.showCustomerPasswordDialog((BaseActivity) getActivity(), customer, passwordCallback);
                    return;
                }

                // 获取最新的购物卡数据
                refreshShoppingCard();
                break;
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.guider_ll:
                showGuiderSelector();
                break;
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * The picker is opened only when the host activity is MainActivity; the picked list comes back
     * through updateGuiderText.
     */
    private void showGuiderSelector() {
        if (getActivity() instanceof MainActivity) {
            PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(guiders, false);
            popupGuiderSelector.setOnGuiderSelectedListener(PopShoppingCardFragment.this::updateGuiderText);
            ((BaseActivity) getActivity()).addFragment(popupGuiderSelector);
        }
    }

    /**
     * Keeps the chosen guiders for the ticket and shows their names comma-joined. Example: guiders
     * A and B build "A,B," and the last character is cut to give "A,B". An empty or null list
     * shows empty text and deactivates the row.
     */
    private void updateGuiderText(List<SdkGuider> guiders) {
        this.guiders = guiders;
        StringBuilder sb = new StringBuilder();
        if (ListUtil.isNotEmpty(this.guiders)) {
            for (SdkGuider guider : this.guiders) {
                sb.append(guider.getName()).append(",");
            }
        }

        if (sb.length() > 0) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            guiderLl.setActivated(true);
        } else {
            guiderLl.setActivated(false);
        }

        guiderTv.setText(sb.toString());
    }

    /**
     * Set in onCreateView from the user option and the customer's password; cleared once the
     * password dialog is confirmed.
     */
    private boolean needPassword = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout binding and bus registration come first, because later steps fill bound views and
        // the card refresh replies arrive over the bus.
        rootView = inflater.inflate(R.layout.dialog_use_shopping_card, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        // 初始化参数
        Bundle args = getArguments();
        this.customer = (SdkCustomer) args.getSerializable("customer");
        this.title = args.getString("name");
        this.cardData = (ShoppingCardData) args.getSerializable("shoppingCardData");
        this.shoppingCard = (SdkShoppingCard) args.getSerializable("sdkShoppingCard");
        // A password check is required only when the customer pay-auth option equals 1 and the
        // customer has a non-empty password.
        this.printJobs = args.getBoolean("needPrintJobs");

        // 是否需要重新验证密码
        if (RamStatic.userOption.getCustomerPayAuth() == 1 && customer != null && !StringUtil2.isEmpty(customer.getPassword())) {
            needPassword = true;
        }

        title_rl.setTitleName(title);
        title_rl.setSubName(getString(R.string.main_customer_balance, DeviceUtil.currencySymbol + AmountUtils.formatDefault(shoppingCard.getBalance())));

        // 初始化数据源
        RamStatic.AppStateHolder.saveSellingState();
        // The current selling state is saved before this screen overwrites it; onDestroyView
        // restores it.
        ProductDao productDao = ProductDao.getInstance();
        if (cardData.sdkCategories != null) {
            long[] categoryUids = new long[cardData.sdkCategories.size()];
            for (int i = 0; i < cardData.sdkCategories.size(); i++) {
                categoryUids[i] = cardData.sdkCategories.get(i).getUid();
            }
            // A category list in the card data takes priority; then only products of those
            // category uids are queried.
            products = productDao.queryByCategories(1, false, categoryUids);
        } else {
            SdkShoppingCardProductSelectionRule productSelectionRule = cardData.productSelectionRule;
            // Without categories, the selection rule decides: include-all loads the whole ordered
            // list; otherwise the entity keys are read as product uids, category ids or brand ids
            // according to the entity type string.
            if (productSelectionRule.getIsIncludeAll() == 1) {
                products = productDao.queryOrderedList(1);
            } else {
                List<Long> entityKeys = productSelectionRule.getEntityKeys();
                switch (productSelectionRule.getEntityType()) {
                    case "product":
                        products = ProductDao.getInstance().queryByUids(entityKeys);
                        break;
                    case "category":
                        Cursor cursor = ProductDao.getInstance().queryCategoryCursorByIds(entityKeys);
                        products = ProductDao.getInstance().readAllProducts(cursor, false);
                        break;
                    case "productBrand":
                        products = productDao.queryByBrandList(entityKeys);
                        break;
                }
            }
        }

        // Each product starts with quantity 0, so nothing counts as selected until the cashier
        // changes a row.
        int productCount = products.size();
        quantities = new ArrayList<>(productCount);
        for (int i = 0; i < productCount; i++) {
            quantities.add(0);
        }

        productList.setAdapter(new ProductAdapter2());

        return rootView;
    }

    /**
     * Restores the selling state saved in onCreateView, so the main selling screen gets back its
     * own cart after this popup.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RamStatic.AppStateHolder.restoreSellingState();
    }

    /**
     * Handles only responses whose tag was registered through addHandlerTag, which here is the
     * card refresh request.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!handlerTags.contains(tag)) {
            return;
        }

        Logger2.debug("data.tag = " + tag + ", isSuccess = " + apiRespondData.isSuccess());

        // The loading message is hidden for success and failure alike, before the result is
        // checked.
        hideLoading();

        if (apiRespondData.isSuccess()) {
            if (tag.equals(this.tag + "getShoppingCard")) {
                SdkShoppingCard[] cards = (SdkShoppingCard[]) apiRespondData.getResult();
                for (SdkShoppingCard card : cards) {
                    // Only the card with this popup's uid is compared; if none matches, nothing
                    // else happens.
                    if (card.getUid() == shoppingCard.getUid()) {
                        // 购物卡余额是否变化
                        if (card.getBalance().compareTo(shoppingCard.getBalance()) != 0) {
                            showToastRes(R.string.shopping_card_changed);

                            List<SdkShoppingCard> shoppingCards;
                            // When the balance differs, the cards whose rule uid has an enabled
                            // rule are kept, sorted and sent in a CustomerEvent so other screens
                            // can show the new balances.
                            if (cards.length > 0) {
                                shoppingCards = new ArrayList<>(cards.length);
                                ShoppingCardRuleDao ruleDao = ShoppingCardRuleDao.getInstance();
                                for (SdkShoppingCard sdkShoppingCard : cards) {
                                    if (ruleDao.queryRules("uid=? AND enable=1", new String[]{"" + sdkShoppingCard.getShoppingCardRuleUid()}).size() > 0) {
                                        shoppingCards.add(sdkShoppingCard);
                                    }
                                }
                            } else {
                                shoppingCards = new ArrayList<>(0);
                            }
                            CustomerApi.sortShoppingCards(shoppingCards);

                            // 通知购物卡余额变化
                            CustomerEvent customerEvent = new CustomerEvent();
                            customerEvent.setType(6);
                            customerEvent.setSdkCustomer(customer);
                            customerEvent.setSdkShoppingCards(shoppingCards);
                            BusProvider.getInstance().post(customerEvent);

                            // If the fragment is not resumed, activityStarted is set instead of
                            // closing the screen right away.
                            if (resumed) {
                                getActivity().onBackPressed();
                            } else {
                                activityStarted = true;
                            }
                        } else {
                            // 开始执行结账
                            if (resumed) {
                                // Unchanged balance starts the real checkout, but only while the
                                // fragment is resumed.
                                startCheckout(false);
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            // A failed refresh shows the server's error messages and starts no checkout.
            if (tag.equals(this.tag + "getShoppingCard")) {
                showToast(apiRespondData.getAllErrorMessage());
            }
        }
    }

    /**
     * Shows a refreshing message and asks the server for the customer's cards; the reply comes
     * back to onHttpResponse under the tag registered here.
     */
    private void refreshShoppingCard() {
        showLoadingMessageRes(R.string.refresh_shopping_card);

        String refreshShoppingCardTag = tag + "getShoppingCard";
        CustomerApi.queryShoppingCards(customer.getUid(), refreshShoppingCardTag);
        addHandlerTag(refreshShoppingCardTag);
    }

    /**
     * Reacts only to events tagged with this fragment's waitPay tag.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        if (!loadingEvent.getTag().equals(tag + "waitPay")) {
            return;
        }

        // Callback code 1 finishes payment and printing, then closes the flow through
        // completeRefreshCallBack; code 2 only clears the selling state and leaves the popup open.
        if (loadingEvent.getCallBackCode() == 1) {
            checkout.finishPaymentAndPrint();
            completeRefreshCallBack();
        } else if (loadingEvent.getCallBackCode() == 2) {
            RamStatic.AppStateHolder.resetSelling();
        }
    }

    /**
     * Reacts only to RefreshEvent type 19. In amount-only mode it updates the total label; after a
     * real checkout has started, it turns the selling data into a saved and committed ticket.
     */
    @Subscribe
    public void showResults(RefreshEvent event) {
        if (event.getType() != 19) {
            return;
        }

        // The label update runs through post on the view and is skipped if the fragment is no
        // longer active when it runs.
        if (amountOnly) {
            amountTv.post(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {
                        amountTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(RamStatic.AppStateHolder.sellingData.amount));
                    }
                }
            });
            return;
        }

        // 只有当执行结账时才继续向下执行
        List<Product> checkoutProducts = RamStatic.AppStateHolder.sellingData.products;
        // A real checkout with no products in the selling data stops here, so no ticket or payment
        // is created.
        if (!ListUtil.isNotEmpty(checkoutProducts)) {
            return;
        }

        // Each saved ticket gets a freshly generated id, which is also used for the CheckoutTicket
        // below.
        RamStatic.AppStateHolder.ticketUid = AmountUtils.generateLongId();

        BigDecimal totalAmount = RamStatic.AppStateHolder.sellingData.amount;

        // One shopping-card payment with code 19 covers the whole selling amount.
        List<SdkTicketPayment> checkoutPayments = new ArrayList<>();
        SdkTicketPayment shoppingCardPayment = new SdkTicketPayment();
        shoppingCardPayment.setPayMethod("购物卡");
        shoppingCardPayment.setName("购物卡");
        shoppingCardPayment.setPayMethodCode(19);
        shoppingCardPayment.setAmount(totalAmount);
        checkoutPayments.add(shoppingCardPayment);

        checkout = new CheckoutTicket(RamStatic.AppStateHolder.ticketUid, totalAmount, checkoutPayments);
        checkout.setFlagNotPrint(printJobs);
        checkout.setTaxFee(RamStatic.AppStateHolder.sellingData.discountResult.getTaxFee());
        checkout.setServiceFeeOrign(RamStatic.AppStateHolder.sellingData.discountResult.getServiceFee());
        checkout.setRounding(RamStatic.AppStateHolder.sellingData.discountResult.getRounding());
        // The ticket receives a new list holding each selling product passed through deepCopy.
        List<Product> checkoutProducts2 = new ArrayList<>();
        for (Product product : checkoutProducts) {
            checkoutProducts2.add(product.deepCopy());
        }
        checkout.setProducts(checkoutProducts2);

        AppLogger.getInstance().logMessage(tag, "保存单据，商品数量=", checkoutProducts2.size());

        // 更新会员相关参数
        checkout.setCustomerPoints(customer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);

        // 购物卡信息
        List<ShoppingCardCost> shoppingCardCosts = new ArrayList<>(1);
        // Records one card cost for this payment, with the balance as it was before this payment
        // is taken off.
        ShoppingCardCost shoppingCardCost = new ShoppingCardCost();
        shoppingCardCost.setUid(shoppingCard.getUid());
        shoppingCardCost.setAmount(totalAmount);
        shoppingCardCost.setBalance(shoppingCard.getBalance());
        shoppingCardCost.setExpireDateTime(shoppingCard.getExpireDateTime());
        shoppingCardCost.setStartUseDateTime(shoppingCard.getStartUseDateTime());
        shoppingCardCosts.add(shoppingCardCost);
        checkout.setShoppingCardCosts(shoppingCardCosts);

        // 设置导购员
        checkout.setGuiders(guiders);

        // 保存订单内容
        checkout.saveOrder();

        // Tickets are committed only when the checkout reports customer payment; success and error
        // are reported back as LoadingEvents tagged waitPay.
        if (checkout.isHasCustomerPay()) {
            // The callbacks may run off the UI thread, so bus posts go through runOnUiThread, and
            // each post checks again that the loading dialog still exists.
            checkout.commitCustomerTickets(new PaymentCallback() {
                @Override
                public void success() {
                    final LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag + "waitPay");
                    // Without a loading dialog, success only finishes payment and printing; no
                    // event is posted, and the popup is not closed here.
                    if (loadingDialog == null) {
                        checkout.finishPaymentAndPrint();
                        return;
                    }

                    loadingEvent.setStatus(1);
                    loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.shopping_card_paid));
                    // When not resumed, payment is finished here and the event is kept in
                    // pendingBusEvent instead of being posted.
                    if (resumed) {
                        getActivity().runOnUiThread(() -> postIfShowing(loadingEvent));
                    } else {
                        checkout.finishPaymentAndPrint();
                        pendingBusEvent = loadingEvent;
                    }
                }

                // Posts the success event unless the loading dialog has already been cleared.
                private void postIfShowing(LoadingEvent loadingEvent) {
                    // Loading 弹窗是否已消失
                    if (loadingDialog == null) {
                        return;
                    }

                    BusProvider.getInstance().post(loadingEvent);
                }

                @Override
                public void error(String errorMsg) {
                    final LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag + "waitPay");
                    // Failure events are built only while a loading dialog exists; status 2 with
                    // the pay-fail message is posted now, or kept in pendingBusEvent when not
                    // resumed.
                    if (loadingDialog != null) {
                        loadingEvent.setStatus(2);
                        loadingEvent.setMsg(getString(R.string.shopping_card_pay_fail));
                        if (resumed) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Loading 弹窗是否已消失
                                    if (loadingDialog == null) {
                                        return;
                                    }

                                    BusProvider.getInstance().post(loadingEvent);
                                }
                            });
                        } else {
                            pendingBusEvent = loadingEvent;
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the selling data from the current quantities in amount-only mode, which leads to
     * the label update in showResults.
     */
    private void refreshAmount() {
        startCheckout(true);
    }

    public void setCallback(ShoppingCardCallback callback) {
        this.callback = callback;
    }

    /**
     * Adapter over products that keeps each row's quantity text in step with quantities and
     * disables rows whose product lacks stock for one unit.
     */
    class ProductAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ProductViewHolder in the view tag; a new holder is made
            // only when none is stored.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_shopping_card_product, null);
            }

            ProductViewHolder viewHolder = (ProductViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ProductViewHolder(convertView);
            }

            // A row is rebound fully only when its holder last showed another position; otherwise
            // only the quantity text is compared with quantities and refreshed if they differ.
            if (viewHolder.boundPosition != position) {
                viewHolder.bindProduct(position);
                convertView.setTag(viewHolder);
            } else {
                // Example: qtyTv shows "2" but quantities holds 3 after a plus click, so
                // refreshQty writes "3". Empty text is left as it is.
                String qtyStr = viewHolder.qtyTv.getText().toString();
                if (!StringUtil2.isEmpty(qtyStr)) {
                    Integer qty = Integer.parseInt(qtyStr);
                    if (qty.equals(quantities.get(position))) {
                        // 已经绑定数据正确
                    } else {
                        // 刷新数据
                        viewHolder.refreshQty(position);
                    }
                }
            }

            // 判断该条目是否可选择
            SdkProduct item = products.get(position);
            BigDecimal qty = BigDecimal.ONE;
            // The enabled state checks stock for a single unit of the product.
            if (RamStatic.AppStateHolder.hasEnoughStock(item, qty)) {
                convertView.setEnabled(true);
            } else {
                convertView.setEnabled(false);
            }

            return convertView;
        }

        /**
         * Holds one row's views and the position they were last bound to.
         */
        class ProductViewHolder {
            TextView nameTv;
            TextView priceTv;
            ImageButton subtractBtn;
            AppCompatTextView qtyTv;
            ImageButton addBtn;

            /**
             * Set to -1 so the first getView always binds the row.
             */
            int boundPosition = -1;

            public ProductViewHolder(View itemRootView) {
                nameTv = itemRootView.findViewById(R.id.product_name_tv);
                priceTv = itemRootView.findViewById(R.id.price_tv);
                subtractBtn = itemRootView.findViewById(R.id.subtract_ib);
                qtyTv = itemRootView.findViewById(R.id.qty_tv);
                addBtn = itemRootView.findViewById(R.id.add_ib);
            }

            void bindProduct(int position) {
                SdkProduct product = products.get(position);
                nameTv.setText(product.getName());
                priceTv.setText(AmountUtils.formatDefault(product.getSellPrice()));
                qtyTv.setText(quantities.get(position) + "");

                // 绑定点击事件
                subtractBtn.setTag(R.id.tag_position, position);
                // Each button stores its row position and action type in view tags: -1 for minus,
                // 1 for plus, 0 for typing a quantity on the keyboard.
                subtractBtn.setTag(R.id.tag_type, -1);
                subtractBtn.setOnClickListener(clickListener);

                addBtn.setTag(R.id.tag_position, position);
                addBtn.setTag(R.id.tag_type, 1);
                addBtn.setOnClickListener(clickListener);

                qtyTv.setTag(R.id.tag_position, position);
                qtyTv.setTag(R.id.tag_type, 0);
                qtyTv.setOnClickListener(clickListener);

                // 设置当前位置绑定的是哪个商品
                boundPosition = position;
            }

            void refreshQty(int position) {
                qtyTv.setText(quantities.get(position) + "");
            }
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        /**
         * One listener shared by all rows; it reads the position and action type from the clicked
         * view's tags and ignores views without them.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }

                // 数字表示类型 -1表示减 1表示加 0表示手动输入
                Integer type = (Integer) v.getTag(R.id.tag_type);
                // A product in state 3 is refused only when AppSettings.enableKeyboard is on; a
                // product without stock for one unit is refused silently.
                if (type == null) {
                    return;
                }

                // 判断是否可以进行当前操作
                final SdkProduct product = products.get(position);
                // 判断商品是否停售
                if (AppSettings.enableKeyboard && product.getNewlyState() == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, product.getName()));
                    return;
                }

                // 判断库存数量是否允许
                if (!RamStatic.AppStateHolder.hasEnoughStock(product, BigDecimal.ONE)) {
                    return;
                }

                if (type == 0) {
                    if (keyboard == null) {
                        // The number keyboard is created once and re-attached to each clicked
                        // quantity view; a new dismiss listener each time captures this row's
                        // position and product.
                        keyboard = new PopupNumberKeyboard((TextView) v);
                        keyboard.setInputType(1);
                    } else {
                        keyboard.attach((TextView) v);
                    }
                    keyboard.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                        @Override
                        public void onDismiss() {
                            TextView textView = (TextView) v;
                            String qtyStr = textView.getText().toString();
                            Logger2.debug("keyboard position = " + position);
                            Logger2.debug("keyboard qtyStr = " + qtyStr);
                            if (!StringUtil2.isEmpty(qtyStr)) {
                                Integer qty = Integer.parseInt(qtyStr);
                                // The entered quantity is kept only if stock covers it; otherwise
                                // it falls back to the product's whole stock.
                                if (RamStatic.AppStateHolder.hasEnoughStock(product, new BigDecimal(qty))) {
                                    quantities.set(position, qty);
                                } else {
                                    showToastRes(R.string.stock_not_enough);
                                    quantities.set(position, product.getStock().intValue());
                                }
                            } else {
                                // Empty input resets both the text and the stored quantity to 0.
                                textView.setText("0");
                                quantities.set(position, 0);
                            }

                            // Every keyboard dismissal recalculates the amount, whatever the
                            // entered value was.
                            refreshAmount();
                        }
                    });
                    keyboard.show();
                } else {
                    // Minus stops at 0; plus stops at 999 and needs stock for the next count.
                    // Example: quantity 4 with stock for only 4 keeps 4 and shows a stock toast.
                    Integer qty = quantities.get(position);
                    if (type == -1) {
                        if (qty > 0) {
                            qty -= 1;
                        }
                    } else if (type == 1) {
                        if (qty < 999) {
                            if (RamStatic.AppStateHolder.hasEnoughStock(product, new BigDecimal(qty + 1))) {
                                qty += 1;
                            } else {
                                // 库存不足
                                showToastRes(R.string.stock_not_enough);
                            }
                        }
                    }
                    // The value is written back even when it did not change, and the list is then
                    // redrawn and the amount rebuilt.
                    quantities.set(position, qty);

                    Logger2.debug("ProductAdapter position = " + position + ", qty = " + qty);

                    notifyDataSetChanged();
                    refreshAmount();
                }
            }
        };
    }

    /**
     * Implemented by the caller and called once a card payment has completed, after the local card
     * balance has been reduced.
     */
    public interface ShoppingCardCallback {
        void onCompleted();
    }
}
