/*
 * Shows a modal list of delivery-order cancel reasons, lets the user pick one, and reports the
 * pick through the listener inherited from BaseDialogFragment. newInstance stores the list in the
 * arguments, and onCreateDialog reads it back, builds the RecyclerView with ReasonAdapter and
 * DividerDecoration, and wires the buttons. The chosen row index lives in the fragment field
 * selectedPosition: ReasonHolder writes it on taps, and ReasonAdapter reads it while binding. The
 * close button, the cancel button and the back key all end in listener.onConfirmed, while the
 * confirm button sends onResult with the chosen reason's id and text.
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
import cn.valririo.www.vo.DeliverOrderCancelReason;

import java.util.ArrayList;

public class DeliverCancelFragment extends BaseDialogFragment {

    /**
     * Filled in onCreateDialog from the arguments. The confirm handler indexes it with
     * selectedPosition, so it must be the same list the adapter shows.
     */
    ArrayList<DeliverOrderCancelReason> reasons = null;
    /**
     * Adapter index of the chosen row, or -1 while nothing is chosen; the confirm button does
     * nothing at -1.
     */
    private int selectedPosition = -1;

    /**
     * The list travels as a Serializable under the "dataList" key, so it is kept with the
     * fragment's arguments; onCreateDialog reads the same key back.
     */
    public static DeliverCancelFragment newInstance(ArrayList<DeliverOrderCancelReason> dataList) {
        DeliverCancelFragment fragment = new DeliverCancelFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataList", dataList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs when the dialog is cancelled, for example by the back key, since outside touches are
     * turned off below; it reports onConfirmed just as the close and cancel buttons do. The
     * dismiss() calls in the click handlers do not pass through onCancel, so the listener is not
     * told twice.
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
        View mView = inflater.inflate(R.layout.dialog_deliver_cancel, null, false);
        dialog.setContentView(mView);
        final Button sureBtn = mView.findViewById(R.id.sure_btn);
        final Button abolishBtn = mView.findViewById(R.id.abolish_btn);
        final ImageView closeIb = mView.findViewById(R.id.close_ib);

        // Moves the window 89 pixels along y from the place its gravity would put it.
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = 89;
        dialog.getWindow().setAttributes(params);

        // Only the buttons and the back key can close the dialog.
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView recyclerView = mView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(1, 0, 0));

        // Unchecked cast back to the list type that newInstance stored.
        reasons = (ArrayList<DeliverOrderCancelReason>) getArguments().getSerializable("dataList");
        ReasonAdapter adapter = new ReasonAdapter(reasons);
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
                // A tap before any row is chosen, or with no listener set, is ignored and the
                // dialog stays open.
                if (listener == null || selectedPosition == -1) {
                    return;
                }
                dismiss();
                // The result carries two extras, "reason_id" and "reason", both taken from the
                // entry at selectedPosition.
                Intent intent = new Intent();
                intent.putExtra("reason_id", reasons.get(selectedPosition).getId());
                intent.putExtra("reason", reasons.get(selectedPosition).getReason());
                listener.onResult(intent);
            }
        });
        return dialog;
    }

    /**
     * Sets the window width and height from dimension resources each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_deliver_reason), getDimenPixelSize(R.dimen.dialog_general_height));
    }

    /**
     * Binds each reason as a radio row. The checked state and highlight come only from comparing
     * the row's position with selectedPosition, so a recycled view is redrawn to match.
     */
    class ReasonAdapter extends RecyclerView.Adapter<ReasonHolder> {

        private ArrayList<DeliverOrderCancelReason> reasons;


        public ReasonAdapter(ArrayList<DeliverOrderCancelReason> reasons) {
            this.reasons = reasons;
        }

        @Override
        public void onBindViewHolder(@NonNull ReasonHolder holder, final int position) {
            holder.radioButton.setText(reasons.get(position).getReason());
            // Checked and activated states both follow the selection so that the row's state
            // drawables agree; the pink or white background marks whether the row is the chosen
            // one.
            holder.radioButton.setChecked(position == selectedPosition);
            holder.itemView.setActivated(position == selectedPosition);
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
     * Holds one row's radio button and sends taps on either the row or the button to the same
     * selection logic.
     */
    class ReasonHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;

        public ReasonHolder(View itemView, final ReasonAdapter adapter) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rb_reason);

            // Tapping a new row, for example with selectedPosition 2 and a tap on row 5: row 2 is
            // rebound as unchecked and white, selectedPosition becomes 5, and row 5 is rebound as
            // checked and pink. Tapping the row that is already chosen changes nothing.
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
            // The radio button takes its own taps, so it needs this same listener for a tap on it
            // to move the selection; the rebind from notifyItemChanged then sets its checked state
            // from selectedPosition.
            itemView.setOnClickListener(listener);
            radioButton.setOnClickListener(listener);
        }
    }


    /**
     * Draws a line in the divider colour under each visible row; getItemOffsets reserves the space
     * for it.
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
         * For each child: left is paddingLeft plus leftInset, right is width minus paddingRight
         * minus rightInset, and top is the child's bottom plus its bottom margin plus the rounded
         * translationY, so the line follows rows that are moving. Example: width 400, padding 16
         * on each side, insets 0, bottom 120, no margin or translation, and height 1 give the
         * rectangle 16,120 to 384,121.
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
         * Adds dividerHeight pixels below a row whose adapter position differs from the item
         * count, leaving room for the line that onDraw paints.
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
