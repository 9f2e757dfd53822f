/*
 * Data exception for an order number that cannot be found; the number is appended to the message
 * and kept for getTbNo.
 */
package site.obvoro.common.admin.other.exception;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Lang;

/**
 * @Description 找不到指定的作业单
 */
public class TBNoNotFindException extends DataException {
    private static final long serialVersionUID = 4796668615925534134L;
    private String tbNo;

    public TBNoNotFindException(String tbNo) {
        super(Lang.as("找不到单据编号：") + tbNo);
        this.tbNo = tbNo;
    }

    public String getTbNo() {
        return tbNo;
    }

}
