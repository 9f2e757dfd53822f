// Stand-in for the Qimen SDK's com.qimen.api.request.ReceiverinfoQueryRequest, written from this program's callers.
package com.qimen.api.request;

import com.qimen.api.QimenRequest;
import com.qimen.api.response.ReceiverinfoQueryResponse;

// Asks for the decrypted receiver of one outbound order of one owner.
public class ReceiverinfoQueryRequest extends QimenRequest<ReceiverinfoQueryResponse> {
    private String customerId;
    private String deliveryOrderCode;
    private String oaid;

    @Override
    public String getApiMethodName() {
        return "receiverinfo.query";
    }

    @Override
    public Class<ReceiverinfoQueryResponse> getResponseClass() {
        return ReceiverinfoQueryResponse.class;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDeliveryOrderCode(String deliveryOrderCode) {
        this.deliveryOrderCode = deliveryOrderCode;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
