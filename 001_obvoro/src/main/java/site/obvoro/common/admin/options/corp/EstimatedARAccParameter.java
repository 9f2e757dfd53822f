/*
 * Holds the account code for estimated receivables, mirroring the payables variant, and hands it
 * back as a plain string.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@LastModified(name = "王五", date = "2023-09-07")
@Component
public class EstimatedARAccParameter implements IBookOption {

    @Override
    public String getTitle() {
        return "应收暂估科目设置";
    }

    /**
     * Applies no parsing or fallback; the result is whatever getValue returns for this handle.
     */
    public static String getAccCode(IHandle handle) {
        EstimatedARAccParameter self = Application.getBean(EstimatedARAccParameter.class);
        return self.getValue(handle);
    }
}
