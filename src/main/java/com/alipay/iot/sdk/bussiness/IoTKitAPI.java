/*
 * Defines how to start and stop the IoT Kit feature, and the listener through which it reports
 * bind, unbind and trade events, with map keys for trade data.
 */
package com.alipay.iot.sdk.bussiness;

import com.alipay.iot.sdk.IoTAPI;
import com.alipay.iot.sdk.internal.annotation.IoTTargetApi;

import java.util.Map;

/**
 * 这个类提供了IoT Kit相关的一些方法
 * 目前包括了：绑定和解绑事件，提供回调接口
 */
public interface IoTKitAPI extends IoTAPI {
    /**
     * 事件类型，目前包括3种，绑定，解绑，支付
     */
    public enum  IoTKitEvent {
        IOT_KIT_EVENT_BIND,
        IOT_KIT_EVENT_UNBIND,
        /**
         * Sent for trade events; its map carries the amount and trade ID under the keys below.
         */
        IOT_KIT_EVENT_TRACE,
    };

    /**
     * 回调接口
     */
    public interface IoTKitEventListener {
        /**
         * 事件回调方法
         * @param event 事件类型
         * @param params 事件对应的参数，对于绑定/解绑为空，对于支付包含金额/交易ID等
         */
        public void onKitEvent(IoTKitEvent event, Map<String, String> params);
    };

    /**
     * 启动IoT Kit功能
     * @param listener 事件回调
     * @return 获取是否启动成功
     */
    @IoTTargetApi(minServiceVersion = "3.4.0")
    public boolean startIoTKit(IoTKitEventListener listener);

    /**
     * 关闭Kit功能
     */
    @IoTTargetApi(minServiceVersion = "3.4.0")
    public void stopIoTKit();

    /**
     * The implementation always fills these keys from the trade Bundle, using an empty string when
     * a value is absent.
     */
    public static final String IOT_KIT_KEY_AMOUNT = "amount";
    public static final String IOT_KIT_KEY_TRADE_ID = "trade_id";

}
