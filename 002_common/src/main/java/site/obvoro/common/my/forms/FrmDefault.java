/*
 * Builds the home page and the menu pages reached from it, for desktop and phone clients. Each
 * page method assembles a UICustomPage component tree, adds JavaScript snippets and style files,
 * and fills it from remote service calls made through CspServer.target(...). Actions such as
 * moveMenu and resetMenu store a result text under the key "msg" in a per-user MemoryBuffer and
 * redirect, and the page they redirect to (myMenus here) reads that text, shows it and blanks it
 * so it appears once. The data-card areas on both home pages and in dataSubjectConfig use one
 * shared template id from buildTemplateId, so the cards, the scripts and the saved card order
 * refer to the same template. Redirect targets that come from request parameters pass through
 * isLocalUrl before use.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.ssr.other.VuiDataCardRuntime;
import cn.cerc.ui.vcl.UIA;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UILi;
import cn.cerc.ui.vcl.UIP;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUl;
import cn.cerc.ui.vcl.UIUrl;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanNotOfRequiredTypeException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.LangGroupConfig;
import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.entity.UserRolesInfoEntity;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.other.IndustryMenuTool;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.SystemBulletinAgent;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.RolesList;
import site.obvoro.common.admin.services.options.user.CancelCollectUserMenu;
import site.obvoro.common.admin.services.options.user.MenuAutoNewWindow;
import site.obvoro.common.admin.services.options.user.UserDefaultPage;
import site.obvoro.common.cash.other.BackPage;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.utils.MenuUtils;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.ModuleForm;
import site.obvoro.common.my.forms.ui.SearchBox;
import site.obvoro.common.my.forms.ui.UICommonMenu;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIMainFooter;
import site.obvoro.common.my.forms.ui.UINoData;
import site.obvoro.common.my.forms.ui.UISheetCommonMenus;
import site.obvoro.common.ui.UISheetModuleMenus;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.config.VenderJSConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.services.ObvoroOss;
import site.obvoro.common.my.utils.DataCardTemplateBuilder;
import site.obvoro.common.pur.services.CredentialTicket;
import site.obvoro.common.core.other.TicketFactory;
import site.obvoro.csp.api.ApiAccountManage;
import site.obvoro.csp.api.ApiDataSubjectModule;
import site.obvoro.csp.api.ApiDataSubjectTemplate;
import site.obvoro.csp.api.ApiHeartbeat;
import site.obvoro.csp.api.ApiSearchMenu;
import site.obvoro.csp.api.ApiUserElement;
import site.obvoro.csp.api.ApiUserMenu;
import site.obvoro.csp.api.ApiUserMenuConsole;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.ApiUserQueryWord;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "王小明", date = "2024-04-15")
@Webform(module = "my", name = "首页", autoHelper = false, group = MenuGroupEnum.日常操作)
@Permission
@Component
@Scope("prototype")
public class FrmDefault extends CustomForm {
    /**
     * Used for the account-redirect trace in execute_phone and for the bean-type warning in
     * dataSubjectConfig.
     */
    private static final Logger log = LoggerFactory.getLogger(FrmDefault.class);

    /**
     * Account lookup by corp number. Both home pages need the entry to exist and stop with an
     * exception when it is absent.
     */
    @Autowired
    private OurInfoList ourInfoList;
    /**
     * Resolves role codes into display names for the title of otherRole.
     */
    @Autowired
    private RolesList rolesList;
    /**
     * Turns a stored icon or image key into a file URL. It is used for dedicated menu icons,
     * module images and module icons.
     */
    @Autowired
    private ObvoroOss obvoroOss;
    /**
     * Supplies the image URLs for banners, logos, icons and the per-position default menu icons.
     */
    @Autowired
    private ImageConfig imageConfig;
    /**
     * Holds the menus_group translation table that otherRole and moduleMenu pass to Lang.get to
     * label menu groups.
     */
    @Autowired
    private LangGroupConfig langGroupConfig;

    public enum CheckStatusEnum {
        认证通过, 司机证件认证未通过, 车辆证件认证未通过,
    }    
    
    /**
     * The phone home shows this many common menus in its visible list. Rows after it are flagged
     * "hidden" and go into a collapsed list opened by the "more" tile.
     */
    public final static int app_user_menu_max = 16;
    /**
     * Upper bound on common-menu rows drawn by execute_phone and myMenus. Rows whose recNo is
     * above it are skipped rather than removed from the data set.
     */
    public final static int user_menu_limit = 32;
    
    /**
     * Download targets chosen by getAppUrl from the client device string. The third constant is
     * the fallback for any device other than "iphone" or "android".
     */
    private static final String iOSUrl = "https://itunes.apple.com/cn/app/idYOUR_APP_ID?mt=8";
    private static final String androidUrl = "https://oss.vendor.example/client/app-android/app-android-1.0.2.apk";
    private static final String mall_client_url = "https://mall.vendor.example/install?device=phone";

    /**
     * Desktop home page. It checks that the request URI carries the account code, may jump to the
     * user's default page, then draws the banner, the current notice and the user's data cards.
     */
    @Override
    public IPage execute() throws UserNotFindException, WorkingException, ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptCode(html -> {
            // The same token goes to heartbeatCheck and to updateToken. The heartbeat arguments
            // are the literal true and 15.
            String token = getClient().getToken();
            html.println("heartbeatCheck('%s',%b,%d);", token, true, 15);
            html.println("cleanCache('%s');", ConfigReader.instance().getProperty("browser.cache.version", "1.0.0.0"));
            html.println("chooseAccount('%s', '%s');", this.getCorpNo(), this.getUserCode());
            html.println("updateToken('%s');", token);
            html.println("initModifyPasswordTips();"); //检查密码弹框提示
        });

        // The account must exist before the URI check below. A missing corp number ends the
        // request with a WorkingException that carries that number.
        OurInfoEntity ourInfo = ourInfoList.get(getCorpNo())
                .orElseThrow(() -> new WorkingException(Lang.as("%s 帐套代码不存在"), getCorpNo()));
        String original = ourInfo.getOriginal_().name().toLowerCase();
        String uri = getRequest().getRequestURI();
        // The URI must contain both the lowercased origin name and the corp number. Otherwise the
        // user is sent to "/<corp>-<origin>/FrmDefault", so corp "100" with origin CSP goes to
        // "/100-csp/FrmDefault".
        if (!(uri.contains(original) && uri.contains(getCorpNo()))) {
            String site = "/" + String.join("/", getCorpNo() + "-" + original, "FrmDefault");
            return new RedirectPage(this, site);
        }

        jspPage.addScriptFile("js/FrmMyMenus.js");
        jspPage.addScriptFile("js/WebDefault_default.js");
        jspPage.addCssFile("css/WebDefault.css");
        // Phone clients get only the shared stylesheet. Other clients also load the PC variant.
        if (!getClient().isPhone()) {
            jspPage.addCssFile("css/WebDefault_pc.css");
        }
        jspPage.addScriptCode(html -> html.print("initChartResizeEvent();"));
        jspPage.addScriptFile(VenderJSConfig.getEchartsOnline());
        jspPage.disableHelp();
        
        jspPage.addScriptFile("js/swiper/swiper2.min.js");
        jspPage.addCssFile("js/swiper/swiper2.css");
        
        // Adds the common-menu sheet to the toolbar and marks "FrmDefault" as the current entry.
        UISheetCommonMenus sheet = new UISheetCommonMenus(jspPage.getToolBar(), this);
        sheet.setCurrentPage("FrmDefault");

        //若设置了默认跳转页，且携带了sid，直接跳转
        String userDefPage = UserDefaultPage.value(this);
        // The default-page jump happens only when the user option is set and the request carries
        // "sid". The sid is then passed along to the target.
        String sid = getRequest().getParameter("sid");
        if (!Utils.isEmpty(userDefPage) && !Utils.isEmpty(sid)) {
            // Without "=", the option value is the target itself. With "=", the part after the
            // first "=" is used, so "page=FrmA" goes to FrmA. A value such as "page=" splits into
            // one piece, matches neither branch and falls through to the normal page.
            if (!userDefPage.contains("=")) {
                return new RedirectPage(this, userDefPage).put("sid", sid);
            } else if (userDefPage.contains("=") && userDefPage.split("=").length > 1) {
                return new RedirectPage(this, userDefPage.split("=")[1]).put("sid", sid);
            }
        }

        //首页banner图
        UIDiv banner = new UIDiv(jspPage.getContent()).setCssClass("headBanner");
        // The banner markup uses swiper class names. Only one slide is added, and the empty
        // pagination div below is the spot for the swiper indicators.
        UIDiv headLogo = new UIDiv(banner).setCssClass("headLogo swiper");
        UIDiv swiperDiv = new UIDiv(headLogo).setCssClass("swiper-wrapper headLogo-wrapper");

        UIDiv swiper1 = new UIDiv(swiperDiv).setCssClass("swiper-slide headLogo-slide");
        new UIImage(swiper1).setSrc(imageConfig.WebDefault_Banner1());

        //swiper轮播图的位置
        new UIDiv(headLogo).setCssClass("pagination headLogo-pagination");

        //公告
        SystemBulletinAgent agent = Application.getBean(SystemBulletinAgent.class);
        // Only the row the notice data set is positioned on is shown, as a link to
        // TFrmAnnouncementShow.modify with that row's Code_ as "code".
        DataSet dataNotice = agent.getNotice(this);
        if (!dataNotice.eof()) {
            UIDiv noticeDiv = new UIDiv(jspPage.getContent()).setCssClass("noticeDiv");
            new UISpan(noticeDiv).setText(Lang.as("公告"));

            UIDiv noticeContent = new UIDiv(noticeDiv);
            String title = dataNotice.getString("Title_");

            UrlRecord url = new UrlRecord();
            url.setSite("TFrmAnnouncementShow.modify").putParam("code", dataNotice.getString("Code_"));
            // The title is placed unchanged inside the anchor markup built by String.format.
            noticeContent.setText(String.format("<a href='%s'>%s</a>", url.getUrl(), title));
        }

        // The same id goes to window.templateId in the script and to every card runtime below, so
        // the browser-side config and the server-side cards name one template.
        String templateId = buildTemplateId();
        jspPage.addScriptFile("js/dragSort.js");
        jspPage.addScriptCode(html -> {
            // Sets window.templateId, loads the card configuration into #dataCardList, and starts
            // drag sorting after a 500 ms delay with the card title as the drag handle.
            html.print("    window.templateId = '%s';\n" +
                    "    getConfigDataSet('#dataCardList');\n"
                    +
                    "    setTimeout(() => {\n" +
                    "        initDragSort('#dataCardList', {\n"
                    +
                    "            dragClass: 'chartTitle'\n" +
                    "        });\n" +
                    "    }, 500);\n", templateId);
            html.println("initAiSaveObj();");
        });

        UIDiv dataCardList = new UIDiv(jspPage.getContent());
        dataCardList.setId("dataCardList");

        // Each card record gets its own VuiDataCardRuntime with page code "<code>.execute", and
        // its canvas is moved under #dataCardList so all cards share one sortable container.
        List<DataCardTemplateBuilder.DataCardRecord> cards = new DataCardTemplateBuilder(this).build();
        for (var record : cards) {
            VuiDataCardRuntime cardEnv = new VuiDataCardRuntime(this, jspPage);
            cardEnv.templateId(templateId).setPageCode(String.format("%s.execute", record.code()));
            cardEnv.getCanvas().setOwner(dataCardList);
        }

        //缺省值
        if (cards.isEmpty()) {
            // With no card records, a no-data placeholder takes the place of the cards.
            new UINoData(dataCardList);
        }

        return jspPage;
    }

    /**
     * Derived only from the simple class name "FrmDefault". Both home pages, dataSubjectConfig and
     * any outside caller of this static method therefore get the same id.
     */
    public static String buildTemplateId() {
        return DataCardTemplateBuilder.buildTemplateId(FrmDefault.class.getSimpleName());
    }

    /**
     * 手机版首页
     *
     * @return IPage
     * @throws UserNotFindException
     * @throws WorkingException
     * @throws ServiceExecuteException
     * @throws CorpNotFindException
     *
     */
    public IPage execute_phone()
            throws UserNotFindException, WorkingException, ServiceExecuteException, CorpNotFindException {
        // Phone home without the side bar and header. The account header and the footer navigation
        // are drawn by the page itself.
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.disableAside();
        jspPage.disableHeader();

        // Unlike execute, a missing account raises CorpNotFindException here.
        OurInfoEntity ourinfo = ourInfoList.get(getCorpNo())
                .orElseThrow(() -> new CorpNotFindException(getCorpNo()));

        jspPage.addScriptCode(html -> {
            String token = getClient().getToken();
            // Title status, update check and password prompt are added only for phone clients. The
            // heartbeat, cache and account lines are added for every client.
            if (this.getClient().isPhone()) {
                html.println("setAppliedTitleStatus(true);");
                html.println("checkUpdate();");
                html.println("initModifyPasswordTips();"); //检查密码弹框提示
            }
            html.println("heartbeatCheck('%s',%b,%d);", token, true, 15);
            html.println("cleanCache('%s');", ConfigReader.instance().getProperty("browser.cache.version", "1.0.0.0"));
            html.println("chooseAccount('%s', '%s');", this.getCorpNo(), this.getUserCode());
            html.println("updateToken('%s');", token);
        });

        Original original = ourinfo.getOriginal_();

        String uri = getRequest().getRequestURI();
        // Only the corp number is checked here. A CSP-origin account goes to "/<corp>/FrmDefault",
        // and any other origin to "/<corp>-<origin>/FrmDefault". For example, corp "100" with a
        // non-CSP origin named X becomes "/100-x/FrmDefault".
        if (!uri.contains(getCorpNo())) {
            String site = "/" + String.join("/", getCorpNo(), "FrmDefault");
            if (!original.equals(Original.CSP)) {
                site = "/" + String.join("/", getCorpNo() + "-" + original.name().toLowerCase(), "FrmDefault");
            }

            // The redirect carries the session token as "sid". When "isWXLogin" is present, it and
            // "isGPS" are copied onto the URL as well.
            String token = getSession().getToken();
            String url = UrlRecord.builder(site).put("sid", token).build().getUrl();
            if (!Utils.isEmpty(getRequest().getParameter("isWXLogin"))) {
                url = UrlRecord.builder(site).put("sid", token)
                        .put("isWXLogin", getRequest().getParameter("isWXLogin"))
                        .put("isGPS", getRequest().getParameter("isGPS"))
                        .build().getUrl();
            }
            log.debug("帐套重定向 {}", site);
            return new RedirectPage(this, url);
        }

        //若设置了默认跳转页，且携带了sid，直接跳转
        String userDefPage = UserDefaultPage.value(this);
        String sid = getRequest().getParameter("sid");
        if (!Utils.isEmpty(userDefPage) && !Utils.isEmpty(sid)) {
            if (!userDefPage.contains("=")) {
                return new RedirectPage(this, userDefPage).put("sid", sid);
            } else if (userDefPage.contains("=") && userDefPage.split("=").length > 1) {
                return new RedirectPage(this, userDefPage.split("=")[1]).put("sid", sid);
            }
        }

        // The form name becomes the product name from MyConfig.
        setName(MyConfig.product().name());
        jspPage.addScriptFile("js/WebDefault_default.js");
        jspPage.addCssFile("css/WebDefault.css");
        jspPage.addScriptFile(VenderJSConfig.getEchartsOnline());
        //头部
        UIDiv contentBg = new UIDiv(jspPage.getContent()).setCssClass("contentBg");
        UIDiv corpBox = new UIDiv(jspPage.getContent()).setCssClass("corpBox"); //公司图标
        new UIImage(corpBox).setSrc(imageConfig.WebDefault_logoWhite()).setCssClass("logoImg");
        new UISpan(corpBox).setText(ourinfo.getShortName_() + "-" + getSession().getUserName());

        // Skipped for GPS clients. Otherwise the living accounts of the user_id property are
        // listed, a failed call throws a RuntimeException with the service message, and more than
        // one account adds a switch link to /TFrmChooseAccount.
        if (!getClient().isGPS()) {
            String userId = (String) getProperty("user_id");
            DataSet dataSet = CspServer.target(ApiAccountManage.class).listLivingUsers(this, userId);
            if (dataSet.isFail()) {
                throw new RuntimeException(dataSet.message());
            }
            if (dataSet.size() > 1) {
                String href = "/TFrmChooseAccount";
                UIUrl corpToogle = new UIUrl(corpBox);
                corpToogle.setHref(href);
                new UIImage(corpToogle).setSrc(imageConfig.icon_switch_blue());
                new UISpan(corpToogle).setText(Lang.as("切换"));
            }
        }

        // These two calls run only for non-phone clients, the mirror of the phone-only block near
        // the top of this method.
        jspPage.addScriptCode(html -> {
            if (!this.getClient().isPhone()) {
                html.println("setAppliedTitleStatus(true);");
                html.println("checkUpdate();");
            }
        });

        // Header end

        // 首页中部快捷功能菜单
        jspPage.addScriptCode(html -> {
            // The header initialisation runs only inside the app shells the script tests for. The
            // exchange and AI-save setup run in every case.
            html.println("if(window.ApiCloud.isApiCloud() || window.AppMobile.isApp()){");
            html.println("initWebDefaultHeader();");
            html.println("};");
            html.println("initExchangeEvent();");
            html.println("initAiSaveObj();");
        });

        //常用菜单列表
        UIDiv menuBody = new UIDiv(jspPage.getContent()).setCssClass("menuBody");

        UIDiv menuBox1 = new UIDiv(menuBody).setCssClass("menuBox");

        UIDiv menuTitle1 = new UIDiv(menuBox1).setCssClass("menuTitle");
        UISpan menuName = new UISpan(menuTitle1);
        {
            menuName.setText(Lang.as("我的常用菜单"));
            // The drop icon opens the page-switch card with "FrmDefault" as the current page.
            new UIImage(menuTitle1).setSrc(imageConfig.icon_transDrop())
                    .setOnclick("showMasterExchangeCard(this, event, \"FrmDefault\")");
        }

        DataSet dataMenus;
        dataMenus = CspServer.target(ApiUserMenu.class).getUserMenu(this, new DataSet())
                .elseThrow(jspPage);

        // 超过16个时，其余的标记为隐藏
        if (dataMenus.size() > app_user_menu_max) {
            dataMenus.first();
            while (dataMenus.fetch()) {
                if (dataMenus.recNo() > app_user_menu_max) {
                    dataMenus.setValue("hidden", true);
                }
            }
        }
        UIUl moduleList = new UIUl(menuBox1);
        moduleList.setCssClass("moduleList");

        // The render pass rewinds the data set because the flagging pass above left the cursor at
        // the end.
        dataMenus.first();
        while (dataMenus.fetch()) {
            if (dataMenus.recNo() > user_menu_limit) {
                continue;
            }

            // Before the 16th row a "more" tile is added, so the visible list holds 15 menus, the
            // tile, then the 16th menu. This happens only when there are more than 16 rows.
            if (dataMenus.size() > app_user_menu_max && dataMenus.recNo() == app_user_menu_max) {
                UILi moreLi = new UILi(moduleList);
                moreLi.setCssClass("moreLi");
                UIUrl moreUrl = new UIUrl(moreLi);
                moreUrl.setHref("javascript:menuMore();");
                new UIImage(moreUrl).setSrc(imageConfig.Menu_More());
                new UISpan(moreUrl).setText(Lang.as("更多菜单"));
            }

            // At row 17 a new hidden list replaces moduleList, so rows 17 to 32 are drawn into the
            // collapsed list that menuMore() reveals.
            if (dataMenus.getBoolean("hidden") && dataMenus.recNo() == app_user_menu_max + 1) {
                moduleList = new UIUl(menuBox1);
                moduleList.setCssClass("moduleList moduleListMore");
                moduleList.setCssStyle("display: none");
            }

            UILi submenu = new UILi(moduleList);
            UIUrl sublink = new UIUrl(submenu);

            boolean isLock = dataMenus.getBoolean("menu_lock_"); // 是否锁定
            String menuCode = dataMenus.getString("menu_code_"); // [vuid]menuUrlCode
            if (isLock) {
                new UIImage(sublink).setSrc(imageConfig.icon_Lock()).setCssClass("menuLockIcon");
            }

            // The menu code is turned into a link by MenuUtils with the lock flag. A lock icon is
            // also drawn before the image for locked menus.
            String menuLink = MenuUtils.getMenuUrl(menuCode, isLock);
            sublink.setHref(menuLink);
            // 摄像头页面不跳转，直接调用JS
            if ("FrmChargeCamera".equals(menuLink)) {
                sublink.setHref("javascript:;").setOnclick("getWaterMarkCamera(\"FrmChargeAlbum\");").setTarget("");
                jspPage.addScriptFile("js/charge/FrmChargeCamera.js");
            }

            // icon_type : 使用默认图标、使用专用图标
            String menuIcon = "";
            // A dedicated icon uses the stored key through the file helper, or the default star
            // image when the key is empty. Otherwise the generic icon for the row's position is
            // used, so row 3 gets common icon 3.
            if (dataMenus.getEnum("menu_icon_type_", MenuInfoEntity.MenuIconTypeEnum.class) == MenuInfoEntity.MenuIconTypeEnum.使用专用图标) {
                String icon = dataMenus.getString("menu_icon_");
                menuIcon = Utils.isEmpty(icon) ? imageConfig.star_menu_default() : obvoroOss.getCommonFile(icon);
            } else {
                // 通用图标，取recNo()对应的图标
                menuIcon = imageConfig.getCommonMenu(dataMenus.recNo());
            }
            new UIImage(sublink).setSrc(menuIcon);

            // 菜单名称
            String name = dataMenus.getString("menu_name_");
            new UISpan(sublink).setText(name);
        }

        if (dataMenus.eof()) {
            new UINoData(menuBox1).setText(Lang.as("请联系管理员设置常用菜单"));
        }

        // 显示公告
        SystemBulletinAgent agent = Application.getBean(SystemBulletinAgent.class);
        // Same notice source as the desktop page, shown as a title link plus an arrow that jumps
        // to the same announcement URL.
        DataSet dataNotice = agent.getNotice(this);
        if (!dataNotice.eof()) {
            UIDiv menuBox2 = new UIDiv(menuBody).setCssClass("menuBox");
            UIDiv menuNotice = new UIDiv(menuBox2).setCssClass("menuNotice");
            new UISpan(menuNotice).setText(Lang.as("公告"));

            UrlRecord url = new UrlRecord();
            url.setSite("TFrmAnnouncementShow.modify");
            url.putParam("code", dataNotice.getString("Code_"));

            new UIUrl(menuNotice).setText(dataNotice.getString("Title_")).setHref(url.getUrl());
            new UIImage(menuNotice).setSrc(imageConfig.arrow_right()).setOnclick(String.format("location.href = \"%s\"", url.getUrl()));
        }

        // The "data elements" heading links to dataSubjectConfig, where the cards shown below are
        // chosen.
        String templateId = buildTemplateId();
        UIDiv cardTitle = new UIDiv(menuBody).setCssClass("menuCardTitle");
        new UISpan(cardTitle).setText(Lang.as("数据元素"));
        UIA subjectA = new UIA(cardTitle);
        subjectA.setHref("FrmDefault.dataSubjectConfig");
        new UIImage(subjectA).setSrc(imageConfig.Edit3());

        // 企业AI数据元素DIV
        UIDiv dataCardList = new UIDiv(menuBody);
        dataCardList.setId("dataCardList");

        // Both script calls receive the shared template id, one to load the card configuration and
        // one to make #dataCardList sortable.
        jspPage.addScriptFile("js/Sortable.js");
        jspPage.addScriptCode(html -> {
            html.print("getConfigDataSet('#dataCardList', '%s');", templateId);
            html.print("chartSortInit('#dataCardList', '%s');", templateId);
        });

        List<DataCardTemplateBuilder.DataCardRecord> cards = new DataCardTemplateBuilder(this).build();
        // For industry code YJ003 the card named "待办事项" is dropped. toList() returns an
        // unmodifiable list, which is only read afterwards.
        if ("YJ003".equals(getIndustry())) {
            cards = cards.stream().filter(item -> !"待办事项".equals(item.name())).toList();
        }

        for (var record : cards) {
            VuiDataCardRuntime cardEnv = new VuiDataCardRuntime(this, jspPage);
            cardEnv.templateId(templateId).setPageCode(String.format("%s.execute", record.code()));
            cardEnv.getCanvas().setOwner(dataCardList);
        }

        //缺省值
        if (cards.isEmpty()) {
            // The empty placeholder goes into its own menuBox under menuBody, not inside
            // #dataCardList.
            UIDiv emptyCard = new UIDiv(menuBody).setCssClass("menuBox emptyCard");
            new UINoData(emptyCard);
        }

        // 首页底部
        UIMainFooter footer = new UIMainFooter(this, jspPage.getPageFooter());
        footer.setCurrentNum(0);

        return jspPage;
    }

    /**
     * 选择角色
     *
     * @return IPage
     * @throws WorkingException
     */
    public IPage selectRole() throws WorkingException {
        // Lists the industry's modules and the account's roles as icon tiles grouped by role type,
        // and highlights the role the user currently holds.
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmSelectRoles.css");
        page.getHeader().setPageTitle(Lang.as("切换"));

        if (!getClient().isPhone()) {
            page.addCssFile("css/FrmSelectRoles_pc.css");
            page.disableHelp();
            // PC菜单展示
            UISheetCommonMenus commonMenus = new UISheetCommonMenus(page.getToolBar(), this);
            commonMenus.setCurrentPage("FrmDefault.selectRole");
        } else {
            page.disableAside();
            page.addScriptCode(html -> {
                html.print("initExchangeEvent();");
                html.print("initAHrefLoading('.menusCheckContent a');");
            });
        }

        // Compared with each tile's code to mark the current role, so it must not be null.
        String roleCode = this.getUsersRole();
        UIDiv content = new UIDiv(page.getContent()).setCssClass("menusCheckContent");

        if (getClient().isPhone()) {
            UIDiv imgBox = new UIDiv(content);
            imgBox.setCssClass("menusCheckDrop");
            new UIImage(imgBox).setSrc(imageConfig.icon_transDrop())
                    .setOnclick("showMasterExchangeCard(this, event, \"FrmDefault.selectRole\")");
        }

        DataSet dataSet = new DataSet();
        // 模组菜单单独处理
        MenuList menuList = SpringBean.get(MenuList.class);
        // The module code-to-name map comes from the industry menu tool set up with this form's
        // industry. Each module becomes one role-like row built before the service roles.
        IndustryMenuTool industryMenuTool = SpringBean.get(IndustryMenuTool.class).init(this, getIndustry());
        Map<String, String> modules = industryMenuTool.getModules();
        // 角色分组tag
        Map<String, String> roleTypeEnumMap = new LinkedHashMap<>();
        for (var item : UserRolesInfoEntity.RoleTypeEnum.values()) {
            roleTypeEnumMap.put(String.valueOf(item.ordinal()), item.name());
        }
        Map<String, String> roleTypeMap = Lang.get(UserRolesInfoEntity.RoleTypeEnum.class, roleTypeEnumMap);
        modules.forEach((code, name) -> {
            dataSet.append();
            dataSet.setValue("role_type",
                    roleTypeMap.get(String.valueOf(UserRolesInfoEntity.RoleTypeEnum.模组.ordinal())));
            dataSet.setValue("role_code_", code);
            dataSet.setValue("role_name_", name);
            // Module tiles link to moduleMenu with the module code as "module", for example
            // "FrmDefault.moduleMenu?module=AB".
            dataSet.setValue("role_link_", String.format("%s.moduleMenu?module=%s", "FrmDefault", code));
            String roleIcon = imageConfig.menuicon_default();
            // 模组有独立图标时使用独立图标
            Optional<String> optional = menuList.get(code).map(MenuInfoEntity::getImage_);
            if (optional.isPresent()) {
                roleIcon = obvoroOss.getCommonFile(optional.get());
            }

            dataSet.setValue("role_icon_", roleIcon);
        });

        // A failed role query shows its message on the page and returns it with only the module
        // rows built so far.
        DataSet dataOut = CspServer.target(ApiUserMenu.class).getCorpRoles(this, DataRow.of("CorpNo_", getCorpNo()));
        if (dataOut.isFail(page::setMessage)) {
            return page;
        }
        dataSet.appendDataSet(dataOut);

        // groupingBy into a LinkedHashMap keeps groups in first-seen order, so the module group,
        // whose rows were appended first, heads the list. groupingBy rejects a null key, so every
        // row needs a role_type.
        Map<String, List<DataRow>> items = dataSet.records().stream()
                .collect(Collectors.groupingBy(
                        row -> row.getString("role_type"),
                        LinkedHashMap::new,
                        Collectors.toList()));

        for (String roleType : items.keySet()) {
            List<DataRow> dataRows = items.get(roleType);
            UIDiv contentDiv = new UIDiv(content);
            new UIP(contentDiv).setText(roleType).setCssClass("moduleP");
            UIUl moduleList = new UIUl(contentDiv);
            moduleList.setCssClass("moduleContent");
            dataRows.forEach(dataRow -> {
                String code = dataRow.getString("role_code_");
                String name = dataRow.getString("role_name_");
                String icon = dataRow.getString("role_icon_");
                String link = dataRow.getString("role_link_");

                UILi contentItem = new UILi(moduleList);
                UIUrl moduleLink = new UIUrl(contentItem).setHref(link);
                // The current-role check is repeated for the link, the badge and the label, so the
                // matching tile gets all three markers.
                if (roleCode.equals(code)) {
                    moduleLink.setCssClass("moduleLinkDefault");
                }

                UISpan iconSpan = new UISpan(moduleLink);
                iconSpan.setCssStyle("width: auto");
                new UIImage(iconSpan).setSrc(icon);
                if (roleCode.equals(code)) {
                    new UIDiv(iconSpan).setText(Lang.as("您当前角色")).setCssClass("moduleDefault");
                }

                UIDiv moduleText = new UIDiv(moduleLink);
                UISpan moduleSpan = new UISpan(moduleText).setText(name);
                if (roleCode.equals(code)) {
                    moduleSpan.setCssClass("moduleSelect");
                }
            });
        }

        return page;
    }

    /**
     * 个人中心 > 我的常用菜单
     *
     * @return IPage
     * @throws WorkingException
     */
    public IPage myMenus() throws WorkingException {
        // Shows the user's common menus as sortable cards, at most 32, with a reset button and a
        // one-time status message left by moveMenu or resetMenu.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("我的常用菜单"));

        if (getClient().isPhone()) {
            jspPage.disableAside();
            jspPage.addScriptCode(html -> html.println("initAHrefLoading('.commonMenu>a');"));
        }

        // The buffer key (user code plus "FrmDefault.myMenus") is the same one moveMenu and
        // resetMenu write their "msg" into before redirecting here.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmDefault.myMenus")) {
            DataSet svr = CspServer.target(ApiUserMenu.class).getUserMenu(this, new DataSet());
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }
            DataSet dataOut = svr;

            jspPage.addCssFile("css/user/menu/TFrmUserMenu.css");
            jspPage.addScriptFile("js/Sortable.js");
            jspPage.addScriptFile("js/TFrmUserMenu.js");
            jspPage.addScriptCode(html -> html.print(";tFrmUserMenuInit();"));
            // 底部按钮
            UIFooter footer = jspPage.getFooter();
            footer.addButton(Lang.as("恢复默认设置"), "javascript: resetMenu();");

            // 设置我的常用菜单
            if (getClient().isPhone()) {
                jspPage.addScriptCode(html -> html.print(";initExchangeEvent();"));
                UIDiv changeDiv = new UIDiv(jspPage.getContent()).setCssClass("changeDiv");
                new UISpan(changeDiv).setText(Lang.as("设置我的常用菜单"));
                new UIImage(changeDiv).setSrc(imageConfig.icon_transDrop())
                        .setOnclick("showMasterExchangeCard(this, event, \"FrmDefault.myMenus\")").setCssClass("menusCheckDrop");
            } else {
                jspPage.disableHelp();
                // PC菜单展示
                UISheetCommonMenus commonMenus = new UISheetCommonMenus(jspPage.getToolBar(), this);
                commonMenus.setCurrentPage("FrmDefault.myMenus");

                jspPage.addCssFile("css/user/menu/TFrmUserMenu_pc.css");
            }
            // A hidden field carries the CancelCollectUserMenu option value, read through
            // getUserOption, which throws WorkingException if the option service fails.
            new UIInput(jspPage.getContent()).setName("cancelCollectUserMenu").setValue(getUserOption(CancelCollectUserMenu.class.getSimpleName())).setHidden(true);

            // 卡片列表
            UIDiv content = new UIDiv(jspPage.getContent());
            content.setRole("chunkBox");
            dataOut.first();
            // Read once before the loop and applied to every card.
            boolean openWindow = MenuAutoNewWindow.isOn(this);
            while (dataOut.fetch()) {
                // 最多展示32个
                if (dataOut.recNo() > user_menu_limit) {
                    continue;
                }

                UICommonMenu menu = new UICommonMenu(content, dataOut.current());
                boolean menuLock = dataOut.getBoolean("menu_lock_");
                menu.setName(dataOut.getString("menu_name_"));
                menu.setCode(dataOut.getString("form_no_"));
                menu.setDescription(dataOut.getString("remark_"));
                menu.setLock(menuLock);
                menu.setCollect(true);
                menu.setOpenNewWindow(openWindow);
                menu.setUrl(dataOut.getString("menu_code_"));
                // Each card gets a drag handle whose data-menucode attribute holds the row's menu
                // code, the value the sort script works with.
                UIDiv sortDiv = new UIDiv(menu).setCssClass("sortChunk");
                sortDiv.setCssProperty("data-menucode", dataOut.getString("menu_code_"));
                new UIImage(sortDiv).setSrc(imageConfig.MENU_MOVE());
            }
            if (dataOut.eof()) {
                new UINoData(content);
            }

            // The message is shown once and then blanked in the buffer, so a reload does not show
            // it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * 菜单移动
     *
     * @return IPage
     */
    public IPage moveMenu() {
        // Sends the source and target menu codes from the request to the move service. The result
        // text is left in the myMenus buffer and the user is redirected there to see it.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmDefault.myMenus")) {
            String srcMenu = getRequest().getParameter("srcMenu");
            String tarMenu = getRequest().getParameter("tarMenu");
            DataSet svr = CspServer.target(ApiUserMenu.class).moveMenu(this, DataRow.of("SrcMenu", srcMenu, "TarMenu", tarMenu));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("移动成功！"));
            }
            return new RedirectPage(this, "FrmDefault.myMenus");
        }
    }

    /**
     * 恢复默认菜单
     *
     * @return IPage
     */
    public IPage resetMenu() {
        // Restores the user's default common menus for the current user code. The result is
        // reported to myMenus through the shared buffer.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmDefault.myMenus")) {
            DataSet svr = CspServer.target(ApiUserMenu.class).resetMenu(this, DataRow.of("UserCode_", this.getUserCode()));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("恢复默认成功！"));
            }
            return new RedirectPage(this, "FrmDefault.myMenus");
        }
    }

    /**
     * 管理角色
     *
     * @return IPage
     * @throws WorkingException
     */
    public IPage otherRole() throws WorkingException {
        // Lists the menus of the role named by the "roleCode" parameter, grouped by menu group,
        // with a marker on menus the user has collected.
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmRoleMenus.css");
        String roleCode = getRequest().getParameter("roleCode");
        page.getHeader().setPageTitle(rolesList.getName(roleCode));

        if (!getClient().isPhone()) {
            page.disableHelp();
            // PC菜单展示
            UISheetCommonMenus commonMenus = new UISheetCommonMenus(page.getToolBar(), this);
            commonMenus.setCurrentPage("FrmDefault.otherRole");
        } else {
            page.disableAside();
            page.addScriptCode(html -> html.print("initExchangeEvent();"));
        }

        UIDiv content = new UIDiv(page.getContent()).setCssClass("myCheckRoleContent");
        // 标题
        UIDiv contentDiv = new UIDiv(content).setCssClass("head-title");
        new UIP(contentDiv).setText(rolesList.getName(roleCode));

        if (getClient().isPhone()) {
            new UIImage(contentDiv).setSrc(imageConfig.icon_transDrop())
                    .setOnclick("showMasterExchangeCard(this, event, \"FrmDefault.otherRole\")")
                    .setCssClass("menusCheckDrop");
        }

        UIDiv contentItemDiv = new UIDiv(content).setCssClass("contentItemDiv");
        // A failed role-menu query ends the request with a WorkingException carrying the service
        // message.
        DataSet dataSet = CspServer.target(ApiUserMenu.class).getRoleMenus(this, DataRow.of("role_code_", roleCode));
        if (dataSet.isFail()) {
            throw new WorkingException(dataSet.message());
        }

        // 需要取消收藏通知
        new UIInput(page.getContent()).setName("cancelCollectUserMenu").setValue(getUserOption(CancelCollectUserMenu.class.getSimpleName())).setHidden(true);

        if (dataSet.eof()) {
            new UINoData(contentItemDiv);
        } else {
            // 按照菜单分组分类
            Map<String, List<DataRow>> groupMap = dataSet.records().stream()
                    .collect(Collectors.groupingBy(
                            row -> row.getString("menu_group_"),
                            LinkedHashMap::new,
                            Collectors.toList()));
            boolean openWindow = MenuAutoNewWindow.isOn(this);
            groupMap.forEach((group, rowList) -> {
                String groupText = group;
                if (group != null) {
                    // The fallback label is the part after the first dot, so "X.Y" gives "Y".
                    // Lang.get then looks up the full group value in the menus_group table and
                    // uses that label as the default.
                    String[] parts = group.split("\\.");
                    if (parts.length > 1) {
                        groupText = parts[1];
                    }
                }

                groupText = Lang.get(langGroupConfig.menus_group, group, groupText);

                new UIDiv(contentItemDiv).setText(groupText).setCssClass("groupTitle");
                UIUl list = new UIUl(contentItemDiv);
                list.setCssClass("commonMenuList");
                for (DataRow row : rowList) {
                    if (!row.getString("menu_group_").equals(group)) {
                        continue;
                    }

                    // 是否为收藏的
                    boolean collect = row.getBoolean("is_collect_");
                    UILi item = list.addItem();
                    UICommonMenu menu = new UICommonMenu(item, row);
                    menu.setLock(row.getBoolean("menu_lock_"));
                    menu.setName(row.getString("menu_name_"));
                    menu.setDescription(row.getString("remark_"));
                    menu.setCollect(collect);
                    menu.setOpenNewWindow(openWindow);
                    menu.setCode(row.getString("menu_no_"));
                    menu.setUrl(row.getString("menu_code_"));
                }
            });
        }

        return page;
    }

    /**
     * 模组下属菜单
     *
     * @return IPage
     * @throws WorkingException
     */
    public IPage moduleMenu() throws WorkingException {
        // Same layout as otherRole, but the menus come from a module. On phone clients, module
        // "my" redirects to the "my" page instead.
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmRoleMenus.css");
        String module = getRequest().getParameter("module"); // 模组代码
        if (this.isPhone() && "my".equals(module)) {
            return new RedirectPage(this, "my");
        }

        MenuList menuList = SpringBean.get(MenuList.class);
        page.getHeader().setPageTitle(menuList.getName(module));
        if (!getClient().isPhone()) {
            page.disableHelp();
            // PC菜单展示
            UISheetCommonMenus commonMenus = new UISheetCommonMenus(page.getToolBar(), this);
            // The toolbar highlights the otherRole entry, since both pages share it.
            commonMenus.setCurrentPage("FrmDefault.otherRole");
        } else {
            page.disableAside();
            page.addScriptCode(html -> html.print("initExchangeEvent();"));
        }
        UIDiv content = new UIDiv(page.getContent()).setCssClass("myCheckRoleContent");
        // 标题
        UIDiv contentDiv = new UIDiv(content).setCssClass("head-title");
        new UIP(contentDiv).setText(menuList.getName(module));
        if (getClient().isPhone()) {
            new UIImage(contentDiv).setSrc(imageConfig.icon_transDrop())
                    .setOnclick("showMasterExchangeCard(this, event, \"FrmDefault.otherRole\")")
                    .setCssClass("menusCheckDrop");
        }
        UIDiv contentItemDiv = new UIDiv(content).setCssClass("contentItemDiv");
        // Menus are fetched by module code, and a failure throws WorkingException like otherRole.
        DataSet dataSet = CspServer.target(ApiUserMenu.class).getModuleMenus(this, DataRow.of("module_code_", module));
        if (dataSet.isFail()) {
            throw new WorkingException(dataSet.message());
        }

        // 需要取消收藏通知
        new UIInput(page.getContent()).setName("cancelCollectUserMenu").setValue(getUserOption(CancelCollectUserMenu.class.getSimpleName())).setHidden(true);

        if (dataSet.eof()) {
            new UINoData(contentItemDiv);
        } else {
            // 按照菜单分组分类
            Map<String, List<DataRow>> groupMap = dataSet.records().stream()
                    .collect(Collectors.groupingBy(
                            row -> row.getString("menu_group_"),
                            LinkedHashMap::new,
                            Collectors.toList()));
            boolean openWindow = MenuAutoNewWindow.isOn(this);
            groupMap.forEach((group, rowList) -> {
                String groupText = group;
                if (group != null) {
                    String[] parts = group.split("\\.");
                    if (parts.length > 1) {
                        groupText = parts[1];
                    }
                }

                groupText = Lang.get(langGroupConfig.menus_group, group, groupText);

                new UIDiv(contentItemDiv).setText(groupText).setCssClass("groupTitle");
                UIUl list = new UIUl(contentItemDiv);
                list.setCssClass("commonMenuList");
                for (DataRow row : rowList) {
                    if (!row.getString("menu_group_").equals(group)) {
                        continue;
                    }

                    // 是否为收藏的
                    boolean collect = row.getBoolean("is_collect_");
                    UILi item = list.addItem();
                    UICommonMenu menu = new UICommonMenu(item, row);
                    menu.setLock(row.getBoolean("menu_lock_"));
                    menu.setName(row.getString("menu_name_"));
                    menu.setDescription(row.getString("remark_"));
                    menu.setCollect(collect);
                    menu.setOpenNewWindow(openWindow);
                    menu.setCode(row.getString("menu_no_"));
                    menu.setUrl(row.getString("menu_code_"));
                }
            });
        }

        // Shows and then blanks any "msg" in this page's own buffer key, so the text appears once.
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmDefault.moduleMenu")) {
            String msg = buffer.getString("msg");
            if (Utils.isNotEmpty(msg)) {
                page.setMessage(msg);
                buffer.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * 历史菜单
     *
     * @return IPage
     * @throws WorkingException
     */
    public IPage history() throws WorkingException {
        // Lists the user's recently used menus grouped under date headings.
        UICustomPage page = new UICustomPage(this);
        page.disableHelp();
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("历史菜单"));
        page.disableHelp();
        page.addCssFile("css/MenusCommon.css");
        page.addCssFile("css/FrmHistoryMenu.css");
        if (!getClient().isPhone()) {
            UIToolbar toolbar = page.getToolBar(this);
            UISheetCommonMenus commonMenus = new UISheetCommonMenus(toolbar, this);
            commonMenus.setCurrentPage("FrmDefault.history");
        } else {
            page.disableAside();
            page.addScriptCode(html -> html.print("initExchangeEvent();"));
        }

        UIComponent owner = page.getContent();

        // A failed history query throws WorkingException with the service message.
        DataSet dataSet = CspServer.target(ApiUserMenu.class).historyMenus(this,
                DataRow.of("user_code_", this.getUserCode()));
        if (dataSet.isFail()) {
            throw new WorkingException(dataSet.message());
        }

        // Built with no owner. On phone clients it is attached to the first heading, or to an
        // empty heading when there is no history. On other clients nothing attaches it.
        UIDiv dropImgBox = new UIDiv(null).setCssClass("historySwitchBtn");
        new UIImage(dropImgBox).setSrc(imageConfig.icon_transDrop())
                .setOnclick("showMasterExchangeCard(this, event, \"FrmDefault.history\")").setCssClass("menusCheckDrop");

        // 需要取消收藏通知
        new UIInput(page.getContent())
                .setName("cancelCollectUserMenu")
                .setValue(getUserOption(CancelCollectUserMenu.class.getSimpleName()))
                .setHidden(true);
        if (dataSet.eof()) {
            if (getClient().isPhone()) {
                UIDiv dateImageDiv = new UIDiv(owner).setCssClass("commonMenuDate");
                UISpan span = new UISpan(dateImageDiv);
                dropImgBox.setOwner(dateImageDiv);
            }
            new UINoData(owner);
        } else {
            // 按照日期分类
            Map<String, List<DataRow>> histories = dataSet.records().stream()
                    .collect(Collectors.groupingBy(row -> {
                        String date = row.getFastDate("time_").getDate();
                        if (row.hasValue("day_")) {
                            return String.format("%s（%s）", date, row.getString("day_"));
                        }
                        return date;
                    }, LinkedHashMap::new, Collectors.toList()));

            boolean printHistorySwitchBtn = false;
            boolean openWindow = MenuAutoNewWindow.isOn(this);
            for (String date : histories.keySet()) {
                UIDiv div = new UIDiv(owner);
                div.setCssClass("commonMenuDate");
                new UISpan(div).setText(date);
                // The switch button is moved only once, onto the first date heading.
                if (!printHistorySwitchBtn && getClient().isPhone()) {
                    dropImgBox.setOwner(div);
                    printHistorySwitchBtn = true;
                }

                UIUl list = new UIUl(owner);
                list.setCssClass("commonMenuList");
                List<DataRow> rowList = histories.get(date);
                for (DataRow row : rowList) {
                    String description = row.getString("remark_");
                    boolean collect = row.getBoolean("is_collect_");
                    String menuNo = row.getString("menu_no_");
                    UILi item = list.addItem();
                    UICommonMenu menu = new UICommonMenu(item, row);
                    menu.setLock(row.getBoolean("menu_lock_"));
                    menu.setName(row.getString("menu_name_"));
                    menu.setDescription(description);
                    menu.setCollect(collect);
                    menu.setOpenNewWindow(openWindow);
                    menu.setCode(menuNo);
                    menu.setUrl(row.getString("menu_code_"));
                }
            }
        }

        return page;
    }

    /**
     * 主页重定向
     *
     * @return IPage
     */
    public IPage mainRedirect() {
        // Redirects to "redirectUrl" when isLocalUrl accepts it, otherwise to "FrmDefault". The
        // BackPage setup points the back link at the home page.
        String redirectUrl = getRequest().getParameter("redirectUrl");
        if (!isLocalUrl(redirectUrl)) {
            redirectUrl = "FrmDefault";
        }
        new BackPage(this, redirectUrl).setUrl("FrmDefault", Lang.as("首页"));
        return new RedirectPage(this, redirectUrl);
    }

    static boolean isLocalUrl(String url) {
        if (Utils.isEmpty(url)) {
            return true;
        }
        String value = url.replaceAll("[\\x00-\\x20\\x7f]", "").replace('\\', '/');
        if (value.startsWith("//")) {
            return false;
        }
        int colon = value.indexOf(':');
        if (colon < 0) {
            return true;
        }
        for (char c : new char[] { '/', '?', '#' }) {
            int pos = value.indexOf(c);
            if (pos >= 0 && pos < colon) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除全部的常用菜单
     *
     * @return IPage
     */
    public IPage clearUserMenuAll() {
        // Removes all common menus through the console service and leaves the outcome in the
        // "FrmDefault" buffer before redirecting home.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmDefault")) {
            DataSet svr = CspServer.target(ApiUserMenuConsole.class).clearUserMenuAll(this);
            buff.setValue("msg", svr.isFail() ? svr.message() : Lang.as("移除成功！"));
            return new RedirectPage(this, "FrmDefault");
        }
    }

    /**
     * 菜单库
     *
     * @return IPage
     * @throws WorkingException
     */
    public IPage menuLibrary() throws WorkingException {
        // Menu search page. A non-empty "searchText" is first saved to the user's query-word
        // history, then the history is listed and the matching menus are shown with SearchBox
        // forms first.
        UICustomPage page = new UICustomPage(this);
        page.addScriptFile("js/FrmMenuLibrary.js");
        page.addCssFile("css/FrmMenuLibrary.css");
        page.disableHelp();

        setName(Lang.as("菜单库"));

        if (!getClient().isPhone()) {
            page.addCssFile("css/FrmMenuLibrary-pc.css");
            UISheetCommonMenus commonMenus = new UISheetCommonMenus(page.getToolBar(), this);
            commonMenus.setCurrentPage("FrmDefault.menuLibrary");
        } else {
            page.disableAside();
            page.addScriptCode(html -> html.print("initExchangeEvent();"));
        }

        String searchText = getRequest().getParameter("searchText");
        if (!Utils.isEmpty(searchText)) {
            // The word is appended before the history is loaded below, so the current search
            // already appears in the list.
            CspServer.target(ApiUserQueryWord.class).append(this, DataRow.of("query_word_", searchText));
        }

        // The form posts back to menuLibrary, so each search is a new call to this method with
        // "searchText".
        UIForm form = new UIForm(page.getContent());
        form.setAction("FrmDefault.menuLibrary");
        UIDiv searchBox = new UIDiv(form);
        new UIImage(searchBox).setSrc(imageConfig.icon_search());
        new UIInput(searchBox)
                .setName("searchText")
                .setInputType(getClient().isPhone() ? "search" : "text")
                .setValue(searchText).setPlaceholder(Lang.as("请输入菜单名称"))
                .setCssProperty("autofocus", "true");

        if (!getClient().isPhone()) {
            new UIButton(searchBox).setText(Lang.as("查询"));
        } else {
            new UIImage(form).setSrc(imageConfig.icon_transDrop())
                    .setOnclick("showMasterExchangeCard(this, event, \"FrmDefault.menuLibrary\")");
        }

        DataSet historyData = CspServer.target(ApiUserQueryWord.class).loadAll(this);
        if (historyData.isFail()) {
            page.setMessage(historyData.message());
            return page;
        }

        if (historyData.size() > 0) {
            UIDiv historyBox = new UIDiv(page.getContent()).setCssClass("historyBox");
            UIUl list = new UIUl(historyBox);
            while (historyData.fetch()) {
                // Desktop lists put a "、" separator before every word after the first. Phone lists
                // have none.
                if (!getClient().isPhone() && historyData.recNo() > 1) {
                    list.addItem().setText("、");
                }
                // Each history word links back to this page with that word as searchText.
                new UIUrl(list.addItem()).setText(historyData.getString("query_word_"))
                        .setHref(String.format("FrmDefault.menuLibrary?searchText=%s", historyData.getString("query_word_")));
            }
        }

        // 需要取消收藏通知
        new UIInput(page.getContent()).setName("cancelCollectUserMenu").setValue(getUserOption(CancelCollectUserMenu.class.getSimpleName())).setHidden(true);

        // 搜索结果
        if (!Utils.isEmpty(searchText)) {
            DataSet dataSet = CspServer.target(ApiSearchMenu.class).search(this,
                    DataRow.of("SearchText_", searchText));
            if (dataSet.isFail()) {
                return page.setMessage(dataSet.message());
            }
            UIDiv searchList = new UIDiv(page.getContent()).setCssClass("searchList");
            if (dataSet.eof()) {
                // The no-data text is added to the page content, while searchList stays empty.
                new UINoData(page.getContent()).setText(Lang.as("暂无查询结果，建议换一个关键字或使用菜单编号进行查询"));
            }
            // 查询到唯一一个菜单，直接跳转对应的页面
            if (dataSet.size() == 1 && Utils.isNumeric(searchText) && searchText.length() == 4) {
                return new RedirectPage(this, dataSet.getString("menu_code_"));
            }
            boolean openWindow = MenuAutoNewWindow.isOn(this);

            // 对数据进行排序，SearchBox放在最前
            dataSet.setSort(new Comparator<DataRow>() {
                @Override
                public int compare(DataRow dataRow1, DataRow dataRow2) {
                    String menuCode1 = dataRow1.getString("menu_code_");
                    String menuCode2 = dataRow2.getString("menu_code_");

                    boolean bool1 = false, bool2 = false;
                    if (Application.containsBean(Application.getBeanIdOfClassCode(menuCode1)) &&
                            SpringBean.get(Application.getBeanIdOfClassCode(menuCode1)) instanceof SearchBox) {
                        dataRow1.setValue("searchBox", true);
                        bool1 = true;
                    }
                    if (Application.containsBean(Application.getBeanIdOfClassCode(menuCode2)) &&
                            SpringBean.get(Application.getBeanIdOfClassCode(menuCode2)) instanceof SearchBox) {
                        dataRow2.setValue("searchBox", true);
                        bool2 = true;
                    }

                    if (bool1 && !bool2) {
                        return -1;
                    } else if (!bool1 && bool2) {
                        return 1;
                    }
                    return 0;
                }
            });

            while (dataSet.fetch()) {
                UICommonMenu menu = new UICommonMenu(searchList, dataSet.current());
                if (dataSet.getBoolean("searchBox")) {
                    menu.setCssClass("commonMenu searchMenu");
                }
                boolean menuLock = dataSet.getBoolean("menu_lock_");
                menu.setName(dataSet.getString("menu_name_"));
                menu.setCode(dataSet.getString("form_no_"));
                menu.setDescription(dataSet.getString("remark_"));
                menu.setLock(menuLock);
                menu.setOpenNewWindow(openWindow);
                // Every result is drawn with the search-box option on and its own is_collect_
                // state.
                menu.setShowSearchBox(true);
                menu.setCollect(dataSet.getBoolean("is_collect_"));
                menu.setUrl(dataSet.getString("menu_code_"));
            }
        }
        return page;
    }

    /**
     * 选择数据元素
     *
     * @return IPage
     */
    public IPage dataSubjectConfig() {
        // Lets the user choose which data cards appear on the home pages, one module at a time. A
        // reset option and a kanban switch are available for module forms.
        UICustomPage page = new UICustomPage(this);
        page.disableHelp();
        page.getHeader().setPageTitle(Lang.as("选择数据元素"));

        page.addCssFile("css/WebDefault_dataSubjectConfig.css");
        page.addScriptFile(VenderJSConfig.getEchartsOnline());
        if (!isPhone()) {
            page.addCssFile("css/WebDefault_dataSubjectConfig-pc.css");
        } else {
            page.disableAside();
            page.addScriptCode(html -> html.print("initNavPhone();"));
        }

        page.addScriptCode(html -> {
            html.print("initAiSaveObj();");
            // Kanban clients also get keyboard handling for the cards.
            if (getClient().isKanban()) {
                html.print("initCardKeyDownEventListener();");
            }
        });

        page.addScriptFile("js/Sortable.js");
        page.addScriptFile("js/WebDefault_dataSubjectConfig.js");

        // Keyed to this page. It carries the module "code" and the one-time "msg" across the reset
        // redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmDefault.dataSubjectConfig")) {
            String code;

            // Failure of either the module list or the template list ends with the page and that
            // service's message.
            DataSet moduleData = CspServer.target(ApiDataSubjectModule.class).execute(this, new DataSet());
            if (moduleData.isFail()) {
                return page.setMessage(moduleData.message());
            }

            String templateId = buildTemplateId();
            DataSet dataOut = CspServer.target(ApiDataSubjectTemplate.class).execute(this, new DataSet());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }

            // Modules with no template row are deleted, so tabs list only modules that have cards.
            while (moduleData.fetch()) {
                if (!dataOut.locate("module_code_", moduleData.getString("module_code_"))) {
                    moduleData.delete();
                }
            }
            // Both data sets are rewound because the pruning loop and the locate calls moved their
            // cursors.
            dataOut.first();
            moduleData.first();

            // Without a module code from getValue, the first remaining module is used. When no
            // module remains, code keeps what getValue returned.
            code = page.getValue(buff, "code");
            if (Utils.isEmpty(code) && !moduleData.eof()) {
                code = moduleData.getString("module_code_");
            }

            // 判断是否为重置
            String submit = getRequest().getParameter("opera");
            // A reset posts opera=reset. The outcome, whether the service's failure message or the
            // success text, is stored as "msg", and the user is redirected back with the same
            // module code.
            if ("reset".equals(submit)) {
                DataSet svr = CspServer.target(ApiUserElement.class).resetElement(this);
                if (svr.isFail(msg -> buff.setValue("msg", msg))) {
                    return new RedirectPage(this).setUrl("FrmDefault.dataSubjectConfig").put("code", code);
                }
                buff.setValue("msg", Lang.as("已恢复默认值"));
                return new RedirectPage(this).setUrl("FrmDefault.dataSubjectConfig").put("code", code);
            }

            // Counts templates per module, leaving out those whose option is 默认隐藏. A module with
            // three templates, one of them 默认隐藏, gets 2. Modules with no counted template have no
            // entry.
            Map<String, Long> subjectNumMap = dataOut
                    .records()
                    .stream()
                    .filter(row -> row.getEnum("option_", ViewDisplay.class) != ViewDisplay.默认隐藏)
                    .collect(Collectors.groupingBy(
                            row -> row.getString("module_code_"),
                            Collectors.counting()));
            UIForm form;
            {
                form = new UIForm(page.getContent());
                form.setId("form");
                // The hidden templateId lets the page script tie the chosen cards to the shared
                // home-page template.
                form.addHidden("templateId", templateId);

                // 菜单选项卡
                if (isPhone()) {
                    UIDiv navBar = new UIDiv(form).setCssClass("navBar");
                    UIUl moduleList = new UIUl(navBar);
                    UIUrl dialog = new UIUrl(navBar).setHref("javascript:showMenuSelect();");
                    new UIImage(dialog).setSrc(imageConfig.twoArrowDown());
                    moduleList.setCssClass("moduleList");
                    while (moduleData.fetch()) {
                        String moduleCode = moduleData.getString("module_code_");
                        UILi li = moduleList.addItem();
                        li.setCssProperty("data-code", moduleData.getString("module_code_"));
                        UIA moduleLink = new UIA(li);
                        if (code.equals(moduleCode)) {
                            li.setCssClass("selected");
                        }
                        UrlRecord url = new UrlRecord();
                        url.setSite("FrmDefault.dataSubjectConfig");
                        url.putParam("code", moduleCode);
                        moduleLink.setHref(url.getUrl());
                        moduleLink.setCssProperty("title", moduleData.getString("module_name_"));
                        new UIImage(moduleLink)
                                .setSrc(obvoroOss.getCommonFile(moduleData.getString("module_icon_")));
                        String text = "";
                        // With a count of 2 the text is "(<em class='subjectNum'>2</em>)". Without
                        // an entry, the parentheses are left out and the em is empty.
                        Long subjectNum = subjectNumMap.get(moduleCode);
                        if (subjectNum != null) {
                            text += "(";
                        }
                        text += String.format("<em class='subjectNum'>%s</em>", subjectNum != null ? subjectNum : "");
                        if (subjectNum != null) {
                            text += ")";
                        }
                        new UISpan(moduleLink).setText(moduleData.getString("module_name_"));
                        new UISpan(moduleLink).setText(text);
                    }
                } else {
                    // On desktop the module tabs are drawn by the toolbar sheet. The URL supplier
                    // reads whichever moduleData row is current when the sheet calls it.
                    UISheetModuleMenus moduleMenus = new UISheetModuleMenus(page.getToolBar());
                    moduleMenus.setDataSet(moduleData);
                    moduleMenus.setCode(code);
                    moduleMenus.setUrl(() -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("FrmDefault.dataSubjectConfig");
                        url.putParam("code", moduleData.getString("module_code_"));
                        return url.getUrl();
                    });
                    moduleMenus.setSubjectNumMap(subjectNumMap);
                }

                // 卡片列表
                Map<String, Integer> chose = new HashMap<>();

                UIDiv dataCardList = new UIDiv(form);
                dataCardList.setId("dataCardList");

                // locate only tests whether the module has any template. The loop then rewinds and
                // draws every row of that module, skipping CardPlanMatter for industry YJ003.
                if (dataOut.locate("module_code_", code)) {
                    dataOut.first();
                    while (dataOut.fetch()) {
                        if (!code.equals(dataOut.getString("module_code_"))) {
                            continue;
                        }
                        String subjectCode = dataOut.getString("subject_code_");
                        if ("YJ003".equals(getIndustry()) && "CardPlanMatter".equals(subjectCode)) {
                            continue;
                        }

                        VuiDataCardRuntime cardEnv = new VuiDataCardRuntime(this, page);
                        cardEnv.templateId(templateId).setPageCode(String.format("%s.execute", subjectCode));
                        cardEnv.getCanvas().setOwner(dataCardList);

                        ViewDisplay option = dataOut.getEnum("option_", ViewDisplay.class);
                        chose.put(subjectCode, option.ordinal());
                    }
                } else {
                    new UINoData(dataCardList).setText(Lang.as("当前分类暂无数据元素"));
                }
                page.addScriptCode(html -> html.print("initCardCheckStatus(%s);", JsonTool.toJson(chose)));
            }

            // 按钮
            page.addScriptCode(html -> html.print("initCheckUpdate();"));
            UIFooter footer = page.getFooter();
            {
                footer.addButton(Lang.as("恢复默认设置"), String.format("javascript:submitForm('%s','reset');", form.getId()));
                // The kanban button appears only on desktop and for modules other than "my". It is
                // added only when the module's bean is a ModuleForm, and a bean of another type is
                // logged as a warning with no button.
                if (!getClient().isPhone()
                        && !"my".equals(code)) {
                    try {
                        ModuleForm moduleForm = Application.getBean(Application.getBeanIdOfClassCode(code), ModuleForm.class);
                        if (moduleForm != null) {
                            UrlRecord kanbanUrl = new UrlRecord().setSite(code).putParam("device", "kanban")
                                    .putParam("backUrl", "FrmDefault.dataSubjectConfig");
                            footer.addButton(Lang.as("切换到看板模式"), kanbanUrl.getUrl());
                        }
                    } catch (BeanNotOfRequiredTypeException e) {
                        log.warn("{} 不是 ModuleForm 类型。", code, e);
                    }
                }
            }

            // A "msg" left by a reset is shown once and then blanked.
            String msg = buff.getString("msg");
            if (Utils.isNotEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    /**
     * 取消收藏 userCode menuCode
     *
     * @return IPage
     */
    public IPage clearUserMenu() {
        // Cancels one collected menu, named by the "menuCode" parameter. An empty code is reported
        // as a message without calling the service.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmDefault")) {
            String menuCode = getRequest().getParameter("menuCode");
            if (Utils.isEmpty(menuCode)) {
                buff.setValue("msg", Lang.as("取消收藏的菜单代码不允许为空"));
                return new RedirectPage(this, "FrmDefault");
            }
            MenuList menuList = SpringBean.get(MenuList.class);
            // The name is read from the menu cache before the call, for the success text
            // "【name】已取消收藏".
            String name = menuList.getName(menuCode);
            DataSet svr = CspServer.target(ApiUserMenu.class)
                    .collectMenu(this, DataRow.of("Mode", "cancel", "MenuCode_", menuCode));
            buff.setValue("msg", svr.isFail() ? svr.message() : String.format(Lang.as("【%s】已取消收藏"), name));
            return new RedirectPage(this, "FrmDefault");
        }
    }

    /**
     * 读取用户选项值
     *
     * @return String
     * @throws WorkingException
     */
    private String getUserOption(String code) throws WorkingException {
        // Returns the option's Value_ for the current user, or "" when no row comes back. A failed
        // call throws WorkingException.
        DataSet ds = CspServer.target(ApiUserOption.class)
                .getOptionValue(this, DataRow.of("UserCode_", this.getUserCode(), "Code_", code));
        if (ds.isFail()) {
            throw new WorkingException(ds.message());
        }
        return ds.eof() ? "" : ds.getString("Value_");
    }

    /**
     * 不再提示按钮
     *
     * @return IPage
     */
    public IPage neverNotify() {
        // Saves the CancelCollectUserMenu option as "on" for the current user. The result goes
        // back as JSON with the service's ok flag and either its error message or a confirmation.
        JsonPage jsonPage = new JsonPage(this);
        CancelCollectUserMenu option = new CancelCollectUserMenu();
        DataSet dataIn = new DataSet();

        dataIn.head().setValue("UserCode", this.getUserCode());
        dataIn.append();
        dataIn.setValue("Code_", option.getKey());
        dataIn.setValue("Value_", "on");

        DataSet svr = CspServer.target(ApiUserOption.class).SaveUserOptions(this, dataIn);
        String message = svr.isFail() ? svr.message() : Lang.as("取消收藏我的常用菜单不再提示");
        return jsonPage.setResultMessage(svr.isOk(), message);
    }

    // 获取APP 下载地址
    public String getAppUrl() {
        // "iphone" gets the iOS link unchanged. "android" gets the APK link wrapped as
        // javascript:callBrowser('...'), and any other device gets the mall link wrapped the same
        // way. A null device string throws here.
        String url = mall_client_url;
        String device = this.getClient().getDevice();
        if (device.equals("iphone")) {
            return iOSUrl;
        } else {
            if (device.equals("android")) {
                url = androidUrl;
                return String.format("javascript:callBrowser('%s')", url);
            }
        }
        return String.format("javascript:callBrowser('%s')", url);
    }

    // 保持服务的心跳
    public void heartbeatCheck() {
        // Pings the heartbeat service to keep the session alive. The returned data set is not
        // inspected.
        CspServer.target(ApiHeartbeat.class).Hello(this, new DataSet());
    }

    // 将单据复制到内存缓存中
    public void saveTicket() throws IOException {
        // Writes a plain text reply directly to the response instead of returning a page. Both
        // "TB" and "TBNo" must be present, otherwise an error text is written.
        String tb = getRequest().getParameter("TB");
        String tbNo = getRequest().getParameter("TBNo");
        String msg;
        if (tb != null && tbNo != null) {
            // The factory builds a ticket for the given type code, and only its type and number
            // are stored, under the ticket buffer for this user with the fixed key "1".
            CredentialTicket ticket = TicketFactory.create(tb);
            ticket.setTBNo(tbNo);

            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getTicket, this.getUserCode(), "1")) {
                buff.setValue("TB", ticket.getTB());
                buff.setValue("TBNo", ticket.getTBNo());
            }

            msg = Lang.as("已将单据") + ticket.getTBNo() + Lang.as("复制到内存中");
            // For type "LN" the confirmation names a freight template instead of a document.
            if ("LN".equals(tb)) {
                msg = Lang.as("已将运费模板") + ticket.getTBNo() + Lang.as("复制到内存中");
            }
        } else {
            msg = Lang.as("错误的调用，单别与单号不允许为空！");
        }

        getResponse().getWriter().print(escapeHtml(msg));
    }

    /**
     * "&" is replaced first so the entities added afterwards are not escaped a second time. "a<b"
     * becomes "a&lt;b", and an input "&lt;" becomes "&amp;lt;".
     */
    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Forwards the function id to the parent's callDefault and returns its result.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
