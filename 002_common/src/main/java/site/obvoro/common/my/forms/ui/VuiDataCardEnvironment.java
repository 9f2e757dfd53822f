/*
 * Data-card variant of the visual environment. The runtime page loads the same chart assets as the
 * chart environment. It then creates a div with id dataCardList inside the page content and makes
 * that div the environment's content, so the canvas works inside that container rather than in the
 * whole content area. The design page and the message order match the other environments. table()
 * and corpNo() return fixed values: the data-card collection name and a literal corp code.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.chart.ISupportChart;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.vcl.UIDiv;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.my.forms.ui.config.VenderJSConfig;

/*
 * This class provides the visual environment for data card pages.
 * It extends VuiEnvironment, which provides basic functionality for building a UI.
 * 
 * The runtime page places its components into a "dataCardList" container and
 * sends various messages to configure the UI.
 * 
 * The user can also design their own custom UI using the VisualCustom React component.
 */
@Component
@Scope("prototype")
public class VuiDataCardEnvironment extends VuiEnvironment {
    /**
     * Public and static, so the collection name can be read without an instance; table() returns
     * it.
     */
    public static final String collection = "data-card";

    public VuiDataCardEnvironment(AbstractForm form) {
        this.form(form);
    }

    @Override
    protected IPage getRuntimePage() {
        UICustomPage page = new UICustomPage(form);
        page.addScriptFile(VenderJSConfig.getEchartsOnline());
        page.addScriptFile("js/echarts/ReportAnalysis-7.js");
        page.addCssFile("css/FrmReport.css");
        // The div is created as a child of the page content; setting it as the environment content
        // below scopes the canvas to it.
        UIDiv dataCardList = new UIDiv(page.getContent());
        dataCardList.setId("dataCardList");
        // The design link is added only when the form allows visual design.
        if (form.allowVisualDesign()) {
            var url = new UrlRecord().setSite(pageCode).putParam("mode", "design")
                    .putParam("operationUrl", getDesignUrl());
            page.setVisualDesignUrl(url.getUrl());
        }
        this.setContent(dataCardList);
        // 发送消息
        VuiCanvas canvas = new VuiCanvas(this);
        // Hands the canvas request, form, page, none, header, footer and toolbar in this order
        // before ready().
        canvas.sendMessage(canvas, 1, form.getRequest(), null);
        canvas.sendMessage(canvas, 3, form, null);
        canvas.sendMessage(canvas, 4, page, null);
        canvas.sendMessage(canvas, 5, null, null);
        canvas.sendMessage(canvas, 6, page.getHeader(), null);
        canvas.sendMessage(canvas, 7, page.getFooter(), null);
        canvas.sendMessage(canvas, 8, page.getToolBar(form), null);
        // 初始化页面元素
        canvas.ready();
        // A redirect address set during ready() replaces the built page.
        if (!Utils.isEmpty(canvas.redirectPage())) {
            return new RedirectPage(form).setUrl(canvas.redirectPage());
        }
        return page;
    }

    protected IPage getDesignPage() {
        UICustomPage page = new UICustomPage(form);
        // storage falls back to an empty string, while operationUrl is passed as read.
        String storage = form.getRequest().getParameter("storage");
        String operationUrl = form.getRequest().getParameter("operationUrl");
        UIVersionReact react = new UIVersionReact(page.getContent(), "fullContent");
        page.addScriptCode(script -> script.println(
                "$('.stretch').hide();hideToolBar();setTimeout(()=> {$('article').css({'padding': '0 0 0 50px','overflow': 'hidden'})});"));

        DataRow params = DataRow.of("storage", Utils.isEmpty(storage) ? "" : storage, "operationUrl", operationUrl);
        react.addReact(SpringBean.get(AuiConfig.class).VisualCustom,
                params);
        return page;
    }

    // 优先读取相应文件，否则生成可视化演示数据
    public String getSampleData(String pageCode) {
        // A stored file wins. There is no server check here, so a missing file always yields the
        // default canvas.
        String json = loadFile(VuiDataCardEnvironment.class, pageCode);
        if (!Utils.isEmpty(json)) {
            return json;
        }
        // The default canvas holds only a data service whose head input is named dataRow1 and
        // which is flagged callByInit.
        SsrBlock block = new SsrBlock(String.format("""
                {
                    "class": "VuiCanvas",
                    "id": "${pageCode}",
                    "title": "%s",
                    "readme": "%s",
                    "container": true,
                    "visual": true,
                    "components": [
                        {
                            "class": "VuiDataService",
                            "id": "service1",
                            "service": "",
                            "service_name": "",
                            "success_message": "",
                            "headIn": "dataRow1",
                            "bodyIn": "",
                            "callByInit": true
                        }
                    ]
                }""".trim(), Lang.as("数据卡片"), Lang.as("（页面描述）")));
        // ${pageCode} is replaced with the argument before the JSON text is produced.
        return block.toMap("pageCode", pageCode).strict(false).html();
    }

    /**
     * Returns the ISupportChart interface as the support class, the same one the chart environment
     * uses.
     */
    public Class<?> getSupportClass() {
        return ISupportChart.class;
    }

    /**
     * Every instance reports the same collection, "data-card".
     */
    protected String table() {
        return collection;
    }

    /**
     * Returns the same literal on every call, whatever form is bound.
     */
    protected String corpNo() {
        return "000000";
    }
}
