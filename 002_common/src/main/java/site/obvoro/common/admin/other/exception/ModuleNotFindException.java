/*
 * Signals that a module code was not found; the code is appended to the localized message and kept
 * for getCusCode.
 */
package site.obvoro.common.admin.other.exception;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Lang;

/**
 * @Description 模组信息不存在
 */
public class ModuleNotFindException extends DataException {
    private static final long serialVersionUID = 8307609965584014933L;
    private String moduleCode;

    public ModuleNotFindException(String cusCode) {
        super(Lang.as("没有找到模组代码：") + cusCode);
        this.moduleCode = cusCode;
    }

    public String getCusCode() {
        return moduleCode;
    }

}
