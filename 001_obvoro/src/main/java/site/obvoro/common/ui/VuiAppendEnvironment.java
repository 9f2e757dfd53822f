/*
 * Prototype-scoped Spring environment for an "add" style visual page, built around the inherited
 * form and pageCode fields. getRuntimePage builds a UICustomPage and makes its body the
 * environment's content. It then drives a VuiCanvas through a fixed series of messages and returns
 * either a redirect or the page. getDesignPage instead embeds the VisualCustom React editor, fed
 * from request parameters. getSampleData supplies the page definition: a stored file first, then a
 * built-in template on development servers, otherwise PageNotFoundException.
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

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;

/**
 * 智能页面运行环境
 */
@Component
@Scope(value = BeanDefinition.SCOPE_PROTOTYPE)
public class VuiAppendEnvironment extends VuiEnvironment {

    /**
     * The form goes to the inherited form(...) method; both page builders read it and its request
     * afterwards.
     */
    public VuiAppendEnvironment(AbstractForm form) {
        form(form);
    }

    @Override
    protected IPage getRuntimePage() {
        var page = new UICustomPage(form);
        // The design link is added only when the form allows visual design. It points at the same
        // pageCode with mode=design and operationUrl set to getDesignUrl().
        if (form.allowVisualDesign()) {
            var url = new UrlRecord()
                    .setSite(pageCode)
                    .putParam("mode", "design")
                    .putParam("operationUrl", getDesignUrl());
            page.setVisualDesignUrl(url.getUrl());
        }
        // The environment's content is set to the page body before the VuiCanvas is constructed
        // from this environment.
        this.setContent(page.getContent());

        // The canvas gets messages in ascending code order, each with one runtime object: the
        // servlet request, the form, the page, nothing, then the header, footer and the toolbar
        // built for this form.
        var canvas = new VuiCanvas(this);
        canvas.sendMessage(canvas, 1, form.getRequest(), null);
        canvas.sendMessage(canvas, 3, form, null);
        canvas.sendMessage(canvas, 4, page, null);
        canvas.sendMessage(canvas, 5, null, null);
        canvas.sendMessage(canvas, 6, page.getHeader(), null);
        canvas.sendMessage(canvas, 7, page.getFooter(), null);
        canvas.sendMessage(canvas, 8, page.getToolBar(form), null);

        // ready() is called only after every message is sent, and redirectPage() is read only
        // after ready().
        canvas.ready();

        // A non-empty redirect from the canvas replaces the built page with a RedirectPage to that
        // URL. Otherwise the page, with the canvas output in its body, is returned.
        if (!Utils.isEmpty(canvas.redirectPage())) {
            return new RedirectPage(form).setUrl(canvas.redirectPage());
        } else {
            return page;
        }
    }

    /**
     * The design page reads storage and operationUrl straight from form.getRequest(), so it needs
     * a live request. Unlike getSampleData, it does no null check.
     */
    protected IPage getDesignPage() {
        var page = new UICustomPage(form);
        var storage = form.getRequest().getParameter("storage");
        var operationUrl = form.getRequest().getParameter("operationUrl");
        var react = new UIVersionReact(page.getContent(), "fullContent");

        // The client script hides .stretch elements and the toolbar. After a zero-delay timeout it
        // sets the article to 50px left padding and hidden overflow.
        page.addScriptCode(html -> {
            html.println("$('.stretch').hide();hideToolBar();setTimeout(()=> {$('article').css({'padding': '0 0 0 50px','overflow': 'hidden'})});");
        });

        // An empty or missing storage is sent as "" while operationUrl is passed unchanged, so it
        // can reach the React block as null.
        react.addReact(AuiConfig.VisualCustom, DataRow.of("storage", Utils.isEmpty(storage) ? "" : storage,
                "operationUrl", operationUrl));
        return page;
    }

    /**
     * A file found by loadFile for this class and pageCode wins. The built-in template is used
     * only when that lookup is empty.
     */
    public String getSampleData(String pageCode) {
        var json = loadFile(VuiAppendEnvironment.class, pageCode);
        if (!Utils.isEmpty(json)) {
            return json;
        }

        // On a development server the default template is a data row with an empty Code_, then
        // form1 bound to it with a search button and a 部门代码 field on Code_. Last comes service1,
        // which takes its input from form1.
        if (ServerConfig.isServerDevelop()) {
            var sampleDefine = """
                    {
                        "title": "增加",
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
                                    "Code_": ""
                                }
                            },
                            {
                                "action": "",
                                "dataRow": "dataRow1",
                                "class": "UISsrForm",
                                "id": "form1",
                                "container": "true",
                                "visual": "true",
                                "enableConfig": false,
                                "components": [
                                    {
                                        "class": "FormSubmitButton",
                                        "id": "formSubmit",
                                        "title": "查询",
                                        "field": "search",
                                        "searchButton": "true"
                                    },
                                    {
                                        "class": "VuiTabSheet",
                                        "id": "tabSheet1",
                                        "components": [
                                            {
                                                "class": "FormStringField",
                                                "id": "部门代码",
                                                "title": "* 部门代码",
                                                "field": "Code_",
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
                                "service": ""
                            }
                        ]
                    }""";
            // ${pageCode} is filled from the argument. For example, pageCode FrmDeptAppend gives
            // the root component id FrmDeptAppend.
            var block = new SsrBlock(sampleDefine.trim());
            return block.toMap("pageCode", pageCode).strict(false).html();
        } else {
            // 抛出不存在的异常
            var message = Optional.ofNullable(form.getRequest())
                    .map(HttpServletRequest::getServletPath)
                    .map(path -> String.format("抱歉您请求的 Page 没有找到：%s", path))
                    .orElse("抱歉您请求的 Page 没有找到");
            throw new PageNotFoundException(message);
        }
    }
}
