/*
 * Renders a data card page for a given card code and message id. It adds the page's scripts and
 * styles, returns early when either parameter is missing, and then builds a card runtime whose
 * page code is the card code plus ".execute". If the canvas holds a data service named "service1",
 * that service is pointed at SvrMsgIdGetDataChart.byMsgIdGetDataChart. Its input is then bound to
 * an in-memory row carrying the message id, so the chart data come from that message.
 */
package site.obvoro.common.card;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.ssr.core.VuiComponent;
import cn.cerc.ui.ssr.other.VuiDataCardRuntime;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.ssr.source.Binder;
import cn.cerc.ui.ssr.source.ISupplierDataRow;
import cn.cerc.ui.ssr.source.VuiDataService;

import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.VenderJSConfig;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.page.UIPageWelcome;

@Webform(module = "McMenus", name = "数据元素", group = MenuGroupEnum.管理报表)
@Component
@Permission("users")
@Scope("prototype")
@Description("数据卡片")
@LastModified(name = "张三", date = "2024-02-03")
public class FrmDataCard extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UIPageWelcome page = new UIPageWelcome(this);
        page.addScriptFile(Application.getAuiPath("aui-vender.js"));
        page.addScriptFile(Application.getAuiPath("aui-common.js"));
        page.addScriptFile(Application.getAuiPath("aui-dialog.js"));
        page.addScriptFile(Application.getAuiPath("aui-babel.js"));
        page.addScriptFile(VenderJSConfig.getEchartsOnline());
        page.addSummerCssFile("css/summer.css");
        page.addCssFile("css/autumn-ui.css");
        page.addCssFile("css/FrmDataSubject.css");

        // Both values are read from the request; an empty one returns the page with only an error
        // message set.
        String cardCode = page.getRequest().getParameter("cardCode");
        String msgId = page.getRequest().getParameter("msgId");
        if (Utils.isEmpty(cardCode)) {
            return page.setMessage("模板id不能为空！");
        }
        if (Utils.isEmpty(msgId)) {
            return page.setMessage("消息id不能为空！");
        }

        VuiDataCardRuntime cardEnv = new VuiDataCardRuntime(this, page);
        // Example: cardCode "C1" yields the page code "C1.execute".
        cardEnv.setPageCode(String.format("%s.execute", cardCode));
        VuiCanvas canvas = cardEnv.getCanvas();
        canvas.setOwner(page.getDocument());

        {
            // A canvas without a "service1" member of this type renders without any service
            // rewiring.
            Optional<VuiDataService> optMember = canvas.getMember("service1", VuiDataService.class);
            optMember.ifPresent(service -> {
                service.service("SvrMsgIdGetDataChart.byMsgIdGetDataChart", service.serviceDesc());
                Binder<ISupplierDataRow> binder = service.headIn();
                String headInId = "headIn1";
                // The proxy must be registered under "headIn1" before the binder targets that id
                // and init runs, or the binder has no row to resolve.
                canvas.getMembers().put(headInId, new VuiHeadInProxy(DataRow.of("msgId", msgId)));
                binder.targetId(headInId);
                binder.init();
                // Notifies the service's binders once the binding is in place.
                service.binders().sendMessage(service, 101, null, null);
            });
        }

        return page;
    }

    /**
     * A minimal component that only exposes a fixed DataRow, so a binder can use it as a head-in
     * source.
     */
    private static class VuiHeadInProxy extends VuiComponent implements ISupplierDataRow {
        private DataRow headIn;

        public VuiHeadInProxy(DataRow headIn) {
            this.headIn = headIn;
        }

        @Override
        public DataRow dataRow() {
            return headIn;
        }
    }

    /**
     * Hands a named function call to the base form's default dispatcher.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
