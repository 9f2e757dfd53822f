// Stand-in for the Qimen SDK's com.qimen.api.QimenClient, written from this program's callers.
package com.qimen.api;

import com.taobao.api.ApiException;

public interface QimenClient {

    <T extends QimenResponse> T execute(QimenRequest<T> request) throws ApiException;
}
