// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.request.FreshAiRequest (never
// published): a request to the fresh-produce recognisers.
package com.pospalai.bean.request;

public class FreshAiRequest extends BaseAiRequest {
    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
}
