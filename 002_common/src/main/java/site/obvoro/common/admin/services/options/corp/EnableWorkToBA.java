/*
 * Boolean option deciding whether material issue quantities are calculated from dispatched work
 * quantities; isOn returns true only when the session's value equals "on", and false for null.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

/**
 * 是否启用按派工数量计算领料数量
 */
@Component
public class EnableWorkToBA extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否启用按派工数量计算领料数量";
    }

    public static boolean isOn(IHandle sess) {
        EnableWorkToBA bean = Application.getBean(EnableWorkToBA.class);
        return "on".equals(bean.getValue(sess));
    }

}
