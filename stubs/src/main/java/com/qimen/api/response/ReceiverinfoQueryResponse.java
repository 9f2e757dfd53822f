// Stand-in for the Qimen SDK's com.qimen.api.response.ReceiverinfoQueryResponse, written from this program's callers.
package com.qimen.api.response;

import com.qimen.api.QimenResponse;

public class ReceiverinfoQueryResponse extends QimenResponse {
    private String deliveryOrderCode;
    private String oaid;
    private ReceiverInfo receiverInfo;

    public String getDeliveryOrderCode() {
        return deliveryOrderCode;
    }

    public String getOaid() {
        return oaid;
    }

    public ReceiverInfo getReceiverInfo() {
        return receiverInfo;
    }

    public static class ReceiverInfo {
        private String name;
        private String mobile;
        private String province;
        private String detailAddress;
        private String oaid;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getOaid() {
            return oaid;
        }
    }
}
