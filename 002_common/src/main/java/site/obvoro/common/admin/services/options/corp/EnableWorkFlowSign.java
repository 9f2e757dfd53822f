/*
 * Boolean option stating whether electronic signatures are used when documents are signed off. Its
 * title and Spring description carry the same text, and the static isOn looks up the component and
 * reports true only for the value "on".
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

/**
 * 此选项用于明确当前系统是否启用电子签名
 */
@LastModified(name = "王五", date = "2023-09-08")
@Component
@Description("单据签核时是否启用电子签名")
public class EnableWorkFlowSign extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "单据签核时是否启用电子签名";
    }

    public static boolean isOn(IHandle sess) {
        EnableWorkFlowSign bean = Application.getBean(EnableWorkFlowSign.class);
        return "on".equals(bean.getValue(sess));
    }

}
