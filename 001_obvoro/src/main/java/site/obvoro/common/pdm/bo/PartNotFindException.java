/*
 * Service exception for a part code that was not found; it keeps the code so callers can read it
 * back and puts it into the message.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.ServiceException;

public class PartNotFindException extends ServiceException {

    private static final long serialVersionUID = 4321550737604344060L;

    private String partCode;

    public PartNotFindException(String partCode) {
        super("找不到商品编号：" + partCode);
        this.partCode = partCode;
    }

    public String getPartCode() {
        return partCode;
    }
}
