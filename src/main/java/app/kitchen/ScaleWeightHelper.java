/*
 * Shows live weight from an electronic scale in a TextView. start registers on the event bus,
 * keeps the view and a multiplier, creates a scale driver and opens its port. Each ScaleEvent is
 * multiplied, and when the view is visible the text refresh is posted to the view. A reading equal
 * to the previous one and at least 0.01 is not redrawn. stop closes the port and unregisters,
 * while setPaused only makes events be ignored.
 */
package app.kitchen;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeUtil;

import com.squareup.otto.Subscribe;

import hardware.scale.ScaleFactory;

import java.math.BigDecimal;

import app.settings.KdsSettings;
import log.Logger2;

import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;

public class ScaleWeightHelper {

    private BaseScaleDriver scale = null;
    private boolean isRegistered = false;
    private BigDecimal multiplier = BigDecimal.ONE;
    private String unitName = null;
    private boolean isPaused = false;
    private TextView weightView;
    private BigDecimal lastWeight = null;
    private boolean isSameWeight = false;
    private BigDecimal currentWeight = BigDecimal.ZERO;

    /**
     * Compares each reading with the previous one. An equal reading of at least 0.01 is skipped,
     * and any other reading is written. For example, 1.20 followed by 1.20 writes once, while 0
     * followed by 0 writes both times.
     */
    private void refreshWeightDisplay() {
        if(lastWeight != null && lastWeight.compareTo(currentWeight) == 0) {
            if(currentWeight.compareTo(new BigDecimal(0.01)) >= 0) {
                isSameWeight = true;
            } else {
                isSameWeight = false;
            }
        } else {
            lastWeight = currentWeight;
            isSameWeight = false;
        }
        if(isSameWeight) {
            return;
        }
        // When a unit name is set and the kg-to-jin setting is on, the weight is converted before
        // formatting; otherwise the raw weight is shown.
        BigDecimal realWeight = lastWeight;
        if(!TextUtils.isEmpty(unitName)) {
            if(KdsSettings.isScaleValueKgToJin()) {
                realWeight = ScaleBarcodeUtil.convertToUnitForward(unitName, lastWeight);
            }
        }
        weightView.setText(AmountUtils.formatAmount(realWeight));
    }

    private void handleScaleEvent(ScaleEvent event) {

        if (isPaused) {
            return;
        }

        BigDecimal weight = event.getWeight();
        currentWeight = weight;
        // A null event weight leaves currentWeight null, and the display step below is then
        // skipped.
        if (weight != null) {
            currentWeight = weight.multiply(multiplier);
        }

        Logger2.info("ScaleHelper ScaleEvent = " + currentWeight + " mulQty:" + multiplier);

        if (currentWeight != null && weightView != null && weightView.getVisibility() == View.VISIBLE) {
            // The view update is posted to the view so it runs on the UI thread, whatever thread
            // delivers the bus event.
            weightView.post(this::refreshWeightDisplay);
        }
    }

    public void stop() {
        if (scale != null) {
            scale.closePort();
        }
        if (isRegistered) {
            BusProvider.getInstance().unregister(this);
            isRegistered = false;
        }
    }

    public boolean start(TextView textView, BigDecimal multiQty) {
        // The flag guards against registering twice on repeated start calls. The bus stays
        // registered even when no scale is created and false is returned, until stop is called.
        if (!isRegistered) {
            isRegistered = true;
            BusProvider.getInstance().register(this);
        }
        this.weightView = textView;
        this.multiplier = multiQty;
        scale = ScaleFactory.createScale();
        if (scale != null) {
            this.isSameWeight = false;
            scale.openPort();
            textView.setText("0");
            return true;
        } else {
            return false;
        }
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        handleScaleEvent(event);
    }
}
