/*
 * Serves a menu-module page in a mode chosen by the mode request parameter: the visual designer,
 * editor, configuration, component data, JSON import, JSON export, delete, or by default the
 * runtime page. The runtime path builds a UICustomPage with chart scripts and hands the request,
 * form, page, header, footer and toolbar to a VuiCanvas before calling ready(). The result can
 * become a redirect. getSampleData supplies a default layout when no stored one exists for the
 * page code.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.other.ISupportModule;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.core.VenderJSConfig;

@Component
@Scope("prototype")
public class VuiModuleEnvironment extends VuiEnvironment {

    public VuiModuleEnvironment(AbstractForm form) {
        this.form(form);
    }

    @Override
    public IPage getPage() {
        String mode = handle.getRequest().getParameter("mode");
        if ("design".equals(mode)) {
            // In design mode a save runs only when a submit parameter is present with any value,
            // or when opera equals submit. Either way the designer page is returned, so
            // mode=design&opera=submit saves and then redisplays.
            if (handle.getRequest().getParameter("submit") != null || "submit".equals(handle.getRequest().getParameter("opera"))) {
                // 保存配置数据
                saveEditor();
            }
            return getDesignPage();
        }
        if ("editor".equals(mode)) {
            return getEditorHtml();
        }if ("config".equals(mode)) {
            return loadFromDB();

        }if ("components".equals(mode)) {
            return getComponentsData();
        }if ("import".equals(mode)) {
            return importJson();
        }if ("export".equals(mode)) {
            return exportJson();
        }if ("delete".equals(mode)) {
            return delete();
        }
        // Any unmatched or missing mode ends here, and isRuntime is set before the runtime page is
        // built.
        isRuntime = true;
        return getRuntimePage();
    }

    @Override
    protected IPage getRuntimePage() {
        UICustomPage page = new UICustomPage(this.form);
        page.addScriptFile(VenderJSConfig.getEchartsOnline());
        page.addScriptFile("js/echarts/ReportAnalysis-7.js");
        page.addCssFile("css/FrmReport.css");
        // The design link reuses this page code with mode=design, which getPage routes to
        // getDesignPage, and carries the current design URL as operationUrl.
        UrlRecord url = new UrlRecord().setSite(this.pageCode)
                .putParam("mode", "design")
                .putParam("operationUrl", this.getDesignUrl());
        page.setVisualDesignUrl(url.getUrl());

        this.setContent(page.getContent());
        // 开始挂接组件
        VuiCanvas canvas = new VuiCanvas(this);
        // All context messages are sent before ready(), so the components have them while the
        // canvas finishes setting up.
        canvas.sendMessage(canvas, 1, form.getRequest(), null);
        canvas.sendMessage(canvas, 3, form, null);
        canvas.sendMessage(canvas, 4, page, null);
        canvas.sendMessage(canvas, 5, null, null);
        canvas.sendMessage(canvas, 6, page.getHeader(), null);
        canvas.sendMessage(canvas, 7, page.getFooter(), null);
        canvas.sendMessage(canvas, 8, page.getToolBar(form), null);
        // After ready(), a non-empty redirectPage from the canvas replaces the built page with a
        // RedirectPage to that URL.
        canvas.ready();
        // 如果自动重定向
        if (!Utils.isEmpty(canvas.redirectPage()))
            return new RedirectPage(this.form).setUrl(canvas.redirectPage());
        return page;
    }

    protected IPage getDesignPage() {
        UICustomPage page = new UICustomPage(this.form);

        String storage = form.getRequest().getParameter("storage");
        String operationUrl = form.getRequest().getParameter("operationUrl");
        // 设计时，隐藏相关组件
        UIVersionReact react = new UIVersionReact(page.getContent(), "fullContent");
        page.addScriptCode(html -> html
                .println("$('.stretch').hide();hideToolBar();setTimeout(()=> {$('article').css({'padding': '0 0 0 50px','overflow': 'hidden'})});"));
        // 显示可视化设计器
        DataRow params = DataRow.of("storage", Utils.isEmpty(storage) ? "" : storage, "operationUrl", operationUrl);
        react.addReact(AuiConfig.VisualCustom, params);

        return page;
    }

    public String getSampleData(String pageCode) {
        // A stored layout for the page code wins, and the template is used only when loadFile
        // gives an empty or null result.
        String json = loadFile(VuiModuleEnvironment.class, pageCode);
        if (!Utils.isEmpty(json)) {
            return json;
        }
        var block = new SsrBlock("""
{
    "title": "菜单模组",
    "readme": "（页面描述）",
    "class": "VuiCanvas",
    "id": "${pageCode}",
    "container": "true",
    "visual": "true",
    "components": [
        {
          "class": "VuiControlTopMenus",
          "id": "VuiControlTopMenus1",
          "v_style": "",
          "module": "",
          "visual": true
        },
        {
          "class": "VuiDataCard",
          "id": "VuiDataCard1",
          "v_style": "",
          "code": "",
          "title": "数据卡片",
          "visual": true
        }
    ]
}""".trim());
        // The ${pageCode} placeholder takes the argument, so pageCode FrmMenu yields a canvas with
        // id FrmMenu that holds a top-menu control and a data card.
        return block.toMap("pageCode", pageCode).strict(false).html();
    }


    public Class<?> getSupportClass() {
        return ISupportModule.class;
    }
}
