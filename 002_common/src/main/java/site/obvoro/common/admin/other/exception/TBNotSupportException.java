/*
 * Data exception for an unsupported order type, which keeps the type for getTb.
 */
package site.obvoro.common.admin.other.exception;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;

/**
 * @Description 不支持的单据类型异常
 */
public class TBNotSupportException extends DataException {
    private static final long serialVersionUID = 1245407884380442249L;

    private final String tb;

    public TBNotSupportException(String tb) {
        // An empty type gives only the "must not be empty" text; any other type is appended to the
        // "unsupported type" text.
        super(Utils.isEmpty(tb) ? Lang.as("单别不允许为空！") : Lang.as("不支持的作业单别：") + tb);
        this.tb = tb;
    }

    public String getTb() {
        return tb;
    }

}
