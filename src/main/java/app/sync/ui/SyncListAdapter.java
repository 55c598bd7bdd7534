/*
 * Feeds a list view with SdkSync records, one recycled row per item. getView keeps a
 * SyncViewHolder in each view's tag and calls bind only when the row shows a different record, but
 * it refreshes the status badge and the selection on every call. bind fills the type, route, date
 * and remark fields, and compares the sender with RamStatic.sdkUser to show the local store's
 * label.
 */
package app.sync.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkSync;

import app.config.RamStatic;
import app.weborder.FlowOutReturnSync;

import app.ui.ResourceUtil;

import log.Logger2;

import java.util.List;

public class SyncListAdapter extends BaseAdapter {

    /**
     * The list is used as given; later changes to it show only after notifyDataSetChanged.
     */
    List<SdkSync> syncs;
    private int selectedPosition;

    public SyncListAdapter(List<SdkSync> syncs) {
        this.syncs = syncs;
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_flow_sync, null);
        }
        SyncViewHolder holder = (SyncViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new SyncViewHolder(convertView);
        }
        SdkSync sync = syncs.get(position);
        // Rebinding is skipped when the recycled view already holds an equal record, so this
        // depends on SdkSync.equals; the tag is set here, so a new holder is stored after its
        // first bind.
        if (holder.boundSync == null || !holder.boundSync.equals(sync)) {
            holder.bind(sync);
            convertView.setTag(holder);
        }

        // The badge is reset on every call, down to blank text and no background, because a
        // recycled view may still show another row's state. A sent record with confirmed 2 gets
        // the rejected label on gray, other confirmed values besides 1 show nothing, and an unsent
        // record gets the new-in label on blue.
        if (sync.getHasSent() == 1) {
            if (sync.getConfirmed() == 1) {
                holder.stateView.setText(R.string.state_has_confirm);
                holder.stateView.setBackgroundResource(R.drawable.gray04_rect_2dp_bg);
            } else if (sync.getConfirmed() == 2) {
                holder.stateView.setText(R.string.state_rejected);
                holder.stateView.setBackgroundResource(R.drawable.gray04_rect_2dp_bg);
            } else {
                holder.stateView.setText("");
                holder.stateView.setBackgroundResource(0);
            }
        } else {
            holder.stateView.setText(R.string.state_new_in);
            holder.stateView.setBackgroundResource(R.drawable.main_blue_bg);
        }
        // Only the row at selectedPosition, which starts at 0, is marked activated.
        convertView.setActivated(selectedPosition == position);
        return convertView;
    }

    @Override
    public int getCount() {
        return syncs.size();
    }

    @Override
    public Object getItem(int position) {
        return syncs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so the ids change whenever the list changes.
        return position;
    }

    class SyncViewHolder {
        TextView typeView;          //单据类型
        TextView dateView;          //单据时间
        TextView stateView;          //单据状态
        TextView storeView;         //单据来源/去向
        TextView remarkView;        //单据备注
        SdkSync boundSync;          //绑定的单据
        SyncViewHolder(View convertView) {
            typeView = (TextView) convertView.findViewById(R.id.type_tv);
            dateView = (TextView) convertView.findViewById(R.id.datetime_tv);
            remarkView = (TextView) convertView.findViewById(R.id.remark_tv);
            stateView = (TextView) convertView.findViewById(R.id.state_tv);
            storeView = (TextView) convertView.findViewById(R.id.store_tv);
        }

        void bind(SdkSync sync) {
            //绑定单据
            boundSync = sync;
            //单据时间
            dateView.setText(sync.getDatetime());
            //单据来源/去向
            String company = sync.getFromSdkUser().getCompany();
            Logger2.info("fromSdkUser = " + JsonUtil.getGson().toJson(sync.getFromSdkUser()));
            // A record sent by the current user shows the local store's label instead of its
            // company name.
            if (sync.getFromSdkUser().equals(RamStatic.sdkUser)) {
                company = ResourceUtil.getStringRes(R.string.our_store);
            }
            // inOutType decides both the route direction and the type label below; for the label,
            // a sender equal to the receiver always counts as an inbound receipt, and otherwise 12
            // or 35 is inbound, 16 is transfer and anything else is outbound, so type 16 between
            // different users shows the transfer label.
            int inOutType = sync.getSyncTypeNumber();

            // Flow-out-return records get their own red label and a "from" line with remarks
            // hidden, and skip the direction and type rules below.
            if (FlowOutReturnSync.isFlowOutReturn(sync)) {
                typeView.setText(ResourceUtil.getStringRes(R.string.flow_out_return_notify_type));
                typeView.setBackgroundResource(R.drawable.red_bg_radius2);
                storeView.setText(ResourceUtil.getFormattedString(R.string.flow_out_return_notify_from, company));
                remarkView.setVisibility(View.GONE);
                return;
            }

            // Types 12 and 35 are drawn inbound (company → our store), with an empty company
            // replaced by our store; every other type is drawn outbound.
            if (inOutType == 12 || inOutType == 35) {
                if(TextUtils.isEmpty(company)){
                    company = ResourceUtil.getStringRes(R.string.our_store);
                }
                storeView.setText( company + " → " + ResourceUtil.getStringRes(R.string.our_store));
            } else {
                storeView.setText(ResourceUtil.getStringRes(R.string.our_store) + " → " + company);
            }
            //入库或调拨单据类型
            if (sync.getFromSdkUser().equals(sync.getToSdkUser())) {
                typeView.setText(ResourceUtil.getStringRes(R.string.flow_in_receipt));
                typeView.setBackgroundResource(R.drawable.flow_in_bg);
            } else if (inOutType == 12 || inOutType == 35) {
                //入库单
                typeView.setText(ResourceUtil.getStringRes(R.string.flow_in_receipt));
                typeView.setBackgroundResource(R.drawable.flow_in_bg);
            } else if (inOutType == 16) {
                //调拨
                typeView.setText(ResourceUtil.getStringRes(R.string.transfer_receipt));
                typeView.setBackgroundResource(R.drawable.flow_transfer_bg);
            } else {
                //出库
                typeView.setText(ResourceUtil.getStringRes(R.string.flow_out_receipt));
                typeView.setBackgroundResource(R.drawable.flow_out_bg);
            }

            //单据备注
            String remarks = sync.getRemarks();
            // Visibility is set in both branches because a recycled view may have hidden the
            // remark.
            if (StringUtil2.isEmpty(remarks)) {
                remarkView.setVisibility(View.GONE);
            } else {
                remarkView.setText(ResourceUtil.getStringRes(R.string.remark) + ": " + remarks);
                remarkView.setVisibility(View.VISIBLE);
            }

        }
    }

}
