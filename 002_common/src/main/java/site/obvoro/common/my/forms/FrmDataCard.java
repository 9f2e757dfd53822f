/*
 * Builds a data-card page for one message: it loads the script and CSS assets, requires the
 * cardCode and msgId request parameters, and creates a card runtime whose page code comes from
 * cardCode. When the runtime's canvas holds a VuiDataService named "service1", execute points that
 * service at SvrMsgIdGetDataChart.byMsgIdGetDataChart. It then supplies msgId as the service's
 * head input through a small proxy component registered on the canvas, and notifies the service's
 * binders.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.sci.UIReact;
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

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.config.VenderJSConfig;
import site.obvoro.common.my.forms.ui.page.UIPageWelcome;

@Webform(module = "my", name = "数据元素", group = MenuGroupEnum.管理报表)
@Component
@Permission("users")
@Scope("prototype")
@Description("数据卡片")
@LastModified(name = "王明", date = "2024-02-03")
public class FrmDataCard extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UIPageWelcome page = new UIPageWelcome(this);
        page.addScriptFile(UIReact.getAuiPath("aui-vender.js"));
        page.addScriptFile(UIReact.getAuiPath("aui-common.js"));
        page.addScriptFile(UIReact.getAuiPath("aui-dialog.js"));
        page.addScriptFile(UIReact.getAuiPath("aui-babel.js"));
        page.addScriptFile(VenderJSConfig.getEchartsOnline());

        page.addSummerCssFile("css/summer.css");
        page.addCssFile("css/autumn-ui.css");
        page.addCssFile("css/FrmDataSubject.css");

        // Both values come straight from the request; a missing or empty one returns the page with
        // only a message, so no runtime or canvas is built.
        var cardCode = page.getRequest().getParameter("cardCode");
        var msgId = page.getRequest().getParameter("msgId");
        
        if (Utils.isEmpty(cardCode)) {
            return page.setMessage(Lang.as("模板id不能为空！"));
        }
        if (Utils.isEmpty(msgId)) {
            return page.setMessage(Lang.as("消息id不能为空！"));
        }

        VuiDataCardRuntime cardEnv = new VuiDataCardRuntime(this, page);
        // The page code is the card code with ".execute" appended, e.g. cardCode "C01" gives
        // "C01.execute".
        cardEnv.setPageCode(String.format("%s.execute", cardCode));

        VuiCanvas canvas = cardEnv.getCanvas();
        // Attaches the canvas to this page's document.
        canvas.setOwner(page.getDocument());

        // When the canvas has no VuiDataService named "service1", the lambda is skipped and the
        // page is returned without any service binding.
        Optional<VuiDataService> optMember = canvas.getMember("service1", VuiDataService.class);
        optMember.ifPresent(service -> {
            service.service("SvrMsgIdGetDataChart.byMsgIdGetDataChart", service.serviceDesc());
            Binder<ISupplierDataRow> binder = service.headIn();
            String headInId = "headIn1";
            // The proxy is stored in the canvas member map under "headIn1" before targetId and
            // init run, so the id the binder is given names an existing member; its head row holds
            // only the msgId field.
            canvas.getMembers().put(headInId, new VuiHeadInProxy(DataRow.of("msgId", msgId)));
            binder.targetId(headInId);
            binder.init();
            service.binders().sendMessage(service,
                    101, null, null
            );
        });
        return page;
    }

    /**
     * Canvas component whose only job is to hand out a fixed DataRow through ISupplierDataRow, so
     * a plain row can serve where the binder expects a canvas member.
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
     * Passes every function id to the base form's callDefault.
     */
    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
