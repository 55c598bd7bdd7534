/*
 * Shows a popup above an anchor view, centered on it, with minus and plus buttons that step a
 * quantity by one. Minus acts only while the quantity is at least 1, and plus acts only while it
 * is below maxQty. The listener receives the current quantity when the popup is dismissed,
 * whatever caused the dismissal.
 */
package app.valririo.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;

import java.math.BigDecimal;

import log.Logger2;

public class QtyKeyboardPopup implements View.OnClickListener {


    private TextView subtractView;
    private TextView addView;
    private View contentView;
    private View anchorView;
    private QtyChangeListener listener;


    private BigDecimal qty, maxQty;
    private TextView qtyView;

    public QtyKeyboardPopup(View anchor, BigDecimal qty, BigDecimal maxQty, QtyChangeListener listener) {
        this.anchorView = anchor;
        this.qty = qty;
        this.maxQty = maxQty;
        this.listener = listener;
        // The anchor's context is cast to Activity, so anchoring to a view with another context
        // type throws ClassCastException.
        contentView = LayoutInflater.from((Activity) anchor.getContext()).inflate(R.layout.pop_qty_edittor, null);
        Logger2.debug("PopupNumberKeyboard contentView = " + contentView);
        subtractView = (TextView) contentView.findViewById(R.id.subtract_tv);
        addView = (TextView) contentView.findViewById(R.id.add_tv);
        qtyView = (TextView) contentView.findViewById(R.id.qty_tv);
        subtractView.setOnClickListener(this);
        addView.setOnClickListener(this);
        // The quantity is shown as BigDecimal's string form, so its scale appears as given, e.g.
        // 2.00.
        qtyView.setText(qty + "");
    }

    /**
     * Builds a new PopupWindow on each call. The content is measured with unspecified specs, so
     * its size is known before it is placed.
     */
    public void show() {
        Logger2.debug("PopupNumberKeyboard show contentView = " + contentView);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = contentView.getMeasuredHeight();
        Logger2.debug("height = " + height);

        // Vertical offset that places the popup above the anchor
        int xOff = -height - anchorView.getHeight();

        int realWidth = contentView.getMeasuredWidth();
        // Centers the popup horizontally. For example, an anchor 200 wide and a popup 120 wide
        // give 100 - 60 = 40.
        int xOffset = anchorView.getWidth() / 2 - realWidth / 2;
        PopupWindow popupWindow = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it, which reports the quantity.
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onQtyDismissed(qty);
            }
        });
        popupWindow.showAsDropDown(anchorView, xOffset, xOff);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.subtract_tv) {
            // A quantity below 1, such as 0.5, is left unchanged, so it never goes under zero from
            // a non-negative start.
            if (qty.compareTo(BigDecimal.ONE) >= 0) {
                qty = qty.subtract(BigDecimal.ONE);
            }
            qtyView.setText(qty + "");
        } else if (id == R.id.add_tv) {
            if (qty.compareTo(maxQty) < 0) {
                qty = qty.add(BigDecimal.ONE);
            }
            qtyView.setText(qty + "");
        }
    }

    public interface QtyChangeListener {
        void onQtyDismissed(BigDecimal qty);
    }
}
