/*
 * Builds and writes a complete HTML page for a form. The constructor picks which regions to show
 * from the client type, then registers scripts, styles and an MQTT connection. writeHtml prepares
 * the help sheet, the multi-page sheet, the right menus and request attributes; if the request has
 * no menu code it returns 404 and writes nothing, otherwise it writes the head with a title taken
 * from the menu cache. transition then moves header menus, the bottom navigation, the toolbar and
 * the document parts into the region components, and writeBody prints those regions. The region
 * getters create their components lazily, so writeBody prints only regions that have been created.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.other.ApplicationEnvironment;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.HtmlContent;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.IRightMenuLoad;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.mvc.PageFooter;
import cn.cerc.ui.mvc.StartForms;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UILi;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUl;
import cn.cerc.ui.vcl.UIUrl;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.config.LangGroupConfig;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.page.UIPageSearch;
import site.obvoro.common.my.forms.ui.parts.UIDetail;
import site.obvoro.common.my.forms.ui.parts.UIDocument;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheet;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetMutiPage;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

/**
 * 前台自定义页面
 */
public class UICustomPage extends UIPageSearch implements PageFooter {
    private static final Logger log = LoggerFactory.getLogger(UICustomPage.class);
    /**
     * HtmlContent items collected by appendContent; writeBody renders each one after the content
     * region, in the order they were added.
     */
    protected final List<HtmlContent> contents = new ArrayList<>();
    /**
     * Paging object shared with grids made by createGrid or add; when it is set, writeHtml
     * publishes it under "pages" and builds a UISheetMutiPage sheet from it.
     */
    private SheetMutiPage pages;
    // 导航区域
    private UIComponent navigation;
    // 侧边区域
    private UIComponent aside;
    // 中间区域
    protected UIComponent content;
    // 底部区域
    protected UIComponent footer;
    // 地址区域
    private UIComponent address;
    /**
     * Seconds for a meta refresh tag; writeHtml writes the tag only when the value is above 0.
     */
    private int refresh;
    // 导航菜单
    public static final List<Menu> menus = new ArrayList<>();

    static {
        // Runs once when the class loads, so the labels are translated at that moment and every
        // page instance shares this list; each code is both the link target of its item and the
        // text searched for in the request URI to mark the active item.
        ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
        menus.add(new Menu("FrmDefault", Lang.get("obvoro.info",
                UICustomPage.class.getSimpleName() + ".UICustomPage.1", "首页"), imageConfig.NAV_Index(), imageConfig
                .NAV_Index_Active()));
        // The code FrmMyMessage is compared by value in transition to attach the unread badge, so
        // renaming it drops the badge.
        menus.add(new Menu("FrmMyMessage", Lang.get("obvoro.info",
                UICustomPage.class.getSimpleName() + ".UICustomPage.2", "消息"), imageConfig.NAV_Message(), imageConfig
                .NAV_Message_Active()));
        menus.add(new Menu("FrmMyContact", Lang.get("obvoro.info",
                UICustomPage.class.getSimpleName() + ".UICustomPage.3", "通讯"), imageConfig.NAV_Address(), imageConfig
                .NAV_Address_Active()));
        // FrmQRDedecode is also compared by value in transition; it gets the scancodeNav class,
        // and on pads it calls the barcode scanner instead of linking.
        menus.add(new Menu("FrmQRDedecode", Lang.get("obvoro.info",
                UICustomPage.class.getSimpleName() + ".UICustomPage.4", "扫码"), imageConfig.NAV_Scan(),
                imageConfig.NAV_Scan_Active()));
        menus.add(new Menu("my", Lang.get("obvoro.info",
                UICustomPage.class.getSimpleName() + ".UICustomPage.5", "我的"), imageConfig.NAV_My(), imageConfig
                .NAV_My_Active()));
    }

    /**
     * Help sheet kept at the front of the toolbar; writeHtml finds or creates it only when
     * enabledHelp is still true.
     */
    private UISheetHelp sheetHelp;
    private boolean enabledHelp = true;
    // 侧边工具条
    private boolean enableAside = true;
    private boolean enabledHeader = true;
    // 导航条
    private boolean enableNav = true;
    // 设置指定 html 的链接
    public String visualDesignUrl = "";
    /**
     * Looked up from Spring on first use in writeHtml, then kept for every page instance, as is
     * menuList below.
     */
    private static ServerConfig serverConfig;
    private static MenuList menuList;

    /**
     * Immutable entry of the bottom navigation: code is the link target, text the label, and image
     * and imageActive are the two icons written into each item.
     */
    public static class Menu {
        private final String code;
        private final String text;
        private final String image;
        private final String imageActive;

        public Menu(String code, String text, String image, String imageActive) {
            this.code = code;
            this.text = text;
            this.image = image;
            this.imageActive = imageActive;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * @param form IForm 接口
     */
    public UICustomPage(IForm form) {
        super(form);
        // 运行时加载js文件
        String jsFile = form.getClass().getSimpleName() + ".js";
        // The resource is looked up beside the form class by its simple name, but the script is
        // registered under getBeanName(); a form with no such resource adds no script.
        if (form.getClass().getResource(jsFile) != null) {
            this.getJsFiles().add(form.getBeanName() + ".js");
        }

        // 自动调整侧边栏
        if (form.getClient().isKanban()) {
            // Kanban clients get a bare page with no side toolbar, header or bottom navigation,
            // while pads lose only the side toolbar; the disable methods can still turn off more
            // regions later.
            enableAside = false;
            enabledHeader = false;
            enableNav = false;
        } else if (form.getClient().isPad()) {
            enableAside = false;
        }

        // 设置业务类
        this.setOrigin(form);

        var config = ConfigReader.instance();
        // Each path can be overridden by a config property, and the shown path is the default; the
        // QR script is added for every client, the phone-block files only for phones.
        this.addScriptFile(config.getProperty("reqrcode.js", "js/qrcode/reqrcode.js"));
        if (isPhone()) {
            this.addCssFile(config.getProperty("phone-block.css", "jui/phone/phone-block.css"));
            this.addScriptFile(config.getProperty("phone-block.js", "jui/phone/phone-block.js"));
        }

        if (Utils.isNotEmpty(form.getCorpNo()) && Utils.isNotEmpty(form.getUserCode())) {
            var clientId = String.join("_", form.getCorpNo(), form.getUserCode(), ApplicationEnvironment.hostname(),
                    ApplicationEnvironment.hostIP());
            var mqtt = new UIMqttConnect(getContent());
            mqtt.setClientId(clientId).setCorpNo(form.getCorpNo()).setUserCode(form.getUserCode());
        }

        this.getHeader().setPageTitle(form);
    }

    @Override
    protected void writeHtml(PrintWriter out) {
        var request = this.getRequest();

        // 创建表单帮助工具条
        if (this.sheetHelp == null && this.enabledHelp) {
            // Reuses a UISheetHelp already placed in the toolbar; only a newly created one is
            // moved to the front.
            var toolBar = this.getToolBar();
            for (var item : toolBar.getComponents())
                if (item instanceof UISheetHelp) {
                    this.sheetHelp = (UISheetHelp) item;
                    break;
                }
            if (this.sheetHelp == null) {
                this.sheetHelp = new UISheetHelp(toolBar);
                moveToFirst(toolBar, this.sheetHelp);
            }
        }

        // 多页多签工具栏
        UIComponent mutiSheet = null;
        // pages is set by createGrid, add or setPages, and the sheet is built here at write time,
        // after the grid has been configured.
        if (pages != null) {
            this.put("pages", pages);
            mutiSheet = new UISheetMutiPage(this.getToolBar(), this.getForm(), pages);
            this.put("_operaPages_", mutiSheet);
        }

        // 装載菜單列表
        var form = this.getForm();
        var session = form.getSession();
        var header = this.getHeader();
        // Right menus are loaded only for a logged-on session and only when an IRightMenuLoad bean
        // exists.
        if (header != null && session.logon()) {
            var rightMenus = header.getRightMenus();
            var menus = Application.getBean(IRightMenuLoad.class);
            if (menus != null)
                menus.loadMenu(form, rightMenus);
        }

        // 装载web控件
        var content = this.getContent();
        // For AbstractForm pages, the content component and its direct children that have an id
        // become request attributes under that id; children without an id and deeper descendants
        // are not added.
        if (form instanceof AbstractForm) {
            if (content.getId() != null)
                request.setAttribute(content.getId(), content);
            for (var component : content.getComponents())
                if (component.getId() != null)
                    request.setAttribute(component.getId(), component);
        }

        // 获取菜单代码
        String menuCode = StartForms.getRequestCode(getForm().getRequest());
        // Without a menu code nothing is written; the response gets a 404, and an IOException
        // while sending it is only logged.
        if (Utils.isEmpty(menuCode)) {
            // 页面返回http-404
            try {
                getResponse().sendError(404);
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
            // 不输出任何内容
            return;
        }

        out.println("<!DOCTYPE html>");
        out.println("<html>");
        out.println("<head>");

        // 解析菜单代号
        String[] params = menuCode.split("\\.");
        // Only the part before the first dot names the form, e.g. the menu code FrmSale.append
        // gives the formId FrmSale, which keys both the menu cache lookup and the title
        // translation.
        String formId = params[0];

        // 从缓存中获取菜单信息
        if (menuList == null)
            menuList = SpringBean.get(MenuList.class);
        // An empty formId, e.g. from a code that starts with a dot, skips the cache lookup and
        // leaves formNo at 0.
        Optional<MenuInfoEntity> optional = Optional.ofNullable(formId).filter(item -> !Utils.isEmpty(item))
                .flatMap(menuList::get);

        // The title falls back in steps: the form's name, replaced by the cached menu name when
        // that is not empty, then translated in the menus language group keyed by formId, and
        // finally formId itself if the result is still empty.
        String title = getForm().getName();
        int formNo = 0;
        if (optional.isPresent()) {
            MenuInfoEntity menu = optional.get();
            formNo = menu.getFormNo_();
            if (!Utils.isEmpty(menu.getName_())) {
                title = menu.getName_();
            }
        }
        if (title != null) {
            title = Lang.get(SpringBean.get(LangGroupConfig.class).menus, formId, title);
        }
        if (Utils.isEmpty(title)) {
            title = formId;
        }

        if (serverConfig == null) {
            serverConfig = SpringBean.get(ServerConfig.class);
        }

        // Servers other than the master put the app version first, e.g. app version X and title
        // Orders give X-Orders.
        if (!serverConfig.isServerMaster()) {
            title = String.join("-", serverConfig.getAppVersion(), title);
        }

        // A known form number is shown in brackets, e.g. Orders(105); 0 means no cached menu entry
        // was found.
        if (formNo != 0)
            out.printf("<title>%s(%s)</title>\n", title, formNo);
        else
            out.printf("<title>%s</title>\n", title);
        if (this.refresh() > 0) {
            out.printf("<meta http-equiv=\"refresh\" content=\"%s\" />", this.refresh);
        }
        out.println("<meta name=\"referrer\" content=\"no-referrer\" />");
        out.println("<meta name=\"format-detection\" content=\"telephone=no\" />");
        out.println("<meta name=\"format-detection\" content=\"email=no\" />");
        out.println("<meta charset=\"UTF-8\">");
        out.printf(
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=0\"/>");
        out.println(this.getCssHtml());
        out.println(this.getScriptHtml());
        out.println(this.getApplication());
        out.println("</head>");

        out.print("<body");
        // Pad clients get the body id pad, which styles can select on.
        if (getForm().getClient().isPad()) {
            out.print(" id='pad'");
        }
        out.println(">");
        // transition must run before writeBody, because it fills the navigation, aside, content
        // and footer regions that writeBody prints.
        this.transition();
        this.writeBody(out);
        out.println("</body>");
        out.println("</html>");
    }

    /**
     * Does nothing when the sheet is not in the toolbar; otherwise it removes it, then removes and
     * re-adds every component with the sheet first and the rest in their old order, e.g. [A, B,
     * help] becomes [help, A, B].
     */
    private static void moveToFirst(UIToolbar sheets, UISheet sheet) {
        if (sheets.getComponents().remove(sheet)) {
            List<UIComponent> items = new ArrayList<>();
            items.add(sheet);
            for (UIComponent item : sheets.getComponents())
                items.add(item);
            for (UIComponent item : items)
                sheets.getComponents().remove(item);
            for (UIComponent item : items)
                sheets.getComponents().add(item);
        }
    }

    /**
     * 将部份界面调整为一键搜索界面
     */
    @Deprecated
    protected void transition() {
        // 头部
        if (this.enabledHeader) {
            // When the header has a page title, it is copied onto the form name; that cast
            // requires the form to be an AbstractForm.
            var header = this.header();
            var navigation = header.navigation();
            if (header.getPageTitle() != null) {
                ((AbstractForm) this.getForm()).setName(header.getPageTitle());
            }

            // 追加右侧菜单项
            var rightMenu = new UIRightMenu(navigation.getRightZone());
            var rightMenus = header.getRightMenus();
            // On phones, right menu links go into a UIRightMenu in the navigation's right zone; on
            // other clients they are added straight to the header navigation.
            for (int i = 0; i < rightMenus.size(); i++) {
                var url = rightMenus.get(i);
                if (getForm().getClient().isPhone()) {
                    rightMenu.add(url.getSite(), url.getName());
                } else {
                    navigation.add(url.getSite(), url.getName());
                }
            }
            // The menu search area is moved into the right menu only when the rendered header text
            // contains the menuSearch element.
            if (header.toString().contains("id='menuSearch'")) {
                header.getMenuSearchArea().setOwner(rightMenu.getMenuSearchArea());
            }
        }

        // 导航菜单
        if (this.enableNav) {
            UIComponent nav = this.getNavigation();
            int unread = 0;
            // The unread count is fetched only when there is a user code; the reply passes through
            // elseThrow, so an error reply does not become 0.
            if (!Utils.isEmpty(getForm().getUserCode())) {
                unread = CspServer.target(ApiMessages.class).unread(getForm())
                        .elseThrow()
                        .getInt("UnRead_");
            }
            // The navigation list is built only for non-phone clients, but the unread count above
            // is fetched either way.
            if (!this.isPhone()) {
                var ul = new UIUl(nav);
                for (var menu : menus) {
                    var li = ul.addItem();
                    var menuUrl = new UIUrl(li);
                    menuUrl.setSite(menu.code).setCssClass("hoverImageBox");
                    // 扫码菜单
                    if ("FrmQRDedecode".equals(menu.code)) {
                        li.setCssClass("scancodeNav");
                        // PAD终端使用扫码枪
                        if (getForm().getClient().isPad()) {
                            menuUrl.setSite("javascript: padScanBarcode();").setCssClass("hoverImageBox");
                        }
                    }
                    // Both the normal and the active icon are written into every item.
                    new UIImage(menuUrl).setSrc(menu.image);
                    new UIImage(menuUrl).setSrc(menu.imageActive);
                    // 消息菜单
                    if ("FrmMyMessage".equals(menu.code)) {
                        li.setCssClass("messageNav");
                        if (unread > 0) {
                            // The badge is capped at 99, e.g. 150 unread shows 99; at 0 no badge
                            // is written.
                            new UISpan(menuUrl).setText(unread > 99 ? "99" : String.valueOf(unread))
                                    .setCssClass("messageBardgeNums");
                        }
                    }
                    new UISpan(menuUrl).setText(menu.text);
                    // 选中当前导航项
                    if (this.getRequest().getRequestURI().contains("/" + menu.code)) {
                        menuUrl.setCssClass(String.format("%s menu_active", "hoverImageBox"));
                    }
                }
            }
        }

        // 侧边栏，放置工具条
        if (this.enableAside) {
            var aside = this.getAside();
            var asideList = new UIDiv(aside);
            asideList.setCssClass("asideList");
            // Every toolbar component is given asideList as its owner, so the toolbar renders
            // inside the aside region instead of in its old place.
            for (var comp : this.getToolBar())
                comp.setOwner(asideList);

            if (this.enableNav) {
                // With both the aside and the navigation on, a stretch div is added after the
                // navigation items.
                new UIDiv(this.getNavigation()).setCssClass("stretch");
            }
        }

        var document = getDocument();
        var pageContent = getPageContent();
        // Document header parts, such as the form from createSearch, go into the page content
        // before the content parts; forms among the content parts get scrallAreaForm added to
        // their existing class.
        for (UIComponent uiComponent : document.getHeader()) {
            uiComponent.setOwner(pageContent);
        }
        for (UIComponent uiComponent : document.getContent()) {
            uiComponent.setOwner(pageContent);
            if (uiComponent instanceof UIForm) {
                UIForm form = (UIForm) uiComponent;
                form.setCssClass(form.getCssClass() + " scrallAreaForm");
            }
        }

        // 页脚
        var footer = this.getPageFooter();
        // The footer from getFooter() is rendered to text with its footer tags stripped and
        // becomes the text of a span in the page footer region.
        var text = this.getFooter().toString().replaceAll("<footer>", "").replaceAll("</footer>", "");
        new UISpan(footer).setText(text);
    }

    @Override
    public void appendContent(HtmlContent content) {
        // Contents are only collected here; writeBody renders them at the end of the content
        // region.
        contents.add(content);
    }

    @Override
    protected void writeBody(PrintWriter out) {
        // The layout order is fixed: header, then main holding nav, aside and an article with the
        // content and, off phones, the footer. The address comes after main, and on phones the
        // footer and the hidden back-top and back-bottom labels come after it.
        var header = this.header();
        if (header != null && this.enabledHeader) {
            out.println("<header class='page-header'>");
            out.println(header);
            out.println("</header>");
        }

        out.println("<main>");

        if (this.navigation != null) {
            out.println("<nav>");
            out.println(this.navigation);
            out.println("</nav>");
        }

        if (this.aside != null) {
            out.println("<aside>");
            out.println(this.aside);
            out.println("</aside>");
        }

        out.println("<article>");

        out.println("<content class='content'>");
        if (this.content != null)
            out.println(this.content);
        for (var content : contents) {
            // Each HtmlContent writes into its own fresh HtmlWriter, so no output carries over
            // into the next.
            HtmlWriter html = new HtmlWriter();
            content.output(html);
            out.println(html);
        }
        out.println("</content>");
        if (!this.isPhone() && this.footer != null) {
            out.println("<footer>");
            out.println(this.footer);
            out.println("</footer>");
        }

        out.println("</article>");
        out.println("</main>");

        if (this.address != null) {
            out.println("<address>");
            out.println(this.address);
            out.println("</address>");
        }

        if (this.isPhone() && this.footer != null) {
            out.println("<footer>");
            out.println(this.footer);
            out.println("</footer>");
        }
        if (this.isPhone()) {
            out.println(String.format("<span id='back-top' style='display: none'>%s</span>", Lang.get("obvoro.info",
                    this.getClass().getSimpleName() + ".writeBody.1", "顶部")));
            out.println(String.format("<span id='back-bottom' style='display: none'>%s</span>", Lang.get("obvoro.info",
                    this.getClass().getSimpleName() + ".writeBody.2", "底部")));
        }
    }

    /**
     * 创建一个“垂直”方式的表单
     * 
     * @return 返回表单
     */
    public UIFormVertical createForm() {
        // The vertical form goes into the document content, uses the id search, and is also
        // registered in the page under search.
        var form = new UIFormVertical(this.getDocument().getContent());
        form.setId("search");
        this.put("search", form);
        return form;
    }

    /**
     * 创建一个“水平”方式的表单
     * 
     * @return 返回表单
     */
    public UIFormHorizontal createSearch() {
        // The horizontal form goes into the document header, which transition places ahead of the
        // content parts, and its id becomes the search waiting id.
        var search = new UIFormHorizontal(this.getDocument().getHeader());
        this.setSearchWaitingId(search.getId());
        return search;
    }

    public UIDetail createDetail() {
        var detail = new UIDetail(this.getDocument().getContent());
        return detail;
    }

    /**
     * These region getters create their component on first call with the page as owner; writeBody
     * prints only regions that exist, so calling a getter is what makes a region appear.
     */
    public UIComponent getAside() {
        if (this.aside == null) {
            this.aside = new UIComponent(this);
        }
        return this.aside;
    }

    public UIComponent getNavigation() {
        if (this.navigation == null) {
            this.navigation = new UIComponent(this);
        }
        return this.navigation;
    }

    public UIComponent getPageContent() {
        if (this.content == null) {
            this.content = new UIComponent(this);
        }
        return this.content;
    }

    public UIComponent getPageFooter() {
        if (this.footer == null) {
            this.footer = new UIComponent(this);
        }
        return this.footer;
    }

    /**
     * transition never touches the address region; it is printed only if a caller asks for it
     * through this getter.
     */
    public UIComponent getAddress() {
        if (this.address == null) {
            this.address = new UIComponent(this);
        }
        return this.address;
    }

    @Override
    public DataGrid createGrid(UIComponent owner, DataSet dataSet) {
        // Each call replaces pages with a new SheetMutiPage, so with several grids only the newest
        // grid's paging object is the one writeHtml publishes.
        this.pages = new SheetMutiPage();
        var grid = new DataGrid(owner);
        grid.setDataSet(dataSet);
        grid.setPage(this.pages);
        return grid;
    }

    @Override
    public void add(String id, DataGrid grid) {
        // Makes the grid a request attribute under id and, like createGrid, gives it a fresh
        // paging object that replaces pages.
        this.getRequest().setAttribute(id, grid);
        this.pages = new SheetMutiPage();
        grid.setPage(this.pages);
    }

    @Override
    public void setPages(SheetMutiPage pages) {
        this.pages = pages;
    }

    public SheetMutiPage getPage() {
        return this.pages;
    }

    public int refresh() {
        return refresh;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    /**
     * 禁用表单帮助
     */
    public void disableHelp() {
        // Has an effect only before writeHtml creates or finds the help sheet.
        this.enabledHelp = false;
    }

    public boolean enabledHelp() {
        return this.enabledHelp;
    }

    /**
     * 禁用侧边工具条以及按钮
     */
    public UICustomPage disableAside() {
        // transition and writeBody read these flags at write time, so calling this or
        // disableHeader or disableNav after the constructor still changes the page.
        this.enableAside = false;
        return this;
    }

    public boolean enableAside() {
        return this.enableAside;
    }

    public UICustomPage disableHeader() {
        enabledHeader = false;
        return this;
    }

    public boolean enableHeader() {
        return enabledHeader;
    }

    public boolean enableNav() {
        return enableNav;
    }

    /**
     * 禁用导航条
     */
    public UICustomPage disableNav() {
        this.enableNav = false;
        return this;
    }

    public UICustomPage setVisualDesignUrl(String visualDesignUrl) {
        this.visualDesignUrl = visualDesignUrl;
        return this;
    }

    /**
     * Unlike getPageFooter, this returns the footer without creating it, so it is null until some
     * caller creates it.
     */
    public UIComponent footer() {
        return footer;
    }
}
