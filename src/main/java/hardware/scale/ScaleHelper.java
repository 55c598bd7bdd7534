/*
 * Shows live scale readings in a TextView for the bound product. bind registers the helper on the
 * Otto bus once and sets the view and product. onScaleEvent forwards events only for a weighing
 * product while weighing is enabled, and postWeight moves the update onto the view's thread.
 * updateWeight treats a reading equal to the last one as stable and stops redrawing after that,
 * while a new reading clears the current number keyboard input. unregister takes the helper off
 * the bus.
 */
package hardware.scale;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import config.AppSettings;
import log.Logger2;

import java.math.BigDecimal;

public class ScaleHelper {
    /**
     * The last raw reading; updateWeight compares each new reading against it, and setWeight
     * replaces it.
     */
    private BigDecimal weight = null;
    private boolean stable = false;
    private TextView display;
    private Object inputTarget;
    private String unitName;
    private SdkProduct product;
    private boolean registered = false;
    private boolean weightingEnabled = true;

    private void updateWeight(BigDecimal weight) {
        // Trace with readings 1.2, 1.2, 1.2: the first stores 1.2, clears the keyboard and shows
        // it; the second marks it stable and shows it again; the third returns without touching
        // the view.
        if (this.weight != null && this.weight.compareTo(weight) == 0) {
            if (stable) {
                return;
            }

            stable = true;
        } else {
            this.weight = weight;
            stable = false;

            if (inputTarget != null) {
                if (inputTarget instanceof AppendNumberKeyboard) {
                    AppendNumberKeyboard append = (AppendNumberKeyboard) inputTarget;
                    append.clearBuffer();
                } else if (inputTarget instanceof PopupNumberKeyboard) {
                    PopupNumberKeyboard popup = (PopupNumberKeyboard) inputTarget;
                    popup.resetInput();
                }
            }
        }

        BigDecimal shown = this.weight;
        if (AppSettings.enableLabelBlack && unitName != null) {
            // Only the displayed value is converted. this.weight keeps the raw reading so the
            // next raw reading compares against it.
            shown = ScaleBarcodeUtil.convertToUnitForward(this.unitName, this.weight);
        }

        display.setText(AmountUtils.format3Decimals(shown));
    }

    public void unregister() {
        if (registered) {
            BusProvider.getInstance().unregister(this);
            registered = false;
        }
    }

    public void postWeight(ScaleEvent scaleEvent, SdkProduct product) {
        final BigDecimal weight = scaleEvent.getWeight();
        Logger2.info("ScaleHelper ScaleEvent = " + weight);
        // Nothing is posted while the view is missing or not visible, so updateWeight runs only
        // when a display is set.
        if (weight != null && display != null && display.getVisibility() == View.VISIBLE) {
            display.post(() -> updateWeight(weight));
        }
    }

    public void bind(TextView display, SdkProduct product) {
        if (!registered) {
            registered = true;
            // Registration happens only once, however often bind is called.
            BusProvider.getInstance().register(this);
        }

        this.display = display;
        this.product = product;

        // unitName is taken from the base unit. A product with no base unit clears it.
        SdkProductUnit baseProductUnit = product.getBaseUnit();
        if (baseProductUnit != null) {
            unitName = baseProductUnit.getSyncProductUnit().getName();
        } else {
            unitName = null;
        }

        display.setText("0");
        // weight is not reset, so if the next reading equals the one before bind, it is taken as
        // stable at once and the keyboard is not cleared.
        stable = false;
    }

    @Subscribe
    public void onScaleEvent(ScaleEvent scaleEvent) {
        if (product != null && product.isWeighting() && weightingEnabled) {
            postWeight(scaleEvent, product);
        }
    }

    public void setInputTarget(Object inputTarget) {
        this.inputTarget = inputTarget;
    }

    public void setWeight(BigDecimal weight) {
        // Changes only the comparison baseline; the view and stable are left as they are.
        this.weight = weight;
    }

    public void setWeightingEnabled(boolean weightingEnabled) {
        this.weightingEnabled = weightingEnabled;
    }

    public void setUnitName(@Nullable String unitName) {
        this.unitName = unitName;
    }
}
