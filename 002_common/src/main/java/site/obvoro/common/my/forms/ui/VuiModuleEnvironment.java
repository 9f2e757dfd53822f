/*
 * Serves a menu-module page from a VuiCanvas definition. The mode request parameter chooses
 * between the design editor, editor HTML, stored configuration, component data, import, export,
 * delete and, by default, the runtime page. The runtime page loads chart scripts and a report
 * stylesheet, always offers a design link, and drives the canvas with numbered messages before
 * ready(). getSampleData gives a top-menu plus data-card template when no file exists.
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
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.other.ISupportModule;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.my.forms.ui.config.VenderJSConfig;

@Component
@Scope("prototype")
public class VuiModuleEnvironment extends VuiEnvironment {

    public VuiModuleEnvironment(AbstractForm form) {
        form(form);
    }

    @Override
    public IPage getPage() {
        // 取得网址model参数
        String mode = handle.getRequest().getParameter("mode");
        if ("design".equals(mode)) {
            var submit = handle.getRequest().getParameter("submit");
            var opera = handle.getRequest().getParameter("opera");
            // Saving happens before the design page is built, so a request such as
            // mode=design&opera=submit stores the editor content and then shows the editor again;
            // any submit parameter, even an empty one, also triggers it.
            if (submit != null || "submit".equals(opera)) {
                saveEditor();
            }
            return getDesignPage();
        } else if ("editor".equals(mode)) {
            return getEditorHtml();
        } else if ("config".equals(mode)) {
            return loadFromDB();
        } else if ("components".equals(mode)) {
            return getComponentsData();
        } else if ("import".equals(mode)) {
            return importJson();
        } else if ("export".equals(mode)) {
            return exportJson();
        } else if ("delete".equals(mode)) {
            return delete();
        } else {
            this.isRuntime = true;
            return getRuntimePage();
        }
    }

    @Override
    protected IPage getRuntimePage() {
        // 定义前端页面布局对象
        var page = new UICustomPage(form);
        // Chart and report assets are added to every runtime page, whatever the canvas contains.
        page.addScriptFile(VenderJSConfig.getEchartsOnline());
        page.addScriptFile("js/echarts/ReportAnalysis-7.js");
        page.addCssFile("css/FrmReport.css");

        // Unlike the modify environment, the design link here is added without checking whether
        // the form allows visual design.
        UrlRecord url = new UrlRecord()
                .setSite(super.pageCode)
                .putParam("mode", "design")
                .putParam("operationUrl", getDesignUrl());
        page.setVisualDesignUrl(url.getUrl());
        this.setContent(page.getContent());

        VuiCanvas canvas = new VuiCanvas(this);
        canvas.sendMessage(canvas, 1, form.getRequest(), null);
        canvas.sendMessage(canvas, 3, form, null);
        canvas.sendMessage(canvas, 4, page, null);
        canvas.sendMessage(canvas, 5, null, null);
        canvas.sendMessage(canvas, 6, page.getHeader(), null);
        canvas.sendMessage(canvas, 7, page.getFooter(), null);
        canvas.sendMessage(canvas, 8, page.getToolBar(form), null);
        // 初始化完成
        canvas.ready();

        // A non-empty redirect from the canvas replaces the page; an empty one leaves the custom
        // page as the result.
        if (!Utils.isEmpty(canvas.redirectPage())) {
            return new RedirectPage(form).setUrl(canvas.redirectPage());
        }

        return page;
    }

    @Override
    protected IPage getDesignPage() {
        // 定义前端页面布局对象
        var page = new UICustomPage(form);

        // storage is sent as an empty string when absent; operationUrl is forwarded as received,
        // normally the value the runtime design link put there.
        String storage = form.getRequest().getParameter("storage");
        var operationUrl = form.getRequest().getParameter("operationUrl");

        var react = new UIVersionReact(page.getContent(), "fullContent");
        page.addScriptCode(html -> {
            html.println("$('.stretch').hide();hideToolBar();setTimeout(()=> {$('article').css({'padding': '0 0 0 50px','overflow': 'hidden'})});");
        });
        var auiConfig = SpringBean.get(AuiConfig.class);
        react.addReact(auiConfig.VisualCustom,
                DataRow.of("storage", Utils.isEmpty(storage) ? "" : storage,
                        "operationUrl", operationUrl
                ));
        return page;
    }

    @Override
    public String getSampleData(String pageCode) {
        // A file-based definition wins; unlike the modify environment, the fallback template is
        // returned on any server, not only in development.
        String buffer = loadFile(VuiModuleEnvironment.class, pageCode);
        if (!Utils.isEmpty(buffer)) {
            return buffer;
        }
        // Three %s slots, filled below in order as canvas title, readme and data card title;
        // ${pageCode} is resolved by SsrBlock from the map given to toMap.
        String blockJS = """
                {
                    "class": "VuiCanvas",
                    "id": "${pageCode}",
                    "title": "%s",
                    "readme": "%s",
                    "container": true,
                    "visual": true,
                    "components": [
                        {
                            "class": "VuiControlTopMenus",
                            "id": "VuiControlTopMenus1",
                            "v_style": "",
                            "module": "",
                            "container": true,
                            "visual": true
                        },
                        {
                            "class": "VuiDataCard",
                            "id": "VuiDataCard1",
                            "v_style": "",
                            "code": "",
                            "title": "%s",
                            "visual": true
                        }
                    ]
                }""".trim();
        // 预留的国际化代码
        blockJS = String.format(blockJS,
                Lang.as("菜单模组"),
                Lang.as("（页面描述）"),
                Lang.as("数据卡片")
        );

        return new SsrBlock(blockJS).toMap("pageCode", pageCode).strict(false)
                .html();
    }

    @Override
    public Class<?> getSupportClass() {
        // Reports ISupportModule as the class this environment supports.
        return ISupportModule.class;
    }
}
