package site.obvoro.common.admin.config;

import java.util.List;

import site.obvoro.common.admin.entity.ClientType;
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

    /** True when the product offers its client program for the kind of device. */
    boolean client_enabled(ClientType type);

    /**
     * The ways to reach the maker (each entry: image`title`details), for the contact page when
     * show is true; none when it is false.
     */
    List<String> contacts(boolean show);

    /** The signature of the text messages the product sends. */
    record SmsSign(String templateCode) {
    }
}
