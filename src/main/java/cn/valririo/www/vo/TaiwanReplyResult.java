package cn.valririo.www.vo;

import java.io.Serializable;

public class TaiwanReplyResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Reply;

    public static class Reply implements Serializable {

        private static final long serialVersionUID = 1L;
        public String message;
    }
}
