/*
 * Placeholder page body for data cards. It keeps the handle from message 3. When rendered inside a
 * VuiChartEnvironment, it queries the template configuration for the page's _panel template and
 * prints a no-data notice if the query fails or returns no rows; otherwise it writes nothing.
 */
package site.obvoro.common.my.forms.ui.ssr;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.ui.ssr.core.VuiControl;
import cn.cerc.ui.ssr.page.VuiCanvas;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.UINoData;
import site.obvoro.common.my.forms.ui.VuiChartEnvironment;
import site.obvoro.csp.api.ApiTemplateConfig;
import site.obvoro.csp.api.CspServer;

/**
 * 供数据卡片使用
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Description("空页面")
@LastModified(name = "李四", date = "2023-09-21")
public class VuiEmptyPage extends VuiControl {

    /**
     * Set by message 3 and used by the search in output, so output relies on that message arriving
     * first.
     */
    private IHandle handle;

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 3 -> {
                if (msgData instanceof IHandle) {
                    handle = (IHandle) msgData;
                }
            }
        }
    }

    @Override
    public void output(HtmlWriter html) {
        var canvas = findOwner(VuiCanvas.class);
        if (canvas != null && canvas().environment() instanceof VuiChartEnvironment environment) {
            String pageCode = environment.getPageCode();
            DataSet dataIn = new DataSet();
            // The search filter's template_id_ is the page code plus _panel (e.g. Abc gives
            // Abc_panel), together with a hide flag set to true.
            dataIn.head().setValue("template_id_", String.format("%s_panel", pageCode));
            dataIn.head().setValue("hide", true);
            var api = CspServer.target(ApiTemplateConfig.class);
            var svr = api.search(this.handle, dataIn);
            if (svr.isFail() || svr.eof()) {
                new UINoData(null).setText(Lang.as("暂无已配置的图表")).output(html);
            }
        }
    }

}
