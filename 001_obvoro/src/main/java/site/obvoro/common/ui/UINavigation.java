/*
 * Writes the page header's navigation bar. Output first finds the enclosing UICustomPage, then
 * picks a back target in order: the bgu/bgn request parameters, then the BackPage record, then the
 * header's last left menu, then a module or form default. A phone client gets a back or home link
 * with the title and the right menu. Other clients get a logo, a breadcrumb, a back button, and,
 * when the session has a corp number, a menu search with history, an account switcher, a user menu
 * and shortcut buttons. The left and right menus are created lazily, and add() fills the links
 * shown in the site area.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IAppConfig;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.FormSign;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.LastModified;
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

import site.obvoro.admin.menus.entity.MenuInfoEntity;
import site.obvoro.common.MyConfig;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.ui.parts.UIHeader;

@LastModified(name = "李明", date = "2024-04-10")
public class UINavigation extends UIComponent {
    /**
     * Takes form and session from the owner's origin, which must be an IForm. Output relies on
     * both fields.
     */
    private static final Logger log = LoggerFactory.getLogger(UINavigation.class);
    private ISession session;
    private IForm form;

    /**
     * Created on first use by getLeftMenu and getRightMenu.
     */
    private UIComponent leftMenu;
    private UIComponent rightMenu;
    /**
     * Links from add(). They are written only in the desktop header with a corp number.
     */
    private final List<UIComponent> shopCars = new ArrayList<>();

    public UINavigation(UIComponent owner) {
        super(owner);

        if (owner != null) {
            Object origin = owner.getOrigin();
            this.form = (IForm) origin;
            this.session = form.getSession();
        }
    }

    @Override
    public void output(HtmlWriter html) {
        UIComponent owner = this.getOwner();
        UICustomPage page = null;
        // Walks up the owners to the nearest UICustomPage. Its request, header and footer are
        // needed below.
        while (owner != null) {
            if (owner instanceof UICustomPage) {
                page = (UICustomPage) owner;
                break;
            }
            owner = owner.getOwner();
        }
        // The page code is the form id, plus ".method" unless the method is execute or
        // execute_phone. For example, id FrmA with method detail gives "FrmA.detail".
        String childCode = StartForms.getRequestCode(page.getRequest());
        FormSign formSign = new FormSign(childCode);
        String methName = formSign.getValue();
        String pageCode = formSign.getId();
        if (!"execute".equals(methName) && !"execute_phone".equals(methName)) {
            pageCode = pageCode + "." + formSign.getValue();
        }
        UIHeader header = page.getHeader();

        String clazzName = this.form.getClass().getSimpleName();
        Webform webform = this.form.getClass().getAnnotation(Webform.class);
        // Warns only for forms whose direct superclass is CustomForm.
        if (webform == null && CustomForm.class.equals(this.form.getClass().getSuperclass())) {
            log.warn("{} 菜单没有设置 @Webform 注解", clazzName);
        }
        String defaultId = Application.getBean(IAppConfig.class).getDefaultPage();
        String logoutId = Application.getBean(IAppConfig.class).getLogoutPage();
        String defaultUrl = "", defaultName = "";
        //若有回退页,优先回退
        String appointUrl = this.form.getRequest().getParameter("bgu");
        String appointName = this.form.getRequest().getParameter("bgn");
        // A bgu value that fails isNavigableUrl is dropped, so the fallbacks below take over.
        if (!Utils.isEmpty(appointUrl) && !isNavigableUrl(appointUrl)) {
            appointUrl = "";
        }
        //若不为空则使用该回退url和回退名称
        if (Utils.isEmpty(appointUrl) || Utils.isEmpty(appointName)) {
            BackPage backPage = new BackPage(page.getForm(), pageCode);
            UrlRecord value = backPage.getUrlRecord();
            if (value != null) {
                appointUrl = value.getUrl();
                appointName = value.getName();
            }
        }

        List<UrlRecord> webLeftMenus = new ArrayList<>();
        // Leftmost fallback. For left menus [A, B, C], C becomes the back target and webLeftMenus
        // becomes [B].
        if (Utils.isEmpty(appointUrl) || Utils.isEmpty(appointName)) {
            // 使用页头左侧菜单的最后一项作为回退页
            List<UrlRecord> leftMenus = header.getLeftMenus();
            if (!leftMenus.isEmpty()) {
                UrlRecord value = leftMenus.get(leftMenus.size() - 1);
                appointUrl = value.getUrl();
                appointName = value.getName();
                // 只取倒数第二级菜单
                if (leftMenus.size() >= 2) {
                    // A one-element view on the second-to-last menu.
                    webLeftMenus = leftMenus.subList(leftMenus.size() - 2, leftMenus.size() - 1);
                }
            }
        }
        // Execute pages that are not in UICustomPage.menus go up to their module. A form whose id
        // equals its @Webform module gets the default page with no name. Otherwise the module
        // comes from the MenuList entry for the class, or else from @Webform, and is linked
        // through WebDefault.moduleMenu.
        if (methName != null && ("execute".equals(methName) || "execute_phone".equals(methName))) {
            if (!UICustomPage.menus.stream().anyMatch(menu -> menu.getCode().equals(clazzName))) {
                if (webform != null && webform.module() != null && this.form.getId().equals(webform.module())) {
                    defaultUrl = defaultId;
                } else {
                    UrlRecord moduleUrl = new UrlRecord();
                    moduleUrl.setSite("WebDefault.moduleMenu");

                    MenuList menuList = MenuList.create();
                    Optional<MenuInfoEntity> menuInfo = menuList.get(clazzName);
                    if (menuInfo.isPresent()) {
                        String moduleCode = menuInfo.get().getModule_();
                        moduleUrl.putParam("module", moduleCode);
                        defaultUrl = moduleUrl.getUrl();
                        defaultName = MenuList.getName(moduleCode);
                    } else {
                        if (webform != null && Utils.isNotEmpty(webform.module())) {
                            String moduleCode = webform.module();
                            moduleUrl.putParam("module", moduleCode);
                            defaultUrl = moduleUrl.getUrl();
                            defaultName = MenuList.getName(moduleCode);
                        }
                    }
                }
            }
        } else if (!(this.form instanceof SelectPage)) {
            defaultUrl = clazzName;
            defaultName = webform != null ? webform.name() : "返回";
        }
        //若后退页为空，则使用默认路径
        String event = !Utils.isEmpty(appointUrl) ? appointUrl : (!Utils.isEmpty(defaultUrl) ? defaultUrl : defaultId);
        String formName = this.form.getName();
        String formId = this.form.getId();
        // The MenuList name replaces the form name only when it differs from the form id, ignoring
        // case. If the lookup by id only echoed the id and the class name differs, the class name
        // is looked up instead.
        String menuName = MenuList.getName(formId);
        if (!Utils.isEmpty(menuName)) {
            if (!clazzName.equals(formId)) {
                if (menuName.equals(formId)) {
                    menuName = MenuList.getName(clazzName);
                }
            }
            if (!formId.equalsIgnoreCase(menuName)) {
                formName = menuName;
            }
        }
        if (Utils.isEmpty(formName)) {
            formName = formId;
            log.info("{} 菜单没有设置名称", formId);
        }
        // Phone layout.
        if (form.getClient().isPhone()) {
            html.println("<div class='leftNav'>");
            if (!Utils.isEmpty(pageCode)) {
                String backImage = ImageConfig.Header_Back();
                boolean isMainPage = false;
                // A UIMainFooter in the page footer marks a main page. There the link goes to the
                // default page with a home icon instead of a back icon.
                for (UIComponent component : page.getPageFooter().getComponents()) {
                    if (component instanceof UIMainFooter) {
                        isMainPage = true;
                        break;
                    }
                }
                if (isMainPage) {
                    event = Application.getBean(IAppConfig.class).getDefaultPage();
                    backImage = ImageConfig.Header_Home();
                }
                html.println(String.format("<a href='%s'><img src='%s'/></a>", escapeHtml(event), backImage));
            }
            html.println(String.format("<span>%s</span>", formName));
            html.println("</div>");

            if (rightMenu != null) {
                html.println("<div class='header-right'>");
                rightMenu.output(html);
                html.print("</div>");
            }
        } else {
            // 输出页导航栏
            UIMenuPath menuPath = new UIMenuPath(getLeftMenu(), form);
            if (!webLeftMenus.isEmpty()) {
                for (UrlRecord menu : webLeftMenus) {
                    // Breadcrumb entries use the record's site, not its full url.
                    menuPath.add(menu.getSite(), menu.getName());
                }
            }
            // A back entry is added only when both its url and name are non-empty.
            if (!Utils.isEmpty(appointUrl) && !Utils.isEmpty(appointName)) {
                menuPath.add(appointUrl, appointName);
            } else if (!Utils.isEmpty(defaultUrl) && !Utils.isEmpty(defaultName)) {
                menuPath.add(defaultUrl, defaultName);
            }
            if (webform != null) {
                if (Utils.isEmpty(webform.module())) {
                    log.info("{} @Webform 没有设置模组 module", clazzName);
                }
            }
            UIUrl pageSite = new UIUrl();
            pageSite.setHref(this.form.getId());
            // Pages with a method suffix show the form's own name rather than the menu name.
            if (pageCode.contains(".")) {
                pageSite.setText(form.getName());
            } else {
                pageSite.setText(formName);
            }
            pageSite.setHref("javascript:location.reload()");
            pageSite.setCssClass("pageSite");
            menuPath.addCustomUrl(pageSite);


            // The header's page title overrides the name of the page's form.
            if (header.getPageTitle() != null) {
                ((AbstractForm) page.getForm()).setName(header.getPageTitle());
            }

            html.print("<div class='header-left'>");
            html.print("<a href='%s'><img src='%s'/></a>", defaultId, ImageConfig.Header_DTLogo());
            // Servers other than the master also show the app version in the welcome text.
            if (!ServerConfig.isServerMaster()) {
                html.println("<span>欢迎进入%s-%s!</span>", MyConfig.product().name(), ServerConfig.getAppVersion());
            } else {
                html.println("<span>欢迎进入%s!</span>", MyConfig.product().name());
            }
            html.print("</div>");
            html.print("<div class='header-center'>");
            html.print("<div class='header-center-left'>");
            // No back button on the default page itself. The target is escaped for the
            // single-quoted JavaScript string and then for the onclick attribute.
            if (!childCode.equals(Application.getBean(IAppConfig.class).getDefaultPage())) {
                html.print("<img src='%s' onclick=\"location.href='%s';\" />", ImageConfig.Header_Back(),
                        escapeHtml(escapeJs(event)));
            }
            menuPath.output(html);
            html.print("</div>");
            if (rightMenu != null) {
                html.print("<div class='header-center-right'>");
                rightMenu.output(html);
                html.print("</div>");
            }
            html.print("</div>");
            html.print("<div");

            // Without a corp number the div only gets the empty class and none of the right-hand
            // controls.
            if (!Utils.isEmpty(this.form.getSession().getCorpNo())) {
                html.print(" class='header-right'><div class='header-search'><div>");
                html.print("<img src='%s' />", ImageConfig.icon_search());
                html.print("<input id='inputSearch' placeholder='请输入菜单名称' autocomplete='off'>");
                html.print("<button type='button' onclick='headerSearch()'>搜索</button>");
                // Loads the user's query words from a remote service. Each one links to the menu
                // library with the word URL-encoded.
                ServiceSign historySearch = AdminServices.SvrUserQueryWord.loadAll.callRemote(new CenterToken(form));
                DataSet historyData = historySearch.dataOut();
                if (!historyData.eof()) {
                    html.print("<div><ul>");
                    historyData.first();
                    while (historyData.fetch()) {
                        // The loop stops once recNo passes 5.
                        if (historyData.recNo() > 5) {
                            break;
                        }
                        html.print("<li><a href='%s'>%s</a></li>", escapeHtml(String.format("WebDefault.menuLibrary?searchText=%s",
                                URLEncoder.encode(historyData.getString("query_word_"), StandardCharsets.UTF_8))),
                                escapeHtml(historyData.getString("query_word_")));
                    }
                    html.print("</ul></div>");
                }
                html.print("</div></div>");
                String corpName = OurInfoList.getShortName(this.form.getCorpNo());
                String userId = (String) this.session.getProperty("user_id");
                ServiceSign svr = AdminServices.SvrAccountManage.listLivingUsers.callRemote(new CenterToken(this.form), new DataRow().setValue("UserId_", userId));
                DataSet dataSet;
                // A failed call yields an empty set, which falls through to the single-corp branch
                // below.
                if (svr.isFail()) {
                    dataSet = new DataSet();
                } else {
                    dataSet = svr.dataOut();
                }
                List<DataRow> users = dataSet.records();

                // GPS 终端只显示指定帐套
                if (form.getClient().isGPS()) {
                    // GPS clients list only rows whose CorpNo_ equals this fixed value.
                    users = users.stream().filter(row -> "220701".equals(row.getString("CorpNo_"))).toList();
                }

                // The logout url carries the client device and the session token as sid.
                UrlRecord logoutUrl = new UrlRecord();
                logoutUrl.setSite(logoutId);
                logoutUrl.putParam("device", this.form.getClient().getDevice());
                logoutUrl.putParam("sid", this.session.getToken());

                html.print("<div class='site'>");
                for (UIComponent item : shopCars) {
                    item.output(html);
                }
                html.println("</div>");
                html.println("<div class='header-corp-box'>");
                // The class attribute stays open here and is closed by one of the two branches
                // below.
                html.println("<div class='header-corp");
                String ulClass = "";
                // The column class depends on the count of other accounts. For example, 8 users
                // gives 7 others and header-corp-list-two, while 14 users gives 13 others and
                // header-corp-list-three.
                if (users.size() > 1) {
                    if ((users.size() - 1) > 6) {
                        ulClass = "header-corp-list-two";
                    }
                    if ((users.size() - 1) > 12) {
                        ulClass = "header-corp-list-three";
                    }
                    html.println("'>");
                    html.println("<a href='%s' class='header_chooseAccount'>%s</a>", "TFrmChooseAccount", corpName);
                    html.println("<img src='%s'/>", ImageConfig.Header_Menu());
                    html.println("</div>");
                    html.println("<ul class='header-corp-list %s'>", ulClass);

                    for (var user : users) {
                        String corpNo = user.getString("CorpNo_");
                        // Corps not found in OurInfoList count as the 测试 payment type. The role
                        // uses the enum ordinal, so reordering PaymentTypeEnum changes these
                        // roles.
                        OurInfoEntity.PaymentTypeEnum payTypeItem = OurInfoList.get(corpNo)
                                .map(OurInfoEntity::getPaymentType_)
                                .orElse(OurInfoEntity.PaymentTypeEnum.测试);
                        html.println("<li");
                        if (user.getString("CorpNo_").equals(this.session.getCorpNo()))
                            html.print(" class='currentCorp'");
                        html.print(" role='payType%s'", payTypeItem.ordinal());
                        html.print(" data-corp='%s'", corpNo);
                        // switchUser receives the row's Code_, the session token and the client
                        // id.
                        html.println("><a href=\"javascript:switchUser('%s', '%s', '%s')\">", user.getString("Code_"),
                                this.session.getToken(), this.form.getClient().getId());
                        html.println("<div");
                        if (user.getBoolean("isDefault"))
                            html.print(" class='defaultLogo'");
                        html.print("><img src='%s' /></div>", user.getString("BookLogo"));
                        html.println("<div>");
                        html.println("<span>%s</span>", user.getString("ShortName_"));
                        html.println("</div>");
                        html.println("</a></li>");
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
                html.println("<span>%s</span>", this.session.getUserCode());
                html.println("<img src='%s'/>", ImageConfig.Header_Menu());
                html.println("</div>");
                html.println("<ul class='header-menu-list hideList'>");
                html.println("<li>");
                html.println("<a href='my'><img src='%s' class='userImage' />个人中心</a>", ImageConfig.Header_My());
                html.println("</li>");
                html.println("<li>");
                html.println("<a href='%s'><img src='%s' />退出登录</a>", logoutUrl.getUrl(),
                        ImageConfig.Header_Logout());
                html.println("</li>");
                html.println("</ul>");
                html.println("</div>");

                html.print("<div class='header-right-button'>");
                html.print("<a href='WebDefault.dataSubjectConfig' class='editDataCard hoverImageBox'>");
                html.println("<img src='%s' title='选择数据主题' />", ImageConfig.Edit3());
                html.println("<img src='%s' title='选择数据主题' />", ImageConfig.Edit3_Hover());
                html.print("</a>");

                // The edit-menu link appears only when the page has a visual design url.
                if (Utils.isNotEmpty(page.visualDesignUrl)) {
                    html.print("<a href='%s' class='hoverImageBox'>", page.visualDesignUrl);
                    html.println("<img src='%s' title='编辑菜单' />", ImageConfig.icon_Edit());
                    html.println("<img src='%s' title='编辑菜单' />", ImageConfig.icon_Edit_Hover());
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
     * Decides whether a bgu value may be used as a link. Whitespace and control characters are
     * removed first, so they cannot hide a scheme. A value with no colon, or whose first colon
     * comes after '/', '?' or '#', counts as a relative path. For example, "FrmA?x=1:2" is
     * accepted. Otherwise only an http or https scheme passes, in any case, so "ftp:file" is
     * rejected.
     */
    private static boolean isNavigableUrl(String url) {
        String value = url.replaceAll("[\\s\\p{Cntrl}]", "");
        int colon = value.indexOf(':');
        if (colon < 0) {
            return true;
        }
        for (int i = 0; i < colon; i++) {
            char ch = value.charAt(i);
            if (ch == '/' || ch == '?' || ch == '#') {
                return true;
            }
        }
        String scheme = value.substring(0, colon).toLowerCase();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // '&' is replaced first so the entities added after it are not escaped a second time. A
        // null input returns null.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
                .replace("<", "\\u003c");
    }

    public UIComponent getLeftMenu() {
        // Created on first use and owned by this component. Callers add items to it before output.
        if (leftMenu == null) {
            leftMenu = new UIComponent(this);
        }
        return leftMenu;
    }

    public UIComponent getRightMenu() {
        if (rightMenu == null) {
            rightMenu = new UIComponent(this);
        }
        return rightMenu;
    }

    /**
     * The label has no owner. It lives only in shopCars and is written inside the site div.
     */
    public void add(String menuCode, String menuName) {
        UIUrl label = new UIUrl();
        label.setHref(menuCode);
        label.setText(menuName);
        shopCars.add(label);
    }
}
