/*
 * Reacts to a data service failure by recording the failing chart as hidden by default in the
 * page's template configuration. It keeps the handle from message 3. On message 701 from a
 * VuiDataService, it finds the chart that owns the service's binders. In a VuiEnvironment it then
 * appends a row for that chart unless the configuration already has one.
 */
package site.obvoro.common.my.forms.ui.ssr;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.ssr.chart.VuiAbstractChart;
import cn.cerc.ui.ssr.core.VuiComponent;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.ssr.source.Binders;
import cn.cerc.ui.ssr.source.VuiDataService;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.csp.api.ApiTemplateConfig;
import site.obvoro.csp.api.CspServer;

/**
 * 服务失败后，需要进行的处理
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Description("服务失败后操作")
@LastModified(name = "李四", date = "2023-09-21")
public class VuiChartFailServiceAction extends VuiComponent {

    /**
     * Passed to the remote search and append on message 701, so it needs to have arrived with
     * message 3 before then.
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
            case 701 -> {
                if (sender instanceof VuiDataService service) {
                    Binders binders = service.binders();
                    var optChart = binders.findOwner(VuiAbstractChart.class);
                    if (optChart.isPresent()) {
                        var abstractChart = optChart.get();
                        if (this.canvas().environment() instanceof VuiEnvironment environment) {
                            var pageCode = environment.getPageCode();
                            // 发生异常时，将该图表以默认隐藏加入模板配置
                            DataSet dataIn = new DataSet();
                            dataIn.head().setValue("template_id_", String.format("%s_panel", pageCode));
                            dataIn.append()
                                    .setValue("column_name_", abstractChart.title())
                                    .setValue("option_", ViewDisplay.默认隐藏);
                            var api = CspServer.target(ApiTemplateConfig.class);
                            var searchSvr = api.search(handle, dataIn);
                            // Appends only when the search succeeds and finds no row, so a chart
                            // already configured is not added twice; a failed search is passed
                            // over silently, while a failed append throws.
                            if (searchSvr.isOk() && searchSvr.eof()) {
                                var append = api.append(handle, dataIn);
                                if (append.isFail()) {
                                    throw new RuntimeException(append.message());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
