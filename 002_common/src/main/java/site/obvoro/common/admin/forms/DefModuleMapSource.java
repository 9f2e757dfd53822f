/*
 * Supplies a map of module options, filled from IndustryMenuTool for the industry of the current
 * record. State arrives through onMessage: message 1 stores the request, 3 stores the handle, and
 * 600 stores the industry code and then sends 300 to the binders. items() reads roleCode from the
 * stored request, so message 1 must come before any items() call.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.ssr.source.VuiCustomMapValue;

import jakarta.servlet.http.HttpServletRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.IndustryMenuTool;

@Component
@Scope("prototype")
public class DefModuleMapSource extends VuiCustomMapValue {

    private HttpServletRequest request;
    private String industryCode;
    private IHandle handle;

    @Override
    public Map<String, String> items() {
        String roleCode = request.getParameter("roleCode");
        // Both values must be non-empty, otherwise an empty immutable map is returned. When both
        // are present, a blank key labelled 空白 comes first, followed by the modules in the tool's
        // order.
        if (!Utils.isEmpty(industryCode) && !Utils.isEmpty(roleCode)) {
            IndustryMenuTool industryTool = SpringBean.get(IndustryMenuTool.class).init(handle, industryCode);
            Map<String, String> modules = industryTool.getModules();
            Map<String, String> map = new LinkedHashMap<>();
            map.put("", Lang.as("空白"));
            map.putAll(modules);
            return map;
        }
        return Map.of();
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 1:
                // 有请求传入时再处理
                if (msgData instanceof HttpServletRequest request) {
                    // 获取 request
                    this.request = request;
                }
                break;
            case 3:
                if (msgData instanceof IHandle handle) {
                    // 获取 handle
                    this.handle = handle;
                }
                break;
            case 600:
                // A payload that is not a DataSet, or one at eof, is ignored and leaves
                // industryCode unchanged.
                if (msgData instanceof DataSet dataSet && !dataSet.eof()) {
                    // 获取设定主界面对应的行业
                    this.industryCode = dataSet.getString("IndustryCode_");
                    // 传递根据行业设置对应的角色
                    this.binders.sendMessage(this, 300, null, null);
                }
                break;
        }
    }
}
