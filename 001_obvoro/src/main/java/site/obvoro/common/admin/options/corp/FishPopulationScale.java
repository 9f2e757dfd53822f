/*
 * Declares a numeric ratio option for the fishing-population share; it implements IBookOption from
 * the services package, not the core one its neighbours use.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Description("钓鱼人口比例设置参数，狼王使用")
@Component
public class FishPopulationScale implements IBookOption {

    @Override
    public String getTitle() {
        return "钓鱼人口比例设置(默认0.023)";
    }

    /**
     * Parses the stored text as a double and supplies 0.023, the default named in the title, as
     * the fallback; for example, a stored "0.05" yields 0.05.
     */
    @Description("获取钓鱼人口比例参数值")
    public static double getScale(IHandle handle) {
        FishPopulationScale self = Application.getBean(FishPopulationScale.class);
        return Utils.strToDoubleDef(self.getValue(handle), 0.023);
    }

}
