/*
 * Declares an on/off setting that, per its title, makes employee piece-work records generate
 * production work reports.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableWorkPieceToOP extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启员工计件生成生产报工单";
    }

    /**
     * True only for the exact value "on"; this static form fetches the bean on each call.
     */
    public static boolean isOn(IHandle handle) {
        EnableWorkPieceToOP self = Application.getBean(EnableWorkPieceToOP.class);
        return "on".equals(self.getValue(handle));
    }

}
