/*
 * Declares an on/off setting for using an electronic signature when documents are signed off in
 * approval; the Description annotation repeats the title.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
@Description("单据签核时是否启用电子签名")
@LastModified(name = "张三", date = "2023-09-08")
public class EnableWorkFlowSign extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "单据签核时是否启用电子签名";
    }


    /**
     * Obtains the bean from the application and compares its value with "on"; null or any other
     * value means the option is off.
     */
    public static boolean isOn(IHandle handle) {
        EnableWorkFlowSign self = Application.getBean(EnableWorkFlowSign.class);
        return "on".equals(self.getValue(handle));
    }
}
