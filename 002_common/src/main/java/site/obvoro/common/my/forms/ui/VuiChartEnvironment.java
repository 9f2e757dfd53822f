/*
 * Chart-page variant of the visual environment. Its runtime page loads the online Echarts script,
 * the report-analysis script and the report CSS, then feeds the canvas the request, form and page
 * parts and initialises it. The design page is the same VisualCustom host as in the other
 * environments. Unlike the append environment, sample data does not fail on a missing file. It
 * falls back to a canvas holding a data row and a data service that takes that row as its head
 * input.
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

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.my.forms.ui.config.VenderJSConfig;

/*
 * 此类 VuiChartEnvironment 扩展了 VuiEnvironment 类，用于实现图形化用户界面的可视化环境。
 * 该类支持使用 Echarts JavaScript 库生成图表和图形。
 * 它定义了 getRuntimePage() 方法，用于设置页面内容和向各个组件发送消息以初始化页面元素。
 * 还定义了 getDesignPage() 方法，用于生成设计页面以允许用户自定义页面，以及 getSampleData(pageCode) 方法，用于生成演示数据。
 */
@Component
@Scope("prototype")
public class VuiChartEnvironment extends VuiEnvironment {

    /**
     * Binds the form used by every page method; prototype scope gives each lookup its own
     * instance.
     */
    public VuiChartEnvironment(AbstractForm form) {
        this.form(form);
    }

    @Override
    protected IPage getRuntimePage() {
        UICustomPage page = new UICustomPage(form);
        // The chart assets are added to every runtime page, including one that the canvas later
        // replaces with a redirect.
        page.addScriptFile(VenderJSConfig.getEchartsOnline());
        page.addScriptFile("js/echarts/ReportAnalysis-7.js");
        page.addCssFile("css/FrmReport.css");
        // The design link is added only when allowed, with mode=design and getDesignUrl() as
        // operationUrl.
        if (form.allowVisualDesign()) {
            var url = new UrlRecord().setSite(pageCode).putParam("mode", "design")
                    .putParam("operationUrl", getDesignUrl());
            page.setVisualDesignUrl(url.getUrl());
        }
        this.setContent(page.getContent());
        // 发送消息
        VuiCanvas canvas = new VuiCanvas(this);
        // The same message sequence as the other environments: request, form, page, none, header,
        // footer and toolbar, then ready().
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
        // storage falls back to an empty string, while operationUrl may be null.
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
        // A non-empty stored file for the page code is returned as is.
        String json = loadFile(VuiChartEnvironment.class, pageCode);
        if (!Utils.isEmpty(json)) {
            return json;
        }
        // The default data row holds searchText_ "*" and an empty MaxRecord_. The service takes
        // dataRow1 as its head input and is flagged callByInit.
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
                            "class": "VuiDataRow",
                            "id": "dataRow1",
                            "target": "",
                            "data": {
                                "searchText_": "*",
                                "MaxRecord_": ""
                            }
                        },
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
                }""".trim(), Lang.as("智能报表"), Lang.as("（页面描述）")));
        // ${pageCode} in the template is replaced with the argument before the JSON text is
        // produced.
        return block.toMap("pageCode", pageCode).strict(false).html();
    }

	/**
	 * Returns the ISupportChart interface itself as this environment's support class.
	 */
	public Class<?> getSupportClass() {
		return ISupportChart.class;
	}

}
