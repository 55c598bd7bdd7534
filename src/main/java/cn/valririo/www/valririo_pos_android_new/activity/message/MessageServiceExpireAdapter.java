/*
 * Renders the service-expiry message list. Each ServiceExpireVo becomes one row inflated from
 * adapter_message_service_expire, and the item's type string decides how that row is filled.
 * "Header" and "Footer" entries show only a spacer. The "SMSRechargeMessageNotify" entry shows
 * remaining SMS data taken from MessageManager.findServiceNotify(). Every other entry shows its
 * own name and dates. A row is marked selected when its remaining amount or time is low, and its
 * action text opens a web page through ActivityLauncher using the context given to the
 * constructor.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.RamStatic;
import app.ui.ActivityLauncher;
import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.TimeDiffUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.MessageNotify;
import cn.valririo.www.vo.ServiceExpireVo;

import message.MessageManager;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;

/**
 * 服务到期提醒
 */
public class MessageServiceExpireAdapter extends BaseRecyclerViewAdapter<ServiceExpireVo> {
    /**
     * Used by the click handler to launch web pages; inflation uses the parent view's context
     * instead.
     */
    private Context context;

    public MessageServiceExpireAdapter(List<ServiceExpireVo> list, RecyclerView recyclerView, Context context) {
        super(list, recyclerView);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_message_service_expire, viewGroup, false);
        return new ServiceExpireViewHolder(view);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ServiceExpireViewHolder vh = (ServiceExpireViewHolder) viewHolder;
        vh.bind(mDataList.get(i));
    }

    /**
     * All rows share one layout, so a single view type is reported and bindHolder can always cast
     * to ServiceExpireViewHolder.
     */
    @Override
    public int getViewType(int i) {
        return 0;
    }

    /**
     * Finds the row's views once per holder. bind sets visibilities again on every path because
     * one holder can be reused for a spacer row, an SMS row or a service row.
     */
    class ServiceExpireViewHolder extends RecyclerView.ViewHolder {
        View rootLl;
        View spaceV;
        View contentLl;
        TextView nameTv;
        TextView validityDateStrTv;
        TextView validityDateTv;
        View expireDateLl;
        TextView expireDateStrTv;
        TextView expireDateTv;
        TextView actionTv;

        public ServiceExpireViewHolder(View itemView) {
            super(itemView);
            rootLl = itemView.findViewById(R.id.root_ll);
            spaceV = itemView.findViewById(R.id.space_v);
            contentLl = itemView.findViewById(R.id.content_ll);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            validityDateStrTv = (TextView) itemView.findViewById(R.id.validity_date_str_tv);
            validityDateTv = (TextView) itemView.findViewById(R.id.validity_date_tv);
            expireDateLl = itemView.findViewById(R.id.expire_date_ll);
            expireDateStrTv = (TextView) itemView.findViewById(R.id.expire_date_str_tv);
            expireDateTv = (TextView) itemView.findViewById(R.id.expire_date_tv);
            actionTv = (TextView) itemView.findViewById(R.id.action_tv);
        }

        /**
         * Keeps the digits and the first decimal point of the text and parses them.
         */
        private BigDecimal parseAmount(String input) {
            // Null or empty text counts as zero.
            if (TextUtils.isEmpty(input)) {
                return BigDecimal.ZERO;
            }

            char[] chars = input.toCharArray();
            StringBuilder result = new StringBuilder();

            // Trace: "a1.2.3" keeps "1", then "1.", "1.2", drops the second point and ends with
            // "1.23". ".5" becomes "0.5" because a zero is inserted when a point would come first.
            for (char ch : chars) {
                if (Character.isDigit(ch)) {
                    result.append(ch);
                } else if (TextUtils.equals(".", String.valueOf(ch))) {
                    if (result.indexOf(".") < 0) {
                        if (TextUtils.isEmpty(result.toString())) {
                            result.append("0");
                        }
                        result.append(ch);
                    }
                }
            }

            // The kept characters pass through AmountUtils.trimTrailingZeros before parsing. Any
            // exception falls back to zero, so a bind never fails on odd text.
            try {
                return new BigDecimal(AmountUtils.trimTrailingZeros(result.toString()));
            } catch (Exception ex) {
                return BigDecimal.ZERO;
            }
        }

        /**
         * The SMS entry opens the notify's own name and URL in a titled web page. Any other entry
         * builds a checkout address from the logged-in account in RamStatic.valririoAccount and
         * the item's expire date, then shows it in a web dialog.
         */
        private void onActionClick(ServiceExpireVo serviceExpireVo, View view) {
            if (TextUtils.equals(serviceExpireVo.getType(), "SMSRechargeMessageNotify")) {
                MessageNotify notify = MessageManager.findServiceNotify();
                ActivityLauncher.showCommWebWithTitle(context, notify.getName(), notify.getUrl());
            } else {
                // MessageFormat puts the account into {0} and the expire date into {1}.
                String url = MessageFormat.format(
                        "http://shop.example/mrk/PosClientH5Order/Checkout?account={0}&expiredDate={1}",
                        RamStatic.valririoAccount.getAccount(),
                        serviceExpireVo.getExpireDate());
                ActivityLauncher.showCommWebDialog(context, url);
            }
        }

        /**
         * Header and footer markers carry no content, so they show only the spacer and hide the
         * content block.
         */
        public void bind(ServiceExpireVo serviceExpireVO) {
            if (TextUtils.equals(serviceExpireVO.getType(), "Header")
                    || TextUtils.equals(serviceExpireVO.getType(), "Footer")) {
                spaceV.setVisibility(View.VISIBLE);
                contentLl.setVisibility(View.GONE);
            } else {
                spaceV.setVisibility(View.GONE);
                contentLl.setVisibility(View.VISIBLE);

                expireDateStrTv.setText(ResourceUtil.getStringRes(R.string.customer_detail_end_date) + "：");
                // The SMS entry is created from its type alone, so its name and remaining count
                // come from MessageManager.findServiceNotify() and the expire-date row is hidden.
                if (TextUtils.equals(serviceExpireVO.getType(), "SMSRechargeMessageNotify")) {
                    expireDateLl.setVisibility(View.GONE);
                    validityDateStrTv.setText(ResourceUtil.getStringRes(R.string.remaining_sms) + "：");
                    MessageNotify notify = MessageManager.findServiceNotify();
                    nameTv.setText(notify.getName());
                    validityDateTv.setText(notify.getRest());
                    actionTv.setText(R.string.customer_detail_recharge);
                    // The row is selected when the remaining count, parsed by parseAmount,
                    // compares below AmountUtils.HUNDRED. Empty text parses as zero.
                    rootLl.setSelected(parseAmount(notify.getRest()).compareTo(AmountUtils.HUNDRED) < 0);
                } else {
                    expireDateLl.setVisibility(View.VISIBLE);
                    validityDateStrTv.setText(ResourceUtil.getStringRes(R.string.expiry_date) + "：");
                    nameTv.setText(serviceExpireVO.getName());
                    validityDateTv.setText(serviceExpireVO.getValidityDate());
                    // The expire date is cut to minute precision by DateUtil, while the validity
                    // text is shown unchanged.
                    expireDateTv.setText(DateUtil.truncateToMinute(serviceExpireVO.getExpireDate()));
                    actionTv.setText(R.string.pay_to_renew);
                    // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, passed to
                    // TimeDiffUtil.getDiff as the unit. The row is selected when the result is
                    // under 30.
                    rootLl.setSelected(TimeDiffUtil.getDiff(serviceExpireVO.getExpireDate(), 24 * 60 * 60 * 1000) < 30);
                }
                // The listener is set on every bind so that a recycled holder acts on the item it
                // now shows.
                actionTv.setOnClickListener(view -> onActionClick(serviceExpireVO, view));
            }
        }
    }
}
