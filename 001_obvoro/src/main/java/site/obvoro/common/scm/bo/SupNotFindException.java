/*
 * Service exception raised for a supplier code that cannot be found; the message and getSupCode
 * both carry the code.
 */
package site.obvoro.common.scm.bo;

import cn.cerc.db.core.ServiceException;

public class SupNotFindException extends ServiceException {
    private static final long serialVersionUID = -8748311872916678815L;

    private String supCode;

    public SupNotFindException(String supCode) {
        super("找不到供应商代码：" + supCode);
        this.supCode = supCode;
    }

    public String getSupCode() {
        return supCode;
    }

}
