/*
 * Per-user option deciding whether smart reports may be viewed; only a title and an index are
 * defined.
 */
package site.obvoro.common.admin.services.options.user;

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
