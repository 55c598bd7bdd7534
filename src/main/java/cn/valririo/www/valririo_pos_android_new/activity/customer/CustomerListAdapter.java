/*
 * Shows customers in a list, each row backed by a view holder kept in the view's tag. getView
 * rebinds a row only when it now holds a different customer object, then recomputes on every call
 * whether the row is disabled, using the enable flag and the expiry date. bind fills in the
 * avatar, birthday badge, name, card, phone, balance and points, plus a one-line summary. The
 * summary decides whether the category label sits inline or on its own second row, depending on
 * whether that line ends up ellipsized. That check runs after layout, and its result is cached per
 * avatar visibility in lineLimits, which every row shares, so later rows whose summary is at least
 * as long skip the post-layout check. The choose button hands the row's customer to the registered
 * listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.CircleImageView;
import cn.valririo.www.vo.SdkCustomer;

import app.net.ApiConfig;

import config.AppSettings;
import app.config.DeviceUtil;

import java.util.List;

import app.ui.ResourceUtil;

/**
 * 会员数据资料adapter.
 */
public class CustomerListAdapter extends BaseAdapter {
    /**
     * Held as passed; the adapter reads the caller's list on every call.
     */
    private List<SdkCustomer> customers;
    private OnCustomerClickListener onClickListener;
    private LayoutInflater inflater;

    /**
     * Only ever hides the choose button, and only when a row is bound; a button already hidden is
     * never shown again by this adapter.
     */
    private boolean chooseHidden;
    
    // 用于缓存计算结果：[0]=无头像, [1]=有头像
    private int[] lineLimits = new int[2];

    /**
     * Receives the customer whose choose button was tapped; with no listener set, taps do nothing.
     */
    public interface OnCustomerClickListener {
        void onSelected(SdkCustomer customer);
    }

    public CustomerListAdapter(Context context, List<SdkCustomer> customers) {
        this.customers = customers;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnCustomerClickListener(OnCustomerClickListener listener) {
        this.onClickListener = listener;
    }

    public void setChooseHidden(boolean chooseHidden) {
        this.chooseHidden = chooseHidden;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rebinding is skipped when the holder already holds this exact SdkCustomer instance. A
        // different object with the same data still rebinds.
        SdkCustomer customer = customers.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_customer_new, parent, false);
        }

        CustomerViewHolder holder = (CustomerViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new CustomerViewHolder(convertView);
        }

        if (customer != holder.customer) {
            holder.bind(customer);
            convertView.setTag(holder);
        }

        // A row is disabled when the enable flag is 0, or when a non-empty expiry date is earlier
        // than now. Both checks run on every call because they do not depend on whether the row
        // was rebound.
        boolean isDisabled = false;
        if (customer.getEnable() == 0) {
            isDisabled = true;
        }

        String expireDate = customer.getExpiryDate();
        if (!StringUtil2.isEmpty(expireDate)) {
            String now = DateUtil.getNowDateTime();
            // Dates are compared as strings, which orders them correctly only when the expiry date
            // uses the same zero-padded, largest-unit-first format that DateUtil.getNowDateTime
            // returns.
            if (expireDate.compareTo(now) < 0) {
                isDisabled = true;
            }
        }

        // The result is stored on the holder and also applied with setEnabled, so a recycled row
        // is re-enabled when its new customer is active.
        holder.disabled = isDisabled;
        if (isDisabled) {
            convertView.setEnabled(false);
        } else {
            convertView.setEnabled(true);
        }

        return convertView;
    }

    class CustomerViewHolder {
        CircleImageView avatar;
        TextView nameView;
        TextView cardNumberView;
        TextView phoneView;
        TextView balanceView;
        TextView pointView;
        TextView levelView;
        Button chooseButton;
        LinearLayout birthdayLayout;

        TextView infoView;
        TextView levelView2;
        View levelLayout;
        View levelLayout2;

        SdkCustomer customer;
        /**
         * Last disabled state computed for this row by getView; bind does not read it.
         */
        boolean disabled;

        CustomerViewHolder(View view) {
            avatar = (CircleImageView) view.findViewById(R.id.img);
            nameView = (TextView) view.findViewById(R.id.name_tv);
            cardNumberView = (TextView) view.findViewById(R.id.card_number_tv);
            phoneView = (TextView) view.findViewById(R.id.phone_tv);
            balanceView = (TextView) view.findViewById(R.id.balance_tv);
            pointView = (TextView) view.findViewById(R.id.point_tv);
            levelView = (TextView) view.findViewById(R.id.level_tv);
            chooseButton = (Button) view.findViewById(R.id.choose_btn);

            infoView = (TextView) view.findViewById(R.id.line_tv);
            levelView2 = (TextView) view.findViewById(R.id.level2_tv);
            levelLayout = view.findViewById(R.id.level_ll);
            levelLayout2 = view.findViewById(R.id.level_ll2);
            birthdayLayout = (LinearLayout) view.findViewById(R.id.ll_birthday);
        }

        /**
         * Runs after layout to decide where the category label goes and to teach the shared cache.
         * If the summary's last line is ellipsized, the label moves to the second row and the
         * cache keeps the smallest overflowing length seen. Example: limit 0 and length 40 stores
         * 40; later, limit 50 and length 42 stores min(50, 42) = 42. If the line fits, the label
         * stays inline and the cache is unchanged. Which of the two slots is used follows the
         * avatar's visibility at the time of the check.
         */
        private void adjustLevelLayout(int limit, int length) {
            // getLayout is null if the view has not been laid out yet; the label then stays inline
            // and nothing is cached.
            Layout layout = infoView.getLayout();
            if (layout != null) {
                // Only the last visible line is checked, because that is where TextView puts the
                // ellipsis.
                int ellipsisCount = layout.getEllipsisCount(infoView.getLineCount() - 1);
                if (ellipsisCount > 0) {
                    levelLayout2.setVisibility(View.VISIBLE);
                    levelLayout.setVisibility(View.GONE);
                    
                    // 计算成功后更新缓存
                    if (limit <= 0) {
                        if (avatar.getVisibility() == View.VISIBLE) {
                            lineLimits[1] = length;
                        } else {
                            lineLimits[0] = length;
                        }
                    } else {
                        int newLimit = Math.min(limit, length);
                        if (avatar.getVisibility() == View.VISIBLE) {
                            lineLimits[1] = newLimit;
                        } else {
                            lineLimits[0] = newLimit;
                        }
                    }
                } else {
                    levelLayout.setVisibility(View.VISIBLE);
                    levelLayout2.setVisibility(View.GONE);
                }
            } else {
                levelLayout.setVisibility(View.VISIBLE);
                levelLayout2.setVisibility(View.GONE);
            }
        }

        private void onChooseClick(SdkCustomer customer, View view) {
            if (onClickListener != null) {
                onClickListener.onSelected(customer);
            }
        }

        void bind(SdkCustomer customer) {
            // A null customer leaves the row showing its previous content, and holder.customer is
            // not updated.
            if (customer == null) {
                return;
            }

            // The photo path is joined onto ApiConfig.storeImgUrl; an empty path falls back to
            // the default drawable.
            String path = customer.getPhotoPath();
            if (StringUtil2.isNotEmpty(path)) {
                path = ApiConfig.storeImgUrl + path;
                avatar.setImageUrl(path, ManagerApp.getImageLoader());
            } else {
                avatar.setImageResource(R.drawable.customer_img);
            }

            boolean giftBirthday = settings.AppSettings.isCustomerBirthdayNotification();
            // The badge shows only when the birthday setting is on and the birthday string
            // contains today's month-day text, as returned by DateUtil.getMonthDay.
            boolean inBirthdayTime = giftBirthday && customer.getBirthday() != null && customer.getBirthday().contains(DateUtil.getMonthDay());
            if (giftBirthday && inBirthdayTime) {
                birthdayLayout.setVisibility(View.VISIBLE);
            } else {
                birthdayLayout.setVisibility(View.GONE);
            }

            nameView.setText(customer.getName());
            phoneView.setText(customer.getTel());
            cardNumberView.setText(ResourceUtil.getStringRes(R.string.car_num_str) + customer.getNumber());
            balanceView.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(customer.getMoney()));
            pointView.setText(AmountUtils.formatDefault(customer.getPoint()));

            String categoryName;
            // A missing category or an empty category name shows the null_str resource instead.
            if (customer.getSdkCustomerCategory() != null && !TextUtils.isEmpty(customer.getSdkCustomerCategory().getName())) {
                categoryName = customer.getSdkCustomerCategory().getName();
            } else {
                categoryName = ResourceUtil.getStringRes(R.string.null_str);
            }
            levelView.setText(categoryName);
            levelView2.setText(categoryName);
            
            String levelStr = ResourceUtil.getStringRes(R.string.customer_level);
            String balanceStr = DeviceUtil.currencySymbol + AmountUtils.formatDefault(customer.getMoney());
            // The summary joins the level label, balance, points and category with three-space
            // gaps. Its character count, not its pixel width, is what the cache compares against.
            String lineStr = levelStr + balanceStr + "   " + ResourceUtil.getStringRes(R.string.point) + AmountUtils.formatDefault(customer.getPoint()) + "   " + ResourceUtil.getStringRes(R.string.customer_level) + categoryName;
            
            int length = lineStr.length();
            infoView.setText(lineStr);
            
            // Selects the cache slot that matches the avatar's current visibility, since the
            // avatar changes the width available to the line.
            int limit = 0;
            if (avatar.getVisibility() == View.VISIBLE) {
                limit = lineLimits[1];
            } else {
                limit = lineLimits[0];
            }
            
            // A known overflow length lets long lines go straight to the second-row layout.
            // Example: cached 42 and a length of 45 skips the post. A length of 30, or an empty
            // cache, defers to adjustLevelLayout.
            if (limit > 0 && length >= limit) {
                levelLayout2.setVisibility(View.VISIBLE);
                levelLayout.setVisibility(View.GONE);
            } else {
                // Copies are needed because limit is reassigned above and so cannot be captured by
                // the lambda.
                int finalLimit = limit;
                int finalLength = length;
                // Posting waits until the text has been laid out, so adjustLevelLayout can read
                // the ellipsis count.
                infoView.post(() -> adjustLevelLayout(finalLimit, finalLength));
            }

            if (chooseHidden) {
                chooseButton.setVisibility(View.GONE);
            }

            // Rebound on every bind so a recycled button reports the current customer.
            chooseButton.setOnClickListener(view -> onChooseClick(customer, view));
            // Set last; getView compares this reference to decide whether to rebind.
            this.customer = customer;
        }
    }
}
