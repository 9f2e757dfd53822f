package site.obvoro.common.admin.config;

import site.obvoro.common.my.config.OpenAIConfigManager;

/**
 * The product the program runs as: its code and name, the address users reach it at, the owner
 * shown on the sign-in page, the message templates and the settings of the outside services it
 * calls.
 */
public interface ProductImpl {

    String code();

    String name();

    /** The address the site is reached at from outside, e.g. https://erp.example.com */
    String external();

    Company corp_info();

    OpenAIConfigManager configManager();

    SmsSign sms_sign();

    /** The template of the message that tells a user of unread messages. */
    String message_template();

    /** The signature of the text messages the product sends. */
    record SmsSign(String templateCode) {
    }
}
