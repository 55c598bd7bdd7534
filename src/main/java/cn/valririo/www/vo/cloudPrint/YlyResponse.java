package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

/**
 * Answer of the cloud printer service: error "0" is success, otherwise error_description says
 * why; body carries the call's own result.
 */
public class YlyResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String error;
    private String error_description;
    private T body;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
