/*
 * Shows live scale readings in a TextView. start registers this object on the Otto bus and opens
 * the scale port. handleScaleEvent multiplies each ScaleEvent's weight by the multiplier, and
 * refreshDisplay then redraws it on the view's UI thread, skipping repeated values. stop closes
 * the port and unregisters, while setSuspended only drops events without unregistering.
 */
package app.kds.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import hardware.scale.ScaleFactory;

import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;

import app.prefs.AppSettings;

import com.squareup.otto.Subscribe;

import log.Logger2;

import java.math.BigDecimal;

public class ScaleWeightDisplay {
    private BaseScaleDriver scale = null;
    private boolean listening = false;
    private BigDecimal multiplier = BigDecimal.ONE;
    private String barcode = null;
    private boolean suspended = false;
    private TextView weightView;
    private BigDecimal lastWeight = null;
    private boolean skipRefresh = false;
    private BigDecimal currentWeight = BigDecimal.ZERO;

    /**
     * Redraws only when the weight has changed, or when an unchanged weight is below 0.01. For
     * example, 1.25 followed by 1.25 is drawn once, while 0 followed by 0 is drawn both times.
     */
    private void refreshDisplay() {
        if (lastWeight == null || lastWeight.compareTo(currentWeight) != 0) {
            lastWeight = currentWeight;
            skipRefresh = false;
        } else if (currentWeight.compareTo(new BigDecimal(0.01)) >= 0) {
            skipRefresh = true;
        } else {
            skipRefresh = false;
        }

        if (skipRefresh) return;

        BigDecimal displayWeight = lastWeight;
        // The unit conversion affects only the displayed value. lastWeight keeps the multiplied
        // scale value that the change check compares against.
        if (!TextUtils.isEmpty(barcode) && AppSettings.isScaleValueKgToJin()) {
            displayWeight = ScaleBarcodeWeightUtil.convertQtyByUnitName(barcode, displayWeight);
        }
        weightView.setText(AmountUtils.formatDefault(displayWeight));
    }

    private void handleScaleEvent(ScaleEvent event) {
        if (suspended) return;

        BigDecimal rawWeight = event.getWeight();
        currentWeight = rawWeight;
        if (rawWeight != null) {
            // A null reading stays null here; it is logged and then dropped by the check below.
            currentWeight = rawWeight.multiply(this.multiplier);
        }

        Logger2.info("ScaleHelper ScaleEvent = " + currentWeight + " mulQty:" + multiplier);

        if (currentWeight == null || this.weightView == null
                || this.weightView.getVisibility() != View.VISIBLE) {
            return;
        }
        // post queues the redraw on the view's UI thread, so the text update happens there even
        // when the event is delivered on another thread.
        this.weightView.post(() -> refreshDisplay());
    }

    public void stop() {
        if (scale != null) {
            scale.closePort();
        }
        if (listening) {
            listening = false;
            BusProvider.getInstance().unregister(this);
        }
    }

    public boolean start(TextView view, BigDecimal multiplier) {
        // The listening flag keeps repeated start calls from registering twice. A call that finds
        // no scale still leaves the object registered until stop is called.
        if (!listening) {
            listening = true;
            BusProvider.getInstance().register(this);
        }
        this.weightView = view;
        this.multiplier = multiplier;
        scale = ScaleFactory.createScale();
        if (scale != null) {
            skipRefresh = false;
            scale.openPort();
            // The text is reset to "0" and lastWeight is cleared so the next weight redraws.
            lastWeight = null;
            view.setText("0");
            return true;
        }
        return false;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        handleScaleEvent(event);
    }
}
