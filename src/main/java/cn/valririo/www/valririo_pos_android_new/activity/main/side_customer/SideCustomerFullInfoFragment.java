/*
 * Shows the sale's current member in a side panel: balance, points, level, tags, a consumption
 * summary, photo, up to four valid coupons and up to six products from the last ticket. From this
 * panel the cashier can attach or drop that member, apply or remove coupons and add past products
 * again. All data is read from and written to the shared RamStatic.session selling state, and
 * member toggles and coupon changes are followed by session.recalculate(). Applying a coupon is
 * asynchronous: a tap may first look the code up, then sends a validation request tagged with
 * validCouponTag, and onHttpRespond, subscribed on the bus, finishes the apply. bindCustomer needs
 * the views from onCreateView and a customer on the sale; refresh and updateCustomer check both
 * first.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import app.adapter.CustomerNavigator;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.CustomerTagDao;
import app.db.ProductDao;
import app.log.ClientDisplayPusher;
import app.net.ApiConfig;
import app.valririo.ui.ProductActionDispatcher;
import app.selling.CouponHelper;
import app.ui.ResourceUtil;
import log.Logger2;

import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.mo.FindCouponResult;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import api.CouponApi;
import app.jalsazo.CustomerApi;

public class SideCustomerFullInfoFragment extends BaseFragment {

    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.balance_tv)
    TextView balanceTv;
    @BindView(R.id.point_tv)
    TextView pointTv;
    @BindView(R.id.level_tv)
    TextView levelTv;
    @BindView(R.id.tag_tv)
    TextView tagTv;
    @BindView(R.id.customer_ni)
    NetworkImageView customerNi;
    @BindView(R.id.history_summary_tv)
    TextView historySummaryTv;
    @BindView(R.id.detail_tv)
    TextView detailTv;
    @BindView(R.id.coupon_gv)
    GridView couponGv;
    @BindView(R.id.product_gv)
    GridView productGv;
    @BindView(R.id.cnt_tv)
    TextView cntTv;
    @BindView(R.id.select_ll)
    LinearLayout selectLl;
    @BindView(R.id.cancel_dv)
    View cancelDv;
    @BindView(R.id.select_rl)
    RelativeLayout selectRl;
    @BindView(R.id.coupon_ll)
    LinearLayout couponLl;
    @BindView(R.id.coupon_dv)
    View couponDv;
    @BindView(R.id.bottom_dv)
    View bottomDv;
    @BindView(R.id.cb)
    CheckBox cb;
    @BindView(R.id.history_last_tv)
    TextView historyLastTv;
    @BindView(R.id.record_tv)
    TextView recordTv;
    @BindView(R.id.record_dv)
    View recordDv;

    /**
     * Coupons shown in the grid: a filtered copy of the session's customer coupons, cut to at most
     * four in bindCustomer. Grid positions index into this list.
     */
    private List<CustomerCoupon> couponList = new ArrayList<>(4);
    /**
     * Up to six products rebuilt from the last ticket by showLastTicket; the product grid's
     * positions index into this list.
     */
    private ArrayList<Product> productList = new ArrayList<>(6);
    /**
     * Request tag for coupon validation, made from this fragment's tag in onCreateView so that
     * onHttpRespond can tell its own replies apart. It is null until then.
     */
    private String validCouponTag;
    /**
     * The coupon last tapped in the grid. onHttpRespond applies this one when the validation reply
     * arrives, so a second tap before the reply replaces it.
     */
    private CustomerCoupon selectedCoupon;
    /**
     * The customer last bound. It is kept so that checking the member row again, or tapping a past
     * product, can put it back after unchecking set the sale's customer to null.
     */
    private SdkCustomer shownCustomer;
    private boolean autoSelect = false;
    /**
     * Height for selectRl, applied in onCreateView; 0 leaves the layout's own height.
     */
    private int panelHeight = 0;
    private boolean loginVisible;
    /**
     * Coupon lookup result, held between the lookup reply and the validation reply and saved
     * through CouponHelper once validation passes. It is set to null for coupons that need no
     * lookup, so an older result is not saved with them.
     */
    protected FindCouponResult findResult;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle saveInsance) {
        rootView = inflater.inflate(R.layout.main_customer_full_rl, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        // 手动设置selectRl的高度
        if (panelHeight > 0) {
            // Used only when setPanelHeight ran before the view was made, and written back only
            // when it differs from the current height.
            ViewGroup.LayoutParams params = selectRl.getLayoutParams();
            if (params.height != panelHeight) {
                params.height = panelHeight;
                selectRl.setLayoutParams(params);
            }
        }

        // Only this pos mode shows the record row that opens the customer's service projects (see
        // onViewClicked).
        if (AppSettings.posMode == 5) {
            recordTv.setVisibility(View.VISIBLE);
            recordDv.setVisibility(View.VISIBLE);
        }

        // Built once the fragment's tag is known. The coupon tap sends validation with this tag
        // and adds it to handlerTags.
        validCouponTag = tag + "valid-coupon";

        return rootView;
    }

    /**
     * Receives API replies posted on the bus and acts only on those whose tag this fragment added
     * to handlerTags. For the validation tag it finishes the coupon apply that the grid tap
     * started.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {

        if (!handlerTags.contains(apiRespondData.getTag())) {
            return;
        }

        // Ends the loading shown by the coupon tap, for successful and failed replies alike.
        hideLoading();

        if (apiRespondData.isSuccess()) {
            if (apiRespondData.getTag().equals(validCouponTag)) {
                // A true result from the warning check stops here: the coupon is neither saved nor
                // applied.
                if (CouponSelectFragment.showInvalidCouponWarning((SdkPromotionCoupon) apiRespondData.getResult(), (BaseActivity) requireActivity())) {
                    return;
                }

                if (selectedCoupon != null) {
                    if (findResult != null) {
                        // Only lookup-type coupons carry a lookup result, and it is saved just
                        // before the coupon joins the sale.
                        CouponHelper.saveFindCouponResult(findResult);
                    }
                    addSelectedCoupon(selectedCoupon);
                }
            }
        } else {
            // Without a network error the server's own messages are shown; with one, a generic
            // network warning is shown instead.
            if (apiRespondData.getVolleyError() == null) {
                showToast(apiRespondData.getAllErrorMessage());
            } else {
                showToastRes(R.string.net_error_warning);
            }
        }
    }

    /**
     * One handler serves the close button, the photo and detail link, the member row and the
     * record row.
     */
    @OnClick({R.id.close_rl, R.id.customer_ni, R.id.detail_tv, R.id.select_ll, R.id.record_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_rl:
                // Closing goes back in whichever of the sell or search screens hosts this panel;
                // any other parent is left as it is.
                Fragment parentFrag = getParentFragment();
                if (parentFrag instanceof MainSellFragment) {
                    ((MainSellFragment) parentFrag).goSideBack();
                } else if (parentFrag instanceof MainSearchFragment) {
                    ((MainSearchFragment) parentFrag).goSideBack();
                }
                break;
            case R.id.customer_ni:
            case R.id.detail_tv:
                // The shown customer is passed, since unchecking the member row drops the sale's
                // customer.
                CustomerNavigator.showCustomerDetail((BaseActivity) getActivity(), shownCustomer);
                break;
            case R.id.record_tv:
                // Needs a customer on the sale, so after the member row is unchecked this row does
                // nothing.
                if (RamStatic.session.sellingData.customer != null) {
                    CustomerNavigator.showCustomerServiceProjects((BaseActivity) getActivity(), RamStatic.session.sellingData.customer);
                }
                break;
            case R.id.select_ll:
                // The checkbox is not clickable by itself (see bindCustomer), so this row is the
                // only toggle. Checking it puts the shown customer back into the sale if unchecking
                // dropped it, and applies member pricing; unchecking clears the sale's customer.
                if (!cb.isChecked()) {
                    cb.setChecked(true);
                    if (RamStatic.session.sellingData.customer == null) {
                        RamStatic.session.sellingData.customer = shownCustomer;
                    }

                    // 更新会员折扣
                    RamStatic.session.refreshCustomerDiscount();

                    RamStatic.session.appliedMemberPasswordDiscount = true;
                    RamStatic.session.clearSellingFlags = true;
                    RamStatic.session.splitNegativeQty();
                    RamStatic.session.recalculate();
                } else {
                    cb.setChecked(false);
                    RamStatic.session.sellingData.customer = null;
                    RamStatic.session.recalculate();
                }

                // The customer display is told the new state. When the box ends checked and the
                // sale has a customer, that customer's id, name, balance, points, number, photo
                // and level name are copied into a CDCustomer; otherwise the event carries null.
                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(1);
                if (cb.isChecked()) {
                    SdkCustomer customer = RamStatic.session.sellingData.customer;
                    if (customer != null) {
                        CDCustomer cdCustomer = new CDCustomer();
                        cdCustomer.setId(customer.getUid());
                        cdCustomer.setName(customer.getName());
                        cdCustomer.setMoney(customer.getMoney());
                        cdCustomer.setPoint(customer.getPoint());
                        cdCustomer.setNumber(customer.getNumber());
                        cdCustomer.setPhotoPath(customer.getPhotoPath());
                        // The level name is left unset for a customer without a category.
                        if (customer.getSdkCustomerCategory() != null) {
                            cdCustomer.setCustomerCategoryName(customer.getSdkCustomerCategory().getName());
                        }
                        clientDisplayEvent.setCDCustomer(cdCustomer);
                    } else {
                        clientDisplayEvent.setCDCustomer(null);
                    }
                } else {
                    clientDisplayEvent.setCDCustomer(null);
                }
                // The same event goes to the client display pusher and onto the bus for other
                // subscribers.
                ClientDisplayPusher.push(clientDisplayEvent);
                BusProvider.getInstance().post(clientDisplayEvent);
                break;
        }
    }

    /**
     * Fills the page from RamStatic.session.sellingData and attaches both grid listeners again on
     * each call. The sale must have a customer, because its fields are read without a null check;
     * refresh and updateCustomer check this before calling. With autoSelect true, the member row
     * is clicked at the end, which checks it and applies member pricing.
     */
    public void bindCustomer(boolean autoSelect) {
        this.autoSelect = autoSelect;
        couponGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The applied list is created on first use so that the search below and
                // addSelectedCoupon can work on it.
                if (RamStatic.session.sellingData.appliedCoupons == null) {
                    RamStatic.session.sellingData.appliedCoupons = new ArrayList<>();
                }

                selectedCoupon = couponList.get(position);

                // A coupon counts as applied when one in the list has the same promotion uid and
                // the same code. The grid's check mark uses the same rule.
                int index = -1;
                for (int i = 0; i < RamStatic.session.sellingData.appliedCoupons.size(); i++) {
                    CustomerCoupon customerCoupon = RamStatic.session.sellingData.appliedCoupons.get(i);
                    if (customerCoupon.getPromotionCouponUid() == selectedCoupon.getPromotionCouponUid() && customerCoupon.getCode().equals(selectedCoupon.getCode())) {
                        index = i;
                        break;
                    }
                }

                // A second tap on an applied coupon removes it from the sale and from
                // CouponHelper, redraws the grid so its check mark goes, and recalculates the
                // sale.
                if (index > -1) {
                    RamStatic.session.sellingData.appliedCoupons.remove(index);

                    CouponHelper.removeCustomerCoupon(selectedCoupon);

                    ((BaseAdapter) couponGv.getAdapter()).notifyDataSetChanged();
                    RamStatic.session.recalculate();
                } else {
                    // Hidden again by the failure branches here, or by onHttpRespond once the
                    // validation reply comes.
                    showLoading();

                    // Coupons of a lookup source type are first searched by code, type and source
                    // type, and only a non-empty result goes on to validation.
                    if (ProductUtilKt.isCouponSourceType(selectedCoupon.getSourceType())) {
                        CouponApi.instance.findCoupons(
                                selectedCoupon.getCode(),
                                selectedCoupon.getType(),
                                selectedCoupon.getSourceType(),
                                ""
                        ).setSuccessListener(new Response.Listener<ApiRespondData<String[]>>() {
                            @Override
                            public void onResponse(ApiRespondData<String[]> apiRespondData) {
                                if (apiRespondData.isSuccess()) {
                                    String[] result = apiRespondData.getResult();
                                    if (result == null || result.length == 0) {
                                        hideLoading();
                                        showToastRes(R.string.coupon_not_found);
                                    } else {
                                        // The whole raw reply is parsed into a FindCouponResult
                                        // and held in findResult until the validation reply
                                        // decides whether it is saved.
                                        findResult = JsonUtil.getGson().fromJson(apiRespondData.getRaw(), FindCouponResult.class);

                                        // Applying continues in onHttpRespond, which acts on this
                                        // reply only because its tag is added to handlerTags.
                                        CustomerApi.validatePromotionCoupon(selectedCoupon.getCode(), validCouponTag);
                                        addHandlerTag(validCouponTag);
                                    }
                                } else {
                                    hideLoading();
                                    showToast(apiRespondData.getAllErrorMessage());
                                }
                            }
                        }).setErrorListener(new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                hideLoading();
                                showToastRes(R.string.net_error_warning);
                            }
                        });
                    } else {
                        // Cleared so that a lookup result left from an earlier coupon is not saved
                        // when this one validates.
                        findResult = null;
                        CustomerApi.validatePromotionCoupon(selectedCoupon.getCode(), validCouponTag);
                        addHandlerTag(validCouponTag);
                    }
                }
            }
        });

        // Tapping a past product checks the member box and puts the shown customer back on the
        // sale if it was dropped, then hands the product to ProductActionDispatcher.
        productGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!cb.isChecked()) {
                    cb.setChecked(true);
                    if (RamStatic.session.sellingData.customer == null) {
                        RamStatic.session.sellingData.customer = shownCustomer;
                    }
                }

                ProductActionDispatcher.create((BaseActivity) getActivity())
                        .setProduct(productList.get(position));
            }
        });

        // Read without a null check, so a sale with no customer throws here.
        final SdkCustomer customer = RamStatic.session.sellingData.customer;
        shownCustomer = customer;
        nameTv.setText(customer.getName());

        BigDecimal money = customer.getMoney();
        // Balance and points use the default amount format, and the balance gets the device
        // currency symbol in front.
        balanceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(money));
        pointTv.setText(AmountUtils.formatDefault(customer.getPoint()));

        SdkCustomerCategory sdkCustomerCategory = customer.getSdkCustomerCategory();
        // A customer without a category shows the null_str text as its level.
        levelTv.setText(sdkCustomerCategory == null ? ResourceUtil.getStringRes(R.string.null_str) : sdkCustomerCategory.getName());

        StringBuilder sb = new StringBuilder(64);
        ArrayList<SyncCustomerTag> customerTags;
        // Each tag mapping is looked up by tag uid in the local table; the names found are joined
        // with ", " and the trailing separator is cut. For example, names A and B give "A, B, ",
        // and deleting the last two characters leaves "A, B". Mappings whose tag is not found add
        // nothing, so if none are found the text stays empty and nothing is deleted.
        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.customerTagMappings)) {
            for (CustomerTagMapping mapping : RamStatic.session.sellingData.customerTagMappings) {
                customerTags = CustomerTagDao.getInstance().query("uid=?", new String[]{"" + mapping.getCustomerTagUid()});
                if (ListUtil.isNotEmpty(customerTags)) {
                    sb.append(customerTags.get(0).getName()).append(", ");
                }
            }

            if (sb.length() > 0) {
                sb.delete(sb.length() - 2, sb.length());
            }
        }

        tagTv.setText(sb.toString());

        // The summary always passes 30 as its first value. Without statistics it shows a count of
        // 0 and an amount made of the currency symbol followed by 0.
        if (RamStatic.session.sellingData.consumeStatistics == null) {
            historySummaryTv.setText(getString(R.string.customer_consume_statistics, 30, 0, DeviceUtil.currencySymbol + "0"));
        } else {
            historySummaryTv.setText(getString(
                    R.string.customer_consume_statistics,
                    30,
                    RamStatic.session.sellingData.consumeStatistics.getConsumeTimes(),
                    DeviceUtil.currencySymbol + AmountUtils.formatTwoDecimals(RamStatic.session.sellingData.consumeStatistics.getAverageAmount())
            ));
        }

        // The default and error images are set before loadPhoto, so the placeholder shows while
        // the photo loads and stays if loading fails.
        customerNi.setDefaultImageResId(R.drawable.customer_img);
        customerNi.setErrorImageResId(R.drawable.customer_img);

        loadPhoto(customer);

        // The grid list is rebuilt from a copy, so CustomerApi.filterValidCouponsDefault gets this
        // copy and not the session's list.
        couponList.clear();
        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.customerCoupons)) {
            couponList.addAll(RamStatic.session.sellingData.customerCoupons);

            CustomerApi.filterValidCouponsDefault(couponList);
            // Only the first four coupons left after filtering are shown; for example, six valid
            // coupons keep positions 0 to 3.
            if (couponList.size() >= 4) {
                couponList = couponList.subList(0, 4);
            }

            // A new adapter is set on each bind. When there are no coupons, the whole coupon
            // section and its divider are hidden instead.
            couponGv.setAdapter(new CouponAdapter());

            couponLl.setVisibility(View.VISIBLE);
            couponGv.setVisibility(View.VISIBLE);
            couponDv.setVisibility(View.VISIBLE);
        } else {
            couponLl.setVisibility(View.GONE);
            couponGv.setVisibility(View.GONE);
            couponDv.setVisibility(View.GONE);
        }

        // 选择会员
        cb.setChecked(false);
        // Not clickable, so the box changes only through the member row or code in this class;
        // each bind starts it unchecked.
        cb.setClickable(false);

        // 最近交易
        SdkTicketAdd ticketAdd = RamStatic.session.sellingData.historyTicket;
        showLastTicket(ticketAdd);

        // Runs after the box was reset to unchecked, so this click always checks it and attaches
        // the member.
        if (autoSelect) {
            selectLl.performClick();
        }
    }

    /**
     * A non-empty photo path is loaded from the store image base URL plus that path, through the
     * app's image loader. An empty path shows the default customer image.
     */
    public void loadPhoto(SdkCustomer customer) {
        String path = customer.getPhotoPath();
        if (StringUtil2.isNotEmpty(path)) {
            customerNi.setImageUrl(ApiConfig.storeImgUrl + path, ManagerApp.getImageLoader());
        } else {
            customerNi.setImageResource(R.drawable.customer_img);
        }
    }

    /**
     * With a ticket, shows its time and total and rebuilds productList from its items. Each item's
     * product uid is looked up in the local product table, items with no match are skipped, and
     * the loop stops at six products. For example, eight items that all match give six cells, and
     * eight with three unmatched give five. Without a ticket, the line is hidden and the product
     * grid gets no adapter.
     */
    public void showLastTicket(SdkTicketAdd ticketAdd) {
        if (ticketAdd != null) {
            historyLastTv.setText(getString(R.string.customer_consume_last_ticket, ticketAdd.getDatetime(), DeviceUtil.currencySymbol + AmountUtils.formatDefault(ticketAdd.getTotalAmount())));
            historyLastTv.setVisibility(View.VISIBLE);

            productList.clear();
            for (SdkTicketAddItem item : ticketAdd.getTicketItems()) {
                SdkProduct product = ProductDao.getInstance().searchOne("uid=?", new String[]{"" + item.getProductUid()});
                if (product != null) {
                    // Each past product is offered with a quantity of one.
                    productList.add(new Product(product, BigDecimal.ONE));
                }

                if (productList.size() >= 6) {
                    break;
                }
            }
            productGv.setAdapter(new ProductAdapter());
        } else {
            historyLastTv.setVisibility(View.GONE);
            productGv.setAdapter(null);
        }
    }

    /**
     * Serves couponList to the coupon grid, with each item id equal to its position.
     */
    class CouponAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            return couponList.size();
        }

        @Override
        public Object getItem(int i) {
            return couponList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            // Row views passed back by the grid are reused, and only a missing one is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_customer_coupon_adapter, viewGroup, false);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            holder.bind(couponList.get(i));

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.name_tv)
            TextView nameTv;
            @BindView(R.id.datetime_tv)
            TextView datetimeTv;
            @BindView(R.id.out_date_iv)
            ImageView outDateIv;
            @BindView(R.id.checked_iv)
            ImageView checked_iv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Fills the row only when the coupon's promotion uid is found in
             * RamStatic.promotionCoupons; otherwise nothing in the row is set.
             */
            void bind(CustomerCoupon customerCoupon) {

                SdkPromotionCoupon sdkPromotionCoupon = null;

                for (SdkPromotionCoupon item : RamStatic.promotionCoupons) {
                    if (item.getUid() == customerCoupon.getPromotionCouponUid()) {
                        sdkPromotionCoupon = item;
                        break;
                    }
                }

                if (sdkPromotionCoupon != null) {
                    nameTv.setText(sdkPromotionCoupon.getName());

                    // The customer's own expiry date is preferred, and the promotion's end date is
                    // used when it is null. A value longer than 10 characters keeps only its first
                    // 10 before it is shown and passed to DateUtil.
                    String endDate = customerCoupon.getExpiredDate();
                    if (endDate == null) {
                        endDate = sdkPromotionCoupon.getEndDate();
                    }

                    if (!StringUtil2.isEmpty(endDate)) {
                        if (endDate.length() > 10) {
                            endDate = endDate.substring(0, 10);
                        }
                    }
                    datetimeTv.setText(endDate + ResourceUtil.getStringRes(R.string.customer_coupon_expire_time));

                    try {
                        // For example, an expiry 12 days away shows the expiring mark and one 45
                        // days away hides it. An end date that cannot be parsed hides the mark
                        // too.
                        int expiryDateDays = DateUtil.getDaysFromToday(endDate);
                        // 即将过期天数固定为30天
                        if (expiryDateDays <= 30) {
                            outDateIv.setVisibility(View.VISIBLE);
                        } else {
                            outDateIv.setVisibility(View.GONE);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        outDateIv.setVisibility(View.GONE);
                    }

                    // The check mark starts hidden and is shown when the sale's applied coupons
                    // hold one with the same promotion uid and code, the same match the tap
                    // handler uses.
                    checked_iv.setVisibility(View.GONE);
                    if (ListUtil.isNotEmpty(RamStatic.session.sellingData.appliedCoupons)) {
                        for (CustomerCoupon item : RamStatic.session.sellingData.appliedCoupons) {
                            if (item.getPromotionCouponUid() == customerCoupon.getPromotionCouponUid() && item.getCode().equals(customerCoupon.getCode())) {
                                checked_iv.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Serves productList to the past-products grid, one name per cell, with positions as item ids.
     */
    class ProductAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int i) {
            return productList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_customer_product_adapter, viewGroup, false);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            holder.bind(productList.get(i));

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.name_tv)
            TextView nameTv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bind(Product product) {
                nameTv.setText(product.getSdkProduct().getName());
            }
        }
    }

    /**
     * Runs after validation passes. The coupon's promotion is looked up in
     * RamStatic.promotionCoupons; without one, the coupon_invalid toast shows and nothing is
     * applied. Otherwise, a CustomerPromotionCoupon built from the coupon and its promotion is
     * added to the applied list, which the tap handler created. The grid is then redrawn to show
     * its check mark, and the sale is recalculated.
     */
    private void addSelectedCoupon(CustomerCoupon customerCoupon) {
        SdkPromotionCoupon sdkPromotionCoupon = null;
        for (SdkPromotionCoupon item : RamStatic.promotionCoupons) {
            if (item.getUid() == customerCoupon.getPromotionCouponUid()) {
                sdkPromotionCoupon = item;
                break;
            }
        }

        if (sdkPromotionCoupon == null) {
            showToastRes(R.string.coupon_invalid);
        } else {
            CustomerPromotionCoupon selectedCustomerCoupon = new CustomerPromotionCoupon.Builder(customerCoupon, sdkPromotionCoupon).create();
            RamStatic.session.sellingData.appliedCoupons.add(selectedCustomerCoupon);

            ((BaseAdapter) couponGv.getAdapter()).notifyDataSetChanged();
            RamStatic.session.recalculate();
        }
    }

    public static SideCustomerFullInfoFragment newInstance() {
        return new SideCustomerFullInfoFragment();
    }

    @Override
    public void resumeCurrentFragment() {
        super.resumeCurrentFragment();
        Logger2.debug("SideCustomerFullInfoFragment onFragmentResume");
    }

    /**
     * Runs the member-row toggle without a tap, exactly as tapping the row would.
     */
    public void clickSelect() {
        onViewClicked(selectLl);
    }

    /**
     * Read only in onCreateView, so the height takes effect when the view is next created.
     */
    public void setPanelHeight(int height) {
        this.panelHeight = height;
    }

    /** Only set (nothing in the tree reads it yet): whether the login page can go on to this one. */
    public void setLoginVisible(boolean loginVisible) {
        this.loginVisible = loginVisible;
    }

    /** Binds the page again to the sale's customer, when it has one and the page has its views. */
    public void refresh() {
        if (rootView != null && RamStatic.session.sellingData.customer != null) {
            bindCustomer(false);
        }
    }

    /**
     * Same as refresh.
     */
    public void reload() {
        refresh();
    }

    /** The side customer was updated: its photo and the page are bound again. */
    public void updateCustomer(SdkCustomer customer) {
        if (rootView != null && RamStatic.session.sellingData.customer != null) {
            loadPhoto(customer);
            bindCustomer(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
