/*
 * RecyclerView adapter for choosing one customer pay method from a list. A row click first asks
 * the listener whether to allow it, then moves the single selection to that row, redraws the old
 * and new rows and reports the position. In negative mode, methods matched by isCombinePayBlocked
 * are shown disabled. Decoration adds a 10dp gap after every item except the last.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import log.Logger2;

public class RechargePayMethodAdapter extends RecyclerView.Adapter<RechargePayMethodAdapter.ViewHolder> {
    private List<SdkCustomerPayMethod> payMethods;
    private boolean negative;
    /**
     * The click handler keeps at most one entry here, although the value is a list.
     */
    private List<Integer> selectedPositions = new ArrayList<>(4); //所有选中的索引
    private boolean allEnabled = true;
    private PayMethodSelectListener listener; //点击事件

    public RechargePayMethodAdapter(List<SdkCustomerPayMethod> payMethods, PayMethodSelectListener listener) {
        this.payMethods = payMethods;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.nameTv.setText(payMethods.get(position).getDisplayName());
        Logger2.debug("displayName=" + payMethods.get(position).getDisplayName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false return leaves the current selection and the listener untouched.
                if (!listener.onItemClick(position)) {
                    return;
                }
                Logger2.debug("isNegative = " + negative);
                Logger2.debug("position = " + position);
                //先保证只有一个被选中
                if (selectedPositions.size() > 0) {
                    Integer oldPos = selectedPositions.get(0);
                    // The old entry is removed before the new one is added, so the list never
                    // holds two positions.
                    selectedPositions.remove(0);
                    if (oldPos != null) {
                        //反选去掉上一个选中项
                        notifyItemChanged(oldPos);
                    }
                }
                selectedPositions.add(position);
                notifyItemChanged(position);
                int clickCode = payMethods.get(position).getCode();
                Logger2.debug("clickCode = " + clickCode);
                // Called only after the selection list and redraws are updated, so the listener
                // can read getSelectedPositions. Its return value is not used.
                listener.onItemSelected(position);

            }
        });
        if (selectedPositions.contains(position)) {
            holder.nameTv.setSelected(true);

        } else {
            holder.nameTv.setSelected(false);
        }
        Logger2.debug("combinePay allEnabled = " + allEnabled);
        // Blocking applies only in negative mode. Otherwise every row is re-enabled, because
        // rebinding a recycled holder must clear an earlier disabled state.
        if (negative) {
            if (isCombinePayBlocked(payMethods.get(position))) {
                holder.nameTv.setEnabled(false);
                holder.itemView.setEnabled(false);
            } else {
                holder.nameTv.setEnabled(true);
                holder.itemView.setEnabled(true);
            }
        } else {
            holder.nameTv.setEnabled(true);
            holder.itemView.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        Logger2.debug("size = " + payMethods.size());
        return payMethods.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_pay_method, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        Logger2.debug("onViewAttachedToWindow holder = " + holder);
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        Logger2.debug("onViewDetachedFromWindow holder = " + holder);
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Rebinds every row only when the mode actually changes, which refreshes the enabled states.
     */
    public void setNegative(boolean negative) {
        if (this.negative != negative) {
            this.negative = negative;
            notifyDataSetChanged();
        }
    }

    /**
     * 组合支付不可选的 支付方式
     */
    public boolean isCombinePayBlocked(SdkCustomerPayMethod payMethod) {
        int code = payMethod.getCode();
        // Because && binds tighter than ||, code 48 is blocked only while
        // AppSettings.enableAutoOpen is set. The other listed codes, general open pay methods and
        // any code in RamStatic.excludedPayCodes are always blocked.
        return (code == 11 || code == 13 || code == 14 || code == 15 || code == 12 || code == 16 ||
                code == -1100 ||
                code == -305 ||
                code == -325 || code == -326 ||
                code == 48 && AppSettings.enableAutoOpen ||
                code == 19 ||
                payMethod.isGeneralOpenPay()
                || RamStatic.excludedPayCodes.contains(code));
    }

    /**
     * 获取已经选择的支付方式
     */
    public List<Integer> getSelectedPositions() {
        // Returns the adapter's own list, so callers see later clicks, and changes they make alter
        // what the adapter shows as selected.
        return selectedPositions;
    }

    public interface PayMethodSelectListener {
        /**
         * 点击事件,返回false时不选中该条目
         *
         * @param position 点击的位置
         */
        boolean onItemClick(int position);

        /**
         * 选中的条目
         *
         * @param position 点击的位置
         */
        boolean onItemSelected(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }

    public interface PayMethodHandler {

    }

    public static class Decoration extends RecyclerView.ItemDecoration {
        private List<SdkCustomerPayMethod> payMethods;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // For example, with 4 items, positions 0 to 2 get the 10dp right offset and position 3
            // gets none.
            int position = parent.getChildAdapterPosition(view);
            // The last item gets no right gap and every other item gets 10dp; the count comes
            // from the layout state.
            if (position == (state.getItemCount() - 1)) {
                outRect.right = 0;
            } else {
                outRect.right = ResourceUtil.dipToPixels(10);
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }
}
