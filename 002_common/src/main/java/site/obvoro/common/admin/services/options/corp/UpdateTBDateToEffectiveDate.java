/*
 * Boolean option that makes a document's date become its effective date once the document takes
 * effect; isOn compares against the literal "on" first, so a null value yields false.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class UpdateTBDateToEffectiveDate extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "单据生效时，单据日期自动等于（改为）生效日期";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(UpdateTBDateToEffectiveDate.class).getValue(handle));
    }

}
