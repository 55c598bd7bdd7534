package com.alipay.iot.sdk.biorost.rpc.service;

import com.alipay.android.iot.iotsdk.transport.schema.ResourceDeliverQuery;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

/**
 * 资源规格获取rpc协议定义
 */
public interface ResDeliverQueryService {

    // 规格获取rpc
    @OperationType("com.alipay.sdaappdist.resdeliver.query")
    @SignCheck("yes")
    ResourceDeliverQuery.ResourceDeliverQueryResponse resDeliverQuery(ResourceDeliverQuery.ResourceDeliverQueryRequest resourceDeliverQueryRequest);
}
