/*
 * Boolean book option that makes a document's date change to its effective date when the document
 * takes effect; isOn reports it.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class UpdateTBDateToEffectiveDate extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "单据生效时，单据日期自动等于（改为）生效日期";
    }

    /**
     * Needs an exact match with "on"; null, empty or any other text returns false.
     */
    public static boolean isOn(IHandle handle) {
        UpdateTBDateToEffectiveDate conf = Application.getBean(UpdateTBDateToEffectiveDate.class);
        return "on".equals(conf.getValue(handle));
    }
}
