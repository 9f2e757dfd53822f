/*
 * Asks the Qimen receiver-info service to decrypt a consignee's details for one owner, outbound
 * order and oaid. The request goes through the shared client from QimenConfig. The reply is
 * accepted only when it succeeds and echoes both the order code and the oaid that were sent. A
 * main method runs one decryption with fixed values and logs the fields it returns.
 */
package site.obvoro.common.api.taobao.qimen;

import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;

import com.qimen.api.QimenClient;
import com.qimen.api.request.ReceiverinfoQueryRequest;
import com.qimen.api.response.ReceiverinfoQueryResponse;
import com.taobao.api.ApiException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.exception.WorkingException;

public class QimenOaidTool {
    private static final Logger log = LoggerFactory.getLogger(QimenOaidTool.class);

    /**
     * 解密天猫淘宝的收件人信息
     *
     * @param customerId         货主编号
     * @param deliveryOrderCode  出库单号
     * @param oaid               开放地址
     * @return                   收货人信息
     * @throws ApiException      调用奇门接口抛出的异常
     * @throws WorkingException  参数为空、请求失败或返参中的出库单号或开放地址不一致异常
     */
    public static ReceiverinfoQueryResponse.ReceiverInfo decrypt(String customerId, String deliveryOrderCode, String oaid)
            throws ApiException, WorkingException {
        // The arguments are checked in order: owner, then order code, then oaid, and the first
        // empty one stops the call with its own message. Nothing is sent until all three pass.
        if (Utils.isEmpty(customerId)) {
            throw new WorkingException("货主编号 customerId 不允许为空");
        }
        if (Utils.isEmpty(deliveryOrderCode)) {
            throw new WorkingException("出库单号 deliveryOrderCode 不允许为空");
        }
        if (Utils.isEmpty(oaid)) {
            throw new WorkingException("开放地址 oaid 不允许为空");
        }

        // Every call uses the same client instance, which is created on first use.
        QimenClient client = QimenConfig.getClient();
        ReceiverinfoQueryRequest req = new ReceiverinfoQueryRequest();
        req.setCustomerId(customerId);
        req.setDeliveryOrderCode(deliveryOrderCode);
        req.setOaid(oaid);

        // An ApiException from the call is passed on unchanged to the caller.
        ReceiverinfoQueryResponse rsp = client.execute(req);
        // A failed reply is logged in full as JSON, and its own message becomes the
        // WorkingException text.
        if (!rsp.isSuccess()) {
            log.error(JsonTool.toJson(rsp));
            throw new WorkingException(rsp.getMessage());
        }
        // The request value is the receiver of equals, so a null order code in the reply counts as
        // a mismatch and does not throw a NullPointerException.
        if (!deliveryOrderCode.equals(rsp.getDeliveryOrderCode())) {
            log.error("请求deliveryOrderCode {}", deliveryOrderCode);
            log.error("响应deliveryOrderCode {}", rsp.getDeliveryOrderCode());
            throw new WorkingException("解密请求和响应的deliveryOrderCode不一致");
        }
        // The oaid is checked the same way, after the order code, so when both differ only the
        // order-code mismatch is reported.
        if (!oaid.equals(rsp.getOaid())) {
            log.error("请求oaid {}", oaid);
            log.error("响应oaid {}", rsp.getOaid());
            throw new WorkingException("解密请求和响应的oaid不一致");
        }

        // This is returned as the reply gives it; the caller in main checks it for null before
        // reading fields.
        return rsp.getReceiverInfo();
    }

    /**
     * Calls decrypt and then logs the whole receiver as JSON, followed by name, mobile, detail
     * address, province and oaid.
     */
    public static void main(String[] args) throws ApiException, WorkingException {
        String customerId = "14200396";
        String deliveryOrderCode = "46438";
        String oaid = "1PDW2ZCIquRZPrBma5rkHZoJBdHUib1YuL7KicwkynuibYZjkMcc6iclracOD6ERB3B7j4aSDJC";
        ReceiverinfoQueryResponse.ReceiverInfo receiverInfo = QimenOaidTool.decrypt(customerId, deliveryOrderCode, oaid);
        if (receiverInfo != null) {
            log.info(JsonTool.toJson(receiverInfo));
            log.info("姓名 {}", receiverInfo.getName());
            log.info("手机号码 {}", receiverInfo.getMobile());
            log.info("详细地址 {}", receiverInfo.getDetailAddress());
            log.info("省份 {}", receiverInfo.getProvince());
            log.info("oaid {}", receiverInfo.getOaid());
        }
    }
}
