/*
 * Checked service exception for an account code that cannot be found; it builds its message from
 * the code and keeps the code for callers.
 */
package site.obvoro.common.finance.core;

import cn.cerc.db.core.ServiceException;

public class AccCodeNotFindException extends ServiceException {
    private static final long serialVersionUID = 7299807903501616052L;
    private String accCode;

    public AccCodeNotFindException(String accCode) {
        super("找不到会计科目代码：" + accCode);
        this.accCode = accCode;
    }

    public String getAccCode() {
        return accCode;
    }
}
