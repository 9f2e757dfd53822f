/*
 * Untitled user option holding the normal hide-history day count, which HideHistory reads with a
 * fallback of 7.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class HideHistoryDay implements IUserOption {

    @Override
    public String getTitle() {
        return "";
    }
}
