/*
 * Data exception raised when a role code does not exist; the code is placed first in the localized
 * message.
 */
package site.obvoro.common.admin.other.exception;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Lang;

/**
 * @Description 角色代码不存在
 */
public class RoleNotFoundException extends DataException {

    private static final long serialVersionUID = -8234358673110373077L;

    public RoleNotFoundException(String roleCode) {
        super(String.format(Lang.as("%s 角色代码不存在"), roleCode));
    }

}
