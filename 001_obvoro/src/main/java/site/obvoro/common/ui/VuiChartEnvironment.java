/*
 * Prototype-scoped environment for chart report pages. In runtime mode it loads the ECharts
 * library, its extension script and the report stylesheet. It then runs the canvas message
 * sequence and returns either a redirect or the page. Design mode embeds the VisualCustom React
 * editor. getSampleData always yields a definition, and getSupportClass names ISupportChart for
 * this environment.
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

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.core.VenderJSConfig;

/**
 * 智能报表设计
 */
@Component
@Scope(value = BeanDefinition.SCOPE_PROTOTYPE)
public class VuiChartEnvironment extends VuiEnvironment {

    /**
     * All later methods read the form passed to the inherited form(...) method.
     */
    public VuiChartEnvironment(AbstractForm form) {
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
        // The design link is added only for forms that allow visual design, with mode=design and
        // the design operation URL.
        if (form.allowVisualDesign()) {
            var url = new UrlRecord()
                    .setSite(pageCode)
                    .putParam("mode", "design")
                    .putParam("operationUrl", getDesignUrl());
            page.setVisualDesignUrl(url.getUrl());
        }
        // The whole page body becomes the environment's content before the canvas is built from
        // this environment.
        this.setContent(page.getContent());

        var canvas = new VuiCanvas(this);
        // Messages go out in ascending code order with the request, form, page, nothing, header,
        // footer and this form's toolbar, and only then is ready() called.
        canvas.sendMessage(canvas, 1, form.getRequest(), null);
        canvas.sendMessage(canvas, 3, form, null);
        canvas.sendMessage(canvas, 4, page, null);
        canvas.sendMessage(canvas, 5, null, null);
        canvas.sendMessage(canvas, 6, page.getHeader(), null);
        canvas.sendMessage(canvas, 7, page.getFooter(), null);
        canvas.sendMessage(canvas, 8, page.getToolBar(form), null);

        canvas.ready();

        // A non-empty redirect URL from the canvas takes precedence over the chart page.
        if (!Utils.isEmpty(canvas.redirectPage())) {
            return new RedirectPage(form).setUrl(canvas.redirectPage());
        } else {
            return page;
        }
    }

    protected IPage getDesignPage() {
        var page = new UICustomPage(form);
        // A missing storage is replaced by "", while operationUrl may pass through as null.
        var storage = form.getRequest().getParameter("storage");
        var operationUrl = form.getRequest().getParameter("operationUrl");
        var react = new UIVersionReact(page.getContent(), "fullContent");

        // The script hides .stretch elements and the toolbar, then pads the article 50px on the
        // left with hidden overflow.
        page.addScriptCode(html -> {
            html.println("$('.stretch').hide();hideToolBar();setTimeout(()=> {$('article').css({'padding': '0 0 0 50px','overflow': 'hidden'})});");
        });

        react.addReact(AuiConfig.VisualCustom, DataRow.of("storage", Utils.isEmpty(storage) ? "" : storage,
                "operationUrl", operationUrl));
        return page;
    }

    public String getSampleData(String pageCode) {
        // A stored definition for this class and pageCode takes priority. Unlike the add and
        // modify environments, the template fallback below applies on every server, with no
        // development check.
        var json = loadFile(VuiChartEnvironment.class, pageCode);
        if (!Utils.isEmpty(json)) {
            return json;
        }

        // The template has dataRow1 with searchText_ "*" and an empty MaxRecord_, and service1,
        // which reads dataRow1 and is called on init.
        var sampleDefine = """
                {
                    "title": "智能报表",
                    "readme": "（页面描述）",
                    "class": "VuiCanvas",
                    "id": "${pageCode}",
                    "container": "true",
                    "visual": "true",
                    "components": [
                        {
                            "class": "VuiDataRow",
                            "id": "dataRow1",
                            "container": "false",
                            "visual": "false",
                            "data": {
                                "searchText_": "*",
                                "MaxRecord_": ""
                            }
                        },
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
        // ${pageCode} in the template is replaced by the pageCode argument before rendering.
        return block.toMap("pageCode", pageCode).strict(false).html();
    }

    public Class<?> getSupportClass() {
        return ISupportChart.class;
    }
}
