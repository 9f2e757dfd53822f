/*
 * Gives a form three pages in the visual framework: a runtime page, a designer page and the sample
 * JSON used when no stored layout file exists. getRuntimePage builds a UICustomPage and makes its
 * content this environment's content. It then feeds a VuiCanvas the request, form and page parts,
 * lets the canvas initialise, and follows a redirect if the canvas sets one. getDesignPage instead
 * hosts the VisualCustom React component and passes it the storage and operationUrl request
 * parameters. getSampleData returns the stored file for a page code, fails outside development
 * servers, and otherwise builds a default canvas with a data row, a search form and a data
 * service.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.PageNotFoundException;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Optional;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;

/**
 * Prototype scope makes each bean lookup yield a new instance, so the form bound in the
 * constructor is not shared between callers.
 */
@Component
@Scope("prototype")
public class VuiAppendEnvironment extends VuiEnvironment {

    /**
     * Binds the form before any page method runs; every method below reads form or its request.
     */
    public VuiAppendEnvironment(AbstractForm form) {
        this.form(form);
    }

    @Override
    protected IPage getRuntimePage() {
        UICustomPage page = new UICustomPage(form);
        // The design link is added only when the form allows visual design; it opens this page
        // code with mode=design and passes getDesignUrl() as operationUrl.
        if (form.allowVisualDesign()) {
            var url = new UrlRecord().setSite(pageCode).putParam("mode", "design")
                    .putParam("operationUrl", getDesignUrl());
            page.setVisualDesignUrl(url.getUrl());
        }
        // The page's content area becomes this environment's content before the canvas is built
        // from this environment.
        this.setContent(page.getContent());
        // 发送消息
        VuiCanvas canvas = new VuiCanvas(this);
        // Each message hands the canvas one object under a numeric id, in this order: request,
        // form, page, none, header, footer, toolbar; all of them are sent before ready() runs.
        canvas.sendMessage(canvas, 1, form.getRequest(), null);
        canvas.sendMessage(canvas, 3, form, null);
        canvas.sendMessage(canvas, 4, page, null);
        canvas.sendMessage(canvas, 5, null, null);
        canvas.sendMessage(canvas, 6, page.getHeader(), null);
        canvas.sendMessage(canvas, 7, page.getFooter(), null);
        canvas.sendMessage(canvas, 8, page.getToolBar(form), null);
        // 初始化页面元素
        canvas.ready();
        // If a component set a redirect address during ready(), a RedirectPage to it is returned
        // and the built page is dropped.
        if (!Utils.isEmpty(canvas.redirectPage())) {
            return new RedirectPage(form).setUrl(canvas.redirectPage());
        }
        return page;
    }

    /**
     * Design mode: the page content is filled by the VisualCustom React component, whose entry is
     * read from AuiConfig.
     */
    protected IPage getDesignPage() {
        UICustomPage page = new UICustomPage(form);
        String storage = form.getRequest().getParameter("storage");
        String operationUrl = form.getRequest().getParameter("operationUrl");
        UIVersionReact react = new UIVersionReact(page.getContent(), "fullContent");
        // The script hides the stretch area and the toolbar, then on a later timer tick pads
        // article 50px on the left and hides its overflow.
        page.addScriptCode(script -> script.println(
                "$('.stretch').hide();hideToolBar();setTimeout(()=> {$('article').css({'padding': '0 0 0 50px','overflow': 'hidden'})});"));

        // A missing storage parameter becomes an empty string, while operationUrl is passed as
        // read, so it may be null.
        DataRow params = DataRow.of("storage", Utils.isEmpty(storage) ? "" : storage, "operationUrl", operationUrl);
        react.addReact(SpringBean.get(AuiConfig.class).VisualCustom,
                params);
        return page;
    }

    // 优先读取相应文件，否则生成可视化演示数据
    public String getSampleData(String pageCode) {
        // A non-empty stored file for this page code wins and is returned unchanged.
        String json = loadFile(VuiAppendEnvironment.class, pageCode);
        if (!Utils.isEmpty(json)) {
            return json;
        }
        // 非开发环境下找不到文件时报错
        if (!SpringBean.get(ServerConfig.class).isServerDevelop()) {
            String message = Optional.ofNullable(form.getRequest())
                    .map(HttpServletRequest::getServletPath)
                    .map(item -> String.format(Lang.as("抱歉您请求的 Page 没有找到：%s"), item))
                    .orElse(Lang.as("抱歉您请求的 Page 没有找到"));
            throw new PageNotFoundException(message);
        }
        // String.format fills the %s slots in order: canvas title, readme, submit button title,
        // string field id and string field title. ${pageCode} is not a format slot, so it survives
        // until SsrBlock fills it below.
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
                                "Code_": ""
                            }
                        },
                        {
                            "class": "VuiForm",
                            "id": "form1",
                            "bufferKey": "",
                            "action": "",
                            "dataRow": "dataRow1",
                            "align": 0,
                            "enableConfig": false,
                            "container": true,
                            "visual": true,
                            "components": [
                                {
                                    "class": "FormSubmitButton",
                                    "id": "formSubmit",
                                    "title": "%s",
                                    "field": "search",
                                    "searchButton": true,
                                    "visual": true
                                },
                                {
                                    "class": "VuiTabSheet",
                                    "id": "tabSheet1",
                                    "name": "",
                                    "binder": "",
                                    "container": true,
                                    "visual": true,
                                    "components": [
                                        {
                                            "class": "FormStringField",
                                            "id": "%s",
                                            "title": "%s",
                                            "field": "Code_",
                                            "mapSource": "",
                                            "mark": "",
                                            "placeholder": "",
                                            "dialog": "",
                                            "pattern": "",
                                            "readonly": false,
                                            "required": false,
                                            "autofocus": false,
                                            "expand": false,
                                            "visual": true
                                        }
                                    ]
                                }
                            ]
                        },
                        {
                            "class": "VuiDataService",
                            "id": "service1",
                            "service": "",
                            "service_name": "",
                            "success_message": "",
                            "headIn": "form1",
                            "bodyIn": "",
                            "callByInit": false
                        }
                    ]
                }""".trim(), Lang.as("增加"), Lang.as("（页面描述）"), Lang.as("查询"), Lang.as("部门代码"), Lang.as("* 部门代码")));
        // toMap swaps ${pageCode} for the argument, so pageCode FrmDept gives "id": "FrmDept", and
        // html() returns the finished JSON text.
        return block.toMap("pageCode", pageCode).strict(false).html();
    }
}
