/*
 * Feeds a list of SdkCustomer rows to a list widget, showing each customer's name, phone and
 * formatted balance. getView reuses recycled row views through a ViewHolder kept in the view tag.
 * It disables rows for customers that are switched off or past their expiry date. It swaps the
 * icon for a progress spinner on the row matching selectedPosition, which callers set through
 * setSelectedPosition.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;

import java.util.List;

public class SideCustomerSearchAdapter extends BaseAdapter {
    /**
     * Held by reference and never copied here, so changes to the caller's list appear the next
     * time rows are drawn.
     */
    private List<SdkCustomer> customers;
    private LayoutInflater inflater;
    /**
     * 60 dp is converted to pixels once, at construction, and used as every row's minimum height.
     */
    private int itemMinHeight = ResourceUtil.dipToPixels(60);
    /**
     * -1 matches no position, so no row shows the spinner until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public SideCustomerSearchAdapter(Context context, List<SdkCustomer> customers) {
        this.customers = customers;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public Object getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a different customer once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SdkCustomer sdkCustomer = customers.get(position);

        View v = convertView;
        if (convertView == null) {
            v = inflater.inflate(R.layout.adapter_customer_main, parent, false);
        }
        // A recycled view carries its holder in the tag, while a newly inflated view gets a new
        // holder.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(v);
        }

        // Rebinds only when the row now shows a different object by reference, so the same object
        // edited in place keeps its old text on a reused row.
        if (sdkCustomer != viewHolder.customer) {
            viewHolder.bind(sdkCustomer);
            v.setTag(viewHolder);
        }

        // 此处加入过期，停用的判断
        boolean isDisable = false;
        if (sdkCustomer.getEnable() == 0) {
            isDisable = true;
        } else {
            String date = sdkCustomer.getExpiryDate();
            // Expiry is compared as strings, which orders correctly only while both sides use one
            // zero-padded layout where later times sort later; an empty date never expires.
            if (!StringUtil2.isEmpty(date) && date.compareTo(DateUtil.getNowDateTime()) < 0) {
                isDisable = true;
            }
        }
        if (isDisable) {
            v.setEnabled(false);
        } else {
            v.setEnabled(true);
        }

        v.setMinimumHeight(itemMinHeight);
        // Set on every call, so a recycled row never keeps another row's spinner.
        viewHolder.setLoading(selectedPosition == position);
        return v;
    }

    /**
     * Only stores the position; rows change only when the list draws them again, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    class ViewHolder {
        @BindView(R.id.customer_icon_iv)
        ImageView customerIconIv;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.phone_tv)
        TextView phoneTv;
        @BindView(R.id.balance_tv)
        TextView balanceTv;
        @BindView(R.id.root_rl)
        LinearLayout rootRl;
        /**
         * Last customer bound into this holder, which getView uses to skip rebinding.
         */
        SdkCustomer customer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(SdkCustomer sdkCustomer) {
            nameTv.setText(sdkCustomer.getName());
            phoneTv.setText(sdkCustomer.getTel());
            balanceTv.setText(AmountUtils.formatDefault(sdkCustomer.getMoney()));

            this.customer = sdkCustomer;
        }

        void setLoading(boolean loading) {
            if (loading) {
                customerIconIv.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                customerIconIv.setVisibility(View.VISIBLE);
            }
        }
    }
}
