/*
 * Shows a read-only list of the gifts attached to a charge rule, one row per
 * SyncChargeRuleGiftItem, and closes through the activity's back handling. A factory packs the
 * items, and optionally a selling amount, into the fragment arguments. onCreateView unpacks them
 * and installs GiftItemAdapter. For each row the holder picks a text by gift type. Some types read
 * shopping card rules, coupons or pass products from local tables. Others compute a value from the
 * selling amount, when it is positive, or from the item's fixed amount.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkPromotionCoupon;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import app.config.DeviceUtil;
import app.db.PassProductTable;
import app.db.PromotionCouponTable;
import app.db.ShoppingCardRuleDao;
import log.Logger2;

public class PopupChargeRuleGiftItems extends BaseFragment {
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    @BindView(R.id.gift_lv)
    ListView giftLv;
    @BindView(R.id.ok_btn)
    Button okBtn;

    private List<SyncChargeRuleGiftItem> giftItems;

    private GiftItemAdapter adapter;
    /**
     * When positive, this selects the rate-based branches for amount and point gifts in bindView.
     * Otherwise the items' fixed amounts are shown.
     */
    private BigDecimal sellAmount;

    /**
     * Creates the dialog without a selling amount, so no "sellAmount" argument is stored and rows
     * use fixed gift amounts.
     */
    public static PopupChargeRuleGiftItems newInstance(List<SyncChargeRuleGiftItem> giftItems) {
        PopupChargeRuleGiftItems fragment = new PopupChargeRuleGiftItems();
        Bundle args = new Bundle();
        args.putSerializable("giftitem", (Serializable) giftItems);
        fragment.setArguments(args);
        return fragment;
    }

    public static PopupChargeRuleGiftItems newInstanceWithSellAmount(List<SyncChargeRuleGiftItem> giftItems, BigDecimal sellingAmount) {
        PopupChargeRuleGiftItems fragment = new PopupChargeRuleGiftItems();
        Bundle args = new Bundle();
        args.putSerializable("giftitem", (Serializable) giftItems);
        // The amount travels as a formatted string and is parsed back in onCreateView.
        args.putString("sellAmount", AmountUtils.formatDefault(sellingAmount));
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Both the close and OK buttons only go back through the activity. Nothing is confirmed or
     * returned.
     */
    @OnClick({R.id.close_ib, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                getActivity().onBackPressed();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_gift_items, container, false);
        ButterKnife.bind(this, rootView);
        // The list must have gone in through one of the factories. The cast relies on the
        // Serializable stored under "giftitem".
        giftItems = (List<SyncChargeRuleGiftItem>) getArguments().getSerializable("giftitem");
        sellAmount = AmountUtils.parseDecimalOrZero(getArguments().getString("sellAmount"));
        adapter = new GiftItemAdapter();
        giftLv.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads giftItems and sellAmount from the fragment, so it is usable only after onCreateView
     * has set both.
     */
    class GiftItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return giftItems.size();
        }

        @Override
        public Object getItem(int position) {
            return giftItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their holder in the view tag. A fresh row gets a new holder that
            // is stored after its first bind.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_gift_item, null);
            }
            GiftItemHolder holder = (GiftItemHolder) convertView.getTag();
            if (holder == null) {
                holder = new GiftItemHolder(convertView);
            }
            // Rebinding happens only when the holder last showed a different position. Showing the
            // same row again skips the table lookups.
            if (holder.position != position) {
                holder.bindView(position);
                convertView.setTag(holder);
            }
            return convertView;
        }

        class GiftItemHolder {
            TextView giftTv;
            TextView dateTv;
            /**
             * -1 marks a holder that has never been bound, so the first getView always binds it.
             */
            int position = -1;

            GiftItemHolder(View view) {
                giftTv = (TextView) view.findViewById(R.id.gift_tv);
                dateTv = (TextView) view.findViewById(R.id.date_tv);
            }

            void bindView(int position) {
                Logger2.debug("bindView position = " + position);
                int giftType = giftItems.get(position).getGiftType();
                // Types without a matching record show an empty text
                String giftText = "";
                dateTv.setVisibility(View.GONE);
                switch (giftType) {
                    // Remaining amount. With sellAmount 200 and giftAmountRate 5, the rate is
                    // divided by 100 at scale 5 with half-even rounding, giving 0.05000, and 200 ×
                    // 0.05000 = 10, which is formatted into the parentheses.
                    case 0:
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(ResourceUtil.getStringRes(R.string.customer_gift_remain));
                        stringBuilder.append("(").append(DeviceUtil.currencySymbol);
                        if (sellAmount.compareTo(BigDecimal.ZERO) > 0) {
                            stringBuilder.append(AmountUtils.formatDefault(sellAmount.multiply(AmountUtils.nullToZero(giftItems.get(position).getGiftAmountRate()).divide(AmountUtils.HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN))));
                        } else {
                            stringBuilder.append(AmountUtils.formatDefault(giftItems.get(position).getGiftAmount()));
                        }
                        stringBuilder.append(")");
                        giftText = stringBuilder.toString();
                        break;
                    case 1:
                        // Only the first rule with the matching uid is used; with no match, the
                        // text stays empty and dateTv stays hidden.
                        List<SyncShoppingCardRule> rules = ShoppingCardRuleDao.getInstance().queryRules("uid=?", new String[]{"" + giftItems.get(position).getGiftShoppingCardRuleUid()});
                        if (rules.size() > 0) {
                            String cardGift = rules.get(0).getName() + "(" + DeviceUtil.currencySymbol + giftItems.get(position).getGiftAmount() + ")";
                            dateTv.setVisibility(View.VISIBLE);
                            String reward;
                            // The reward type picks the period word used twice in the usage text.
                            // An unknown type leaves the word empty and hides the date line again.
                            switch (giftItems.get(position).getRewardType()) {
                                case 1:
                                    reward = ResourceUtil.getStringRes(R.string.customer_gift_day);
                                    break;
                                case 2:
                                    reward = ResourceUtil.getStringRes(R.string.customer_gift_week);
                                    break;
                                case 3:
                                    reward = ResourceUtil.getStringRes(R.string.customer_gift_month);
                                    break;
                                default:
                                    reward = "";
                                    dateTv.setVisibility(View.GONE);
                            }

                            // Joins the use label, reward times and period with the cycle label,
                            // reward cycle and period into one line under the gift name.
                            String date = ResourceUtil.getStringRes(R.string.customer_gift_use) + giftItems.get(position).getRewardTimes() + reward
                                    + ResourceUtil.getStringRes(R.string.customer_gift_back_recle) + giftItems.get(position).getRewardCycle()
                                    + reward;
                            dateTv.setText(date);
                            giftText = cardGift;
                        }
                        break;
                    // Coupon gift. Only the first coupon found for the uid is named, with reward
                    // times as the count. A null or empty result leaves the text empty.
                    case 3:
                        List<SdkPromotionCoupon> coupons = PromotionCouponTable.getInstance().findCoupons("uid=?", new String[]{"" + giftItems.get(position).getGiftCouponUid()});
                        if (coupons != null && coupons.size() > 0) {
                            giftText = ResourceUtil.getStringRes(R.string.customer_gift_coupons) + "[" + coupons.get(0).getName() + "] X " + giftItems.get(position).getRewardTimes() + ResourceUtil.getStringRes(R.string.unit_zhang);
                        }
                        break;
                    // Points follow the same rule as case 0. With sellAmount 200 and giftPointRate
                    // 10, 200 × 0.10000 = 20 points. Otherwise the fixed giftPoint is used.
                    case 2:
                        StringBuilder gift = new StringBuilder();
                        if (sellAmount.compareTo(BigDecimal.ZERO) > 0) {
                            gift.append(AmountUtils.formatDefault(sellAmount.multiply(AmountUtils.nullToZero(giftItems.get(position).getGiftPointRate()).divide(AmountUtils.HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN))));
                        } else {
                            gift.append(AmountUtils.formatDefault(giftItems.get(position).getGiftPoint()));
                        }
                        gift.append(ResourceUtil.getStringRes(R.string.customer_gift_point));

                        giftText = gift.toString();
                        break;
                    case 5:
                        SyncChargeRuleGiftItem item = giftItems.get(position);
                        long passProductUid = item.getGiftPassProductUid();
                        // A non-positive uid skips the lookup, and a missing pass product also
                        // leaves the text empty.
                        if (passProductUid > 0) {
                            PassProduct passProduct = PassProductTable.getInstance().getByUid(passProductUid);
                            if (passProduct != null) {
                                giftText = passProduct.getDescription() + "(" + item.getRewardTimes() + getString(R.string.unit_zhang) + ")";
                            }
                        }
                        break;
                }
                giftTv.setText(giftText);
                // Recorded after the text is set, so the check in getView can skip this position
                // next time.
                this.position = position;
            }
        }
    }

}
