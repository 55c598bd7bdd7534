package cn.valririo.www.hardware.electronic_scale;

/**
 * Gives the PLU / hot-key sender of a label scale from its stored type (ScaleType.getType()).
 */
public class ScaleDriverFactory {

    // PluScaleSender is the only network label-scale sender, so every known type uses it.
    public ScaleDevice createDriver(int type) {
        return new PluScaleSender();
    }
}
