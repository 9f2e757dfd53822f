/*
 * Renders a full HTML page around a form. The constructor attaches a script named after the form,
 * and for kanban clients it turns off the header, aside and nav; init then adds the shared scripts
 * and, once corp and user are both known, an MQTT connection. writeHtml adds a help button if the
 * toolbar has none, exposes paging and content components as request attributes, builds the title
 * from the menu cache and the language table, and writes the head before calling transition and
 * writeBody. transition moves toolbar, document and footer components into the lazily created
 * regions, and writeBody prints those regions in a fixed order. The enable flags are read by
 * transition, so they must be set before writeHtml runs.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.HtmlContent;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.log.ApplicationEnvironment;
import cn.cerc.mis.security.PassportRecord;
import cn.cerc.ui.core.IRightMenuLoad;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.mvc.StartForms;
import cn.cerc.ui.page.ExportFile;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UILi;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUl;
import cn.cerc.ui.vcl.UIUrl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.admin.menus.entity.MenuInfoEntity;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.bo.InstantMessage;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.ui.page.UIPageSearch;
import site.obvoro.common.ui.parts.UIDocument;
import site.obvoro.common.ui.parts.UIFormHorizontal;
import site.obvoro.common.ui.parts.UIFormVertical;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetMutiPage;
import site.obvoro.common.ui.parts.UIToolbar;

/**
 *
 * 自动检索系统中所有与所申请页面同名的 JavaScript 文件，若存在，则自动载入
 * */
public class UICustomPage extends UIPageSearch {
    private static final Logger log = LoggerFactory.getLogger(UICustomPage.class);

    // 页面信息
    protected final List<HtmlContent> contents = new ArrayList<>();
    /**
     * Grid paging state; createGrid and add(String, DataGrid) replace it, and when it is non-null
     * writeHtml publishes it as "pages" together with a multi-page operator.
     */
    private SheetMutiPage pages;
    /**
     * These regions stay null until their getters create them, and writeBody skips every region
     * that is still null.
     */
    private UIComponent header;// 页首提示内容
    private UIComponent navigation;// 导航栏
    private UIComponent aside;// 页面侧边栏，为页面的菜单
    protected UIComponent content;// 页面主要内容
    protected UIComponent footer;// 页脚信息
    private UIComponent address;// 页面备注信息

    /**
     * Seconds for the meta refresh tag; zero or a negative value writes no tag.
     */
    private int refresh;

    /**
     * Static list shared by every page; transition walks it in this order to build the bottom
     * navigation for non-phone clients.
     */
    public static final List<Menu> menus = new ArrayList<>();

    static {
        menus.add(new Menu("WebDefault", "首页", ImageConfig.NAV_Index(), ImageConfig.NAV_Index_Active()));
        menus.add(new Menu("FrmMyMessage", "消息", ImageConfig.NAV_Message(), ImageConfig.NAV_Message_Active()));
        menus.add(new Menu("FrmMyContact", "通讯", ImageConfig.NAV_Address(), ImageConfig.NAV_Address_Active()));
        menus.add(new Menu("FrmQRDedecode", "扫码", ImageConfig.NAV_Scan(), ImageConfig.NAV_Scan_Active()));
        menus.add(new Menu("my", "我的", ImageConfig.NAV_My(), ImageConfig.NAV_My_Active()));
    }

    /**
     * Help button, found on the toolbar or created once in writeHtml and then cached so later
     * renders reuse it.
     */
    private site.obvoro.common.ui.parts.UISheetHelp sheetHelp;
    private boolean enabledHelp = true;

    /**
     * The kanban check in the constructor clears all three flags; the disable methods clear them
     * one at a time.
     */
    private boolean enableAside = true;
    private boolean enabledHeader = true;
    private boolean enableNav = true;

    public String visualDesignUrl = "";

    public UICustomPage(IForm form) {
        super(form);
        // 若子类存在同名的js文件，则自动加入此js文件
        String jsFile = form.getClass().getSimpleName() + ".js";
        // getResource resolves the name relative to the form class's package, so the script must
        // sit beside the class, but the path added uses the bean name, e.g. "<beanName>.js".
        if (form.getClass().getResource(jsFile) != null) {
            getJsFiles().add(form.getBeanName() + ".js");
        }

        // 若为kanban类型，则默认隐藏header/aside/nav
        if (form.getClient().isKanban()) {
            enableAside = false;
            enabledHeader = false;
            enableNav = false;
        }
        // Runs after the kanban flags are set; init itself does not read them.
        init(form);
    }

    public void init(IForm form) {
        // The constructor has already used form, so this guard only matters when init is called
        // directly.
        if (form == null)
            return;

        setOrigin(form);

        // 全局加载二维码处理类
        addScriptFile(config.getProperty("reqrcode.js", "js/qrcode/reqrcode.js"));

        // Phone clients also get the phone-block stylesheet and script, and each path can be
        // overridden in config.
        if (isPhone()) {
            addCssFile(config.getProperty("phone-block.css", "jui/phone/phone-block.css"));
            addScriptFile(config.getProperty("phone-block.js", "jui/phone/phone-block.js"));
        }

        // 登录信息完整时建立 MQTT 连接
        if (Utils.isNotEmpty(form.getCorpNo()) && Utils.isNotEmpty(form.getUserCode())) {
            String clientId = String.join("_", form.getCorpNo(), form.getUserCode(),
                    ApplicationEnvironment.hostname(), ApplicationEnvironment.hostIP());
            // The connect component is owned by the content region, so it is rendered with the
            // page body.
            new UIMqttConnect(this.getContent()).setClientId(clientId)
                    .setCorpNo(form.getCorpNo()).setUserCode(form.getUserCode());
        }
    }

    @Override
    protected void writeHtml(PrintWriter out) {
        HttpServletRequest request = this.getRequest();

        // 自动添加 帮助 按钮
        if (sheetHelp == null && enabledHelp) {
            // Runs at most once per page, because sheetHelp is cached afterwards; disableHelp must
            // be called before writeHtml to stop it.
            UIToolbar toolBar = getToolBar();

            // 先判断是否已有一个 帮助 按钮
            for (UIComponent item : toolBar.getComponents()) {
                if (item instanceof site.obvoro.common.ui.parts.UISheetHelp) {
                    sheetHelp = (site.obvoro.common.ui.parts.UISheetHelp) item;
                    break;
                }
            }

            // 如果没有，则自动添加一个
            if (sheetHelp == null) {
                sheetHelp = new site.obvoro.common.ui.parts.UISheetHelp(toolBar);
                // The new help button is moved to the first position on the toolbar.
                toolBar.moveToFirst(sheetHelp);
            }
        }

        UIComponent mutiSheet = null;
        // pages is set only through createGrid, add(String, DataGrid) or setPages.
        if (this.pages != null) {
            this.put("pages", this.pages);
            mutiSheet = new UISheetMutiPage(getToolBar(), this.getForm(), this.pages);
            this.put("_operaPages_", mutiSheet);
        }

        // 防止由于未登录导致的查看模板错误
        IForm form = getForm();
        ISession session = form.getSession();

        // 模板加载
        UIHeader header = this.getHeader();
        // Right menus are loaded only for logged-on sessions, and only when an IRightMenuLoad bean
        // exists.
        if (header != null && session.logon()) {
            List<UrlRecord> rightMenus = header.getRightMenus();
            IRightMenuLoad menus = Application.getBean(IRightMenuLoad.class);
            if (menus != null) {
                menus.loadMenu(form, rightMenus);
            }
        }
        UIComponent content = getContent();
        // Only the content region and its direct children are published, and only if they have an
        // id, so templates can fetch them by that id; deeper descendants are not.
        if (form instanceof AbstractForm) {
            if (content.getId() != null) {
                request.setAttribute(content.getId(), content);
            }
            for (UIComponent component : content.getComponents()) {
                if (component.getId() != null) {
                    request.setAttribute(component.getId(), component);
                }
            }
        }

        // An empty request code ends with a 404 and nothing written to out.
        String menuCode = StartForms.getRequestCode(this.getForm().getRequest());
        if (Utils.isEmpty(menuCode)) {
            try {
                this.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
            return;
        }

        out.println("<!DOCTYPE html>");
        out.println("<html>");
        out.println("<head>");
        // The split takes a regex, so the dot is escaped; for example "FrmDemo.append" gives
        // formId "FrmDemo".
        String[] params = menuCode.split("\\.");
        String formId = params[0];
        MenuList menuList = MenuList.create();
        // An empty formId skips the menu cache lookup and leaves optional empty.
        Optional<MenuInfoEntity> optional = Optional.ofNullable(formId).filter(item -> !Utils.isEmpty(item))
                .flatMap(menuList::get);

        // Title order: the form name, replaced by the menu name when it is non-empty, then the
        // language entry with that value as default, and finally formId if the result is still
        // empty.
        String title = getForm().getName();
        int formNo = 0;
        if (optional.isPresent()) {
            MenuInfoEntity menu = optional.get();
            formNo = menu.getFormNo_();
            if (!Utils.isEmpty(menu.getName_())) {
                title = menu.getName_();
            }
        }
        title = Lang.get("menus", formId, title);
        if (Utils.isEmpty(title)) {
            title = formId;
        }
        // Non-master servers prefix the app version; for example version "1.0", title "Orders" and
        // formNo 12 give "<title>1.0-Orders(12)</title>".
        if (!ServerConfig.isServerMaster()) {
            title = String.join("-", ServerConfig.getAppVersion(), title);
        }

        if (formNo != 0) {
            out.printf("<title>%s(%s)</title>\n", title, formNo);
        } else {
            out.printf("<title>%s</title>\n", title);
        }

        if (this.refresh() > 0)
            out.printf("<meta http-equiv=\"refresh\" content=\"%s\" />", this.refresh);
        out.println("<meta name=\"referrer\" content=\"no-referrer\" />");
        out.println("<meta name=\"format-detection\" content=\"telephone=no\" />");
        out.println("<meta name=\"format-detection\" content=\"email=no\" />");
        out.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n");
        out.println("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=9; IE=8; IE=7;\"/>");
        // 获取外部设置的缩放比例
        double scale = 1.0;
        // Only kanban clients use a device-specific scale; every other client keeps 1.0.
        if (form.getClient().isKanban()) {
            scale = getScale(form);
        }
        // Initial and maximum scale are set to the same value and user zoom is off, so the page
        // cannot be zoomed past the chosen scale.
        out.printf("<meta name=\"viewport\" content=\"width=device-width, initial-scale=%s, maximum-scale=%s, user-scalable=0\"/>",
                scale, scale);
        out.println(getCssHtml());
        out.println(getScriptHtml());
        out.println(getApplication());
        out.println("</head>");
        out.print("<body");

        if (form.getClient().isPad()) {
            out.print(" id='pad'");
        }
        out.println(">");
        // transition must come before writeBody, because it fills the regions that writeBody
        // prints.
        transition();
        this.writeBody(out);
        out.println("</body>");
        out.println("</html>");
    }

    /**
     * Looks up the device by client id; a value outside (0, 1] or a failed call keeps 0.5, so 1.5
     * gives 0.5 and 0.8 gives 0.8.
     */
    private double getScale(IForm form) {
        double scale = 0.5;
        ServiceSign svr = AdminServices.SvrAdvertDevice.download.callLocal(form,
                DataRow.of("device_no_", form.getClient().getId()));
        if (svr.isOk()) {
            double value = svr.dataOut().getDouble("scale_");
            if (value > 0 && value <= 1) {
                scale = value;
            }
        }
        return scale;
    }

    /**
     * Fixed navigation entry; transition reads its fields directly, and only code has a getter.
     */
    public static class Menu {
        private final String code;
        private final String text;
        private final String image;
        private final String imageActive;

        public Menu(String code, String text, String image, String imageActive) {
            super();
            this.code = code;
            this.text = text;
            this.image = image;
            this.imageActive = imageActive;
        }

        public String getCode() {
            return code;
        }
    }

    protected void transition() {
        // Creating UINavigation on getPageHeader also creates the header region, so writeBody
        // prints it.
        if (enabledHeader) {
            UIHeader header = getHeader();
            UINavigation navigation = new UINavigation(getPageHeader());

            // 修改页首标题
            if (header.getPageTitle() != null) {
                ((AbstractForm) getForm()).setName(header.getPageTitle());
            }

            // Phones get the right menus in the right-menu dropdown; other clients get them in the
            // navigation bar.
            UIRightMenu rightMenu = new UIRightMenu(navigation.getRightMenu());
            List<UrlRecord> rightMenus = header.getRightMenus();
            for (int i = 0; i < rightMenus.size(); i++) {
                UrlRecord url = rightMenus.get(i);
                if (getForm().getClient().isPhone()) {
                    rightMenu.add(url.getSite(), url.getName());

                } else {
                    navigation.add(url.getSite(), url.getName());
                }
            }
            // toString renders the header to check whether it contains the menu search element; if
            // it does, the search area is reparented into the right menu.
            if (header.toString().contains("id='menuSearch'")) {
                header.getMenuSearchArea().setOwner(rightMenu.getMenuSearchArea());
            }
        }
        /**
         * 菜单内容
         * **/
        if (enableNav) {
            UIComponent nav = getNavigation();
            // The unread count is fetched whenever nav is enabled, but it is shown only on the
            // non-phone path below.
            int unread = InstantMessage.unread(getForm());
            if (!isPhone()) {
                UIUl ul = new UIUl(nav);
                for (Menu menu : menus) {
                    UILi li = ul.addItem();
                    UIUrl menuUrl = new UIUrl(li);
                    // 用于多终端扫码，判断是否为pad端，若为pad端，则调用pad所对应二维码扫描的逻辑
                    if ("FrmQRDedecode".equals(menu.code) && getForm().getClient().isPad()) {
                        menuUrl.setSite("javascript: padScanBarcode();").setCssClass("hoverImageBox");
                    } else {
                        menuUrl.setSite(menu.code).setCssClass("hoverImageBox");
                    }
                    // Both the normal and the active icon are added, in that order, to every
                    // entry.
                    new UIImage(menuUrl).setSrc(menu.image);
                    new UIImage(menuUrl).setSrc(menu.imageActive);
                    if ("FrmMyMessage".equals(menu.code)) {
                        li.setCssClass("messageNav");
                        if (unread > 0) {
                            // The badge is capped at two digits; for example 150 unread shows "99"
                            // and 0 shows no badge.
                            new UISpan(menuUrl).setText(unread > 99 ? "99" : String.valueOf(unread))
                                    .setCssClass("messageBardgeNums");
                        }
                    }
                    new UISpan(menuUrl).setText(menu.text);
                    // Substring test on the request URI: any URI containing "/" followed by the
                    // code marks that entry active.
                    if (this.getRequest().getRequestURI().contains("/" + menu.code)) {
                        menuUrl.setCssClass(String.format("%s menu_active", "hoverImageBox"));
                    }
                }
            }
        }

        // Every toolbar component is reparented into asideList, so the toolbar's contents appear
        // in the aside.
        if (enableAside) {
            UIComponent aside = getAside();
            UIDiv asideList = new UIDiv(aside);
            asideList.setCssClass("asideList");
            for (UIComponent comp : getToolBar()) {
                comp.setOwner(asideList);
            }
            // When nav is also enabled, a "stretch" div is appended to it.
            if (enableNav) {
                new UIDiv(getNavigation()).setCssClass("stretch");
            }

        }
        // Document header components move into the content region ahead of document content
        // components, and forms among the latter get "scrallAreaForm" appended to their class.
        UIDocument document = getDocument();
        UIComponent pageContent = getPageContent();
        for (UIComponent uiComponent : document.getHeader()) {
            uiComponent.setOwner(pageContent);
        }

        for (UIComponent uiComponent : document.getContent()) {
            uiComponent.setOwner(pageContent);
            if (uiComponent instanceof UIForm form) {
                form.setCssClass(form.getCssClass() + " scrallAreaForm");
            }
        }

        UIComponent footer = getPageFooter();
        // The footer is rendered to HTML, its footer tags are stripped, and the rest is set as
        // span text in the page footer region.
        String text = getFooter().toString().replaceAll("<footer>", "").replaceAll("</footer>", "");
        new UISpan(footer).setText(text);
    }

    @Override
    public void appendContent(HtmlContent content) {
        // Appended contents are printed after the content region in writeBody, in the order they
        // were added.
        contents.add(content);
    }

    @Override
    protected void writeBody(PrintWriter out) {
        // Output order: header, then nav, aside and article inside main, then address.
        if (header != null) {
            out.println("<header class='page-header'>");
            out.println(header);
            out.println("</header>");
        }

        // 部件区
        out.println("<main>");
        if (navigation != null) {
            out.println("<nav>");
            out.println(navigation);
            out.println("</nav>");
        }
        if (aside != null) {
            out.println("<aside>");
            out.println(aside);
            out.println("</aside>");
        }
        // 主内容区
        out.println("<article>");
        out.println("<content class='content'>");
        if (content != null) {
            out.println(content);
        }
        for (HtmlContent content : contents) {
            HtmlWriter html = new HtmlWriter();
            content.output(html);
            out.println(html);
        }
        out.println("</content>");
        // Non-phone clients get the footer inside the article; phone clients get it after the
        // address.
        if (!isPhone() && footer != null) {
            out.println("<footer>");
            out.println(footer);
            out.println("</footer>");
        }
        out.println("</article>");
        out.println("</main>");

        // 备注区
        if (address != null) {
            out.println("<address>");
            out.println(address);
            out.println("</address>");
        }

        if (isPhone() && footer != null) {
            out.println("<footer>");
            out.println(footer);
            out.println("</footer>");
        }

        // Back-to-top and back-to-bottom spans are written hidden, for phone clients only.
        if (isPhone()) {
            out.println(String.format("<span id='back-top' style='display: none'>%s</span>", "顶部"));
            out.println(String.format("<span id='back-bottom' style='display: none'>%s</span>", "底部"));
        }
    }

    /**
     * The vertical form goes into the document content with id "search" and is also registered
     * under "search".
     */
    public UIFormVertical createForm() {
        UIFormVertical form = new UIFormVertical(getDocument().getContent());
        form.setId("search");
        this.put("search", form);
        return form;
    }

    /**
     * The search form goes into the document header, and its id becomes the search-waiting id.
     */
    public UIFormHorizontal createSearch() {
        UIFormHorizontal search = new UIFormHorizontal(getDocument().getHeader());
        search.setCssClass("modify");
        super.setSearchWaitingId(search.getId());
        return search;
    }

    /**
     * Calling any of these getters creates the region, and writeBody then prints it even if it is
     * empty.
     */
    public UIComponent getPageHeader() {
        if (header == null) {
            header = new UIComponent(this);
        }
        return header;
    }

    public UIComponent getAside() {
        if (aside == null) {
            aside = new UIComponent(this);
        }
        return aside;
    }

    public UIComponent getNavigation() {
        if (navigation == null) {
            navigation = new UIComponent(this);
        }
        return navigation;
    }

    public UIComponent getPageContent() {
        if (content == null) {
            content = new UIComponent(this);
        }
        return content;
    }

    public UIComponent getPageFooter() {
        if (footer == null) {
            footer = new UIComponent(this);
        }
        return footer;
    }

    public UIComponent getAddress() {
        if (address == null) {
            address = new UIComponent(this);
        }
        return address;
    }

    @Override
    public DataGrid createGrid(UIComponent owner, DataSet dataSet) {
        // Each call replaces pages, so with several grids only the last one's paging is published
        // by writeHtml.
        pages = new SheetMutiPage();
        DataGrid grid = new DataGrid(owner);
        grid.setDataSet(dataSet);
        grid.setPage(pages);
        return grid;
    }

    @Override
    public void add(String id, DataGrid grid) {
        // The grid is stored as a request attribute under id and bound to a fresh pages object.
        this.getRequest().setAttribute(id, grid);
        pages = new SheetMutiPage();
        grid.setPage(pages);
    }

    @Override
    public void setPages(SheetMutiPage pages) {
        this.pages = pages;
    }

    public SheetMutiPage getPage() {
        return pages;
    }

    @Override
    public void add(String id, UIFormHorizontal value) {
        this.put(id, value);
    }

    @Override
    public void add(String id, UIFormVertical value) {
        this.put(id, value);
    }

    @Override
    public void add(String id, ExportFile value) {
        this.put(id, value);
    }

    @Override
    public void add(String id, PassportRecord value) {
        this.put(id, value);
    }

    public int refresh() {
        return refresh;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    /**
     * Has effect only when called before writeHtml adds the help button.
     */
    public void disableHelp() {
        enabledHelp = false;
    }

    public boolean enabledHelp() {
        return enabledHelp;
    }

    /**
     * Disable methods return this for chaining, and they must be called before writeHtml, where
     * transition reads the flags.
     */
    public UICustomPage disableAside() {
        enableAside = false;
        return this;
    }

    public boolean enableAside() {
        return enableAside;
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

    public UICustomPage disableNav() {
        enableNav = false;
        return this;
    }

    public UICustomPage setVisualDesignUrl(String visualDesignUrl) {
        this.visualDesignUrl = visualDesignUrl;
        return this;
    }

}
