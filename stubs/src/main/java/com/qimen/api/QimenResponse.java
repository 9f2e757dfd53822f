// Stand-in for the Qimen SDK's response base, written from this program's callers.
package com.qimen.api;

public abstract class QimenResponse {
    private String flag;
    private String code;
    private String message;

    public boolean isSuccess() {
        return "success".equals(flag);
    }

    public String getFlag() {
        return flag;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
