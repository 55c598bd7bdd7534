/*
 * One key and value string pair of a client system setting option, readable through getters only.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ClientSystemSettingOptionValueJson implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;
    private String key;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
