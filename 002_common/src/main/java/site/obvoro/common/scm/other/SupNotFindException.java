/*
 * Exception raised when a supplier code cannot be found; its message appends the code to a
 * localized prefix, and getSupCode returns the code.
 */
package site.obvoro.common.scm.other;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Lang;

public class SupNotFindException extends DataException {
    private static final long serialVersionUID = -8748311872916678815L;
    private String supCode;
    
    public SupNotFindException(String supCode) {
        super(Lang.as("找不到供应商代码：") + supCode);
        this.supCode = supCode;
    }

    public String getSupCode() {
        return supCode;
    }
}
