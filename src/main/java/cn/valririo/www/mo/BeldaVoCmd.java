/*
 * Carries one command: an int code, a uid string, plain string parameters, AI fresh mapping
 * entries and ParamV4 entries, all exposed through getters with no setters.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.ai.AiFreshMapping;
import java.io.Serializable;
import java.util.List;

public class BeldaVoCmd implements Serializable {

    private static final long serialVersionUID = 1L;

    private int cmd;
    /**
     * Public as well as returned by getUid, so other code can read or overwrite it directly.
     */
    public String uid;
    private List<String> param;
    private List<AiFreshMapping> aiFreshMapping;
    private List<ParamV4> paramV4;

    public int getCmd() {
        return cmd;
    }

    public String getUid() {
        return uid;
    }

    public List<String> getParam() {
        return param;
    }

    public List<AiFreshMapping> getAiFreshMapping() {
        return aiFreshMapping;
    }

    public List<ParamV4> getParamV4() {
        return paramV4;
    }
}
