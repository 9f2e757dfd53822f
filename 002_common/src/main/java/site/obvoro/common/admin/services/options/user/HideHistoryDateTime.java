/*
 * Untitled user option holding the deadline string that HideHistory compares with the current
 * time.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class HideHistoryDateTime implements IUserOption {

    @Override
    public String getTitle() {
        return "";
    }
}
