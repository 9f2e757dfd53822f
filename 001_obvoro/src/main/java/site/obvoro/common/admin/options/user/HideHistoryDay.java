/*
 * Untitled per-user option holding the regular hide-history day count that HideHistory reads.
 */
package site.obvoro.common.admin.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class HideHistoryDay implements IUserOption {

    @Override
    public String getTitle() {
        return "";
    }

}
