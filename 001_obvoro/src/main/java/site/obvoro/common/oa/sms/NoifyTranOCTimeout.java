/*
 * Reminder SMS telling the recipient that a customer has not uploaded shipping proof for a web
 * order in time, filling one fixed template with the customer name and order number.
 */
package site.obvoro.common.oa.sms;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OC超时提醒
 * 您的客户 XXX 针对网单 XXX，在约定时间内未上传相应的发货凭证，请及时跟进具体执行情况。
 */
public class NoifyTranOCTimeout extends AbstractNotifyMobile {
    private static final Logger log = LoggerFactory.getLogger(NoifyTranOCTimeout.class);

    private final String cusName;
    private final String tbNo;

    public NoifyTranOCTimeout(String cusName, String tbNo) {
        this.cusName = cusName;
        this.tbNo = tbNo;
    }

    @Override
    public String getTemplateCode() {
        return "a1b4a504263945879273d764e4987150";
    }

    @Override
    public String getTemplateText() {
        return String.format("您的客户 %s 针对网单 %s，在约定时间内未上传相应的发货凭证，请及时跟进具体执行情况。", this.cusName,
                this.tbNo);
    }

    @Override
    public String getTemplateJson() {
        // Keys here are cusName and tbNo in camel case, unlike the lowercase keys of the new-order
        // message.
        return String.format("{cusName:'%s',tbNo:'%s'}", cusName, tbNo);
    }

    public static void main(String[] args) {
        // Manual trial run; exceptions from send, such as an invalid number, are logged instead of
        // escaping main.
        var obj = new NoifyTranOCTimeout("示例公司(911001)", "MO2021110001");
        try {
            obj.send("911001", "13800000000");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
