/*
 * RecyclerView adapter that lists payment methods and records the chosen ones as PayEntry objects
 * in selectedItems. A click first goes to ItemSelectListener.onItemClick, which can veto it. In
 * single mode the click replaces the one selection and tells CombinePayListener whether the method
 * supports combining. In combine mode, a new choice made while two are selected replaces the entry
 * picked by findReplaceIndex. onBindViewHolder derives each row's selected and enabled state from
 * selectedItems and the mode flags. setAllEnabled and setCombinePay redraw the list themselves;
 * setRestrictedMode and setCombineAllowed take effect at the next bind. Decoration adds a
 * horizontal gap between the items.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import app.config.RamStatic;

import flags.AppFlags;

import log.Logger2;

import app.adyen.PayEntry;

import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.ViewHolder> {
    /**
     * Read by position; the showPosition in each PayEntry is an index into this list.
     */
    private List<SdkCustomerPayMethod> payMethods;
    /**
     * Positions of methods whose isOnlinePay() is true, filled once in the constructor.
     */
    private List<Integer> onlineIndexes;
    /**
     * Ordered selections. Each entry remembers its showPosition so the old row can be redrawn when
     * the entry is removed. setSelectedItems replaces this list object itself.
     */
    private List<PayEntry> selectedItems = new ArrayList<>(4);
    private boolean combinePay;
    private CombinePayListener combineListener;
    /**
     * When true, the row with code 48 is drawn selected even if it is not in selectedItems.
     */
    private boolean combineAllowed = false;

    /**
     * Updates selectedItems and calls notifyItemChanged for each row whose state changes.
     * canSelectItem is called at the end of every click that was not vetoed and did not return
     * early.
     */
    public void onItemClicked(int position) {
        if (!itemSelectListener.onItemClick(position)) {
            // 选择被拦截
            return;
        }

        Logger2.debug("combinePay = " + combinePay);
        Logger2.debug("position = " + position);
        SdkCustomerPayMethod payMethod = payMethods.get(position);
        PayEntry selectedItem = null;
        if (combinePay) {
            // For example, with [cash, online card] selected, a tap on an online wallet gets 1
            // from findReplaceIndex. The card row is redrawn unselected, and its entry is reused
            // for the wallet and appended.
            if (selectedItems.size() == 2) {
                Logger2.debug("222 position = " + position);
                int findIndex = indexOfSelected(payMethod);
                // Tapping a method that is already one of the two selected simply deselects it.
                if (findIndex > -1) {
                    PayEntry item = selectedItems.remove(findIndex);
                    notifyItemChanged(item.getShowPosition());
                } else {
                    Logger2.debug("code = " + payMethod.getCode());
                    int deleteIndex = findReplaceIndex();
                    PayEntry removeItem = selectedItems.remove(deleteIndex);
                    notifyItemChanged(removeItem.getShowPosition());
                    removeItem.setPayMethod(payMethod);
                    removeItem.setShowPosition(position);
                    selectedItems.add(removeItem);
                    notifyItemChanged(position);
                }
            } else {
                if (selectedItems.size() > 0) {
                    SdkCustomerPayMethod sp = selectedItems.get(0).getPayMethod();
                    // Tapping the single selected method again changes nothing.
                    if (sp.equals(payMethod)) {
                        return;
                    }

                    // Two online methods are never kept together in this branch; the earlier
                    // online entry is removed and its PayEntry reused.
                    if (sp.isOnlinePay() && payMethod.isOnlinePay()) {
                        selectedItem = selectedItems.remove(0);
                        notifyItemChanged(selectedItem.getShowPosition());
                    }

                    // A NULL() placeholder is removed without a redraw, and its entry is reused
                    // for the new method.
                    if (sp.equals(SdkCustomerPayMethod.NULL())) {
                        selectedItem = selectedItems.remove(0);
                    }
                }

                // A removed entry, if any, is reused with only its method and position changed;
                // otherwise a new entry is created.
                PayEntry payEntry = obtainPayItem(position, payMethod, selectedItem);
                selectedItems.add(payEntry);
                notifyItemChanged(position);
            }

        } else {
            // Single mode keeps exactly one entry and redraws the row it leaves.
            if (selectedItems.size() > 0) {
                selectedItem = selectedItems.remove(0);
                if (selectedItem != null) {
                    notifyItemChanged(selectedItem.getShowPosition());
                }
            }

            PayEntry choicePayEntry = obtainPayItem(position, payMethod, selectedItem);
            selectedItems.add(choicePayEntry);
            notifyItemChanged(position);

            // A method that does not support combining triggers onCombineChanged(false); any other
            // method triggers onCombineBlocked.
            if (payMethods.get(position).notSupportCombinePay()) {
                if (combineListener != null) {
                    combineListener.onCombineChanged(false);
                }
            } else {
                if (combineListener != null) {
                    combineListener.onCombineBlocked();
                }
            }
        }

        itemSelectListener.canSelectItem(position);
    }

    public interface ItemSelectListener {
        boolean onItemClick(int position);

        boolean canSelectItem(int position);
    }

    public interface CombinePayListener {
        void onCombineChanged(boolean noticeUser);

        void onCombineBlocked();
    }

    private ItemSelectListener itemSelectListener;

    /**
     * onlineIndexes is computed once here, so later changes to payMethods do not update it.
     */
    public PayMethodAdapter(List<SdkCustomerPayMethod> payMethods, ItemSelectListener itemSelectListener) {
        this.payMethods = payMethods;
        this.itemSelectListener = itemSelectListener;

        onlineIndexes = new ArrayList<>(4);
        for (int i = 0; i < payMethods.size(); i++) {
            if (payMethods.get(i).isOnlinePay()) {
                onlineIndexes.add(i);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_pay_method, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SdkCustomerPayMethod sdkCustomerPayMethod = payMethods.get(position);
        holder.nameView.setText(sdkCustomerPayMethod.getDisplayName());

        if (sdkCustomerPayMethod.getSurchargePromotionRule() != null) {
            holder.promotionView.setVisibility(View.VISIBLE);
            holder.promotionView.setText(sdkCustomerPayMethod.getSurchargePromotionRule().getName());
        } else {
            holder.promotionView.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, capturing the position of that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(position);
            }
        });

        if (indexOfSelected(sdkCustomerPayMethod) > -1) {
            holder.paymentLayout.setSelected(true);
        } else {
            if (combineAllowed && sdkCustomerPayMethod.getCode() == 48) {
                holder.paymentLayout.setSelected(true);
            } else {
                holder.paymentLayout.setSelected(false);
            }
        }

        Logger2.debug("combinePay allEnabled = " + allEnabled);

        if (combinePay) {
            if (sdkCustomerPayMethod.notSupportCombinePay() || isSunmiConflict(sdkCustomerPayMethod) || sdkCustomerPayMethod.getCode() == -600 || sdkCustomerPayMethod.getCode() == -999999998) {
                holder.paymentLayout.setEnabled(false);
                holder.itemView.setEnabled(false);
            } else {
                holder.paymentLayout.setEnabled(allEnabled);
                holder.itemView.setEnabled(allEnabled);
            }
        } else {
            if (restrictedMode) {
                if (sdkCustomerPayMethod.getCode() == -600 || sdkCustomerPayMethod.getCode() == -999999998 || RamStatic.excludedPayCodes.contains(sdkCustomerPayMethod.getCode())) {
                    holder.paymentLayout.setEnabled(false);
                    holder.itemView.setEnabled(false);
                } else {
                    holder.paymentLayout.setEnabled(allEnabled);
                    holder.itemView.setEnabled(allEnabled);
                }
            } else {
                holder.paymentLayout.setEnabled(allEnabled);
                holder.itemView.setEnabled(allEnabled);
            }

        }
    }

    @Override
    public int getItemCount() {
        Logger2.debug("size = " + payMethods.size());
        return payMethods.size();
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        Logger2.debug("onViewAttachedToWindow holder = " + holder);
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        Logger2.debug("onViewDetachedFromWindow holder = " + holder);
        super.onViewDetachedFromWindow(holder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View paymentLayout;
        TextView nameView;
        TextView promotionView;

        public ViewHolder(View itemView) {
            super(itemView);

            paymentLayout = itemView.findViewById(R.id.payment_ll);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            promotionView = (TextView) itemView.findViewById(R.id.promotion_tv);
        }
    }

    private boolean allEnabled = true;

    /**
     * Rebinds every row so that the new flag takes effect.
     */
    public void setAllEnabled(boolean enabled) {
        allEnabled = enabled;
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setCombinePay(boolean combinePay) {
        this.combinePay = combinePay;

        // Leaving combine mode with two selections drops the one findReplaceIndex picks, and the
        // remaining entry becomes the single selection.
        if (!combinePay && selectedItems.size() == 2) {
            int deleteIndex = findReplaceIndex();
            selectedItems.remove(deleteIndex);
        }
        notifyDataSetChanged();
    }

    /**
     * 单独支付
     */
    public void setSinglePay(SdkCustomerPayMethod payMethod, int position) {
        // Makes payMethod the only selection without consulting ItemSelectListener or
        // combineListener, reusing the previous entry if there is one.
        PayEntry selectedItem = null;
        if (selectedItems.size() > 0) {
            selectedItem = selectedItems.remove(0);
            if (selectedItem != null) {
                notifyItemChanged(selectedItem.getShowPosition());
            }
        }

        PayEntry payEntry = obtainPayItem(position, payMethod, selectedItem);
        selectedItems.add(payEntry);
        notifyItemChanged(position);
    }

    /**
     * Compares by equals on the pay method and returns -1 if none matches; entries whose method is
     * null are skipped.
     */
    private int indexOfSelected(SdkCustomerPayMethod sdkCustomerPayMethod) {
        for (int i = 0; i < selectedItems.size(); i++) {
            SdkCustomerPayMethod curPm = selectedItems.get(i).getPayMethod();
            if (curPm != null && curPm.equals(sdkCustomerPayMethod)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Both callers invoke this only with exactly two selections, which 1 - i relies on. A coupon
     * entry, while usePrepareCoupons is non-empty, makes the other entry the one removed.
     * Otherwise the first online entry is removed, and if neither kind is found the result is 0.
     * For example, [coupon, cash] gives 1 and [cash, coupon] gives 0.
     */
    private int findReplaceIndex() {
        int deleteIndex = 0;

        for (int i = 0; i < selectedItems.size(); i++) {
            SdkCustomerPayMethod method = selectedItems.get(i).getPayMethod();
            if (method.isCouponPay() && !TuangouCouponKt.usePrepareCoupons.isEmpty()) {
                deleteIndex = 1 - i;
                break;
            } else if (method.isOnlinePay()) {
                deleteIndex = i;
                break;
            }

        }

        Logger2.debug("wvn", "deleteIndex ::: " + deleteIndex);

        return deleteIndex;
    }

    public boolean isCombineAllowed() {
        return combineAllowed;
    }

    public void setCombineListener(CombinePayListener combineListener) {
        this.combineListener = combineListener;
    }

    public void setCombineAllowed(boolean combineAllowed) {
        this.combineAllowed = combineAllowed;
    }

    public void setSelectedItems(List<PayEntry> selectedItems) {
        this.selectedItems = selectedItems;
    }

    /**
     * Under AppFlags.isSunmi, code 2 and methods whose isSunmiPay() is true exclude each other.
     * Once one kind is selected, rows of the other kind are disabled in combine mode.
     */
    private boolean isSunmiConflict(SdkCustomerPayMethod sdkCustomerPayMethod) {
        if (AppFlags.isSunmi
                && ListUtil.isNotEmpty(selectedItems)) {
            if (sdkCustomerPayMethod.getCode() == 2) {
                for (PayEntry pe : selectedItems) {
                    if (pe.getPayMethod().isSunmiPay()) {
                        return true;
                    }
                }
            } else if (sdkCustomerPayMethod.isSunmiPay()) {
                for (PayEntry pe : selectedItems) {
                    if (pe.getPayMethod().getCode() == 2) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Read only by onBindViewHolder in single mode, and setting it does not trigger a redraw.
     */
    private boolean restrictedMode = false;

    public void setRestrictedMode(boolean restrictedMode) {
        this.restrictedMode = restrictedMode;
    }

    /**
     * A given entry is reused with only its method and position updated. Otherwise a new entry is
     * built with BigDecimal.ZERO and the position.
     */
    private PayEntry obtainPayItem(int position, SdkCustomerPayMethod payMethod, PayEntry selectedItem) {
        PayEntry payEntry;
        if (selectedItem == null) {
            payEntry = new PayEntry(payMethod, BigDecimal.ZERO, position);
        } else {
            selectedItem.setPayMethod(payMethod);
            selectedItem.setShowPosition(position);
            payEntry = selectedItem;
        }

        return payEntry;
    }


    /**
     * Gives every item a 10 dp right gap except the one at the last index of payMethods, so the
     * row ends flush.
     */
    public static class Decoration extends RecyclerView.ItemDecoration {

        private List<SdkCustomerPayMethod> payMethods;

        public Decoration(List<SdkCustomerPayMethod> payMethods) {
            this.payMethods = payMethods;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            if (position == payMethods.size() - 1) {
                outRect.right = 0;
            } else {
                outRect.right = ResourceUtil.dipToPixels(10);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }
}
