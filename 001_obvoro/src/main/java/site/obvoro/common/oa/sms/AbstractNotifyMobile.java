/*
 * Base for template SMS notifications. Subclasses supply a template code, a readable text and a
 * parameter string. send() checks the number, then either logs the text on develop or alpha
 * servers or calls the remote Huawei SMS service with those values and the SMS type. The service
 * result is checked through isFail with setMessage as its callback, so message holds whatever that
 * callback receives, readable through getMessage.
 */
package site.obvoro.common.oa.sms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.local.sms.HuaweiSmsTypeEnum;
import cn.cerc.mis.core.DataValidateException;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.sign.PApiServices;
import site.obvoro.common.sign.PApiToken;
import site.obvoro.common.admin.task.ProducerHandle;

public abstract class AbstractNotifyMobile {
    private static final Logger log = LoggerFactory.getLogger(AbstractNotifyMobile.class);

    public static final String ADMIN_PHONE_NUMBER = "13800000000";

    private String message;

    public abstract String getTemplateCode();

    public abstract String getTemplateText();

    public abstract String getTemplateJson();

    @Override
    public String toString() {
        // Gson serializes the runtime object by reflection, so a subclass's own fields appear in
        // the output alongside message.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public boolean send(String phoneNumbers) throws DataValidateException {
        return send(null, phoneNumbers);
    }

    public boolean send(String corpNo, String phoneNumbers) {
        // Accepts exactly one number of 11 digits starting with 1, e.g. 13912345678. A
        // comma-separated list, a leading +86 or spaces fail, and null throws NullPointerException
        // at this call.
        if (!phoneNumbers.matches("1\\d{10}")) {
            String error = String.format("%s 不是一个有效的手机号码！", phoneNumbers);
            throw new RuntimeException(error);
        }

        String json = this.getTemplateJson();
        // Develop and alpha servers never reach the SMS service: they log the readable text and
        // report success.
        if (ServerConfig.isServerDevelop() || ServerConfig.isServerAlpha()) {
            log.info(this.getTemplateText());
            return true;
        } else {
            // try-with-resources closes the ProducerHandle once the remote call returns or throws.
            try (var handle = new ProducerHandle()) {
                // The ordinal of smsType() is sent as sms_type_, so a subclass that overrides
                // smsType changes the code sent.
                var svr = PApiServices.SvrHuaweiSms.execute.callRemote(new PApiToken(handle), //
                        DataRow.of("receiver_", phoneNumbers, //
                                "template_id_", this.getTemplateCode(), //
                                "template_paras_", json, //
                                "sms_type_", smsType().ordinal()));
                if (!svr.isFail(this::setMessage)) {
                    return true;
                }
                // Passing a fresh RuntimeException as the last argument makes SLF4J log a stack
                // trace showing the path that called send.
                log.error("短信发送失败：{}", svr.message(), new RuntimeException());
                return false;
            }
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Defaults to NOTIFY; subclasses override it for other message types.
     */
    public HuaweiSmsTypeEnum smsType() {
        return HuaweiSmsTypeEnum.NOTIFY;
    }
}
