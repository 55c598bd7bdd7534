// Stand-in for the outside AI recognition service's engine-init callback (not in the tree).
package aiservice;

import engine.AiEngine;

public interface AiEngineCallback {
    void success();

    void onEngineUnavailable(AiEngine engine);

    void error(String error);
}
