/*
 * Checked exception holding a numeric code and the raw response body JSON. Neither constructor
 * passes a message to Exception. The no-argument constructor leaves code at 0 and bodyJson null.
 */
package site.obvoro.common.api.xunfei.exception;

public class OpenCallerException extends Exception {

    private static final long serialVersionUID = 1854631223998481282L;
    private int code;
    private String bodyJson;

    public OpenCallerException(int code, String bodyJson) {
        this.code = code;
        this.bodyJson = bodyJson;
    }

    public OpenCallerException() {

    }

    public int getCode() {
        return code;
    }

    public String getBodyJson() {
        return bodyJson;
    }

}
