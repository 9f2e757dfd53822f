/*
 * Renders the page header bar for a form. It finds the enclosing UICustomPage, works out where the
 * back link and breadcrumb point, and resolves the page name shown. It then writes either a
 * compact phone header or a full PC header. The back target is taken, in order, from the bgu/bgn
 * request parameters, the stored BackPage record, the header's left menus, a module or class
 * default, and finally the application's default page. Shared Spring beans are cached in static
 * fields on first use, and output only reads the right zone and add labels, so callers must fill
 * them before it runs.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.IAppConfig;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.FormSign;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.mvc.StartForms;
import cn.cerc.ui.vcl.UIUrl;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.config.LangGroupConfig;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cash.other.BackPage;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.csp.api.ApiUserQueryWord;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "张伟", date = "2024-04-10")
public class UINavigation extends UIComponent {
    private static final Logger log = LoggerFactory.getLogger(UINavigation.class);
    /**
     * Both come from the owner's origin, which is cast to IForm; output reads them without further
     * checks.
     */
    private ISession session;
    private IForm form;
    /**
     * Created lazily by getLeftZone and getRightZone; the right zone is rendered only if a caller
     * requested it before output.
     */
    private UIComponent leftMenu;
    private UIComponent rightMenu;
    /**
     * Labels appended by add, written into the 'site' block of the PC header only when the session
     * has a corp number.
     */
    private final List<UIComponent> shopCars = new ArrayList<>();

    /**
     * These beans are fetched from Spring on first use and then shared by every instance of the
     * class.
     */
    private static OurInfoList ourInfoList;
    private static ServerConfig serverConfig;
    private static MenuList menuList;
    // 图片配置
    private static ImageConfig imageConfig;

    /**
     * Casts the owner's origin to IForm, so an owner whose origin is not a form fails here with a
     * ClassCastException.
     */
    public UINavigation(UIComponent owner) {
        super(owner);
        if (owner != null) {
            Object origin = owner.getOrigin();
            this.form = (IForm) origin;
            this.session = this.form.getSession();
        }
        if (imageConfig == null) {
            imageConfig = SpringBean.get(ImageConfig.class);
        }
    }

    @Override
    public void output(HtmlWriter html) {
        // Walks up the owner chain to the nearest UICustomPage, which supplies the header, footer,
        // request and visual design URL; rendering outside such a page throws.
        UIComponent owner = this.getOwner();
        UICustomPage page = null;
        while (owner != null) {
            if (owner instanceof UICustomPage) {
                page = (UICustomPage) owner;
                break;
            }
            owner = owner.getOwner();
        }
        if (page == null)
            throw new RuntimeException("not find UICustomPage of owner");

        // 完整请求子目录
        String childCode = StartForms.getRequestCode(page.getRequest());
        // FormSign splits the request code into form id and method; any method other than execute
        // or execute_phone is appended, so id FrmX with method append gives pageCode FrmX.append,
        // which also keys the BackPage record.
        FormSign formSign = new FormSign(childCode);
        String methName = formSign.getValue();
        String pageCode = formSign.getId();
        if (!"execute".equals(methName) && !"execute_phone".equals(methName)) {
            pageCode = pageCode + "." + formSign.getValue();
        }
        UIHeader header = page.getHeader();
        String clazzName = form.getClass().getSimpleName();
        // @Webform supplies the module and display name; a missing annotation is only logged for
        // direct CustomForm subclasses.
        Webform webform = form.getClass().getAnnotation(Webform.class);
        if (webform == null && CustomForm.class.equals(form.getClass().getSuperclass())) {
            log.warn("{} 菜单没有设置 @Webform 注解", clazzName);
        }

        String defaultId = Application.getBean(IAppConfig.class).getDefaultPage();
        String logoutId = Application.getBean(IAppConfig.class).getLogoutPage();

        // 返回目录
        String defaultUrl = "";
        String defaultName = "";
        // Explicit back target from the calling page, as URL (bgu) and name (bgn); unless both are
        // present, the stored back-page record is used instead.
        String appointUrl = form.getRequest().getParameter("bgu");
        String appointName = form.getRequest().getParameter("bgn");

        // 若参数为空，则读取返回页记录
        if (Utils.isEmpty(appointUrl) || Utils.isEmpty(appointName)) {
            BackPage backPage = new BackPage(page.getForm(), pageCode);
            UrlRecord value = backPage.getUrlRecord();
            if (value != null) {
                appointUrl = value.getUrl();
                appointName = value.getName();
            }
        }
        // A back URL whose scheme is not http or https is dropped before it can reach an href or
        // onclick below.
        if (Utils.isNotEmpty(appointUrl) && !isNavigableUrl(appointUrl)) {
            appointUrl = null;
        }

        // 左侧动态菜单
        List<UrlRecord> webLeftMenus = new ArrayList<>();

        // 若上级页面没有传需要跳转的页面，则从左侧菜单取得
        if (Utils.isEmpty(appointUrl) || Utils.isEmpty(appointName)) {
            // 若左侧有菜单，则取左侧菜单的最后一个
            List<UrlRecord> leftMenus = header.getLeftMenus();
            // Falls back to the header's left menus: the last one becomes the back target, and
            // with two or more, the one before it is kept as a single breadcrumb entry, since
            // subList(size-2, size-1) holds exactly one element.
            if (!leftMenus.isEmpty()) {
                UrlRecord value = leftMenus.get(leftMenus.size() - 1);
                appointUrl = value.getUrl();
                if (value.getName() != null) {
                    // The name is localized through the menus language group keyed by URL, with
                    // the record's own name as the default.
                    appointName = Lang.get(SpringBean.get(LangGroupConfig.class).menus, appointUrl,
                            value.getName());
                }

                if (leftMenus.size() >= 2) {
                    webLeftMenus = leftMenus.subList(leftMenus.size() - 2, leftMenus.size() - 1);
                }
            }
        }
        // For entry methods, and only for classes absent from UICustomPage.menus: a module's home
        // form goes back to the default page, while others go to FrmDefault.moduleMenu with the
        // module code from MenuList or, failing that, from @Webform.
        if (methName != null && ("execute".equals(methName) || "execute_phone".equals(methName))) {
            if (UICustomPage.menus.stream().noneMatch(menu -> menu.getCode().equals(clazzName))) {
                if (webform != null && webform.module() != null && webform.module().equals(form.getId())) {
                    // 模组界面，每进入一次，都自动进入默认菜单界面
                    defaultUrl = defaultId;
                } else {
                    UrlRecord moduleUrl = new UrlRecord();
                    moduleUrl.setSite("FrmDefault.moduleMenu");

                    if (menuList == null) {
                        menuList = SpringBean.get(MenuList.class);
                    }
                    Optional<MenuInfoEntity> menuInfo = menuList.get(clazzName);
                    if (menuInfo.isPresent()) {
                        String moduleCode = menuInfo.get().getModule_();
                        moduleUrl.putParam("module", moduleCode);
                        defaultUrl = moduleUrl.getUrl();
                        defaultName = menuList.getName(moduleCode);
                    } else if (webform != null && Utils.isNotEmpty(webform.module())) {
                        String moduleCode = webform.module();
                        moduleUrl.putParam("module", moduleCode);
                        defaultUrl = moduleUrl.getUrl();
                        defaultName = menuList.getName(moduleCode);
                    }
                }
            }
        } else {
            // For any other method the default back target is the form's own class, i.e. its entry
            // page, named from @Webform or the localized "返回"; SelectPage forms get none.
            if (!(form instanceof SelectPage)) {
                defaultUrl = clazzName;
                defaultName = webform != null ?
                        Lang.get(SpringBean.get(LangGroupConfig.class).menus, defaultUrl, webform.name()) :
                        Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.1", "返回");
            }
        }
        // Final link target: appointed URL, else computed default, else the app default page. With
        // no bgu, no record, no left menus and an unregistered module, defaultUrl stays empty and
        // defaultId is used.
        String event = (!Utils.isEmpty(appointUrl) ? appointUrl :
                Utils.isEmpty(defaultUrl) ? defaultId : defaultUrl);

        String formName = form.getName();
        String formId = form.getId();
        if (menuList == null) {
            menuList = SpringBean.get(MenuList.class);
        }
        // The menu name registered for the form id is used only when it differs from the id,
        // ignoring case. If the lookup merely returned the id and the class name differs, the
        // class name is looked up instead. With no name at all, the id is shown.
        String menuName = menuList.getName(formId);
        if (!Utils.isEmpty(menuName)) {
            if (!clazzName.equals(formId)) {
                // 菜单名称与 formId 相同时，改用类名查找对应的菜单名称
                if (menuName.equals(formId)) {
                    menuName = menuList.getName(clazzName);
                }
            }

            // 菜单名称与 formId 不同时才使用菜单名称
            if (!formId.equalsIgnoreCase(menuName)) {
                formName = menuName;
            }
        }
        if (Utils.isEmpty(formName)) {
            formName = formId;
            log.info("{} 菜单没有设置名称", formId);
        }
        // Phone layout: a back or home link plus the title, then the right zone if one exists.
        if (form.getClient().isPhone()) {
            html.println("<div class='leftNav'>");

            // 移动版
            if (!Utils.isEmpty(pageCode)) {
                String backImage = imageConfig.Header_Back();
                boolean isMainPage = false;
                // A UIMainFooter in the page footer marks a main page, whose link goes home with
                // the home icon instead of back.
                for (UIComponent component : page.getPageFooter().getComponents()) {
                    if (component instanceof UIMainFooter) {
                        isMainPage = true;
                        break;
                    }
                }

                if (isMainPage) {
                    event = Application.getBean(IAppConfig.class).getDefaultPage();
                    backImage = imageConfig.Header_Home();
                }
                // The href is attribute-escaped because event can come from request parameters.
                html.println(String.format("<a href='%s'><img src='%s'/></a>", escapeAttr(event), backImage));
            }

            html.println(String.format("<span>%s</span>", formName));
            html.println("</div>");

            if (rightMenu != null) {
                html.println("<div class='header-right'>");
                rightMenu.output(html);
                html.print("</div>");
            }
        } else {
            // PC 版
            UIMenuPath menuPath = new UIMenuPath(this.getLeftZone(), this.form);
            if (!webLeftMenus.isEmpty()) {
                for (UrlRecord menu : webLeftMenus) {
                    menuPath.add(menu.getSite(), menu.getName());
                }
            }
            if (!Utils.isEmpty(appointUrl) && !Utils.isEmpty(appointName)) {
                menuPath.add(appointUrl, appointName);
            } else {
                // 最后面的菜单
                if (!Utils.isEmpty(defaultUrl) && !Utils.isEmpty(defaultName)) {
                    menuPath.add(defaultUrl, defaultName);
                }
            }
            if (webform != null && Utils.isEmpty(webform.module())) {
                log.info("{} @Webform 没有设置模组 module", clazzName);
            }

            // 页眉菜单
            UIUrl pageSite = new UIUrl();
            pageSite.setHref(form.getId());
            // For non-entry methods (pageCode contains a dot), the form's own name is shown rather
            // than the resolved menu name.
            if (pageCode.contains(".")) {
                pageSite.setText(form.getName());
            } else {
                pageSite.setText(formName);
            }
            // Replaces the href set above, so clicking the current-page crumb reloads it.
            pageSite.setHref("javascript:location.reload()"); // 点击时刷新当前页面
            pageSite.setCssClass("pageSite");
            pageSite.setTitle(pageSite.getText());
            menuPath.addCustomUrl(pageSite);

            // A header page title overrides the form's name; the crumb text has already been set,
            // so it keeps the earlier name.
            if (header.getPageTitle() != null) {
                ((AbstractForm) page.getForm()).setName(header.getPageTitle());
            }

            html.print("<div class='header-left'>");
            html.print("<a href='%s'><img src='%s'/></a>", defaultId, imageConfig.Header_DTLogo());

            if (serverConfig == null) {
                serverConfig = SpringBean.get(ServerConfig.class);
            }
            // The welcome text includes the app version except on the master server; the message
            // key includes the app product, so each product can carry its own text.
            if (!serverConfig.isServerMaster()) {
                html.println("<span>%s-%s!</span>",
                        Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output."
                                        + ConfigReader.instance().getAppProduct(), "欢迎进入系统"),
                        serverConfig.getAppVersion());
            } else {
                html.println("<span>%s!</span>", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output."
                                + ConfigReader.instance().getAppProduct(),
                        "欢迎进入系统"));
            }
            html.print("</div>");
            html.print("<div class='header-center'>");

            html.print("<div class='header-center-left'>");
            // No back arrow on the default page itself. The target sits in a single-quoted JS
            // string inside a double-quoted attribute, so it is JS-escaped first and
            // attribute-escaped second; the browser decodes the entities before running the
            // script.
            if (!childCode.equals(Application.getBean(IAppConfig.class).getDefaultPage())) {
                html.print("<img src='%s' onclick=\"location.href='%s';\" />", imageConfig.Header_Back(),
                        escapeAttr(escapeJsString(event)));
            }
            menuPath.output(html);
            html.print("</div>");

            if (rightMenu != null) {
                html.print("<div class='header-center-right'>");
                rightMenu.output(html);
                html.print("</div>");
            }
            html.print("</div>");

            // The opening tag is finished by one of the two branches below, which add either the
            // full right-area class or the empty one.
            html.print("<div");

            // Search, corp switcher, user menu and tool links need a corp number in the session;
            // without one, only an empty right block is written.
            if (!Utils.isEmpty(form.getSession().getCorpNo())) {
                // 搜索
                html.print(" class='header-right'><div class='header-search'><div>");
                html.print("<img src='%s' />", imageConfig.icon_search());
                // 初始化搜索框提示文字
                String searchPlaceHolder = Lang.get("obvoro.info",
                        this.getClass().getSimpleName() + ".output.3", "请输入菜单名称");
                // 如果是多国语言编码
                if (!Lang.isLanguageCN()) {
                    // Non-Chinese languages get the menu-number placeholder instead of the
                    // menu-name one.
                    searchPlaceHolder = Lang.get("obvoro.info",
                            this.getClass().getSimpleName() + ".output.10", "请输入菜单编号");
                }
                html.print("<input id='inputSearch' placeholder='%s' autocomplete='off'>", searchPlaceHolder);
                // 搜索按钮
                html.print("<button type='button' onclick='headerSearch()'>%s</button>",
                        Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.4", "搜索"));
                // 读取历史搜索
                DataSet historyData = CspServer.target(ApiUserQueryWord.class).loadAll(form);
                // 当历史搜索存在
                if (!historyData.eof()) {
                    html.print("<div><ul>");
                    historyData.first();
                    while (historyData.fetch() && historyData.recNo() <= 5) {
                        html.print("<li><a href='%s'>%s</a></li>",
                                escapeAttr(String.format("FrmDefault.menuLibrary?searchText=%s",
                                        URLEncoder.encode(historyData.getString("query_word_"), StandardCharsets.UTF_8))),
                                escapeAttr(historyData.getString("query_word_")));
                    }
                    html.print("</ul></div>");
                }
                html.print("</div></div>");

                // 帐套名称
                if (ourInfoList == null) {
                    ourInfoList = SpringBean.get(OurInfoList.class);
                }
                String corpName = ourInfoList.getShortName(form.getCorpNo());
                String userId = (String) session.getProperty("user_id");
                // Accounts the user can switch to; a failed query aborts rendering with the
                // service message.
                DataSet dataSet = CspServer.getListLivingUsers(form, userId);
                if (dataSet.isFail()) {
                    throw new RuntimeException(dataSet.message());
                }
                List<DataRow> users = dataSet.records();

                if (form.getClient().isGPS()) {
                    // GPS clients only see the account rows whose CorpNo_ equals the fixed corp
                    // code in the filter.
                    users = users.stream().filter(row -> "220701".equals(row.getString("CorpNo_")))
                            .toList();
                }

                // The logout link carries the client device and the session token as the device
                // and sid parameters.
                UrlRecord logoutUrl = new UrlRecord();
                logoutUrl.setSite(logoutId);
                logoutUrl.putParam("device", form.getClient().getDevice());
                logoutUrl.putParam("sid", session.getToken());

                html.print("<div class='site'>");
                for (UIComponent item : shopCars) {
                    item.output(html);
                }
                html.println("</div>");

                html.println("<div class='header-corp-box'>");
                // The class attribute is left open and closed by the branch below: "header-corp"
                // with the list, or "header-corp alongCorp" for a single account.
                html.println("<div class='header-corp");
                String ulClass = "";
                // 当前有两个或以上的帐套
                if (users.size() > 1) {
                    // The list class widens with the number of other accounts: 8 accounts gives 7
                    // > 6, so header-corp-list-two; 14 gives 13 > 12, so header-corp-list-three,
                    // with the later check overriding the earlier.
                    if (users.size() - 1 > 6) {
                        ulClass = "header-corp-list-two";
                    }
                    if (users.size() - 1 > 12) {
                        ulClass = "header-corp-list-three";
                    }

                    html.println("'>");
                    html.println("<a href='%s' class='header_chooseAccount'>%s</a>", "TFrmChooseAccount", corpName);
                    html.println("<img src='%s'/>", imageConfig.Header_Menu());
                    html.println("</div>");
                    html.println("<ul class='header-corp-list %s' style=\"--current: '%s'\" >", ulClass,
                            Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.9", "您当前帐套"));
                    for (DataRow user : users) {
                        String corpNo = user.getString("CorpNo_");
                        // The payment type becomes role payTypeN through the enum ordinal; corps
                        // missing from OurInfoList fall back to 测试.
                        OurInfoEntity.PaymentTypeEnum payTypeItem = ourInfoList.get(corpNo)
                                .map(OurInfoEntity::getPaymentType_).orElse(OurInfoEntity.PaymentTypeEnum.测试);
                        html.println("<li");
                        if (user.getString("CorpNo_").equals(session.getCorpNo())) {
                            html.print(" class='currentCorp'");
                        }
                        html.print(" role='payType%s'", payTypeItem.ordinal());
                        html.print(" data-corp='%s'", corpNo);
                        // Clicking an entry calls switchUser with the account's Code_, the session
                        // token and the client id.
                        html.println("><div onclick=\"switchUser('%s', '%s', '%s')\" >", user.getString("Code_"),
                                session.getToken(), form.getClient().getId());

                        html.println("<div");
                        if (user.getBoolean("isDefault")) {
                            html.print(" class='defaultLogo'");
                        }
                        html.print("><img src='%s' /></div>", user.getString("BookLogo"));

                        html.println("<div>");
                        html.println("<span>%s</span>", user.getString("ShortName_"));
                        html.println("</div>");
                        html.println("</div></li>");
                    }
                    html.println("</ul>");
                } else {
                    html.println(" alongCorp'>");
                    html.println("%s", corpName);
                    html.println("</div>");
                }

                html.println("</div>");

                html.println("<div class='header-menus-box'>");
                html.println("<div class='header-menu'>");
                html.println("<span>%s</span>", session.getUserCode());
                html.println("<img src='%s'/>", imageConfig.Header_Menu());
                html.println("</div>");
                html.println("<ul class='header-menu-list hideList'>");
                html.println("<li>");
                html.println("<a href='my'><img src='%s' class='userImage' />%s</a>",
                        imageConfig.Header_My(),
                        Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.5", "个人中心"));
                html.println("</li>");
                html.println("<li>");
                html.println("<a href='%s'><img src='%s' />%s</a>", logoutUrl.getUrl(), imageConfig.Header_Logout(),
                        Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.6", "退出登录"));
                html.println("</li>");
                html.println("</ul>");
                html.println("</div>");

                html.print("<div class='header-right-button'>");
                // 选择数据主题
                html.print("<a href='FrmDefault.dataSubjectConfig' class='editDataCard hoverImageBox'>");
                html.println("<img src='%s' title='%s' />",
                        imageConfig.Edit3(),
                        Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.7", "选择数据主题"));
                html.println("<img src='%s' title='%s' />",
                        imageConfig.Edit3_Hover(),
                        Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.7", "选择数据主题"));
                html.print("</a>");

                // 编辑菜单
                if (Utils.isNotEmpty(page.visualDesignUrl)) {
                    html.print("<a href='%s' class='hoverImageBox'>", page.visualDesignUrl);
                    html.println("<img src='%s' title='%s' />",
                            imageConfig.icon_Edit(),
                            Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.8", "编辑菜单"));
                    html.println("<img src='%s' title='%s' />",
                            imageConfig.icon_Edit_Hover(),
                            Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.8", "编辑菜单"));
                    html.print("</a>");
                }

                html.print("</div>");
                html.println("</div>");
            } else {
                html.print(" class='header-right-empty' >");
            }
            html.print("</div>");
        }
    }

    /**
     * Accepts relative URLs and http/https only. Spaces and control characters are stripped and
     * case is folded first, so " JavaScript:x" is still judged by its scheme. No colon means
     * relative, and a '/', '?' or '#' before the first colon means the colon is not a scheme
     * separator: "FrmA?t=1:2" passes, "javascript:x" fails.
     */
    private static boolean isNavigableUrl(String url) {
        String text = url.replaceAll("[\\x00-\\x20]", "").toLowerCase();
        int colon = text.indexOf(':');
        if (colon < 0)
            return true;
        for (int i = 0; i < colon; i++) {
            char ch = text.charAt(i);
            if (ch == '/' || ch == '?' || ch == '#')
                return true;
        }
        return text.startsWith("http:") || text.startsWith("https:");
    }

    /**
     * Backslashes are doubled first so the ones added for quotes and line breaks are not doubled
     * again; null becomes an empty string.
     */
    private static String escapeJsString(String value) {
        if (value == null)
            return "";
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * Ampersands are replaced first so entities produced by later replacements are not escaped
     * twice; null becomes an empty string.
     */
    private static String escapeAttr(String value) {
        if (value == null)
            return "";
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Created on first call; output calls it to host the breadcrumb.
     */
    public UIComponent getLeftZone() {
        if (this.leftMenu == null) {
            this.leftMenu = new UIComponent(this);
        }
        return this.leftMenu;
    }

    /**
     * The right zone exists, and so is rendered, only once a caller asks for it.
     */
    public UIComponent getRightZone() {
        if (this.rightMenu == null) {
            this.rightMenu = new UIComponent(this);
        }
        return this.rightMenu;
    }

    /**
     * Each call adds one link label (href menuCode, text menuName) to the 'site' block; duplicates
     * are kept.
     */
    public void add(String menuCode, String menuName) {
        // 购物车
        UIUrl label = new UIUrl();
        label.setHref(menuCode);
        label.setText(menuName);
        shopCars.add(label);
    }

    @Override
    public UIComponent addComponent(UIComponent child) {
        return super.addComponent(child);
    }
}
