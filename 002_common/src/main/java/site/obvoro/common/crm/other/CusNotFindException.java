/*
 * A DataException for a customer code that cannot be found. Its message joins a localized prefix
 * with the code, and getCusCode returns that code.
 */
package site.obvoro.common.crm.other;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Lang;

public class CusNotFindException extends DataException {
    private static final long serialVersionUID = 8307609965584014933L;

    /**
     * 客户编号
     */
    private String cusCode;

    public CusNotFindException(String cusCode) {
        super(Lang.as("没有找到客户代码：") + cusCode);
        this.cusCode = cusCode;
    }

    public String getCusCode() {
        return cusCode;
    }

}
