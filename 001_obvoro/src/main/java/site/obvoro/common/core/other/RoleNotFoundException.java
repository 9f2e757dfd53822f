/*
 * Service exception raised for a role code that does not exist; the message embeds the given code
 * verbatim.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.ServiceException;

public class RoleNotFoundException extends ServiceException {
    private static final long serialVersionUID = -8234358673110373077L;

    public RoleNotFoundException(String roleCode) {
        super(String.format("%s 角色代码不存在", roleCode));
    }
}
