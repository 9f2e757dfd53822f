// Stand-in for the Taobao SDK's com.taobao.api.ApiException, written from this program's callers.
package com.taobao.api;

// A call to the Taobao/Qimen gateway that could not be made or answered.
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
