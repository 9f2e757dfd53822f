/*
 * Plugin, described as skipping the second-level department check when dispatching work, that
 * callers test through check(); getSupportCorpList names four corporation codes.
 */
package site.obvoro.common.make.service;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Description("跳过派工时二级部门校验")
@Component
@LastModified(name = " 王明", date = "2023-12-14")
public class WorkPlanSkipDeptVerify implements Plugin {

    @Override
    public List<String> getSupportCorpList() {
        return List.of("231185", "224023", "240375", "214021");
    }

    /**
     * Returns true only when PluginFactory yields this plugin for the handle.
     */
    public static boolean check(IHandle handle) {
        return PluginFactory.getPlugin(handle, WorkPlanSkipDeptVerify.class).isPresent();
    }

}
