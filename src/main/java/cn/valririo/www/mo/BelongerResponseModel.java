/*
 * Says whether the user is an agent user, with an agent phone, an agent name and a URL string, all
 * read through getters and never set here.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class BelongerResponseModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private boolean agentUser;
    private String agentTel;
    private String agentName;
    private String url;

    public boolean isAgentUser() {
        return agentUser;
    }

    public String getAgentTel() {
        return agentTel;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getUrl() {
        return url;
    }
}
