/*
 * Serves a visually configured search page in three ways: a runtime page assembled by a VuiCanvas,
 * a design page that hosts the visual editor, and a default JSON layout for pages with no stored
 * definition. At runtime a UICustomPage is built first. Its parts, the form and the request are
 * then passed to the canvas as numbered messages, and the redirect target is checked only after
 * canvas.ready(). The form given to the constructor is the one all three paths read. The default
 * layout pairs a query form with a data service and a grid that reads from it.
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

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;

/**
 * Prototype scope gives each bean lookup its own instance, so the form bound in the constructor
 * belongs to that instance alone.
 */
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Component
public class VuiSearchEnvironment extends VuiEnvironment {

    /**
     * Binds the form whose request and design flag the later methods read.
     */
    public VuiSearchEnvironment(AbstractForm form) {
        this.form(form);
    }

    @Override
    protected IPage getRuntimePage() {
        UICustomPage page = new UICustomPage(form);

        // 页头
        if (form.allowVisualDesign()) {
            // The design link is built only when the form allows visual design. It points at this
            // page's site with mode=design and carries the design operation URL as a parameter.
            UrlRecord url = new UrlRecord()
                    .setSite(pageCode)
                    .putParam("mode", "design")
                    .putParam("operationUrl", getDesignUrl());
            page.setVisualDesignUrl(url.getUrl());
        }

        // The environment takes over the page's content object before the canvas is created from
        // this environment.
        this.setContent(page.getContent());

        // 打包结构
        VuiCanvas canvas = new VuiCanvas(this);
        // The canvas is given, in order, the request (1), the form (3), the page (4), a message 5
        // with no payload, then the header (6), footer (7) and toolbar (8). Code 2 is not sent,
        // and all of these are sent before ready().
        canvas.sendMessage(canvas, 1, form.getRequest(), null);
        canvas.sendMessage(canvas, 3, form, null);
        canvas.sendMessage(canvas, 4, page, null);
        canvas.sendMessage(canvas, 5, null, null);
        canvas.sendMessage(canvas, 6, page.getHeader(), null);
        canvas.sendMessage(canvas, 7, page.getFooter(), null);
        canvas.sendMessage(canvas, 8, page.getToolBar(form), null);
        // 支援重新向
        canvas.ready();
        // A non-empty redirectPage() after ready() replaces the assembled page with a RedirectPage
        // to that URL. Otherwise the page itself is returned.
        if (!Utils.isEmpty(canvas.redirectPage())) {
            return new RedirectPage(form).setUrl(canvas.redirectPage());
        }
        return page;
    }

    /**
     * Builds the editor page by mounting the VisualCustom React component into the page content
     * under the name fullContent, fed from the storage and operationUrl request parameters.
     */
    protected IPage getDesignPage() {
        UICustomPage page = new UICustomPage(form);

        String storage = form.getRequest().getParameter("storage");
        String operationUrl = form.getRequest().getParameter("operationUrl");

        // 生成可视化内容
        UIVersionReact react = new UIVersionReact(page.getContent(), "fullContent");

        // The injected script hides .stretch elements and the toolbar. After a zero-delay timeout
        // it gives article 50px of left padding and hides its overflow.
        page.addScriptCode(html -> {
            html.println("$('.stretch').hide();" +
                    "hideToolBar();" +
                    "setTimeout(()=> {$('article').css({'padding': '0 0 0 50px','overflow': 'hidden'})});");
        });

        // A missing storage parameter becomes an empty string, while operationUrl is passed as
        // read and may be null.
        react.addReact(SpringBean.get(AuiConfig.class).VisualCustom,
                DataRow.of("storage", Utils.isEmpty(storage) ? "" : storage, "operationUrl", operationUrl));
        return page;
    }

    /**
     * Returns the stored JSON for pageCode when loadFile yields a non-empty string. Otherwise
     * non-development servers reject the page, and development servers get a generated default
     * layout.
     */
    public String getSampleData(String pageCode) {
        String json = loadFile(VuiSearchEnvironment.class, pageCode);
        if (!Utils.isEmpty(json)) {
            return json;
        }
        // Outside development the request is treated as an unknown page. The message includes the
        // servlet path when a request is present, and is the shorter text otherwise.
        if (!SpringBean.get(ServerConfig.class).isServerDevelop()) {
            String message = Optional.ofNullable(form.getRequest())
                    .map(HttpServletRequest::getServletPath)
                    .map(url -> String.format(Lang.as("抱歉您请求的 Page 没有找到：%s"), url))
                    .orElse(Lang.as("抱歉您请求的 Page 没有找到"));
            throw new PageNotFoundException(message);
        }
        // The template has seven %s slots, filled in order: canvas title, readme, button title,
        // then id and title of the search-text field, then id and title of the max-record field.
        // The translated labels therefore also serve as the two field ids.
        String data = """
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
                            "class": "VuiForm",
                            "id": "form1",
                            "bufferKey": "",
                            "action": "",
                            "dataRow": "dataRow1",
                            "align": 0,
                            "enableConfig": true,
                            "container": true,
                            "visual": true,
                            "components": [
                                {
                                    "class": "FormSubmitButton",
                                    "id": "FormSubmitButton1",
                                    "title": "%s",
                                    "field": "search",
                                    "searchButton": true,
                                    "visual": true
                                },
                                {
                                    "class": "VuiTabSheet",
                                    "id": "VuiTabSheet1",
                                    "name": "",
                                    "binder": "",
                                    "container": true,
                                    "visual": true,
                                    "components": [
                                        {
                                            "class": "FormStringField",
                                            "id": "%s",
                                            "title": "%s",
                                            "field": "searchText_",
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
                                            "class": "FormStringField",
                                            "id": "%s",
                                            "title": "%s",
                                            "field": "MaxRecord_",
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
                            "callByInit": true
                        },
                        {
                            "class": "VuiGrid",
                            "id": "grid1",
                            "align": 5,
                            "emptyText": "",
                            "dataSet": "service1",
                            "enableConfig": true,
                            "container": true,
                            "visual": true
                        }
                    ]
                }""".trim();

        // ${pageCode} contains no %, so String.format leaves it intact. Because it is filled only
        // afterwards, a % inside a page code cannot be read as a format directive.
        data = String.format(data,
                Lang.as("查询"),
                Lang.as("（页面描述）"),
                Lang.as("查询"),
                Lang.as("查询条件"),
                Lang.as("查询条件"),
                Lang.as("载入笔数"),
                Lang.as("载入笔数"));
        // SsrBlock fills ${pageCode} from the map with strict mode off, and html() returns the
        // finished JSON. For example, pageCode FrmSample yields "id": "FrmSample" on the canvas.
        var sampleBlock = new SsrBlock(data);
        return sampleBlock
                .toMap("pageCode", pageCode)
                .strict(false)
                .html();
    }
}
