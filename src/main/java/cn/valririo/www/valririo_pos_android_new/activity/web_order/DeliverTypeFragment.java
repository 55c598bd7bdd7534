/*
 * Shows a modal list of delivery types, lets the user pick one, and returns its id through the
 * listener inherited from BaseDialogFragment. newInstance stores the list in the arguments, and
 * onCreateDialog reads it, fills the RecyclerView through ReasonAdapter with DividerDecoration
 * lines, and wires the close, cancel and confirm buttons. The shared field selectedPosition holds
 * the chosen row: ReasonHolder sets it on taps, and the adapter reads it when binding. Cancelling
 * by any route calls onConfirmed; confirming with a chosen row calls onResult with a "type_id"
 * extra.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.DeliverBean;

import java.util.ArrayList;

public class DeliverTypeFragment extends BaseDialogFragment {

    /**
     * Loaded from the arguments in onCreateDialog and indexed by selectedPosition when confirming.
     */
    ArrayList<DeliverBean> types = null;
    /**
     * Chosen adapter index, or -1 when nothing is chosen; confirm is ignored at -1.
     */
    private int selectedPosition = -1;

    /**
     * Puts the list in the arguments as a Serializable under "dataList", which onCreateDialog
     * reads.
     */
    public static DeliverTypeFragment newInstance(ArrayList<DeliverBean> dataList) {
        DeliverTypeFragment fragment = new DeliverTypeFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataList", dataList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The back key cancels the dialog and reports onConfirmed, matching the close and cancel
     * buttons; their dismiss() calls do not reach onCancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onConfirmed();
        }
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.dialog_deliver_type, null, false);
        dialog.setContentView(mView);
        final Button sureBtn = mView.findViewById(R.id.sure_btn);
        final Button abolishBtn = mView.findViewById(R.id.abolish_btn);
        final ImageView closeIb = mView.findViewById(R.id.close_ib);

        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Shifts the window 89 pixels along y from its gravity position.
        params.y = 89;
        dialog.getWindow().setAttributes(params);

        // Touches outside the dialog do not close it; only the buttons and the back key do.
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView recyclerView = mView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(1, 0, 0));

        // Unchecked cast to the list type that newInstance stored.
        types = (ArrayList<DeliverBean>) getArguments().getSerializable("dataList");
        ReasonAdapter adapter = new ReasonAdapter(types);
        recyclerView.setAdapter(adapter);
        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirmed();
                }
            }
        });
        abolishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirmed();
                }
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener, or no row chosen yet, means the tap is ignored and the dialog stays
                // open.
                if (listener == null || selectedPosition == -1) {
                    return;
                }
                dismiss();
                Intent intent = new Intent();
                // The entry's getTypeId() becomes the "type_id" extra, while the row label comes
                // from getType().
                intent.putExtra("type_id", types.get(selectedPosition).getTypeId());
                listener.onResult(intent);
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width comes from a dimension resource, and the height wraps the content so the dialog
        // grows with the list.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_deliver_reason), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Binds each delivery type into the same row layout used for cancel reasons; the checked,
     * activated and background states follow selectedPosition alone.
     */
    class ReasonAdapter extends RecyclerView.Adapter<ReasonHolder> {

        private ArrayList<DeliverBean> reasons;


        public ReasonAdapter(ArrayList<DeliverBean> reasons) {
            this.reasons = reasons;
        }

        @Override
        public void onBindViewHolder(@NonNull ReasonHolder holder, final int position) {
            holder.radioButton.setText(reasons.get(position).getType());
            holder.radioButton.setChecked(position == selectedPosition);
            holder.itemView.setActivated(position == selectedPosition);
            // Pink background for the chosen row, white for the others, set on every bind so
            // recycled views do not keep an old highlight.
            if (position == selectedPosition) {
                holder.itemView.setBackgroundColor(ResourceUtil.getColorCompat(R.color.bg_item_pink));
            } else {
                holder.itemView.setBackgroundColor(ResourceUtil.getColorCompat(R.color.white));
            }
        }

        @NonNull
        @Override
        public ReasonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deliver_cancel, parent, false);
            return new ReasonHolder(inflate, this);
        }

        @Override
        public int getItemCount() {
            return reasons.size();
        }
    }

    /**
     * Keeps the row's radio button and gives the row and the button one shared click listener.
     */
    class ReasonHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;

        public ReasonHolder(View itemView, final ReasonAdapter adapter) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rb_reason);

            // When a different row is tapped, the old row is rebound first, then selectedPosition
            // is updated and the new row is rebound. Example: from -1, tapping row 0 skips the
            // first rebind, stores 0 and redraws row 0 as chosen.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPosition != getAdapterPosition()) {
                        if (selectedPosition != -1) {
                            adapter.notifyItemChanged(selectedPosition);
                        }
                        selectedPosition = getAdapterPosition();
                        adapter.notifyItemChanged(selectedPosition);
                    }
                }
            };
            itemView.setOnClickListener(listener);
            // The button takes its own taps, so it needs the listener too; the following rebind
            // sets its checked state from selectedPosition.
            radioButton.setOnClickListener(listener);
        }
    }


    /**
     * Draws a line in the divider colour below each visible row, in the space that getItemOffsets
     * reserves.
     */
    class DividerDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;
        private Paint paint;
        private int leftInset;
        private int rightInset;

        public DividerDecoration(int dividerHeight, int leftInset, int rightInset) {
            this.dividerHeight = dividerHeight;
            this.leftInset = leftInset;
            this.rightInset = rightInset;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ResourceUtil.getColorCompat(R.color.devider_dd));
        }

        /**
         * Each line runs from paddingLeft plus leftInset to width minus paddingRight minus
         * rightInset, and starts at the child's bottom plus its bottom margin plus the rounded
         * translationY, so it tracks rows that are animating.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                int left = child.getPaddingLeft() + leftInset;
                int right = child.getWidth() - child.getPaddingRight() - rightInset;
                int top = child.getBottom() + layoutParams.bottomMargin +
                        Math.round(ViewCompat.getTranslationY(child));
                int bottom = top + dividerHeight;
                c.drawRect(left, top, right, bottom, paint);
            }
        }

        /**
         * Leaves dividerHeight pixels under each row whose adapter position differs from the item
         * count, where onDraw paints the line.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            int itemCount = state.getItemCount();
            if (itemPosition != itemCount) {
                outRect.set(0, 0, 0, dividerHeight);
            }
        }

    }

}
