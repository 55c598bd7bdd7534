/*
 * Builds subscription requests and registers them with the MQTT service factory; subscribeTopic is
 * the only public entry and it fixes the options.
 */
package com.alipay.iot.sdk.biorost.mqtt;

import com.alipay.android.iot.iotsdk.transport.mqtt.api.MqttMessageCallback;
import com.alipay.android.iot.iotsdk.transport.mqtt.api.MqttServiceFactory;
import com.alipay.android.iot.iotsdk.transport.mqtt.api.MqttSubscribeInfo;
import com.alipay.android.iot.iotsdk.transport.schema.ResDeliverNotify;

public class MqttSubscribeService {
    private static MqttSubscribeService sMqttSubscribeService;

    private MqttSubscribeInfo buildSubscribeInfo(String topic, int qos, MqttMessageCallback<?> subscribeCallback) {
        MqttSubscribeInfo mqttSubscribeInfo = new MqttSubscribeInfo();
        mqttSubscribeInfo.setTopic(topic);
        // Every subscription is marked as a pattern topic, whatever the topic text.
        mqttSubscribeInfo.setPatternTopic(true);
        mqttSubscribeInfo.setQos(qos);/* [0,1,2] */
        mqttSubscribeInfo.setMqttMessageCallback(subscribeCallback);
        return mqttSubscribeInfo;
    }

    public static MqttSubscribeService getInstance() {
        if (sMqttSubscribeService == null) {
            sMqttSubscribeService = new MqttSubscribeService();
        }
        return sMqttSubscribeService;

    }

    public void subscribeTopic(String topic, MqttMessageCallback<?> subscribeCallback) {
        // QoS is fixed at 0 here, so callers cannot ask for a higher level through this class.
        MqttSubscribeInfo mqttSubscribeInfo = buildSubscribeInfo(topic, 0, subscribeCallback);
        MqttServiceFactory.getInstance().subscribe(mqttSubscribeInfo);
    }

    /**
     * Binds the callback type to ResDeliverNotification, so subclasses only supply the handling
     * methods.
     */
    public static abstract class ResDeliverNotifyCallback
            implements MqttMessageCallback<ResDeliverNotify.ResDeliverNotification> {
    }
}
