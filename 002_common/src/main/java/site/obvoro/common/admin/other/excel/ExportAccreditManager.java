package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.excel.output.IAccreditManager;

import site.obvoro.common.core.other.IUserOption;

/**
 * The export permission of a kind of data (a bean of export-excel.xml): the user may export when
 * the user option of the kind (optionClass) is on; describe names the data in the refusal.
 */
public class ExportAccreditManager implements IAccreditManager {
    private String optionClass;
    private String describe;

    @Override
    public boolean isPass(IHandle handle) {
        try {
            IUserOption option = (IUserOption) Application.getBean(Class.forName(optionClass));
            return "on".equals(option.getValue(handle));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getDescribe() {
        return describe;
    }

    public void setOptionClass(String optionClass) {
        this.optionClass = optionClass;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
