/*
 * Per-user flag for viewing smart reports; it supplies only a title and index 23.
 */
package site.obvoro.common.admin.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class AllowViewSmartReport implements IUserOption {

    @Override
    public String getTitle() {
        return "是否允许查看智能报表";
    }

    @Override
    public int getIndex() {
        return 23;
    }
}
