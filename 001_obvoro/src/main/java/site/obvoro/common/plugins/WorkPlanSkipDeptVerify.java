/*
 * Registers a Spring component plugin with two fixed corp codes in its support list. Its static
 * check reports whether PluginsFactory returns this plugin for a given handle.
 */
package site.obvoro.common.plugins;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Description("跳过派工时二级部门校验")
@Component
@LastModified(name = " 张三", date = "2023-12-14")
public class WorkPlanSkipDeptVerify implements PluginsImpl {

    /**
     * Returns an immutable list holding exactly two corp codes.
     */
    public List<String> getSupportCorpList() {
        return List.of("231185", "222043");
    }

    // 检查是否开通当前插件
    public static boolean check(IHandle handle) {
        // Returns true only when getPluginsOne yields a non-empty Optional of this class for the
        // handle.
        return PluginsFactory.getPluginsOne(handle, WorkPlanSkipDeptVerify.class).isPresent();
    }
}
