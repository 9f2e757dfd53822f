// Stand-in for the Qimen SDK's request base, written from this program's callers.
package com.qimen.api;

// A request names the gateway method it calls and the answer type it expects; its fields are sent as JSON.
public abstract class QimenRequest<T extends QimenResponse> {

    public abstract String getApiMethodName();

    public abstract Class<T> getResponseClass();
}
