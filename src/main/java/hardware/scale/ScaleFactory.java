/*
 * Picks a scale driver from KdsSettings.getScaleType: 1 gives LineSerialScale, 2 and 3 both give
 * FrameSerialScale, and 4 gives ToledoScale.
 */
package hardware.scale;

import app.settings.KdsSettings;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;

/**
 * {@link ScaleFactory} 电子秤获取工厂
 *
 */
public class ScaleFactory {

    public static BaseScaleDriver createScale() {
        int scaleType = KdsSettings.getScaleType();
        switch (scaleType) {
            case 1: {
                return new LineSerialScale();
            }
            case 2:
            case 3: {
                return new FrameSerialScale();
            }
            case 4: {
                return new ToledoScale();
            }
            // Any other setting returns null, so callers must handle the case where there is no
            // driver.
            default: {
                return null;
            }
        }
    }
}
