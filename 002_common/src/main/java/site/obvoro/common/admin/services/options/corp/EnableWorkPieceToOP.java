/*
 * Boolean option deciding whether employee piece-work records generate production work-report
 * documents; isOn compares the option's session value against the literal "on".
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

/**
 * 是否开启员工计件生成生产报工单
 */
@Component
public class EnableWorkPieceToOP extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启员工计件生成生产报工单";
    }

    public static boolean isOn(IHandle sess) {
        EnableWorkPieceToOP bean = Application.getBean(EnableWorkPieceToOP.class);
        return "on".equals(bean.getValue(sess));
    }

}
