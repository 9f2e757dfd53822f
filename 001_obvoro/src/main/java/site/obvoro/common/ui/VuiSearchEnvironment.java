/*
 * Serves a search page. At runtime a UICustomPage is built, and a VuiCanvas receives the request,
 * form, page, header, footer and toolbar before ready() runs; the result can become a redirect.
 * getDesignPage opens the visual designer with the storage and operationUrl parameters.
 * getSampleData returns the stored layout for the page code, or a default search layout on a
 * development server only. Elsewhere a missing layout raises PageNotFoundException.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.PageNotFoundException;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;

@Component
@Scope("prototype")
public class VuiSearchEnvironment extends VuiEnvironment {

    public VuiSearchEnvironment(AbstractForm form) {
        this.form(form);
    }

    @Override
    protected IPage getRuntimePage() {
        UICustomPage page = new UICustomPage(this.form);

        // The design link is attached only when the form allows visual design. It reuses this page
        // code with mode=design and carries the current design URL as operationUrl.
        if (form.allowVisualDesign()) {
            UrlRecord url = new UrlRecord().setSite(this.pageCode)
                    .putParam("mode", "design")
                    .putParam("operationUrl", this.getDesignUrl());
            page.setVisualDesignUrl(url.getUrl());
        }

        // The page content is set on this environment before the canvas is constructed from it.
        this.setContent(page.getContent());
        // 开始挂接组件
        VuiCanvas canvas = new VuiCanvas(this);
        // Every context message precedes ready(), so components can use the request, form, page,
        // header, footer and toolbar while the canvas finishes setting up.
        canvas.sendMessage(canvas, 1, form.getRequest(), null);
        canvas.sendMessage(canvas, 3, form, null);
        canvas.sendMessage(canvas, 4, page, null);
        canvas.sendMessage(canvas, 5, null, null);
        canvas.sendMessage(canvas, 6, page.getHeader(), null);
        canvas.sendMessage(canvas, 7, page.getFooter(), null);
        canvas.sendMessage(canvas, 8, page.getToolBar(form), null);
        // A non-empty redirectPage reported after ready() replaces the page with a RedirectPage to
        // that URL.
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
        // A stored layout for the page code is returned first, whatever the server type.
        String json = loadFile(VuiSearchEnvironment.class, pageCode);
        if (!Utils.isEmpty(json)) {
            return json;
        }
        // Outside a development server there is no fallback layout, so the request fails as not
        // found. With servlet path /FrmSearch the message ends with a colon and that path. When
        // the form has no request, the message is the same text without the colon or path.
        if (ServerConfig.isServerDevelop() == false) {
            String message = Optional.ofNullable(this.form.getRequest())
                    .map(HttpServletRequest::getServletPath)
                    .map("抱歉您请求的 Page 没有找到：%s"::formatted)
                    .orElse("抱歉您请求的 Page 没有找到");
            throw new PageNotFoundException(message);
        }
        // The default layout links its parts by id. form1 edits dataRow1, whose searchText_ starts
        // as * and whose MaxRecord_ starts empty. service1 takes its head from form1 and is marked
        // callByInit, and grid1 shows the data of service1.
        var block = new SsrBlock("""
{
    "title": "查询",
    "readme": "（页面描述）",
    "class": "VisualContainer",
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
            "action": "",
            "dataRow": "dataRow1",
            "class": "VuiForm",
            "id": "form1",
            "container": "true",
            "visual": "true",
            "components": [
                {
                    "class": "FormSubmitButton",
                    "id": "FormSubmitButton1",
                    "visual": "true",
                    "container": "false"
                },
                {
                    "class": "VuiTabSheet",
                    "id": "VuiTabSheet1",
                    "container": "true",
                    "visual": "true",
                    "title": "",
                    "components": [
                        {
                            "class": "FormStringField",
                            "id": "查询条件",
                            "container": "false",
                            "visual": "true",
                            "title": "查询条件",
                            "field": "searchText_",
                            "mark": "",
                            "placeholder": "",
                            "dialog": "",
                            "patten": "",
                            "readonly": "false",
                            "required": "false",
                            "autofocus": "false"
                        },
                        {
                            "class": "FormStringField",
                            "id": "载入笔数",
                            "container": "false",
                            "visual": "true",
                            "title": "载入笔数",
                            "field": "MaxRecord_",
                            "mark": "",
                            "placeholder": "",
                            "dialog": "",
                            "patten": "",
                            "readonly": "false",
                            "required": "false",
                            "autofocus": "false"
                        }
                    ]
                }
            ]
        },
        {
            "class": "VuiDataService",
            "id": "service1",
            "container": "false",
            "visual": "false",
            "headIn": "form1",
            "service": "",
            "callByInit": true
        },
        {
            "class": "UISsrGrid",
            "id": "grid1",
            "container": "true",
            "visual": "true",
            "dataSet": "service1"
        }
    ]
}""".trim());
        // The ${pageCode} placeholder takes the argument, so pageCode FrmSearch gives a container
        // whose id is FrmSearch.
        return block.toMap("pageCode", pageCode).strict(false).html();
    }

}
