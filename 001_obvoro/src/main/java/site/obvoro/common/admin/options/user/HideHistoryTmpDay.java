/*
 * Untitled per-user option holding the day count HideHistory uses before the cutoff datetime.
 */
package site.obvoro.common.admin.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class HideHistoryTmpDay implements IUserOption {
    @Override
    public String getTitle() {
        return "";
    }
}
