/*
 * Builds the pages for a form driven by a VuiCanvas definition: getRuntimePage renders the live
 * page, getDesignPage renders the visual editor shell, and getSampleData supplies a definition
 * when none is stored as a file. The runtime page feeds the request, form, page and the page's
 * header, footer and toolbar into the canvas as numbered messages. It then calls ready() and
 * returns either the page or a redirect the canvas asked for. The design link built at runtime
 * points back to the same page code with mode=design, which is how the editor is reached.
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

@Component
@Scope("prototype")
public class VuiModifyEnvironment extends VuiEnvironment {

    /**
     * Prototype scope gives every lookup its own instance, so each form gets its own environment;
     * form(form) stores it for all the page builders below.
     */
    public VuiModifyEnvironment(AbstractForm form) {
        form(form);
    }

    @Override
    protected IPage getRuntimePage() {
        // 定义前端页面布局对象
        var page = new UICustomPage(form);
        // The design link is only added when the form allows visual design; it reopens this page
        // code with mode=design and carries getDesignUrl() as operationUrl, which getDesignPage
        // later reads back from the request.
        if (form.allowVisualDesign()) {
            UrlRecord url = new UrlRecord()
                    .setSite(super.pageCode)
                    .putParam("mode", "design")
                    .putParam("operationUrl", getDesignUrl());
            page.setVisualDesignUrl(url.getUrl());
        }
        this.setContent(page.getContent());

        // The canvas is built from this environment after its content is set, and gets the
        // messages in a fixed numbered order before ready(): the request first and the toolbar
        // last.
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

        // A non-empty redirect from the canvas takes precedence over the built page; an empty one
        // returns the custom page, any other value returns a RedirectPage to that URL.
        if (!Utils.isEmpty(canvas.redirectPage())) {
            return new RedirectPage(form).setUrl(canvas.redirectPage());
        }

        return page;
    }


    @Override
    protected IPage getDesignPage() {
        // 定义前端页面布局对象
        var page = new UICustomPage(form);

        // storage may be absent and is sent to the editor as an empty string in that case, while
        // operationUrl is passed on exactly as received.
        String storage = form.getRequest().getParameter("storage");
        var operationUrl = form.getRequest().getParameter("operationUrl");

        var react = new UIVersionReact(page.getContent(), "fullContent");
        // The script hides stretch elements and the toolbar; setTimeout defers the article padding
        // change until the current script run has finished.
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
        // A definition saved as a file for this page code takes priority; the generated template
        // below is only a fallback.
        String buffer = loadFile(VuiModifyEnvironment.class, pageCode);
        if (!Utils.isEmpty(buffer)) {
            return buffer;
        }

        // Outside a development server there is no fallback: when a request exists its servlet
        // path is put into the not-found message, otherwise the message carries no path.
        if (!SpringBean.get(ServerConfig.class).isServerDevelop()) {
            var msg = Optional.ofNullable(form.getRequest())
                    .map(HttpServletRequest::getServletPath)
                    .map(url -> String.format(Lang.as("抱歉您请求的 Page 没有找到：%s"), url))
                    .orElse(Lang.as("抱歉您请求的 Page 没有找到"));
            throw new PageNotFoundException(msg);
        }

        // The %s slots are filled by String.format below, while ${pageCode} is left for SsrBlock;
        // a literal percent sign added here would be read as a format specifier. service1 reads
        // dataRow1 at init, form1 binds to service1, and service2 takes form1 as its head input
        // but is not called at init.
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
                            "class": "VuiRequestRow",
                            "id": "dataRow1",
                            "data": {
                                "Code_": ""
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
                        },
                        {
                            "class": "VuiForm",
                            "id": "form1",
                            "bufferKey": "",
                            "action": "",
                            "dataRow": "service1",
                            "align": 0,
                            "enableConfig": false,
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
                                },
                                {
                                    "class": "FormSubmitButton",
                                    "id": "submitButton1",
                                    "title": "%s",
                                    "field": "save",
                                    "searchButton": false,
                                    "visual": true
                                }
                            ]
                        },
                        {
                            "class": "VuiDataService",
                            "id": "service2",
                            "service": "",
                            "service_name": "",
                            "success_message": "",
                            "headIn": "form1",
                            "bodyIn": "",
                            "callByInit": false
                        }
                    ]
                }""".trim();
        // 预留的国际化代码
        blockJS = String.format(blockJS,
                Lang.as("内容"),
                Lang.as("（页面描述）"),
                Lang.as("部门代码"),
                Lang.as("* 部门代码"),
                Lang.as("保存")
        );

        // The five format arguments fill the slots in document order: canvas title, readme, the
        // string field's id, its title and the submit button title, so the field id also becomes
        // localized text. The map then supplies pageCode for ${pageCode}, giving the canvas the id
        // of the requested page.
        return new SsrBlock(blockJS).toMap("pageCode", pageCode).strict(false)
                .html();
    }
}
