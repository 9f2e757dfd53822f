/*
 * ServiceException carrying the module code that was not found; the message prefixes that code,
 * and getCusCode returns the same module code.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.ServiceException;

public class ModuleNotFindException extends ServiceException {
    private static final long serialVersionUID = 8307609965584014933L;
    private String moduleCode;

    public ModuleNotFindException(String moduleCode) {
        super("没有找到模组代码：" + moduleCode);
        this.moduleCode = moduleCode;
    }

    public String getCusCode() {
        return moduleCode;
    }

}
