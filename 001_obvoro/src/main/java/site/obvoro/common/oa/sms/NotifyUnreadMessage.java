/*
 * Tells a recipient how many important unread messages an account has. The template code comes
 * from product configuration rather than a constant.
 */
package site.obvoro.common.oa.sms;

import site.obvoro.common.admin.config.MyConfig;

/**
 * 客户通知短信
 * XXX 有 N 条重要的未读消息，请及时查看。
 */
public class NotifyUnreadMessage extends AbstractNotifyMobile {

    public NotifyUnreadMessage(String corpName, int num) {
        this.corpName = corpName.trim();
        // Counts below 1 are raised to 1, e.g. 0 or -3 become 1, so the message never reports
        // zero.
        this.num = Math.max(num, 1);
    }

    private final String corpName;
    private final int num;

    @Override
    public String getTemplateCode() {
        return MyConfig.product().message_template();
    }

    @Override
    public String getTemplateText() {
        return String.format("%s 有 %s 条重要的未读消息，请及时查看。", this.corpName, this.num);
    }

    @Override
    public String getTemplateJson() {
        // num is sent quoted, as a string, e.g. {corpName:'X', num: '3'}.
        return String.format("{corpName:'%s', num: '%s'}", this.corpName, this.num);
    }

    public static void main(String[] args) {
        int n = 3;
        NotifyUnreadMessage obj = new NotifyUnreadMessage("测试帐套", n);
        obj.send(null, "13800000000");
    }
}
