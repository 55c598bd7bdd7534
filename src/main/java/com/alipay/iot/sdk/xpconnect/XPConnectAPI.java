package com.alipay.iot.sdk.xpconnect;

import com.alipay.iot.sdk.IoTAPI;
import com.alipay.iot.sdk.internal.annotation.IoTTargetApi;

/**
 * 提供设备和阿里云 IoT 物联网平台连接的能力
 */
public interface XPConnectAPI extends IoTAPI {

    /**
     * 获取 Device 的 ProductKey
     *
     * @return ProductKey。获取失败返回 null
     */
    @IoTTargetApi(minServiceVersion = "3.4.1")
    String getProductKey();

    /**
     * 获取 Device 的激活状态
     *
     * @return Device 激活状态。
     */
    @IoTTargetApi(minServiceVersion = "3.4.0")
    boolean isActivated();

    /**
     * 接口描述：设备和阿里云 IoT 物联网平台连接，向服务器发送 publish 消息
     *
     * @param method    消息类型
     * @param body      消息内容
     * @param sessionId 相关联消息的序列号
     * @param header    请求消息的头字段 JSON
     * @return 是否发送成功
     */
    @IoTTargetApi(minServiceVersion = "3.4.0")
    boolean publish(String method, String body, long sessionId, String header);

    /**
     * 接口描述：设备和阿里云 IoT 物联网平台连接，向服务器发送 publish 消息
     *
     * @param everything 完整 Packet 消息体
     * @return 是否发送成功
     */
    @IoTTargetApi(minServiceVersion = "3.5.0")
    boolean publish(byte[] everything);
    /**
     * 注册 Device 激活状态的回调
     * <p>Device 激活状态会根据一个时间间隔进行检查</p>
     *
     * @param callback Device 激活状态的回调。传 null，可以清除回调
     */

    @IoTTargetApi(minServiceVersion = "3.4.0")
    void setDeviceActivationStateCallback(IDeviceActivationStateCallback callback);

    /**
     * 接口描述：订阅阿里云 IoT 物联网平台的下行消息
     *
     * @param method   下行消息的方法
     * @param callback 下行消息的回调
     */
    @IoTTargetApi(minServiceVersion = "3.4.0")
    void subscribe(String method, ISubscribeCallback callback);

    /**
     * 接口描述：取消订阅阿里云 IoT 物联网平台的下行消息
     *
     * @param method   下行消息的方法
     * @param callback 下行消息的回调
     */
    @IoTTargetApi(minServiceVersion = "3.4.0")
    void unsubscribe(String method, ISubscribeCallback callback);

    /**
     * 增加一个主题消息订阅
     *
     * @param subTopic 订阅的主题
     * @param callback 订阅的 topic 下发消息的回调
     */
    @IoTTargetApi(minServiceVersion = "3.5.0")
    void subscribe(String subTopic, ISubscribeCallbackEx callback);

    /**
     * 移除一个主题消息订阅
     *
     * @param subTopic 订阅的主题
     * @param callback 订阅的主题下发消息的回调
     */
    @IoTTargetApi(minServiceVersion = "3.5.0")
    void unsubscribe(String subTopic, ISubscribeCallbackEx callback);
}
