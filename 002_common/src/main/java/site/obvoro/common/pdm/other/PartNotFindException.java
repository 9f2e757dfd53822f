/*
 * Signals that a part code was not found, carrying the code both in the localized message and
 * through getPartCode for callers.
 */
package site.obvoro.common.pdm.other;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Lang;

public class PartNotFindException extends DataException {
    private static final long serialVersionUID = 4321550737604344060L;
    private String partCode;

    public PartNotFindException(String partCode) {
        super(Lang.as("找不到商品编号：") + partCode);
        this.partCode = partCode;
    }

    public String getPartCode() {
        return partCode;
    }
}
