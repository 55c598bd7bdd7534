/*
 * Shows a customer's pass products in a list split into valid, used-up and expired tabs, and
 * starts the use, purchase, extend and refund flows from it. The full list is the same object as
 * CustomerDetailFragment.checkedPassProducts, so clearing or removing items here also changes it
 * for that class. filterByStatus copies matching entries into filteredPassProducts and installs a
 * new adapter, and every adapter method reads that filtered list. Child screens report back
 * through callbacks (onRefundResult, onExtendResult, the adapter's useListener) and through a bus
 * event of type 5, and each of these patches the lists and redraws. Going back reports 1 to the
 * result listener if any pass was used, otherwise -1.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import app.adapter.CustomerNavigator;

import app.config.RamStatic;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import app.db.ProductDao;

public class CustomerPassProductFragment extends BaseFragment {
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.title_rl)
    ValririoTitleBar titleRl;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.product_list)
    ListView cardList;
    @BindView(R.id.buy_btn)
    Button buyBtn;
    @BindView(R.id.enable_tv)
    TextView enableTv;
    @BindView(R.id.used_tv)
    TextView usedTv;
    @BindView(R.id.expired_tv)
    TextView expiredTv;

    /**
     * Rebuilt on every filterByStatus call. List positions, the use callback and the consume
     * button tags all index into this list, not into allPassProducts.
     */
    private List<CheckedPassProduct> filteredPassProducts;
    /**
     * Same list object as CustomerDetailFragment.checkedPassProducts. It is changed in place with
     * clear, addAll, remove and set rather than reassigned, so both classes keep seeing the same
     * list.
     */
    private List<CheckedPassProduct> allPassProducts;
    private SdkCustomer customer;
    /**
     * Compared by reference in getView to activate a row. It is set only when a tapped pass is
     * enabled and has times left, and cleared when a use brings the count to zero.
     */
    private PassProduct selectedPassProduct;
    private PassProductAdapter adapter;
    /**
     * Set once a pass use finishes and never reset here; handleBackPressed turns it into the 1 or
     * -1 result code.
     */
    private boolean dataChanged;
    // 1 = valid, 2 = used up, 3 = expired
    private int filterStatus = 1;
    /**
     * Captured once when the fragment object is created and not refreshed, so an open screen keeps
     * that time as its reference. Expiry checks compare strings with compareTo, which orders
     * correctly only when both sides use the same fixed-width format with the largest unit first.
     */
    private String today = DateUtil.getNowDateTime();

    /**
     * Passes the customer as a Serializable argument under "sdkCustomer", which onCreateView reads
     * back. Without this factory, getArguments() would be null there.
     */
    public static CustomerPassProductFragment newInstance(SdkCustomer customer) {
        Bundle args = new Bundle();
        args.putSerializable("sdkCustomer", customer);
        CustomerPassProductFragment fragment = new CustomerPassProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One handler for all bound clicks, switching on the view id. Each click arrives here through
     * the debouncing listeners the binding class attaches.
     */
    @OnClick({R.id.back_tv, R.id.help_tv, R.id.buy_btn, R.id.action_1_tv, R.id.action_2_tv, R.id.enable_tv, R.id.used_tv, R.id.expired_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                CustomerPassProductFragment.this.getActivity().onBackPressed();
                break;
            case R.id.help_tv:
                ResourceUtil.dismissProgress((BaseActivity) getActivity());
                break;
            case R.id.buy_btn:
                // The buy screen opens straight away if the logged-in cashier holds this
                // permission id. Otherwise an auth dialog opens it after another cashier verifies,
                // and cancelling does nothing.
                if (RamStatic.cashierData.getLoginCashier().hasAuth(1376285462371437378L)) {
                    CustomerNavigator.showBuyPassProduct((BaseActivity)CustomerPassProductFragment.this.getActivity() , CustomerPassProductFragment.this.customer);
                }else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1376285462371437378L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier authCashier) {
                            CustomerNavigator.showBuyPassProduct((BaseActivity)CustomerPassProductFragment.this.getActivity() , CustomerPassProductFragment.this.customer);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.showInFragment(this);
                }
                break;
            case R.id.action_1_tv:
                openExtendPage();
                break;
            case R.id.action_2_tv:
                openRefundPage();
                break;
            // The three tab views map to filter codes 1, 2 and 3, the same codes that filterStatus
            // and bind use.
            case R.id.enable_tv:
                filterByStatus(1);
                break;
            case R.id.used_tv:
                filterByStatus(2);
                break;
            case R.id.expired_tv:
                filterByStatus(3);
                break;
            default:
        }

    }

    /**
     * The refund and extend screens get the customer and hand back the changed pass through a
     * callback, which runs onRefundResult or onExtendResult here.
     */
    private void openRefundPage() {
        RefundPassProductFragment f2 = RefundPassProductFragment.Companion.newInstance(customer);
        f2.setCallBack(data -> onRefundResult(data));
        ((BaseActivity) getActivity()).addFragment(f2);
    }

    private void openExtendPage() {
        ExtendPassProductFragment f2 = ExtendPassProductFragment.Companion.newInstance(customer);
        f2.setCallBack(data -> onExtendResult(data));
        ((BaseActivity) getActivity()).addFragment(f2);
    }

    /**
     * Drops a refunded pass from the full list when canUse is 0 or it has no times left. It is
     * removed from the visible list only when the valid tab is showing, and only that tab is
     * redrawn. Example: a pass refunded from 3 times down to 0 disappears from the valid tab at
     * once.
     */
    private void onRefundResult(CheckedPassProduct data) {
        if (data != null && (data.getCanUse() == 0 || data.getPassProduct().getAvailableTimes() == 0)) {
            allPassProducts.remove(data);
            if (filterStatus == 1) {
                filteredPassProducts.remove(data);
            }
        }

        if (filterStatus == 1) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the stored entry, found with equals through indexOf, so the list keeps its order.
     * On the expired tab the pass is removed if its new expiry is not earlier than today; an empty
     * expiry keeps it listed. On the valid tab it only redraws when the pass is already shown, and
     * the used tab is left as it is.
     */
    private void onExtendResult(CheckedPassProduct data) {
        if (data != null) {
            int i = allPassProducts.indexOf(data);
            allPassProducts.set(i, data);
            switch (filterStatus) {
                case 3:
                    // 过期的
                    String expireDate = data.getPassProduct().getExpireDate();
                    if (StringUtil2.isNotEmpty(expireDate) && expireDate.compareTo(today) >= 0) {
                        filteredPassProducts.remove(data);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // 有效的
                    if (filteredPassProducts.indexOf(data) > -1) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets filterStatus, rebuilds filteredPassProducts from allPassProducts and installs a new
     * adapter, so any lastClickedPosition on the old adapter is lost. It needs the bound views and
     * a non-null allPassProducts. Valid means enabled, times above zero, and no expiry or an
     * expiry not before today. Used means times zero or less, whatever the dates. Expired means
     * expiry before today with times above zero. Example: enable 1, times 2 and an earlier expiry
     * shows only under expired; the same pass with times 0 shows only under used.
     */
    public void filterByStatus(int status) {
        filterStatus = status;
        if (filteredPassProducts == null) {
            filteredPassProducts = new ArrayList<>();
        }
        filteredPassProducts.clear();
        // Clears all three tab highlights first and sets the chosen one inside the loop, so with
        // an empty full list no tab ends up highlighted.
        enableTv.setSelected(false);
        usedTv.setSelected(false);
        expiredTv.setSelected(false);
        for (CheckedPassProduct pp : allPassProducts) {
            PassProduct p = pp.getPassProduct();
            String expireDate = p.getExpireDate();
            switch (status) {
                case 1:
                    // 有效的
                    enableTv.setSelected(true);
                    if (p.getEnable() != 0 && p.getAvailableTimes() > 0 && (StringUtil2.isEmpty(expireDate) || expireDate.compareTo(today) >= 0)) {
                        filteredPassProducts.add(pp);
                    }
                    break;
                case 2:
                    // 已使用
                    usedTv.setSelected(true);
                    if (p.getAvailableTimes() <= 0) {
                        filteredPassProducts.add(pp);
                    }
                    break;
                case 3:
                    // 过期的
                    expiredTv.setSelected(true);
                    if (!StringUtil2.isEmpty(expireDate) && expireDate.compareTo(today) < 0) {
                        // Expired passes with no times left are skipped here; they already appear
                        // under the used filter.
                        if (p.getAvailableTimes() <= 0) {
                        } else {
                            filteredPassProducts.add(pp);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        adapter = new PassProductAdapter();
        cardList.setAdapter(adapter);
    }

    /**
     * Order matters here. Views are bound before filterByStatus touches them, the customer and the
     * shared list are loaded before the first filter, and the bus is registered so type-5 customer
     * events can refresh the lists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_pass_product, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        customer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");
        allPassProducts = CustomerDetailFragment.checkedPassProducts;
        filterByStatus(1);
        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.debug("CustomerPassProductFragment = " + position);
                // The position indexes the filtered list, because that is the list the adapter
                // serves.
                PassProduct p = filteredPassProducts.get(position).getPassProduct();
                String expireDate = p.getExpireDate();
                // Only an enabled pass with times left becomes the selection, and an expired one
                // is still selected but shows a warning toast. A disabled pass, or one with
                // exactly zero times, gets its own toast and the selection stays as it was. An
                // enabled pass with negative times gets no toast at all.
                if (p.getEnable() != 0 && p.getAvailableTimes() > 0) {
                    selectedPassProduct = p;
                    adapter.notifyDataSetChanged();
                    if (StringUtil2.isNotEmpty(expireDate) && expireDate.compareTo(today) < 0) {
                        showToastRes(R.string.pass_product_expired);
                    }
                } else if (p.getEnable() == 0) {
                    showToastRes(R.string.pass_product_invalid);
                } else if (p.getAvailableTimes() == 0) {
                    showToastRes(R.string.pass_product_cnt_zero);
                }

            }
        });
        adapter = new PassProductAdapter();
        cardList.setAdapter(adapter);


        return rootView;
    }

    /**
     * Type 5 carries a new pass list: its items replace the contents of the shared list in place
     * and the current filter is applied again. A null list skips the refilter but still redraws.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent customerEvent) {
        if (customerEvent.getType() == 5) {
            if (customerEvent.getPassProducts() != null) {
                allPassProducts.clear();
                allPassProducts.addAll(customerEvent.getPassProducts());

                filterByStatus(filterStatus);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports 1 if a pass was used while this screen was open, otherwise -1, with no data
     * attached.
     */
    @Override
    public boolean handleBackPressed() {
        if (resultListener != null) {
            resultListener.onResult(dataChanged ? 1 : -1, null);
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Serves the outer fragment's filteredPassProducts. A new instance is made on every filter,
     * and the fragment's adapter field points at the latest one.
     */
    class PassProductAdapter extends BaseAdapter {
        /**
         * The row whose remainder text is overwritten on its next draw; -1 means none. getView
         * resets it once it has been used.
         */
        private int lastClickedPosition = -1;
        /**
         * Called by the use screen with the row position and the pass's new remaining count.
         */
        private PopPassProductUseFragment.UseCallback useListener = new PopPassProductUseFragment.UseCallback() {
            @Override
            public void onUsed(int position, int currentCount) {
                dataChanged = true;
                CheckedPassProduct used = filteredPassProducts.get(position);
                // Writes the new count onto the pass object itself, which allPassProducts also
                // holds, so the refilter below sees it. Guiders are cleared as well.
                filteredPassProducts.get(position).getPassProduct().setAvailableTimes(currentCount);
                filteredPassProducts.get(position).setSdkGuiders(null);
                lastClickedPosition = position;
                // With zero times left, the selection ends, because the pass leaves the valid tab
                // on the refilter.
                if (currentCount == 0) {
                    lastClickedPosition = -1;
                    selectedPassProduct = null;
                }
                // Rebuilding the lists moves a used-up pass out of the valid tab, and it also
                // swaps in a new adapter.
                filterByStatus(filterStatus);
                // The mark is stored on the new adapter, at the pass's index in the rebuilt list.
                // Example: a use leaving 4 times keeps the pass valid, so indexOf finds it and
                // that row's remainder is redrawn; a use leaving 0 clears the mark.
                adapter.lastClickedPosition = lastClickedPosition == -1 ? -1 : filteredPassProducts.indexOf(used);
            }
        };

        @Override
        public int getCount() {
            // Null only before the first filter runs.
            if (filteredPassProducts == null) {
                return 0;
            }
            return filteredPassProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredPassProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids shift whenever the filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_pass_product_new, null);
            }
            // Reuses the holder kept in a recycled row's tag; bind then sets the row's texts
            // again, so old text does not carry over.
            PassProductViewHolder holder = (PassProductViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new PassProductViewHolder(convertView);
            }
            holder.bind(position);
            convertView.setTag(holder);
            CheckedPassProduct pp = filteredPassProducts.get(position);
            // Reference comparison: only the selected pass's row is activated, and that row skips
            // the enabled check below.
            if (filteredPassProducts.get(position).getPassProduct() == selectedPassProduct) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
                String expireDate = pp.getPassProduct().getExpireDate();
                Logger2.debug("expireDate = " + expireDate);
                Logger2.debug("isNullOrEmpty = " + StringUtil2.isEmpty(expireDate));
                // Disables rows that are switched off, have no times left, or expired before
                // today. This is the valid filter's test, inverted.
                if (pp.getPassProduct().getEnable() == 0 || pp.getPassProduct().getAvailableTimes() <= 0 || !(StringUtil2.isEmpty(expireDate) ||expireDate.compareTo(today) >= 0)) {
                    convertView.setEnabled(false);
                } else {
                    convertView.setEnabled(true);
                }
            }

            // Once, it overrides the remainder text bind just wrote with the bare count or the
            // not_limit_times text. Clearing the mark afterwards lets later redraws use bind's
            // text again.
            if (position == lastClickedPosition) {
                PassProduct pr = filteredPassProducts.get(position).getPassProduct();
                // A non-null timeLimitable other than 1 shows the not_limit_times text; null falls
                // through to the count.
                if (pr.getTimeLimitable()!=null&& pr.getTimeLimitable()!=1) {
                    holder.remainderTv.setText(ResourceUtil.getStringRes(R.string.not_limit_times));
                } else {
                    holder.remainderTv.setText("" + pr.getAvailableTimes());
                }
                lastClickedPosition = -1;
            }

            return convertView;
        }

        class PassProductViewHolder {
            CheckedPassProduct product;
            TextView nameTv;
            TextView productNameTv;
            TextView remainderTv;
            Button consumeBtn;
            TextView dateTv;

            PassProductViewHolder(View itemLayout) {
                nameTv = (TextView) itemLayout.findViewById(R.id.name_tv);
                productNameTv = (TextView) itemLayout.findViewById(R.id.product_name_tv);
                remainderTv = (TextView) itemLayout.findViewById(R.id.remainder_time_tv);
                consumeBtn = (Button) itemLayout.findViewById(R.id.consume_btn);
                dateTv = (TextView) itemLayout.findViewById(R.id.date_tv);
            }

            /**
             * Fills the row from the pass at this position. The consume button carries the
             * position in its tag, so the one shared listener knows which pass was tapped.
             */
            void bind(int position) {
                CheckedPassProduct pp = filteredPassProducts.get(position);
                PassProduct p = pp.getPassProduct();
                Logger2.debug("selectedPassProduct.getProductName() = " + p.getProductName());
                final Integer remainder = p.getAvailableTimes();
                nameTv.setText(p.getDescription());
                // setText resets the product name before the suffix is appended below, so recycled
                // rows do not collect repeated suffixes.
                productNameTv.setText(p.getProductName());
                consumeBtn.setTag(R.id.tag_position, position);
                consumeBtn.setOnClickListener(consumeClickListener);

                // The date range is the first ten characters of the start time (blank if none),
                // then the expiry cut to minutes, or the unlimited label when no expiry is set.
                StringBuilder sb = new StringBuilder(32)
                        .append(TextUtils.isEmpty(p.getValidStartTime()) ? "" : p.getValidStartTime().substring(0, 10))
                        .append(" - ")
                        .append(TextUtils.isEmpty(p.getExpireDate()) ? getString(R.string.exp_unlimited) : DateUtil.truncateToMinute(p.getExpireDate()));
                dateTv.setText(sb.toString());
                if (p.getTimeLimitable()!=null&&p.getTimeLimitable()!=1) {
                    productNameTv.append(" ");
                    productNameTv.append(ResourceUtil.getStringRes(R.string.not_limit_times));
                    remainderTv.setText(ResourceUtil.getStringRes(R.string.not_limit_times));
                } else {
                    productNameTv.append(" x ");
                    productNameTv.append(p.getTimes() + getString(R.string.pass_product_times_str));
                    remainderTv.setText(getString(R.string.pass_product_use_remain_str, remainder.toString()));
                }
                // Styling follows the current tab, not the pass itself: only the valid tab enables
                // the use button.
                if (filterStatus == 1) {
                    nameTv.setEnabled(true);
                    remainderTv.setVisibility(View.VISIBLE);
                    remainderTv.setEnabled(true);
                    consumeBtn.setText(R.string.action_use_pass_product);
                    consumeBtn.setEnabled(true);
                } else if (filterStatus == 2) {
                    nameTv.setEnabled(false);
                    remainderTv.setVisibility(View.GONE);
                    remainderTv.setEnabled(false);
                    consumeBtn.setText(R.string.used_str2);
                    consumeBtn.setEnabled(false);
                } else if (filterStatus == 3) {
                    nameTv.setEnabled(false);
                    remainderTv.setVisibility(View.VISIBLE);
                    remainderTv.setEnabled(false);
                    consumeBtn.setText(R.string.expired_str);
                    consumeBtn.setEnabled(false);
                }

                product = pp;
            }
        }

        /**
         * One listener shared by every row's consume button.
         */
        View.OnClickListener consumeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // a sale is in progress
                if (RamStatic.session.sellingData.products.size() > 0) {
                    showToastRes(R.string.selling_warning);
                    return;
                }
                // The checks run in order, and the first that fails shows a toast: the usage limit
                // for the current period, a start time not yet reached, and then, for passes tied
                // to a product uid, that the product exists and is enabled.
                Integer position = (Integer) v.getTag(R.id.tag_position);
                Logger2.debug("consumeClickListener position = " + position);
                if (position != null) {
                    CheckedPassProduct product = filteredPassProducts.get(position);
                    PassProduct p = product.getPassProduct();
                    // A usage limit type other than 0 blocks use once the count since the counting
                    // start reaches the limit. Types 1, 2 and 3 put their period into the message.
                    // Example: type 1 with limit 2 and 2 uses already blocks a third use.
                    if (p.getUsageLimitType()!=0&&product.getUseTimesFromCountStartTime()>=p.getUsageLimitTimes()) {
                        StringBuilder sb = new StringBuilder(32);
                        sb.append("使用限制：");
                        switch (p.getUsageLimitType()){
                            case 1:
                                sb.append("每日限制使用");
                                break;
                            case 2:
                                sb.append("每星期限制使用");
                                break;
                            case 3:
                                sb.append("每月限制使用");
                                break;
                        }
                        sb.append(p.getUsageLimitTimes()).append("次").append("，").append("已经使用").append(product.getUseTimesFromCountStartTime()).append("次");
                        showToast(sb.toString());
                    } else if(!TextUtils.isEmpty(p.getValidStartTime())&&p.getValidStartTime().compareTo(DateUtil.getNowDateTime())>0) {
                        showToastRes(R.string.pass_product_not_yet_effective);
                    } else if (p.getProductUid()!=0){
                        SdkProduct sdkProduct = ProductDao.getInstance().findEnabledByUid(p.getProductUid());
                        if (sdkProduct == null) {
                            showToastRes(R.string.not_found_related_product);
                        } else if (sdkProduct.getEnable() == -1) {
                            showToastRes(R.string.product_has_deleted);
                        } else if (sdkProduct.getEnable() == 0) {
                            showToastRes(R.string.product_has_been_disable);
                        } else {
                            CustomerNavigator.showPassProductUse((BaseActivity) getActivity(), customer, position, product, useListener,null);
                        }
                    } else if (p.getPromotionRuleUid()!=0) {
                        CustomerNavigator.showPassProductUse((BaseActivity) getActivity(), customer, position, product, useListener,null);
                    } else {
                        CustomerNavigator.showServicePassProductUse((BaseActivity) getActivity(), customer, position, product, useListener);
                    }

                }
            }
        };
    }
}
