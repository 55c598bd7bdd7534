/*
 * Lists recharge rules in a ListView and keeps at most one of them selected, matched by object
 * identity. getView recalculates rules of type 1 against the base amount. It rebinds a recycled
 * row's view holder only when the row now shows a rule with a different uid, and marks the
 * selected row by activating its state icon. Tapping a row's "more" area forwards the tap to the
 * ListView's item-click handling. For a rule that was not already selected, the tap also loads
 * that rule's gift items from the database and opens them in a popup fragment on the host
 * activity, which must be a BaseActivity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;

import app.config.DeviceUtil;

import app.db.ChargeRuleGiftItemDao;

import app.ticket.RechargeRuleDescriber;

import java.math.BigDecimal;
import java.util.List;

public class ChargeRuleAdapter extends BaseAdapter {

    /**
     * Held as passed, not copied, so getCount and getItem read the caller's list directly.
     */
    private List<ChargeRule> rules;
    private Context context;
    /**
     * Compared with == everywhere, so only the same ChargeRule instance counts as selected, not an
     * equal copy.
     */
    private ChargeRule selectedRule;
    private ListView listView;

    /**
     * Stays null when the three-argument constructor is used; it is then passed as null to
     * calculate for type-1 rules and to the gift popup.
     */
    private BigDecimal baseAmount;

    ChargeRuleAdapter(List<ChargeRule> rules, Context context, ListView listView) {
        this.rules = rules;
        this.context = context;
        this.listView = listView;
    }

    ChargeRuleAdapter(List<ChargeRule> rules, Context context, ListView listView, BigDecimal baseAmount) {
        this.rules = rules;
        this.context = context;
        this.listView = listView;
        this.baseAmount = baseAmount;
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Object getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    /**
     * This does not call notifyDataSetChanged, so state icons already on screen keep their look
     * until the next redraw.
     */
    public void clearSelection() {
        if (selectedRule != null) {
            selectedRule = null;
        }
    }

    /**
     * Returns whether a rule is selected afterwards. With nothing selected, toggling A gives true.
     * Toggling A again gives false. Toggling B while A is selected switches to B and gives true.
     */
    public boolean toggleSelection(ChargeRule rule) {
        if (selectedRule == rule) {
            selectedRule = null;
        } else {
            selectedRule = rule;
        }
        notifyDataSetChanged();
        return selectedRule != null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_recharge_rule, null);
        }
        final ChargeRule rule = rules.get(position);
        // The null check comes first because comparing a null Integer with 1 would unbox it and
        // throw.
        if (rule.getRuleType() != null && rule.getRuleType() == 1) {
            // This runs on every getView, before the binding step, so rules of type 1 are
            // evaluated against the current baseAmount.
            rule.calculate(baseAmount);
        }
        ChargeRuleViewHolder holder = (ChargeRuleViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ChargeRuleViewHolder(convertView);
        }
        // A fresh holder starts with ruleUid -1, so its first use binds unless a rule's uid is
        // itself -1. Recycled rows that already show this uid skip rebinding.
        if (holder.ruleUid != rule.getUid()) {
            // 绑定信息
            holder.bind(rule);
            // The tag is stored so the next reuse of this view finds the same holder.
            convertView.setTag(holder);
        }

        // The activated state is set on every call, outside the uid check, because the selection
        // changes independently of which rule a row shows.
        if (selectedRule != null && rule == selectedRule) {
            holder.stateIcon.setActivated(true);
        } else {
            holder.stateIcon.setActivated(false);
        }

        // The listener is replaced on each getView so that it captures this call's position and
        // rule, not those of an earlier use of the recycled view.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedRule != null && rule == selectedRule) {
                    listView.performItemClick(null, position, 0);
                } else {
                    // 选中当前充值规则
                    listView.performItemClick(null, position, 0);
                    // Gift items are looked up by the rule's uid, passed as a string query
                    // argument.
                    List<SyncChargeRuleGiftItem> syncChargeRuleGiftItems = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{"" + rule.getUid()});

                    PopupChargeRuleGiftItems popupChargeRuleGiftItems;

                    // Rules of type 1 also pass baseAmount to the popup; other types open it with
                    // the gift items only.
                    if (rule.getRuleType() != null && rule.getRuleType() == 1) {
                        popupChargeRuleGiftItems = PopupChargeRuleGiftItems.newInstanceWithSellAmount(syncChargeRuleGiftItems, baseAmount);
                    } else {
                        popupChargeRuleGiftItems = PopupChargeRuleGiftItems.newInstance(syncChargeRuleGiftItems);
                    }
                    // 显示充值规则赠送内容
                    ((BaseActivity) context).addFragment(popupChargeRuleGiftItems);

                }
            }
        });


        return convertView;
    }

    class ChargeRuleViewHolder {

        ImageView stateIcon;
        TextView amountView;
        TextView infoView;
        TextView nameView;
        LinearLayout moreLayout;

        /**
         * Holds the uid of the last bound rule, or -1 before any binding; getView compares against
         * it to skip redundant binding.
         */
        long ruleUid = -1;

        ChargeRuleViewHolder(View view) {
            stateIcon = (ImageView) view.findViewById(R.id.state_iv);
            amountView = (TextView) view.findViewById(R.id.amount_tv);
            infoView = (TextView) view.findViewById(R.id.info_tv);
            nameView = (TextView) view.findViewById(R.id.charge_name);
            moreLayout = (LinearLayout) view.findViewById(R.id.ll_more);
        }

        void bind(ChargeRule rule) {
            amountView.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(rule.getRequireAmount()));
            // Only gift type 4 shows the "more" area. INVISIBLE rather than GONE keeps its space,
            // so rows stay aligned.
            if (rule.getGiftType() == 4) {
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                moreLayout.setVisibility(View.INVISIBLE);
            }

            // Falls back to an empty name so a missing name never leaves stale text from a
            // recycled row.
            String ruleName = "";
            if(!StringUtil2.isEmpty(rule.getRuleName())) {
                ruleName = rule.getRuleName();
            }
            nameView.setText(ruleName);
            infoView.setText(RechargeRuleDescriber.describeRule(rule));
            ruleUid = rule.getUid();
        }
    }
}
