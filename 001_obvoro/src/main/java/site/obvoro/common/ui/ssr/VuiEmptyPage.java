/*
 * Writes a "no configured charts" notice in a chart environment when the template config for
 * pageCode_panel, searched with hide set to true, fails or returns no rows. Otherwise it writes
 * nothing. The session handle from a type 3 message must arrive before output, because the remote
 * token is built from it.
 */
package site.obvoro.common.ui.ssr;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.ssr.core.VuiControl;
import cn.cerc.ui.ssr.page.VuiCanvas;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.ui.UINoData;
import site.obvoro.common.ui.VuiChartEnvironment;

/**
 * 空页面
 */
@Component
@Scope("prototype")
@Description("空页面")
@LastModified(name = "李四", date = "2023-09-21")
public class VuiEmptyPage extends VuiControl {
    private IHandle handle;

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 3 -> {
                if (msgData instanceof IHandle handle) {
                    this.handle = handle;
                }
            }
        }
    }

    @Override
    public void output(HtmlWriter html) {
        // The found canvas only serves as a presence check; the environment itself is read through
        // canvas().
        VuiCanvas canvas = (VuiCanvas) findOwner(VuiCanvas.class);
        if (canvas != null) {
            if (canvas().environment() instanceof VuiChartEnvironment environment) {
                String pageCode = environment.getPageCode();

                // 查询数据模板
                DataSet dataIn = new DataSet();
                dataIn.head().setValue("template_id_", String.format("%s_panel", pageCode));
                dataIn.head().setValue("hide", true);
                ServiceSign svr = AdminServices.SvrTemplateConfig.search.callRemote(new CenterToken(this.handle), dataIn);
                // A failed call and an empty result are treated alike, so a service error also
                // shows the notice.
                if (svr.isFail() || svr.dataOut().eof()) {
                    new UINoData(null).setText("暂无已配置的图表").output(html);
                }
            }
        }
    }
}
