/*
 * Exception whose localized message ends with the account code that could not be found; the code
 * is also kept for callers through getAccCode.
 */
package site.obvoro.common.accounting.other;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Lang;

/**
 * 找不到科目代码
 */
public class AccCodeNotFindException extends DataException {
    private static final long serialVersionUID = 7299807903501616052L;
    private String accCode;

    public AccCodeNotFindException(String accCode) {
        super(Lang.as("找不到会计科目代码：") + accCode);
        this.accCode = accCode;
    }

    public String getAccCode() {
        return accCode;
    }
}
