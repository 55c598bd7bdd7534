/*
 * Shows a modal list of cargo types for a delivery, lets the user pick one and optionally tick a
 * default checkbox, then reports through the listener inherited from BaseDialogFragment.
 * newInstance puts the list in the arguments, and onCreateDialog reads it back, builds the
 * RecyclerView with TypeAdapter and DividerDecoration, and wires the buttons and the checkbox row.
 * TypeHolder writes the chosen index into the shared selectedPosition, and TypeAdapter reads it
 * while binding. setHideDefault must be called before the dialog is created, because the flag is
 * read only in onCreateDialog. Close, cancel and back end in onConfirmed; confirm sends onResult
 * with the type and the checkbox state.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.DeliverGoodsType;

import java.util.ArrayList;

public class DeliverGoodsTypeFragment extends BaseDialogFragment {

    /**
     * Read from the arguments in onCreateDialog; the confirm handler indexes it with
     * selectedPosition.
     */
    ArrayList<DeliverGoodsType.CargoTypesBean> types = null;
    /**
     * Adapter index of the chosen type, or -1 until the user taps a row; confirm is ignored at -1.
     */
    private int selectedPosition = -1;
    /**
     * When true, the default checkbox row and the view above it are hidden. It is set through
     * setHideDefault and read once while the dialog is built.
     */
    private boolean hideDefault;

    /**
     * Stores the list as a Serializable under "dataList", the key that onCreateDialog reads.
     */
    public static DeliverGoodsTypeFragment newInstance(ArrayList<DeliverGoodsType.CargoTypesBean> dataList) {
        DeliverGoodsTypeFragment fragment = new DeliverGoodsTypeFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataList", dataList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Back-key cancellation reports onConfirmed, the same as the close and cancel buttons;
     * dismiss() in those handlers does not reach onCancel, so the listener is not told twice.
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
        View mView = inflater.inflate(R.layout.dialog_deliver_goodstype, null, false);
        dialog.setContentView(mView);
        final Button sureBtn = mView.findViewById(R.id.sure_btn);
        final Button abolishBtn = mView.findViewById(R.id.abolish_btn);
        final ImageView closeIb = mView.findViewById(R.id.close_ib);
        final View defaultDv = mView.findViewById(R.id.default_type_dv);
        final LinearLayout defaultLL = mView.findViewById(R.id.default_type_ll);
        final CheckBox cb = mView.findViewById(R.id.checkbox);

        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Shifts the window 89 pixels along y from its gravity position.
        params.y = 89;
        dialog.getWindow().setAttributes(params);

        dialog.setCanceledOnTouchOutside(false);

        RecyclerView recyclerView = mView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(1, 0, 0));

        // Unchecked cast back to the list type that newInstance stored.
        types = (ArrayList<DeliverGoodsType.CargoTypesBean>) getArguments().getSerializable("dataList");
        TypeAdapter adapter = new TypeAdapter(types);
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
                // With no listener or no chosen row, the tap does nothing and the dialog stays
                // open.
                if (listener == null || selectedPosition == -1) {
                    return;
                }
                dismiss();
                // Extras: "type_id" from the chosen entry's getType(), and "checkDefault" from the
                // checkbox, which is still read when its row is hidden.
                Intent intent = new Intent();
                intent.putExtra("type_id", types.get(selectedPosition).getType());
                intent.putExtra("checkDefault", cb.isChecked());
                listener.onResult(intent);
            }
        });
        // Hides both the checkbox row and the view tied to it, so no empty gap is left.
        if (hideDefault) {
            defaultDv.setVisibility(View.GONE);
            defaultLL.setVisibility(View.GONE);
        }
        // A tap anywhere on the row toggles the checkbox through performClick, so the checkbox's
        // own click handling and state change both run.
        defaultLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.performClick();
            }
        });
        return dialog;
    }

    /**
     * Applies the window width and height from dimension resources on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_deliver_reason), getDimenPixelSize(R.dimen.dialog_general_height));
    }

    /**
     * Binds each cargo type as a radio row whose state comes only from selectedPosition, so
     * recycled views always match the current choice.
     */
    class TypeAdapter extends RecyclerView.Adapter<TypeHolder> {

        private ArrayList<DeliverGoodsType.CargoTypesBean> types;


        public TypeAdapter(ArrayList<DeliverGoodsType.CargoTypesBean> types) {
            this.types = types;
        }

        @Override
        public void onBindViewHolder(@NonNull TypeHolder holder, final int position) {
            holder.radioButton.setText(types.get(position).getTypeName());
            holder.radioButton.setChecked(position == selectedPosition);
            // Here the activated state goes on the radio button, not the row, together with a pink
            // background for the chosen row and white for the others.
            if (position == selectedPosition) {
                holder.itemView.setBackgroundColor(ResourceUtil.getColorCompat(R.color.bg_item_pink));
                holder.radioButton.setActivated(true);
            } else {
                holder.itemView.setBackgroundColor(ResourceUtil.getColorCompat(R.color.white));
                holder.radioButton.setActivated(false);
            }
        }

        @NonNull
        @Override
        public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deliver_goodstype, parent, false);
            return new TypeHolder(inflate, this);
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }

    /**
     * Row holder that looks up the radio button by R.id.rb_reason in the goods-type item layout
     * and shares one click listener between the row and the button.
     */
    class TypeHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;

        public TypeHolder(View itemView, final TypeAdapter adapter) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rb_reason);

            // Moves the selection only when the tapped row differs: for example, going from 1 to 3
            // rebinds row 1 as unchecked, stores 3, then rebinds row 3 as checked. Re-tapping the
            // chosen row does nothing.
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
            // The button handles its own taps, so it needs the same listener; the rebind then sets
            // its checked state from selectedPosition.
            radioButton.setOnClickListener(listener);
        }
    }

    /**
     * Paints a line under each visible row in the divider colour, in the gap that getItemOffsets
     * leaves.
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
         * The line spans the child's padded width less the insets and starts at its bottom plus
         * its bottom margin and rounded translationY. For example, width 300, padding 10 on each
         * side, bottom 80 and height 1 give the rectangle 10,80 to 290,81.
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
         * Reserves dividerHeight pixels under a row whose adapter position differs from the item
         * count.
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

    /**
     * Must be called before the dialog is created; after that the hidden state of the default row
     * is already fixed.
     */
    public void setHideDefault(boolean hideDefault) {
        this.hideDefault = hideDefault;
    }
}
