/*
 * Turns a topic, an optional group name and a builder into an MQTT publish request and sends it
 * through the MQTT service factory. Both public methods share buildPublishInfo and the same
 * publish call; one discards the returned result and the other passes it back.
 */
package com.alipay.iot.sdk.biorost.mqtt;

import android.text.TextUtils;

import com.alipay.android.iot.iotsdk.transport.mqtt.api.MqttPublishInfo;
import com.alipay.android.iot.iotsdk.transport.mqtt.api.MqttPublishInfoBuilder;
import com.alipay.android.iot.iotsdk.transport.mqtt.api.MqttPublishResultInfo;
import com.alipay.android.iot.iotsdk.transport.mqtt.api.MqttServiceFactory;
import com.google.protobuf.d0_2;

import java.util.HashMap;
import java.util.Map;

public class MqttPublishService {
    private static MqttPublishService sMqttPublishService;
    private MqttPublishInfo buildPublishInfo(String topic, String groupName, MqttPublishInfoBuilder<?>
            mqttPublishInfoBuilder) {
        MqttPublishInfo mqttPublishInfo = new MqttPublishInfo();
        mqttPublishInfo.setTopic(topic);
        // A topic containing %s, for example device/%s/up, is flagged as a pattern topic; a plain
        // topic is not.
        mqttPublishInfo.setPatternTopic(topic.contains("%s"));
        mqttPublishInfo.setBizReqId(mqttPublishInfoBuilder.getBizReqId());
        mqttPublishInfo.setQos(mqttPublishInfoBuilder.getQos());
        // The group header is attached only for a non-empty group name; otherwise no header map is
        // set.
        if (!TextUtils.isEmpty(groupName)) {
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("sofa-group-name", groupName);
            mqttPublishInfo.setHeaders(headerMap);
        }
        mqttPublishInfo.setRetained(mqttPublishInfoBuilder.isRetained());
        // The payload must be a d0_2 instance. Any other type fails this cast with
        // ClassCastException, and a null payload throws NullPointerException.
        mqttPublishInfo.setPayload(((d0_2) mqttPublishInfoBuilder.getPayload()).toByteArray());
        return mqttPublishInfo;
    }

    public static MqttPublishService getInstance() {
        if (sMqttPublishService == null) {
            sMqttPublishService = new MqttPublishService();
        }
        return sMqttPublishService;

    }

    public void publicMessage(String topic, String groupName, MqttPublishInfoBuilder<?> mqttPublishInfoBuilder) {
        MqttPublishInfo mqttPublishInfo = buildPublishInfo(topic, groupName, mqttPublishInfoBuilder);
        MqttServiceFactory.getInstance().publish(mqttPublishInfo);
    }

    public MqttPublishResultInfo publicMessageWithResult(String topic, String groupName, MqttPublishInfoBuilder<?> mqttPublishInfoBuilder) {
        MqttPublishInfo mqttPublishInfo = buildPublishInfo(topic, groupName, mqttPublishInfoBuilder);
        return MqttServiceFactory.getInstance().publish(mqttPublishInfo);
    }

}
