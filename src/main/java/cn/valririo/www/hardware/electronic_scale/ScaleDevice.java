package cn.valririo.www.hardware.electronic_scale;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleDeviceSetting;

import java.util.List;

/**
 * A label scale the products (PLU) and hot keys are sent to. Results come back through the
 * callback: 200 on success, another code with a message on failure.
 */
public interface ScaleDevice {

    void connect(ScaleDeviceSetting scaleDeviceSetting, ScaleCallback scaleCallback);

    void sendProducts(List<Product> products, boolean close, ScaleCallback scaleCallback);

    void sendHotKeys(List<Product> products, boolean close, ScaleCallback scaleCallback);
}
