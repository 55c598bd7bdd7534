/*
 * Declares publish/subscribe messaging and a topic-based RPC call that returns a string reply,
 * each marked as needing service version 3.4.0 or later.
 */
package com.alipay.iot.sdk.bussiness;

import com.alipay.iot.sdk.IoTAPI;
import com.alipay.iot.sdk.internal.annotation.IoTTargetApi;

/**
 * 可以代理RPC通道的接口
 * 可以发布/订阅
 */
public interface BizNetworkAPI extends IoTAPI {
    @IoTTargetApi(minServiceVersion = "3.4.0")
    public boolean publish(String topic, int qos, String message);

    @IoTTargetApi(minServiceVersion = "3.4.0")
    public boolean subscribe(String topic, IBizNetworkSubscribeCallback callback);

    @IoTTargetApi(minServiceVersion = "3.4.0")
    public String sendRpc(String topic, int qos, String message);
}
