// Stand-in for the framework's cn.cerc.local.sms.HuaweiSmsTypeEnum, written from this program's callers.
package cn.cerc.local.sms;

/** Kind of a text message: a verification code or a notice. */
public enum HuaweiSmsTypeEnum {
    VERIFY, NOTIFY;
}
