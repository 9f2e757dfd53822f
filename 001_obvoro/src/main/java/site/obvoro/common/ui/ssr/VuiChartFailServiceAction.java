/*
 * When a data service reports failure (701), it finds the chart that owns the service's binders.
 * In a page environment it then looks for a template config entry keyed pageCode_panel for that
 * chart's title with the default-hidden option. If the search succeeds with no rows, the same
 * request data is appended as a new entry. The session handle from a type 3 message is needed
 * first, because both remote calls build their token from it.
 */
package site.obvoro.common.ui.ssr;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.ssr.chart.VuiAbstractChart;
import cn.cerc.ui.ssr.core.VuiComponent;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.ssr.source.Binders;
import cn.cerc.ui.ssr.source.VuiDataService;

import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;

/*
 * 服务失败后的操作
 */
@Component
@Scope("prototype")
@Description("服务失败后操作")
@LastModified(name = "李四", date = "2023-09-21")
public class VuiChartFailServiceAction extends VuiComponent {
    private IHandle handle;

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 3 -> {
                if (msgData instanceof IHandle handle) {
                    this.handle = handle;
                }
            }
            case 701 -> {
                // Only failures raised by a data service are handled; other senders of 701 are
                // ignored.
                if (sender instanceof VuiDataService service) {
                    Binders binders = service.binders();

                    Optional<VuiAbstractChart> optChart = binders.findOwner(VuiAbstractChart.class);
                    if (optChart.isPresent()) {
                        VuiAbstractChart abstractChart = optChart.get();

                        if (canvas().environment() instanceof VuiEnvironment environment) {
                            String pageCode = environment.getPageCode();

                            // 查询数据模板
                            DataSet dataIn = new DataSet();
                            // The head names the template and the single body row names the chart
                            // column, so one dataset serves as input to both the search and the
                            // append.
                            dataIn.head().setValue("template_id_", String.format("%s_panel", pageCode));
                            dataIn.append().setValue("column_name_", abstractChart.title())
                                    .setValue("option_", ViewDisplay.默认隐藏);
                            ServiceSign searchSvr = AdminServices.SvrTemplateConfig.search.callRemote(new CenterToken(this.handle), dataIn);
                            // A failed search appends nothing; a search that succeeds and finds a
                            // row also skips the append, which prevents duplicate entries.
                            if (searchSvr.isOk() && searchSvr.dataOut().eof()) {
                                AdminServices.SvrTemplateConfig.append.callRemote(new CenterToken(this.handle), dataIn);
                            }
                        }

                    }
                }
            }
        }
    }
}
