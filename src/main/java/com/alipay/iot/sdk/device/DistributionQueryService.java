/*
 * Declares the RPC interface that getBizItemId obtains from IoTBioManager as a proxy; the
 * annotations name the remote operation and set the sign check.
 */
package com.alipay.iot.sdk.device;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

import showOperateTip.DistributionQueryRequest;
import showOperateTip.DistributionQueryResponse;

public interface DistributionQueryService {
    @OperationType("com.alipay.sdaappdist.distribution.queryApp")
    @SignCheck("yes")
    DistributionQueryResponse distributionAppQuery(DistributionQueryRequest request);
}
