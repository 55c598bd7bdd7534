/*
 * Carries a marketing rule's uid and a rule user id, each set through a setter and with no getter
 * in this class.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class MatchSceneMarketingRule implements Serializable {

    private static final long serialVersionUID = 1L;
    private long ruleUid;
    private int ruleUserId;

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public void setRuleUserId(int ruleUserId) {
        this.ruleUserId = ruleUserId;
    }
}
