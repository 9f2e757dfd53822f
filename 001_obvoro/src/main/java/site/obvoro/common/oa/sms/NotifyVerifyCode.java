/*
 * Verification-code SMS. The real code travels only in the template parameters, the readable text
 * is masked, and smsType marks the message as VERIFY. The template code comes from the product's
 * SMS signature settings.
 */
package site.obvoro.common.oa.sms;

import cn.cerc.local.sms.HuaweiSmsTypeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.config.MyConfig;

/**
 * 验证码
 */
public class NotifyVerifyCode extends AbstractNotifyMobile {
    private static final Logger log = LoggerFactory.getLogger(NotifyVerifyCode.class);

    private final String verifyCode;

    public NotifyVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public String getTemplateCode() {
        return MyConfig.product().sms_sign().templateCode();
    }

    @Override
    public String getTemplateText() {
        // 验证码不写入日志文本
        return String.format("验证码 %s，您正在进行身份验证，打死不要告诉别人哦！", "******");
    }

    @Override
    public String getTemplateJson() {
        // This is the only place the actual code is used, e.g. 556677 gives {code:'556677'}.
        return String.format("{code:'%s'}", this.verifyCode);
    }

    @Override
    public HuaweiSmsTypeEnum smsType() {
        // send passes this enum's ordinal as sms_type_, which sets it apart from NOTIFY messages.
        return HuaweiSmsTypeEnum.VERIFY;
    }

    public static void main(String[] args) {
        var obj = new NotifyVerifyCode("556677");
        try {
            // Logs success or failure from send's return value; on develop or alpha servers that
            // value is always true.
            if (obj.send("911001", "13800000000")) {
                log.info("执行成功！");
            } else {
                log.info("执行失败!");
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
