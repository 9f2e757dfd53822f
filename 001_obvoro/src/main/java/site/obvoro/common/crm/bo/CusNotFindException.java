/*
 * Raised when a customer code has no match; both the message and getCusCode carry the code that
 * was looked up.
 */
package site.obvoro.common.crm.bo;

import cn.cerc.db.core.ServiceException;

public class CusNotFindException extends ServiceException {
    private static final long serialVersionUID = 8307609965584014933L;
    private String cusCode;

    public CusNotFindException(String cusCode) {
        super("没有找到客户代码：" + cusCode);
        this.cusCode = cusCode;
    }

    public String getCusCode() {
        return cusCode;
    }
}
