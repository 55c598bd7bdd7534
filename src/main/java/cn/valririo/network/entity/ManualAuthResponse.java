/*
 * Login answer whose only content is the shared BaseResp outcome object.
 */
package cn.valririo.network.entity;

import java.io.Serializable;

public class ManualAuthResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public BaseResp BaseResp;
}
