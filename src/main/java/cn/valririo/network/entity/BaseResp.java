package cn.valririo.network.entity;

import java.io.Serializable;

/**
 * Outcome part of every push-service answer: Code 0 is success, -10 a rejected login, anything
 * else an error described by Message. The fields carry the service's own JSON names.
 */
public class BaseResp implements Serializable {

    private static final long serialVersionUID = 1L;

    public int Code;
    public String Message;
}
