/*
 * Lists a customer's shopping cards, shows each card's rules, dates and balance, and lets the
 * cashier open a card-use popup or go to the card purchase screen. The customer and cards arrive
 * through the arguments Bundle built by newInstance and are read once in onCreateView. Binding a
 * row resolves the card's rule data and stores it in shoppingCardDataList. The item click handler
 * later searches that list by rule uid, so a card only opens its popup after its row has been
 * bound. The card list is replaced in two places: when the popup completes, cards with no positive
 * balance are dropped, and when a bus event of type 6 arrives, its list is taken. In both cases a
 * new adapter is installed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.adapter.CustomerNavigator;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.CategoryDao;
import app.db.ProductBrandDao;
import app.db.ProductDao;
import app.ui.ResourceUtil;
import log.Logger2;
import app.jalsazo.ConfigApi;
import pay.ShoppingCardCostPendingUtil;
import app.jalsazo.CustomerApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRuleItem;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerShoppingCardFragment extends BaseFragment {

    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.product_list)
    ListView cardList;
    @BindView(R.id.checkbox)
    CheckBox printCb;

    /**
     * Cache of rule data keyed by shoppingCardRuleUid, filled by ShoppingCardViewHolder.bind and
     * searched linearly by both bind and the item click handler.
     */
    private List<ShoppingCardData> shoppingCardDataList = new ArrayList<>(16);
    private SdkCustomer customer;
    /**
     * Backing list for the adapter and for click positions. It is reassigned as a whole, never
     * edited in place, and each reassignment is followed by a new adapter.
     */
    private List<SdkShoppingCard> shoppingCards;
    /**
     * Recreated and set on the ListView after every change to shoppingCards instead of calling
     * notifyDataSetChanged.
     */
    private ShoppingCardAdapter cardAdapter;

    /**
     * The Bundle keys "sdkCustomer" and "shoppingCards" must match the reads in onCreateView. The
     * cast to Serializable throws ClassCastException if the list implementation is not
     * Serializable.
     */
    public static CustomerShoppingCardFragment newInstance(SdkCustomer sdkCustomer, List<SdkShoppingCard> shoppingCards) {
        CustomerShoppingCardFragment fragment = new CustomerShoppingCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkCustomer", sdkCustomer);
        bundle.putSerializable("shoppingCards", (Serializable) shoppingCards);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Receives clicks wired by CustomerShoppingCardFragment_ViewBinding. Those clicks are already
     * debounced there, unlike the list item clicks, which use ClickGuard.
     */
    @OnClick({R.id.back_tv, R.id.help_tv, R.id.buy_shopping_card_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;
            case R.id.help_tv:
                ResourceUtil.showHelp((BaseActivity) getActivity());
                break;
            case R.id.buy_shopping_card_btn:
                // If the logged-in cashier holds this auth id, the purchase screen opens directly.
                // Otherwise AuthDialogFragment asks for a verification against the same id, and
                // only onVerified opens the screen. Cancelling leaves the fragment unchanged.
                if (RamStatic.cashierData.getLoginCashier().hasAuth(1376285462371437378L)) {
                    CustomerNavigator.showBuyShoppingCard((BaseActivity) getActivity(), customer);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1376285462371437378L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier sdkCashier) {
                            CustomerNavigator.showBuyShoppingCard((BaseActivity) getActivity(), customer);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.showInFragment(this);
                }

                break;
            default:
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_shopping_card, container, false);
        ButterKnife.bind(this, rootView);

        // Registration must happen here so that onCustomerEvent receives list updates while the
        // view exists.
        registerBus();

        Bundle bundle = getArguments();
        customer = (SdkCustomer) bundle.getSerializable("sdkCustomer");
        // Unchecked cast that relies on newInstance having stored a List under this key. A null
        // stored list makes the adapter count zero.
        shoppingCards = (List<SdkShoppingCard>) bundle.getSerializable("shoppingCards");

        // The print flag defaults to on and is read only when a card is clicked, then passed to
        // the popup.
        printCb.setChecked(true);

        // Runs after the card-use popup finishes. It keeps only cards whose balance is above zero,
        // for example balances 50, 0 and -3 leave only the 50 card. It then rebuilds the adapter
        // so that list positions match the filtered list used by the click handler.
        PopShoppingCardFragment.ShoppingCardCallback spaCallback = new PopShoppingCardFragment.ShoppingCardCallback() {

            @Override
            public void onCompleted() {
                List<SdkShoppingCard> validShoppingCards = new ArrayList<>(shoppingCards.size());

                for (SdkShoppingCard shoppingCard : shoppingCards) {
                    if (shoppingCard.getBalance().compareTo(BigDecimal.ZERO) > 0) {
                        validShoppingCards.add(shoppingCard);
                    }
                }

                shoppingCards = validShoppingCards;
                cardAdapter = new ShoppingCardAdapter();
                cardList.setAdapter(cardAdapter);
            }

        };


        // Checks run in a fixed order and the first failure returns: debounce, an empty current
        // sale, ShoppingCardCostPendingUtil.isCardInvalid, enabled flag, start date, expiry date,
        // then balance. All but the debounce and isCardInvalid steps show a toast.
        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // A card cannot be opened while the current sale still holds products.
                if (RamStatic.session.sellingData.products.size() > 0) {
                    showToastRes(R.string.selling_warning);
                    return;
                }

                Logger2.debug("CustomerShoppingCardFragment = " + position);
                // position indexes shoppingCards directly, which is valid because the adapter
                // reads the same field.
                SdkShoppingCard sdkShoppingCard = shoppingCards.get(position);
                if (ShoppingCardCostPendingUtil.isCardInvalid(sdkShoppingCard.getShoppingCardRuleUid(), sdkShoppingCard.getShoppingCardRuleUserId(), sdkShoppingCard.getUserId())) {
                    return;
                }
                if (sdkShoppingCard.getEnable() == 0) {
                    showToastRes(R.string.shopping_card_invalid);
                    return;
                }

                // Dates are compared as strings against DateUtil.getNowDateTime(), so both must
                // share one fixed-width, most-significant-first format. An empty start date puts
                // no lower bound on use.
                String date = sdkShoppingCard.getStartUseDateTime();
                if (!StringUtil2.isEmpty(date)) {
                    if (date.compareTo(DateUtil.getNowDateTime()) > 0) {
                        showToastRes(R.string.shopping_card_not_yet_effective);
                        return;
                    }
                }

                // A non-empty expiry date that sorts before now rejects the card. An empty one
                // means the card does not expire.
                date = sdkShoppingCard.getExpireDateTime();
                if (!StringUtil2.isEmpty(date)) {
                    if (date.compareTo(DateUtil.getNowDateTime()) < 0) {
                        showToastRes(R.string.shopping_card_expired);
                        return;
                    }
                }

                if (sdkShoppingCard.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
                    showToastRes(R.string.shopping_card_not_enough);
                    return;
                }

                // Rule data comes only from the cache filled during row binding. If no entry
                // matches, the click ends without a toast or popup.
                ShoppingCardData shoppingCardData = null;
                for (ShoppingCardData item : shoppingCardDataList) {
                    if (item.shoppingCardRuleUid == sdkShoppingCard.getShoppingCardRuleUid()) {
                        shoppingCardData = item;
                        break;
                    }
                }

                if (shoppingCardData != null) {
                    CustomerNavigator.showShoppingCardPopup(
                            (BaseActivity) getActivity(),
                            customer, shoppingCardData.name,
                            shoppingCardData,
                            sdkShoppingCard,
                            spaCallback,
                            printCb.isChecked());
                }
            }
        });

        // First adapter for the list read from the arguments. The spaCallback and the event
        // handler replace it later.
        cardAdapter = new ShoppingCardAdapter();
        cardList.setAdapter(cardAdapter);


        return rootView;
    }

    /**
     * Otto subscriber reached through the bus registered in onCreateView. Any event type other
     * than 6 is ignored.
     */
    @com.squareup.otto.Subscribe
    public void onCustomerEvent(CustomerEvent customerEvent) {
        // 购物卡列表有更新时重新加载
        if (customerEvent.getType() == 6) {
            shoppingCards = customerEvent.getSdkShoppingCards();
            cardAdapter = new ShoppingCardAdapter();
            cardList.setAdapter(cardAdapter);
        }
    }


    /**
     * Reads the outer shoppingCards field on every call rather than holding its own copy, so it
     * always reflects the list that was current when it was installed.
     */
    class ShoppingCardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shoppingCards == null ? 0 : shoppingCards.size();
        }

        @Override
        public Object getItem(int position) {
            return shoppingCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids are not stable when the list
            // changes.
            return position;
        }

        /**
         * Reuses convertView and keeps its ShoppingCardViewHolder in the view tag. bind runs only
         * when the holder last showed a different position, for example a view bound at 3 and
         * reused for 3 skips the database work, while reuse for 5 rebinds. A new holder starts at
         * -1, so it always binds.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_shopping_card, null);
            }

            ShoppingCardViewHolder shoppingCardViewHolder = (ShoppingCardViewHolder) convertView.getTag();
            if (shoppingCardViewHolder == null) {
                shoppingCardViewHolder = new ShoppingCardViewHolder(convertView);
            }

            if (shoppingCardViewHolder.position != position) {
                shoppingCardViewHolder.bind(position);
                // The tag is set after bind, so the holder found on the next reuse carries the
                // position it actually shows.
                convertView.setTag(shoppingCardViewHolder);
            }

            SdkShoppingCard sdkShoppingCard = shoppingCards.get(position);
            String expiredDatetime = sdkShoppingCard.getExpireDateTime();
            String startUseDatetime = sdkShoppingCard.getStartUseDateTime();
            // Greys out the row under the same enable, balance, start-date and expiry-date rules
            // the click handler enforces. The empty-sale and isCardInvalid checks are not
            // reflected here.
            if (sdkShoppingCard.getEnable() == 0
                    || sdkShoppingCard.getBalance().compareTo(BigDecimal.ZERO) <= 0
                    || !(StringUtil2.isEmpty(startUseDatetime) || startUseDatetime.compareTo(DateUtil.getNowDateTime()) <= 0)
                    || !(StringUtil2.isEmpty(expiredDatetime) || expiredDatetime.compareTo(DateUtil.getNowDateTime()) >= 0)) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }

            return convertView;
        }

        /**
         * 购物卡列表 item viewHolder
         */
        class ShoppingCardViewHolder {
            TextView nameTv;
            TextView areaTv;
            TextView expiryDateTv;
            TextView balanceTv;
            TextView productListTv;
            /**
             * -1 marks a holder that has not shown any row yet, so the first getView always binds
             * it.
             */
            int position = -1;

            ShoppingCardViewHolder(View itemView) {
                this.nameTv = (TextView) itemView.findViewById(R.id.name_tv);
                this.areaTv = (TextView) itemView.findViewById(R.id.area_tv);
                this.expiryDateTv = (TextView) itemView.findViewById(R.id.expiry_date_tv);
                this.balanceTv = (TextView) itemView.findViewById(R.id.balance_tv);
                this.productListTv = (TextView) itemView.findViewById(R.id.product_list_tv);
            }

            /**
             * Looks up rule data in the cache, then falls back to
             * CustomerApi.queryShoppingCardData. Found data is appended to shoppingCardDataList,
             * which makes the row clickable. A missing result switches to the fallback rendering
             * further down.
             */
            void bind(int position) {
                SdkShoppingCard item = shoppingCards.get(position);
                ShoppingCardData shoppingCardData = null;
                for (ShoppingCardData shoppingCardData2 : shoppingCardDataList) {
                    if (shoppingCardData2.shoppingCardRuleUid == item.getShoppingCardRuleUid()) {
                        shoppingCardData = shoppingCardData2;
                        break;
                    }
                }

                if (shoppingCardData == null) {
                    shoppingCardData = CustomerApi.queryShoppingCardData(item.getShoppingCardRuleUid());
                }
                if (shoppingCardData != null) {
                    shoppingCardDataList.add(shoppingCardData);
                    nameTv.setText(shoppingCardData.name);

                    // Builds the area text. A non-null category list takes precedence over the
                    // product selection rule.
                    StringBuilder area = new StringBuilder(32);
                    List<SdkCategory> sdkCategories = shoppingCardData.sdkCategories;
                    if (sdkCategories != null) {
                        for (SdkCategory sdkCategory : sdkCategories) {
                            area.append(sdkCategory.getName()).append(", ");
                        }
                        // Each name is followed by ", ", so the final two characters are removed.
                        // For example "Drinks, Snacks, " becomes "Drinks, Snacks". The length
                        // check skips the trim when the category list is empty.
                        if (area.length() > 0) {
                            area.deleteCharAt(area.length() - 1);
                            area.deleteCharAt(area.length() - 1);
                        }
                    } else {
                        if (shoppingCardData.productSelectionRule.getIsIncludeAll() == 1) {
                            area.append(ResourceUtil.getStringRes(R.string.all_applicable));
                        } else {
                            // Collects the entity keys of all rule items. The entity type is taken
                            // from the last item, and both are written back onto the cached rule
                            // data.
                            List<Long> ruleKeys = new ArrayList<>();
                            String type = null;
                            for (SdkShoppingCardProductSelectionRuleItem ruleItem : shoppingCardData.productSelectionRule.getItems()) {
                                ruleKeys.add(ruleItem.getEntityKey());
                                type = ruleItem.getEntityType();
                            }
                            shoppingCardData.productSelectionRule.setEntityType(type);
                            shoppingCardData.productSelectionRule.setEntityKeys(ruleKeys);

                            // The entity type picks the lookup table and the label prefix. An
                            // unrecognised type leaves the area text empty.
                            switch (type) {
                                case "product":
                                    area.append(ResourceUtil.getStringRes(R.string.product_applicable));
                                    List<SdkProduct> products = ProductDao.getInstance().queryByUids(ruleKeys);
                                    for (SdkProduct product : products) {
                                        area.append(product.getName()).append(", ");
                                    }
                                    // The label has already been appended, so the builder is never
                                    // empty here. The trim is guarded by whether any names were
                                    // found, so the label itself is not cut.
                                    if (!products.isEmpty()) {
                                        area.deleteCharAt(area.length() - 1);
                                        area.deleteCharAt(area.length() - 1);
                                    }
                                    break;
                                case "category":
                                    area.append(ResourceUtil.getStringRes(R.string.category_applicable));
                                    List<SdkCategory> sdkCategoryList = CategoryDao.getInstance().queryCategoriesByUids(ruleKeys);
                                    for (SdkCategory sdkCategory : sdkCategoryList) {
                                        area.append(sdkCategory.getName()).append(", ");
                                    }
                                    if (!sdkCategoryList.isEmpty()) {
                                        area.deleteCharAt(area.length() - 1);
                                        area.deleteCharAt(area.length() - 1);
                                    }
                                    break;
                                case "productBrand":
                                    area.append(ResourceUtil.getStringRes(R.string.brand_applicable));
                                    List<SdkProductBrand> sdkProductBrands = ProductBrandDao.getInstance().queryByUids(ruleKeys);
                                    for (SdkProductBrand sdkProductBrand : sdkProductBrands) {
                                        area.append(sdkProductBrand.getName()).append(", ");
                                    }
                                    if (!sdkProductBrands.isEmpty()) {
                                        area.deleteCharAt(area.length() - 1);
                                        area.deleteCharAt(area.length() - 1);
                                    }
                                    break;
                                default:
                            }

                        }
                    }
                    areaTv.setText(area.toString());

                    // Keeps only the first 10 characters, dropping the time part of a longer
                    // date-time value. A null start date falls back to the purchase date.
                    String dateRangeS = item.getStartUseDateTime();
                    if (dateRangeS != null) {
                        if (dateRangeS.length() > 10) {
                            dateRangeS = dateRangeS.substring(0, 10);
                        }
                    } else {
                        dateRangeS = item.getPurchaseDateTime();
                        if (dateRangeS.length() > 10) {
                            dateRangeS = dateRangeS.substring(0, 10);
                        }
                    }
                    // A null expiry date shows the never-expired text instead of a date.
                    String dateRangeE = item.getExpireDateTime();
                    if (dateRangeE != null) {
                        if (dateRangeE.length() > 10) {
                            dateRangeE = dateRangeE.substring(0, 10);
                        }
                    } else {
                        dateRangeE = ResourceUtil.getStringRes(R.string.never_expired);
                    }
                    // Start and end dates appear on two lines in the same view.
                    expiryDateTv.setText(dateRangeS + "\n" + dateRangeE);
                    balanceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(item.getBalance()));
                    // The product list text is visible only for cards whose rule data resolved.
                    productListTv.setVisibility(View.VISIBLE);
                } else {
                    // Fallback when no rule data is found. An enable value of 1 shows the
                    // unknown-card name with dates and balance. Any other value shows the invalid
                    // label and blanks the other fields.
                    if (item.getEnable() == 1) {
                        String dateRangeS = item.getStartUseDateTime();
                        if (dateRangeS != null) {
                            if (dateRangeS.length() > 10) {
                                dateRangeS = dateRangeS.substring(0, 10);
                            }
                        } else {
                            dateRangeS = item.getPurchaseDateTime();
                            if (dateRangeS.length() > 10) {
                                dateRangeS = dateRangeS.substring(0, 10);
                            }
                        }
                        String dateRangeE = item.getExpireDateTime();
                        if (dateRangeE != null) {
                            if (dateRangeE.length() > 10) {
                                dateRangeE = dateRangeE.substring(0, 10);
                            }
                        } else {
                            dateRangeE = ResourceUtil.getStringRes(R.string.never_expired);
                        }

                        nameTv.setText(getString(R.string.shopping_card_unknow));
                        areaTv.setText("");
                        expiryDateTv.setText(dateRangeS + "\n" + dateRangeE);
                        balanceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(item.getBalance()));
                    } else {
                        nameTv.setText(R.string.shopping_card_invalid);
                        areaTv.setText("");
                        expiryDateTv.setText("");
                        balanceTv.setText("");
                    }
                    productListTv.setVisibility(View.INVISIBLE);
                }

                // Recording the position lets getView skip rebinding when this view is reused for
                // the same row.
                this.position = position;
            }

        }
    }

    @Override
    public void onDestroyView() {
        ConfigApi.setListener(null);

        super.onDestroyView();
    }
}
