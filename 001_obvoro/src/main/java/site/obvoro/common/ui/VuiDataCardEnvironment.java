/*
 * Prototype-scoped environment for data-card pages. It loads ECharts, its extension and the report
 * stylesheet, but scopes the canvas output to a dataCardList div rather than the whole page body.
 * It runs the same canvas message sequence and redirect check as the other environments. Design
 * mode embeds the VisualCustom editor. Definitions are tied to the data-card collection and a
 * fixed corp number through table() and corpNo().
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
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

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.core.VenderJSConfig;

/**
 * 数据卡片设计
 */
@Component
@Scope(value = BeanDefinition.SCOPE_PROTOTYPE)
public class VuiDataCardEnvironment extends VuiEnvironment {
    /**
     * The collection name that table() returns.
     */
    public final static String collection = "data-card";

    /**
     * The stored form is read by every page builder below.
     */
    public VuiDataCardEnvironment(AbstractForm form) {
        form(form);
    }

    @Override
    protected IPage getRuntimePage() {
        var page = new UICustomPage(form);
        // 引用第三方 JS 库 Echarts
        page.addScriptFile(VenderJSConfig.getEchartsOnline());
        // Echarts 的扩展
        page.addScriptFile("js/echarts/ReportAnalysis-7.js");
        page.addCssFile("css/FrmReport.css");
        // The div is created inside the page body, and only it becomes the environment's content,
        // so canvas output is confined to this element.
        var dataCardList = new UIDiv(page.getContent());
        dataCardList.setId("dataCardList");
        // The design link is added only for forms allowing visual design, pointing at pageCode
        // with mode=design.
        if (form.allowVisualDesign()) {
            var url = new UrlRecord()
                    .setSite(pageCode)
                    .putParam("mode", "design")
                    .putParam("operationUrl", getDesignUrl());
            page.setVisualDesignUrl(url.getUrl());
        }

        this.setContent(dataCardList);

        var canvas = new VuiCanvas(this);
        // Messages go in ascending code order with request, form, page, nothing, header, footer
        // and toolbar, and ready() comes last.
        canvas.sendMessage(canvas, 1, form.getRequest(), null);
        canvas.sendMessage(canvas, 3, form, null);
        canvas.sendMessage(canvas, 4, page, null);
        canvas.sendMessage(canvas, 5, null, null);
        canvas.sendMessage(canvas, 6, page.getHeader(), null);
        canvas.sendMessage(canvas, 7, page.getFooter(), null);
        canvas.sendMessage(canvas, 8, page.getToolBar(form), null);

        canvas.ready();

        // A non-empty redirect from the canvas replaces the page.
        if (!Utils.isEmpty(canvas.redirectPage())) {
            return new RedirectPage(form).setUrl(canvas.redirectPage());
        } else {
            return page;
        }
    }

    /**
     * The design page reads its request parameters without a null check on the request.
     */
    protected IPage getDesignPage() {
        var page = new UICustomPage(form);
        var storage = form.getRequest().getParameter("storage");
        var operationUrl = form.getRequest().getParameter("operationUrl");
        var react = new UIVersionReact(page.getContent(), "fullContent");

        page.addScriptCode(html -> {
            html.println("$('.stretch').hide();hideToolBar();setTimeout(()=> {$('article').css({'padding': '0 0 0 50px','overflow': 'hidden'})});");
        });

        // An empty storage becomes "" and operationUrl is forwarded unchanged.
        react.addReact(AuiConfig.VisualCustom,
                DataRow.of("storage", Utils.isEmpty(storage) ? "" : storage, "operationUrl", operationUrl));
        return page;
    }

    public String getSampleData(String pageCode) {
        // A stored file wins. Otherwise the template is used on any server, with no development
        // check.
        var json = loadFile(VuiDataCardEnvironment.class, pageCode);
        if (!Utils.isEmpty(json)) {
            return json;
        }

        // The template holds only service1, which has headIn dataRow1 and is called on init.
        var sampleDefine = """
                {
                    "title": "数据卡片",
                    "readme": "（页面描述）",
                    "class": "VuiCanvas",
                    "id": "${pageCode}",
                    "container": "true",
                    "visual": "true",
                    "components": [
                        {
                            "class": "VuiDataService",
                            "id": "service1",
                            "container": "false",
                            "visual": "false",
                            "headIn": "dataRow1",
                            "service": "",
                            "callByInit": true
                        }
                    ]
                }""";
        var block = new SsrBlock(sampleDefine.trim());
        // ${pageCode} is replaced by the argument before the definition is rendered.
        return block.toMap("pageCode", pageCode).strict(false).html();
    }

    public Class<?> getSupportClass() {
        return ISupportChart.class;
    }

    /**
     * The storage collection for definitions, the same "data-card" value for every instance.
     */
    protected String table() {
        return collection;
    }

    /**
     * The same constant corp number for every request, independent of the form.
     */
    protected String corpNo() {
        return "000000";
    }
}
