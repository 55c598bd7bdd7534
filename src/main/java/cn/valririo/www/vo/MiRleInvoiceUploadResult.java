package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceUploadResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class ERROR_CODE implements Serializable {

        private static final long serialVersionUID = 1L;
    }

    public static class MESSAGE implements Serializable {

        private static final long serialVersionUID = 1L;
    }

    public static class REPLY implements Serializable {

        private static final long serialVersionUID = 1L;
    }
}
