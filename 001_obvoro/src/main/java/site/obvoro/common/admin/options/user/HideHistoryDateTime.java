/*
 * Untitled per-user option storing the cutoff datetime that HideHistory compares with now.
 */
package site.obvoro.common.admin.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class HideHistoryDateTime implements IUserOption {

    @Override
    public String getTitle() {
        return "";
    }

}
