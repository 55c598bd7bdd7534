// Stand-in for the custom scale driver (customscale.CustomScale, scale type 16) that the tree
// imports but does not hold: no device is reached here, so the port never opens, no weight is
// ever posted and the scale reports itself unavailable.
package customscale;

import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;

public class CustomScale extends BaseScaleDriver {

    @Override
    public void openPort() {
    }

    @Override
    public void closePort() {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
