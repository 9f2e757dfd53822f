/*
 * Service exception whose message reports that the given user code does not exist.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.ServiceException;

public class UserNotFindException extends ServiceException {

    private static final long serialVersionUID = -356897945745530968L;

    public UserNotFindException(String userCode) {
        super(String.format("%s 用户代码不存在", userCode));
    }

}
