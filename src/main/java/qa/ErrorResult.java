package qa;

/**
 * A failed request's code and message, as NetworkUtils.buildErrorResult fills them.
 */
public class ErrorResult {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
