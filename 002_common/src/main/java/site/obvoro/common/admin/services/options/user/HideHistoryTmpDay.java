/*
 * Untitled user option holding the temporary day count that HideHistory uses before the deadline,
 * with a fallback of 0.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class HideHistoryTmpDay implements IUserOption {

    @Override
    public String getTitle() {
        return "";
    }
}
