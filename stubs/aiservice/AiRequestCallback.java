// Stand-in for the outside AI recognition service's detect callback (not in the tree).
package aiservice;

import com.pospalai.bean.response.BaseAiResponse;

public interface AiRequestCallback {
    void onResponse(BaseAiResponse response);

    void error(String error);
}
