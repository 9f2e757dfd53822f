/*
 * Service exception for a document number that cannot be found; it keeps the number so handlers
 * can read it back through getTbNo.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.ServiceException;

// 单据编号不存在错误！

public class TBNoNotFindException extends ServiceException {
    private static final long serialVersionUID = 4796668615925534134L;

    private String tbNo;

    public TBNoNotFindException(String tbNo) {
        super("找不到单据编号：" + tbNo);
        this.tbNo = tbNo;
    }

    public String getTbNo() {
        return tbNo;
    }
}
