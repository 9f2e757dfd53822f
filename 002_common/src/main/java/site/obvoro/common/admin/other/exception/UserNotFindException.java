/*
 * Data exception raised when a user code does not exist; the code is placed first in the localized
 * message.
 */
package site.obvoro.common.admin.other.exception;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Lang;

/**
 * @Description 用户不存在异常
 */
public class UserNotFindException extends DataException {

    private static final long serialVersionUID = -356897945745530968L;

    public UserNotFindException(String userCode) {
        super(String.format(Lang.as("%s 用户代码不存在"), userCode));
    }

}
