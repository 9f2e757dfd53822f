/*
 * Renders a signed-in user's home page and the menu pages around it, as one form whose public
 * methods are separate entry points. execute serves desktop clients and execute_phone serves
 * phones. Both first check that the account code exists and send the request to a path containing
 * that code, then lay out a bulletin and the data cards keyed by buildTemplateId. The menu pages
 * (selectRole, myMenus, otherRole, moduleMenu, history, menuLibrary, dataSubjectConfig) fetch rows
 * from remote admin services and turn each row into a UI component. Actions such as moveMenu and
 * resetMenu store a result text under "msg" in a per-user MemoryBuffer and redirect; the page
 * reading that buffer shows the text once and blanks it.
 */
package site.obvoro.start.login;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.local.tool.JsonTool;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.LastModified;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanNotOfRequiredTypeException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.admin.menus.entity.MenuInfoEntity;
import site.obvoro.common.MyConfig;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.IndustryMenuTool;
import site.obvoro.common.admin.Original;
import site.obvoro.common.admin.bo.CorpNotFindException;
import site.obvoro.common.admin.bo.SystemBulletinAgent;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.options.user.CancelCollectUserMenu;
import site.obvoro.common.admin.options.user.UserDefaultPage;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.RolesList;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.HTMLResource;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.VenderJSConfig;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.entity.UserRolesInfoEntity;
import site.obvoro.common.core.other.CredentialTicket;
import site.obvoro.common.core.other.TicketFactory;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.ui.BackPage;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.ModuleForm;
import site.obvoro.common.ui.UICommonMenu;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.UIMainFooter;
import site.obvoro.common.ui.UINoData;
import site.obvoro.common.ui.UISheetCommonMenus;
import site.obvoro.common.ui.UISheetModuleMenus;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UIToolbar;
import site.obvoro.common.utils.MenuUtils;
import site.obvoro.config.template.utils.DataCardTemplateBuilder;

/**
 * Registered under module "my" with a permission check. Prototype scope makes Spring build a new
 * instance for every bean lookup, so fields on one instance are not shared between lookups.
 */
@LastModified(name = "李华", date = "2024-04-15")
@Webform(module = "my", name = "首页", autoHelper = false, group = MenuGroupEnum.日常操作)
@Permission
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class WebDefault extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(WebDefault.class);
    /**
     * Number of favourite menus shown directly on the phone home page. Rows past it are flagged
     * hidden and moved into a collapsed list opened by the "more" item.
     */
    public static final int app_user_menu_max = 16;
    /**
     * Hard cap on the favourite rows that execute_phone and myMenus render at all. 16 * 2 = 32, so
     * with 40 favourites rows 33 to 40 are skipped.
     */
    public static final int user_menu_limit = app_user_menu_max * 2;
    /**
     * Install links returned by getAppUrl: this one for the device value iphone, the next for
     * android, and the third for every other device.
     */
    private static final String iOSUrl = "https://itunes.apple.com/cn/app/id1483771175?mt=8";
    private static final String androidUrl = "https://oss.appvendor.example/client/fgsc-android/fgsc-android-1.0.2.apk";
    private static final String mall_client_url = "https://mall.appvendor.example/forms/install?device=phone";

    public static enum CheckStatusEnum {
        认证通过, 司机证件认证未通过, 车辆证件认证未通过
    }

    /**
     * Desktop home page. The account check runs before any layout, so a missing account fails with
     * WorkingException. Both redirects return before the banner, bulletin and cards are built, so
     * a redirected request makes no bulletin or card lookups.
     */
    @Override
    public IPage execute() throws UserNotFindException, WorkingException, ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        // The token is read inside the callback and passed to both heartbeatCheck and updateToken,
        // and chooseAccount receives the account code and the user code.
        jspPage.addScriptCode(html -> {
            String token = getClient().getToken();
            html.println("heartbeatCheck('%s',%b,%d);", token, true, 15);
            html.println("cleanCache('%s');", HTMLResource.getVersion());
            html.println("chooseAccount('%s', '%s');", getCorpNo(), getUserCode());
            html.println("updateToken('%s');", token);
            html.println("initModifyPasswordTips();");
        });
        // 账套识别验证，若不正确跳转到正确账套
        OurInfoEntity ourInfo = OurInfoList.get(getCorpNo())
                .orElseThrow(() -> new WorkingException("%s 帐套代码不存在", getCorpNo()));
        Original original = ourInfo.getOriginal_();
        String uri = getRequest().getRequestURI();
        // This is a substring test on the request path: any path that contains the account code
        // anywhere counts as already being on the right account. Once the path has the code, the
        // redirect below is not repeated.
        if (!uri.contains(getCorpNo())) {
            // Desktop always appends the lowercased origin name. For account 100001 whose origin
            // is CSP this gives /100001-csp/WebDefault, whereas execute_phone leaves CSP accounts
            // without the suffix.
            String redirectSite = "/" + String.join("/", getCorpNo() + "-" + original.name().toLowerCase(), "WebDefault");
            String token = getSession().getToken();
            // The session token goes along as sid so the new path keeps the login. It also makes
            // the default-page check below apply to the redirected request.
            String url = UrlRecord.builder(redirectSite).put("sid", token).build().getUrl();
            log.debug("帐套重定向 {}", url);
            return new RedirectPage(this, url);
        }
        jspPage.addScriptFile("js/FrmMyMenus.js");
        jspPage.addScriptFile("js/WebDefault_default.js");
        jspPage.addCssFile("css/WebDefault.css");
        if (!getClient().isPhone())
            jspPage.addCssFile("css/WebDefault_pc.css");
        jspPage.addScriptCode(html -> html.print("initChartResizeEvent();"));
        jspPage.addScriptFile(VenderJSConfig.getEchartsOnline());
        jspPage.disableHelp();
        jspPage.addScriptFile("js/swiper/swiper2.min.js");

        jspPage.addCssFile("js/swiper/swiper2.css");
        new UISheetCommonMenus(jspPage.getToolBar(), this).setCurrentPage("WebDefault");

        //获取默认页次
        String userDefPage = UserDefaultPage.value(this);
        String sid = getRequest().getParameter("sid");
        if (!Utils.isEmpty(userDefPage) && !Utils.isEmpty(sid)) {
            //默认页次没有url，直接重定向
            if (!userDefPage.contains("=")) {
                return new RedirectPage(this, userDefPage).put("sid", sid);
            }
            // Otherwise the target is the text after the first '=' and before any second one:
            // "x?page=FrmOrders" gives FrmOrders and "a=b=c" gives b. A value ending in '=' such
            // as "page=" splits into one part, so there is no redirect and the home page is drawn.
            if (userDefPage.contains("=") && userDefPage.split("=").length > 1) {
                return new RedirectPage(this, userDefPage.split("=")[1])
                        .put("sid", sid);
            }
        }

        // The banner is a swiper container holding one slide with the banner image, plus a
        // pagination element. The swiper script and stylesheet were added above.
        UIDiv banner = new UIDiv(jspPage.getContent()).setCssClass("headBanner");

        UIDiv headLogo = new UIDiv(banner).setCssClass("headLogo swiper");
        UIDiv swiperDiv = new UIDiv(headLogo).setCssClass("swiper-wrapper headLogo-wrapper");

        UIDiv swiper1 = new UIDiv(swiperDiv).setCssClass("swiper-slide headLogo-slide");

        new UIImage(swiper1).setSrc(ImageConfig.WebDefault_Banner1());

        new UIDiv(headLogo).setCssClass("pagination headLogo-pagination");
        // 公告信息
        SystemBulletinAgent agent = Application.getBean(SystemBulletinAgent.class);
        // Only the record the data set currently stands on is rendered, as a link to
        // TFrmAnnouncementShow.modify with its Code_. Other notices are not listed, and an empty
        // set adds no notice block.
        DataSet dataNotice = agent.getNotice(this);
        if (!dataNotice.eof()) {
            UIDiv noticeDiv = new UIDiv(jspPage.getContent()).setCssClass("noticeDiv");
            //滚动栏
            new UISpan(noticeDiv).setText("公告");

            UIDiv noticeContent = new UIDiv(noticeDiv);
            String title = dataNotice.getString("Title_");
            UrlRecord url = new UrlRecord();
            url.setSite("TFrmAnnouncementShow.modify")
                    .putParam("code", dataNotice.getString("Code_"));
            noticeContent.setText(String.format("<a href='%s'>%s</a>", url.getUrl(), title));
        }

        // 默认数据元素设置
        String templateId = buildTemplateId();
        jspPage.addScriptFile("js/dragSort.js");
        jspPage.addScriptCode(html -> {
            html.print("""
                        window.templateId = '%s';
                        getConfigDataSet('#dataCardList');
                        setTimeout(() => {
                            initDragSort('#dataCardList', {
                                dragClass: 'chartTitle'
                            });
                        }, 500);
                    """, templateId);
            html.println("initAiSaveObj();");
        });
        UIDiv dataCardList = new UIDiv(jspPage.getContent());
        dataCardList.setId("dataCardList");
        // 默认数据建立
        List<DataCardTemplateBuilder.DataCardRecord> cards = new DataCardTemplateBuilder(this).build();
        for (DataCardTemplateBuilder.DataCardRecord record : cards) {
            VuiDataCardRuntime cardEnv = new VuiDataCardRuntime(this, jspPage);
            cardEnv.templateId(templateId).setPageCode(String.format("%s.execute", record.code()));
            cardEnv.getCanvas().setOwner(dataCardList);
        }
        // With no card records the list holds a no-data placeholder instead.
        if (cards.isEmpty())
            new UINoData(dataCardList);

        return jspPage;
    }

    /**
     * The id is derived from the simple class name "WebDefault". execute, execute_phone and
     * dataSubjectConfig all call this, so the home pages and the element configuration page
     * address the same template, and renaming the class changes the id.
     */
    public static String buildTemplateId() {
        return DataCardTemplateBuilder.buildTemplateId(WebDefault.class.getSimpleName());
    }

    /**
     * 手机显示首页内容
     */
    public IPage execute_phone() throws UserNotFindException, WorkingException, ServiceExecuteException,
            CorpNotFindException {
        // Phone home page: hides the aside and header, then lays out an account box, the favourite
        // menus grid, the bulletin, the data cards and a main footer. A missing account raises
        // CorpNotFindException instead of the desktop's WorkingException.
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.disableAside();
        jspPage.disableHeader();
        // 账套识别验证，若不正确跳转到正确账套
        OurInfoEntity ourinfo = OurInfoList.get(getCorpNo())
                .orElseThrow(() -> new CorpNotFindException(getCorpNo()));

        jspPage.addScriptCode(html -> {
            String sid = getClient().getToken();
            // The title, update and password-tip calls are written only for phone clients; the
            // remaining calls are written for every client.
            if (getClient().isPhone()) {
                html.println("setAppliedTitleStatus(true);");
                html.println("checkUpdate();");
                html.println("initModifyPasswordTips();");
            }
            html.println("heartbeatCheck('%s',%b,%d);", sid, true, 15);
            html.println("cleanCache('%s');", HTMLResource.getVersion());
            html.println("chooseAccount('%s', '%s');", getCorpNo(), getUserCode());
            html.println("updateToken('%s');", sid);
        });
        Original original = ourinfo.getOriginal_();
        String uri = getRequest().getRequestURI();
        if (!uri.contains(getCorpNo())) {
            // CSP accounts go to /<account>/WebDefault with no suffix; any other origin gets "-"
            // plus its lowercased name, as in execute. The new path contains the account code, so
            // the check above passes on the redirected request.
            String redirectSite = "/" + String.join("/", getCorpNo(), "WebDefault");
            if (!original.equals(Original.CSP)) {
                redirectSite = "/" + String.join("/", getCorpNo() + "-" + original.name().toLowerCase(), "WebDefault");
            }
            String token = getSession().getToken();
            String url = UrlRecord.builder(redirectSite).put("sid", token).build().getUrl();
            // When the request carries isWXLogin, the URL is rebuilt with isWXLogin and isGPS
            // copied from the request, so the redirected page still receives both.
            if (!Utils.isEmpty(getRequest().getParameter("isWXLogin"))) {
                url = UrlRecord.builder(redirectSite)
                        .put("sid", token)
                        .put("isWXLogin", getRequest().getParameter("isWXLogin"))
                        .put("isGPS", getRequest().getParameter("isGPS"))
                        .build().getUrl();
            }
            log.debug("帐套重定向 {}", url);
            return new RedirectPage(this, url);
        }
        // The page name is the product name from MyConfig rather than a fixed title.
        setName(MyConfig.product().name());
        jspPage.addScriptFile("js/WebDefault_default.js");
        jspPage.addCssFile("css/WebDefault.css");
        jspPage.addScriptFile(VenderJSConfig.getEchartsOnline());

        UIDiv contentBg = new UIDiv(jspPage.getContent()).setCssClass("contentBg");

        UIDiv corpBox = new UIDiv(jspPage.getContent()).setCssClass("corpBox");
        new UIImage(corpBox).setSrc(ImageConfig.WebDefault_logoWhite()).setCssClass("logoImg");
        new UISpan(corpBox).setText(ourinfo.getShortName_() + "-" + getSession().getUserName());
        // Account switching is offered only to non-GPS clients. listLivingUsers is asked about
        // user_id, and a failed call is treated as an empty list. The switch link to
        // /public/TFrmChooseAccount appears only when more than one user comes back.
        if (!getClient().isGPS()) {
            // 查询当前账号下可切换的账号数量，账号大于 1 时，显示切换按钮
            String userId = (String) getProperty("user_id");
            ServiceSign svr = AdminServices.SvrAccountManage.listLivingUsers.callRemote(
                    new CenterToken(this),
                    new DataRow().setValue("UserId_", userId));
            DataSet dataSet = new DataSet();
            if (svr.isOk()) {
                dataSet = svr.dataOut();
            }
            if (dataSet.size() > 1) {
                String href = "/" + String.join("/", "public", "TFrmChooseAccount");
                UIUrl corpToogle = new UIUrl(corpBox);
                corpToogle.setHref(href);
                new UIImage(corpToogle).setSrc(ImageConfig.icon_switch_blue());
                new UISpan(corpToogle).setText("切换");
            }
        }

        jspPage.addScriptCode(html -> {
            String sid = getClient().getToken();
            html.println("setAppliedTitleStatus(true);");
            html.println("checkUpdate();");
            html.println("heartbeatCheck('%s',%b,%d);", sid, true, 15);
            html.println("cleanCache('%s');", HTMLResource.getVersion());
            html.println("chooseAccount('%s', '%s');", getCorpNo(), getUserCode());
            html.println("updateToken('%s');", sid);
        });
        //与Android App 交互时处理
        jspPage.addScriptCode(html -> {
            html.println("if(window.ApiCloud.isApiCloud() || window.AppMobile.isApp()){");
            html.println("initWebDefaultHeader();");
            html.println("};");
            html.println("initExchangeEvent();");
            html.println("initAiSaveObj();");
        });

        //定义面板显示页面
        UIDiv menuBody = new UIDiv(jspPage.getContent()).setCssClass("menuBody");

        //生成用户常用菜单
        UIDiv menuBox1 = new UIDiv(menuBody).setCssClass("menuBox");
        //菜单标题
        UIDiv menuTitle1 = new UIDiv(menuBox1).setCssClass("menuTitle");
        UISpan menuName = new UISpan(menuTitle1);
        menuName.setText("我的常用菜单");
        //菜单标题按钮
        new UIImage(menuTitle1).setSrc(ImageConfig.icon_transDrop())
                .setOnclick("showMasterExchangeCard(this, event, \"WebDefault\")");

        // Favourite menus come from getUserMenu. On failure the page returns with the service
        // message and only the parts already built (the account box and the menu title), with no
        // bulletin or cards.
        ServiceSign menuSvr = AdminServices.TAppUserMenu.getUserMenu.callRemote(new CenterToken(this));
        if (menuSvr.isFail()) {
            jspPage.setMessage(menuSvr.dataOut().message());
            return jspPage;
        }
        DataSet dataMenus = menuSvr.dataOut();
        // 超出 app_user_menu_max 的菜单标记为隐藏
        if (dataMenus.size() > app_user_menu_max) {
            // first() rewinds so that fetch() visits every row from the start. The rendering loop
            // below rewinds again because this loop leaves the cursor at the end.
            dataMenus.first();
            while (dataMenus.fetch()) {
                if (dataMenus.recNo() > app_user_menu_max) {
                    dataMenus.setValue("hidden", true);
                }
            }
        }
        UIUl moduleList = new UIUl(menuBox1);
        moduleList.setCssClass("moduleList");
        dataMenus.first();
        // Trace with 20 rows: rows 1 to 15 go into the visible list. Row 16 first adds the "more"
        // item and then its own item after it. Row 17 opens a second list hidden by display: none,
        // and rows 17 to 20 land there. Rows past 32 are skipped, but the loop still runs to the
        // end.
        while (dataMenus.fetch()) {
            // 最多显示 user_menu_limit 个菜单
            if (dataMenus.recNo() > user_menu_limit) {
                continue;
            }
            // 在足够时显示 “更多菜单” 选项
            if (dataMenus.size() > app_user_menu_max &&
                    dataMenus.recNo() == app_user_menu_max) {
                UILi moreLi = new UILi(moduleList);
                moreLi.setCssClass("moreLi");
                UIUrl moreUrl = new UIUrl(moreLi);
                moreUrl.setHref("javascript:menuMore();");
                new UIImage(moreUrl).setSrc(ImageConfig.Menu_More());
                new UISpan(moreUrl).setText("更多菜单");
            }

            // 在需要隐藏的菜单前增加一个列表重新声明
            if (dataMenus.getBoolean("hidden") && dataMenus.recNo() == app_user_menu_max + 1) {
                moduleList = new UIUl(menuBox1);
                moduleList.setCssClass("moduleList moduleListMore");
                moduleList.setCssStyle("display: none");
            }

            UILi submenu = new UILi(moduleList);
            UIUrl sublink = new UIUrl(submenu);

            // 判断菜单是否加密
            boolean isLock = dataMenus.getBoolean("menu_lock_");
            String menuCode = dataMenus.getString("menu_code_");
            if (isLock) {
                new UIImage(sublink).setSrc(ImageConfig.icon_Lock())
                        .setCssClass("menuLockIcon");
            }
            // 加密菜单处理
            String menuLink = MenuUtils.getMenuUrl(menuCode, isLock);
            sublink.setHref(menuLink);
            // 相机菜单点击时调用水印相机
            if ("FrmChargeCamera".equals(menuLink)) {
                sublink.setHref("javascript:;")
                        .setOnclick("getWaterMarkCamera(\"FrmChargeAlbum\");")
                        .setTarget("");
                jspPage.addScriptFile("js/charge/FrmChargeCamera.js");
            }
            String menuIcon = "";
            // Dedicated-icon menus use their menu_icon_ file through ObvoroOss, falling back to
            // the default star when menu_icon_ is empty. All others take a stock icon by position,
            // so the third row gets getCommonMenu(3) whatever menu it is.
            if (dataMenus.getEnum("menu_icon_type_", MenuInfoEntity.MenuIconTypeEnum.class) == MenuInfoEntity.MenuIconTypeEnum.使用专用图标) {
                String icon = dataMenus.getString("menu_icon_");
                menuIcon = Utils.isEmpty(icon) ? ImageConfig.star_menu_default() : ObvoroOss.getCommonFile(icon);
            } else {
                menuIcon = ImageConfig.getCommonMenu(dataMenus.recNo());
            }
            new UIImage(sublink).setSrc(menuIcon);
            String name = dataMenus.getString("menu_name_");
            new UISpan(sublink).setText(name);
        }
        if (dataMenus.eof()) {
            new UINoData(menuBox1).setText("请联系管理员设置常用菜单");
        }

        SystemBulletinAgent agent = Application.getBean(SystemBulletinAgent.class);
        DataSet dataNotice = agent.getNotice(this);
        // The same current-record rule applies as for the desktop notice. Both the title link and
        // the arrow image navigate to the announcement URL.
        if (!dataNotice.eof()) {
            UIDiv menuBox2 = new UIDiv(menuBody).setCssClass("menuBox");
            UIDiv menuNotice = new UIDiv(menuBox2).setCssClass("menuNotice");
            //滚动栏
            new UISpan(menuNotice).setText("公告");

            UrlRecord url = new UrlRecord();
            url.setSite("TFrmAnnouncementShow.modify");
            url.putParam("code", dataNotice.getString("Code_"));

            new UIUrl(menuNotice)
                    .setText(dataNotice.getString("Title_"))
                    .setHref(url.getUrl());
            new UIImage(menuNotice).setSrc(ImageConfig.arrow_right())
                    .setOnclick(String.format("location.href = \"%s\"", url.getUrl()));
        }

        // The edit link beside the card title opens dataSubjectConfig, the page for choosing which
        // elements this template shows.
        String templateId = buildTemplateId();
        UIDiv cardTitle = new UIDiv(menuBody).setCssClass("menuCardTitle");
        new UISpan(cardTitle).setText("数据元素");
        UIA subjectA = new UIA(cardTitle);
        subjectA.setHref("WebDefault.dataSubjectConfig");
        new UIImage(subjectA).setSrc(ImageConfig.Edit3());

        // 数据元素
        UIDiv dataCardList = new UIDiv(menuBody);
        dataCardList.setId("dataCardList");
        jspPage.addScriptFile("js/Sortable.js");
        jspPage.addScriptCode(html -> {
            html.print("getConfigDataSet('#dataCardList', '%s');", templateId);
            html.print("chartSortInit('#dataCardList', '%s');", templateId);
        });
        // Cards are built the same way as on desktop. The industry filter matches each card by
        // display name, not code, and toList gives an unmodifiable list, which the loop below only
        // reads.
        List<DataCardTemplateBuilder.DataCardRecord> cards = new DataCardTemplateBuilder(this).build();
        // 行业 YJ003 不显示待办事项
        if ("YJ003".equals(getIndustry())) {
            cards = cards.stream()
                    .filter(item -> !"待办事项".equals(item.name()))
                    .toList();
        }
        for (DataCardTemplateBuilder.DataCardRecord record : cards) {
            VuiDataCardRuntime cardEnv = new VuiDataCardRuntime(this, jspPage);
            cardEnv.templateId(templateId).setPageCode(String.format("%s.execute", record.code()));
            cardEnv.getCanvas().setOwner(dataCardList);
        }
        // Here the placeholder goes into its own menuBox card under menuBody, not into
        // #dataCardList.
        if (cards.isEmpty()) {
            UIDiv emptyCard = new UIDiv(menuBody).setCssClass("menuBox emptyCard");
            new UINoData(emptyCard);
        }

        UIMainFooter footer = new UIMainFooter(jspPage.getPageFooter());
        footer.setCurrentNum(0);
        return jspPage;
    }

    /**
     * Role switching page: lists the industry's modules and the account's roles, grouped by type,
     * and marks the user's current role. Module rows are appended first and typed 模组, so their
     * group comes first when there are any. A failed getCorpRoles call returns the page with only
     * its header and the message.
     */
    public IPage selectRole() throws WorkingException {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmSelectRoles.css");
        page.getHeader().setPageTitle("切换");

        if (!getClient().isPhone()) {
            page.addCssFile("css/FrmSelectRoles_pc.css");
            page.disableHelp();

            UISheetCommonMenus commonMenus = new UISheetCommonMenus(page.getToolBar(), this);
            commonMenus.setCurrentPage("WebDefault.selectRole");
        } else {
            page.disableAside();
            page.addScriptCode(html -> {
                html.print("initExchangeEvent();");
                html.print("initAHrefLoading('.menusCheckContent a');");
            });
        }
        // 当前职能
        String roleCode = getUsersRole();
        UIDiv content = new UIDiv(page.getContent()).setCssClass("menusCheckContent");

        if (getClient().isPhone()) {
            // 头部栏目标题 和 切换账号按钮
            UIDiv imgBox = new UIDiv(content);
            imgBox.setCssClass("menusCheckDrop");
            new UIImage(imgBox).setSrc(ImageConfig.icon_transDrop())
                    .setOnclick("showMasterExchangeCard(this, event, \"WebDefault.selectRole\")");
        }

        DataSet dataSet = new DataSet();
        MenuList menuList = MenuList.create();
        IndustryMenuTool industryMenuTool = new IndustryMenuTool(this, getIndustry());
        Map<String, String> modules = industryMenuTool.getModules();
        // Each module row links to moduleMenu for that code. It takes its icon from the menu cache
        // when the module has an image there; otherwise the default menu icon stays.
        modules.forEach((code, name) -> {
            dataSet.append();
            dataSet.setValue("role_type", UserRolesInfoEntity.RoleTypeEnum.模组.name());
            dataSet.setValue("role_code_", code);
            dataSet.setValue("role_name_", name);
            dataSet.setValue("role_link_", String.format("WebDefault.moduleMenu?module=%s", code));
            String roleIcon = ImageConfig.menuicon_default();
            Optional<String> optional = menuList.get(code).map(MenuInfoEntity::getImage_);
            if (optional.isPresent()) {
                roleIcon = ObvoroOss.getCommonFile(optional.get());
            }
            dataSet.setValue("role_icon_", roleIcon);
        });
        ServiceSign roleSvr = AdminServices.TAppUserMenu.getCorpRoles.callRemote(new CenterToken(this),
                DataRow.of("CorpNo_", getCorpNo()));
        if (roleSvr.isFail(page::setMessage))
            return page;

        DataSet dataOut = roleSvr.dataOut();
        // Role rows from the service are appended after the module rows. Every row, whichever its
        // source, is rendered from role_code_, role_name_, role_icon_ and role_link_ and grouped
        // by role_type.
        dataSet.appendDataSet(dataOut);
        // LinkedHashMap keeps groups in the order their first row appears, so rows of one type sit
        // together under one heading in encounter order.
        Map<String, List<DataRow>> items = dataSet.records().stream().collect(
                Collectors.groupingBy(row -> row.getString("role_type"), LinkedHashMap::new, Collectors.toList()));

        // 循环遍历分类数据
        for (var roleType : items.keySet()) {
            List<DataRow> dataRows = items.get(roleType);
            UIDiv contentDiv = new UIDiv(content);
            new UIP(contentDiv).setText(roleType).setCssClass("moduleP");
            UIUl moduleList = new UIUl(contentDiv);
            moduleList.setCssClass("moduleContent");
            // 增加模组内容
            dataRows.forEach(dataRow -> {
                String code = dataRow.getString("role_code_");
                String name = dataRow.getString("role_name_");
                String icon = dataRow.getString("role_icon_");
                String link = dataRow.getString("role_link_");
                UILi contentItem = new UILi(moduleList);
                // 菜单标题
                UIUrl moduleLink = new UIUrl(contentItem).setHref(link);
                // The current role is matched by code and highlighted in three places: the link
                // class, a current-role label under the icon, and the name class.
                if (roleCode.equals(code)) {
                    moduleLink.setCssClass("moduleLinkDefault");
                }
                UISpan iconSpan = new UISpan(moduleLink);
                iconSpan.setCssStyle("width: auto");
                new UIImage(iconSpan).setSrc(icon);
                if (roleCode.equals(code)) {
                    new UIDiv(iconSpan).setText("您当前角色").setCssClass("moduleDefault");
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
     * Favourite menus management page. The buffer is opened in try-with-resources, so it is closed
     * on the early return after a failed getUserMenu as well. It uses the same key under which
     * moveMenu and resetMenu store their message.
     */
    public IPage myMenus() throws WorkingException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("我的常用菜单");
        if (getClient().isPhone()) {
            jspPage.disableAside();
            jspPage.addScriptCode(html -> html.println("initAHrefLoading('.commonMenu>a');"));
        }
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "WebDefault.myMenus")) {
            // 数据处理
            ServiceSign svr = AdminServices.TAppUserMenu.getUserMenu.callRemote(new CenterToken(this));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();
            jspPage.addCssFile("css/user/menu/TFrmUserMenu.css");
            jspPage.addScriptFile("js/Sortable.js");
            jspPage.addScriptFile("js/TFrmUserMenu.js");
            jspPage.addScriptCode(html -> html.print(";tFrmUserMenuInit();"));
            UIFooter footer = jspPage.getFooter();
            footer.addButton("恢复默认设置", "javascript: resetMenu();");

            if (getClient().isPhone()) {
                jspPage.addScriptCode(html -> html.print(";initExchangeEvent();"));
                UIDiv changeDiv = new UIDiv(jspPage.getContent()).setCssClass("changeDiv");
                new UISpan(changeDiv).setText("设置我的常用菜单");
                new UIImage(changeDiv).setSrc(ImageConfig.icon_transDrop())
                        .setOnclick("showMasterExchangeCard(this, event, \"WebDefault.myMenus\")")
                        .setCssClass("menusCheckDrop");
            } else {
                jspPage.disableHelp();
                UISheetCommonMenus commonMenus = new UISheetCommonMenus(jspPage.getToolBar(), this);
                commonMenus.setCurrentPage("WebDefault.myMenus");
                jspPage.addCssFile("css/user/menu/TFrmUserMenu_pc.css");
            }

            // 是否显示取消收藏的提示
            new UIInput(jspPage.getContent()).setName("cancelCollectUserMenu")
                    .setValue(getUserOption(CancelCollectUserMenu.class.getSimpleName())).setHidden(true);

            // 视图主体内容
            UIDiv content = new UIDiv(jspPage.getContent());
            content.setRole("chunkBox");
            dataOut.first();
            // The cap is 32, as on the phone page. Every listed menu is marked collected because
            // these rows are the favourites, and the code shown is form_no_. The sort handle
            // carries menu_code_ in data-menucode for the client sort script.
            while (dataOut.fetch()) {
                if (dataOut.recNo() > user_menu_limit)
                    continue;

                UICommonMenu menu = new UICommonMenu(content, dataOut.current());
                boolean menuLock = dataOut.getBoolean("menu_lock_");
                menu.setName(dataOut.getString("menu_name_"));
                menu.setCode(dataOut.getString("form_no_"));
                menu.setDescription(dataOut.getString("remark_"));
                menu.setLock(menuLock);
                menu.setCollect(true);
                menu.setUrl(dataOut.getString("menu_code_"));
                // 拖动排序按钮
                UIDiv sortDiv = new UIDiv(menu).setCssClass("sortChunk");
                sortDiv.setCssProperty("data-menucode", dataOut.getString("menu_code_"));
                new UIImage(sortDiv).setSrc(ImageConfig.MENU_MOVE());
            }
            if (dataOut.eof()) {
                new UINoData(content);
            }
            // 消息提示处理
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Passes the srcMenu and tarMenu parameters to the moveMenu service. It stores the success
     * text or the service error under "msg" in the myMenus buffer and redirects there, where
     * myMenus shows it once.
     */
    public IPage moveMenu() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "WebDefault.myMenus")) {
            String srcMenu = getRequest().getParameter("srcMenu");
            String tarMenu = getRequest().getParameter("tarMenu");
            ServiceSign svr = AdminServices.TAppUserMenu.moveMenu.callRemote(
                    new CenterToken(this),
                    DataRow.of("SrcMenu", srcMenu, "TarMenu", tarMenu));
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
            } else {
                buff.setValue("msg", "移动成功！");
            }
            return new RedirectPage(this, "WebDefault.myMenus");
        }
    }

    /**
     * Same flow as moveMenu, here for restoring the current user's default favourites.
     */
    public IPage resetMenu() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "WebDefault.myMenus")) {
            ServiceSign svr = AdminServices.TAppUserMenu.resetMenu.callRemote(
                    new CenterToken(this),
                    DataRow.of("UserCode_", getUserCode()));
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
            } else {
                buff.setValue("msg", "恢复默认成功！");
            }
            return new RedirectPage(this, "WebDefault.myMenus");
        }
    }

    /**
     * Lists the menus of the role given by the roleCode parameter, grouped by menu_group_. Unlike
     * selectRole, a failed service call throws WorkingException instead of showing a message.
     */
    public IPage otherRole() throws WorkingException {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmRoleMenus.css");
        // 角色编号
        String roleCode = getRequest().getParameter("roleCode");
        page.getHeader().setPageTitle(RolesList.getName(roleCode));

        if (!getClient().isPhone()) {
            page.disableHelp();

            UISheetCommonMenus commonMenus = new UISheetCommonMenus(page.getToolBar(), this);
            commonMenus.setCurrentPage("WebDefault.otherRole");
        } else {
            page.disableAside();
            page.addScriptCode(html -> {
                html.print("initExchangeEvent();");
            });
        }

        UIDiv content = new UIDiv(page.getContent()).setCssClass("myCheckRoleContent");
        UIDiv contentDiv = new UIDiv(content).setCssClass("head-title");
        new UIP(contentDiv).setText(RolesList.getName(roleCode));

        if (getClient().isPhone()) {
            // 头部栏目标题 和 切换账号按钮
            new UIImage(contentDiv).setSrc(ImageConfig.icon_transDrop())
                    .setOnclick("showMasterExchangeCard(this, event, \"WebDefault.otherRole\")")
                    .setCssClass("menusCheckDrop");
        }

        UIDiv contentItemDiv = new UIDiv(content).setCssClass("contentItemDiv");

        // 请求数据
        ServiceSign svr = AdminServices.TAppUserMenu.getRoleMenus.callRemote(
                new CenterToken(this), DataRow.of("role_code_", roleCode));
        if (svr.isFail()) {
            throw new WorkingException(svr.message());
        }
        DataSet dataSet = svr.dataOut();

        // 是否显示取消收藏的提示
        new UIInput(page.getContent()).setName("cancelCollectUserMenu")
                .setValue(getUserOption(CancelCollectUserMenu.class.getSimpleName())).setHidden(true);

        // 数据处理
        if (dataSet.eof()) {
            new UINoData(contentItemDiv);
        } else {
            Map<String, List<DataRow>> groupMap = dataSet.records().stream().collect(
                    Collectors.groupingBy(row -> row.getString("menu_group_"), LinkedHashMap::new, Collectors.toList()));
            // The heading text is the part after the first dot of the group key: "sales.Orders"
            // shows Orders and "a.b.c" shows b. A key without a dot shows as is, and a null key
            // keeps a null heading.
            groupMap.forEach((group, rowList) -> {
                String groupText = group;
                if (group != null) {
                    String[] parts = group.split("\\.");
                    if (parts.length > 1) {
                        groupText = parts[1];
                    }
                }
                new UIDiv(contentItemDiv).setText(groupText).setCssClass("groupTitle");
                UIUl list = new UIUl(contentItemDiv);
                list.setCssClass("commonMenuList");
                for (DataRow row : rowList) {
                    if (!row.getString("menu_group_").equals(group))
                        continue;

                    boolean collect = row.getBoolean("is_collect_");
                    UILi item = list.addItem();
                    UICommonMenu menu = new UICommonMenu(item, row);
                    menu.setLock(row.getBoolean("menu_lock_"));
                    menu.setName(row.getString("menu_name_"));
                    menu.setDescription(row.getString("remark_"));
                    menu.setCollect(collect);
                    menu.setCode(row.getString("menu_no_"));
                    menu.setUrl(row.getString("menu_code_"));
                }
            });
        }
        return page;
    }

    /**
     * Same layout as otherRole, but for the module in the module parameter, using getModuleMenus.
     * Phone clients asking for module "my" go straight to the "my" page instead. A message stored
     * in the WebDefault.moduleMenu buffer is shown once after the list is built.
     */
    public IPage moduleMenu() throws WorkingException {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmRoleMenus.css");
        // 我的菜单简化为 my
        String module = getRequest().getParameter("module");
        if (isPhone() && "my".equals(module)) {
            return new RedirectPage(this, "my");
        }
        // 模组标题
        page.getHeader().setPageTitle(MenuList.getName(module));

        if (!getClient().isPhone()) {
            page.disableHelp();
            UISheetCommonMenus commonMenus = new UISheetCommonMenus(page.getToolBar(), this);
            commonMenus.setCurrentPage("WebDefault.otherRole");
        } else {
            page.disableAside();
            page.addScriptCode(html -> {
                html.print("initExchangeEvent();");
            });
        }

        UIDiv content = new UIDiv(page.getContent()).setCssClass("myCheckRoleContent");
        UIDiv contentDiv = new UIDiv(content).setCssClass("head-title");
        new UIP(contentDiv).setText(MenuList.getName(module));

        if (getClient().isPhone()) {
            // 头部栏目标题 和 切换账号按钮
            new UIImage(contentDiv)
                    .setSrc(ImageConfig.icon_transDrop())
                    .setOnclick("showMasterExchangeCard(this, event, \"WebDefault.otherRole\")")
                    .setCssClass("menusCheckDrop");
        }

        UIDiv contentItemDiv = new UIDiv(content).setCssClass("contentItemDiv");

        // 请求数据
        ServiceSign svr = AdminServices.TAppUserMenu.getModuleMenus.callRemote(
                new CenterToken(this), DataRow.of("module_code_", module));
        if (svr.isFail()) {
            throw new WorkingException(svr.message());
        }
        DataSet dataSet = svr.dataOut();

        // 是否显示取消收藏的提示
        new UIInput(page.getContent()).setName("cancelCollectUserMenu")
                .setValue(getUserOption(CancelCollectUserMenu.class.getSimpleName())).setHidden(true);

        // 数据处理
        if (dataSet.eof()) {
            new UINoData(contentItemDiv);
        } else {
            Map<String, List<DataRow>> groupMap = dataSet.records().stream().collect(
                    Collectors.groupingBy(row -> row.getString("menu_group_"), LinkedHashMap::new, Collectors.toList()));
            // Uses the same heading rule as otherRole: the part after the first dot, or the whole
            // key.
            groupMap.forEach((group, rowList) -> {
                String groupText = group;
                if (group != null) {
                    String[] parts = group.split("\\.");
                    if (parts.length > 1) {
                        groupText = parts[1];
                    }
                }
                new UIDiv(contentItemDiv).setText(groupText).setCssClass("groupTitle");
                UIUl list = new UIUl(contentItemDiv);
                list.setCssClass("commonMenuList");
                for (DataRow row : rowList) {
                    if (!row.getString("menu_group_").equals(group))
                        continue;
                    boolean collect = row.getBoolean("is_collect_");
                    UILi item = list.addItem();
                    UICommonMenu menu = new UICommonMenu(item, row);
                    menu.setLock(row.getBoolean("menu_lock_"));
                    menu.setName(row.getString("menu_name_"));
                    menu.setDescription(row.getString("remark_"));
                    menu.setCollect(collect);
                    menu.setCode(row.getString("menu_no_"));
                    menu.setUrl(row.getString("menu_code_"));
                }
            });
        }

        // 消息提示处理
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm,
                getUserCode(), "WebDefault.moduleMenu")) {
            String msg = buffer.getString("msg");
            if (Utils.isNotEmpty(msg)) {
                page.setMessage(msg);
                buffer.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * History page: groups the user's history menus by day. The switch button is built unattached
     * and re-parented only for phone clients, so desktop pages never show it.
     */
    public IPage history() throws WorkingException {
        UICustomPage page = new UICustomPage(this);
        page.disableHelp();
        UIHeader header = page.getHeader();
        header.setPageTitle("历史菜单");
        page.disableHelp();
        page.addCssFile("css/MenusCommon.css");
        page.addCssFile("css/FrmHistoryMenu.css");
        if (!getClient().isPhone()) {
            UIToolbar toolbar = page.getToolBar(this);
            UISheetCommonMenus commonMenus = new UISheetCommonMenus(toolbar, this);
            commonMenus.setCurrentPage("WebDefault.history");
        } else {
            page.disableAside();
            page.addScriptCode(html -> {
                html.print("initExchangeEvent();");
            });
        }
        UIComponent owner = page.getContent();
        // 请求数据
        ServiceSign svr = AdminServices.TAppUserMenu.historyMenus.callRemote(
                new CenterToken(this), DataRow.of("user_code_", getUserCode()));
        if (svr.isFail()) {
            throw new WorkingException(svr.message());
        }
        DataSet dataSet = svr.dataOut();
        // 头部栏目标题 和 切换账号按钮
        UIDiv dropImgBox = new UIDiv(null).setCssClass("historySwitchBtn");
        new UIImage(dropImgBox).setSrc(ImageConfig.icon_transDrop())
                .setOnclick("showMasterExchangeCard(this, event, \"WebDefault.history\")")
                .setCssClass("menusCheckDrop");

        // 是否显示取消收藏的提示
        new UIInput(page.getContent()).setName("cancelCollectUserMenu")
                .setValue(getUserOption(CancelCollectUserMenu.class.getSimpleName())).setHidden(true);

        // 数据处理
        if (dataSet.eof()) {
            // With no history on a phone, an empty date row is still drawn to carry the switch
            // button above the no-data placeholder.
            if (getClient().isPhone()) {
                UIDiv dateImageDiv = new UIDiv(owner).setCssClass("commonMenuDate");
                new UISpan(dateImageDiv);
                dropImgBox.setOwner(dateImageDiv);
            }
            new UINoData(owner);
        } else {
            // The group key is the date of time_, followed by day_ in full-width parentheses when
            // present, e.g. date D and day X give "D（X）". LinkedHashMap keeps the service's row
            // order for the groups.
            Map<String, List<DataRow>> histories = dataSet.records().stream()
                    .collect(Collectors.groupingBy(row -> {
                        String dateText = row.getFastDate("time_").getDate();
                        if (row.hasValue("day_")) {
                            return String.format("%s（%s）", dateText, row.getString("day_"));
                        }
                        return dateText;
                    }, LinkedHashMap::new, Collectors.toList()));
            boolean printHistorySwitchBtn = false;
            for (String date : histories.keySet()) {
                UIDiv div = new UIDiv(owner);
                div.setCssClass("commonMenuDate");
                UISpan dateText = new UISpan(div);
                dateText.setText(date);
                // On phones only the first date header receives the switch button.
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
                    menu.setCode(menuNo);
                    menu.setUrl(row.getString("menu_code_"));
                }
            }
        }
        return page;
    }

    /**
     * Sends the user to redirectUrl after setting the back page to the home page. Anything
     * isLocalUrl rejects, including a missing parameter, is replaced by WebDefault.
     */
    public IPage mainRedirect() {
        String redirectUrl = getRequest().getParameter("redirectUrl");
        if (!isLocalUrl(redirectUrl))
            redirectUrl = "WebDefault";
        // 重定向前将返回页设置为首页
        new BackPage(this, redirectUrl)
                .setUrl("WebDefault", "首页");
        return new RedirectPage(this, redirectUrl);
    }

    /**
     * Whitespace and control characters are stripped before the tests, so a tab followed by //host
     * counts as //host. Rejected inputs: empty input; a leading //, backslash or slash-backslash;
     * and anything starting with a scheme-like word and a colon, such as "javascript:x" or
     * "http:x". Accepted inputs include "FrmOrders?x=1" and "a/b:c", because the slash ends the
     * scheme pattern.
     */
    private static boolean isLocalUrl(String url) {
        if (Utils.isEmpty(url))
            return false;
        String text = url.replaceAll("[\\s\\x00-\\x1f]", "");
        if (text.startsWith("//") || text.startsWith("\\") || text.startsWith("/\\"))
            return false;
        return !text.matches("^[a-zA-Z][a-zA-Z0-9+.\\-]*:.*");
    }

    //清除定义的用户菜单
    public IPage clearUserMenuAll() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "WebDefault")) {
            ServiceSign svr = AdminServices.SvrUserMenuConsole.clearUserMenuAll.callRemote(new CenterToken(this));
            buff.setValue("msg", svr.isFail() ? svr.dataOut().message() : "移除成功！");
            return new RedirectPage(this, "WebDefault");
        }
    }

    /**
     * Menu search page. A non-empty searchText is recorded as a query word before loadAll runs, so
     * the history list loaded below can include it.
     */
    public IPage menuLibrary() throws WorkingException {
        UICustomPage page = new UICustomPage(this);
        page.addScriptFile("js/FrmMenuLibrary.js");
        page.addCssFile("css/FrmMenuLibrary.css");
        page.disableHelp();
        setName("菜单库");

        if (!getClient().isPhone()) {
            page.addCssFile("css/FrmMenuLibrary-pc.css");
            new UISheetCommonMenus(page.getToolBar(), this).setCurrentPage("WebDefault.menuLibrary");
        } else {
            page.disableAside();
            page.addScriptCode(html -> html.print("initExchangeEvent();"));
        }
        String searchText = getRequest().getParameter("searchText");
        if (!Utils.isEmpty(searchText)) {
            AdminServices.SvrUserQueryWord.append.callRemote(new CenterToken(this), DataRow.of("query_word_", searchText));
        }
        UIForm form = new UIForm(page.getContent());
        form.setAction("WebDefault.menuLibrary");
        UIDiv searchBox = new UIDiv(form);
        new UIImage(searchBox).setSrc(ImageConfig.icon_search());
        new UIInput(searchBox).setName("searchText")
                .setInputType(getClient().isPhone() ? "search" : "text")
                .setValue(searchText)
                .setPlaceholder("请输入菜单名称");
        if (!getClient().isPhone()) {
            new UIButton(searchBox).setText("查询");
        } else {
            new UIImage(form).setSrc(ImageConfig.icon_transDrop())
                    .setOnclick("showMasterExchangeCard(this, event, \"WebDefault.menuLibrary\")");
        }

        ServiceSign historySearch = AdminServices.SvrUserQueryWord.loadAll.callRemote(new CenterToken(this));
        if (historySearch.isFail()) {
            page.setMessage(historySearch.dataOut().message());
            return page;
        }
        DataSet historyData = historySearch.dataOut();
        // Desktop separates history words with a "、" item before each word after the first; phones
        // list them without separators. Each word links back here as its searchText.
        if (historyData.size() > 0) {
            UIDiv historyBox = new UIDiv(page.getContent()).setCssClass("historyBox");
            UIUl list = new UIUl(historyBox);
            while (historyData.fetch()) {
                if (!getClient().isPhone() && historyData.recNo() > 1)
                    list.addItem().setText("、");
                new UIUrl(list.addItem())
                        .setText(historyData.getString("query_word_"))
                        .setHref(String.format("WebDefault.menuLibrary?searchText=%s", historyData.getString("query_word_")));
            }
        }

        // 是否显示取消收藏的提示
        new UIInput(page.getContent()).setName("cancelCollectUserMenu")
                .setValue(getUserOption(CancelCollectUserMenu.class.getSimpleName())).setHidden(true);

        if (!Utils.isEmpty(searchText)) {
            ServiceSign svr = AdminServices.SvrSearchMenu.search.callRemote(new CenterToken(this), DataRow.of("SearchText_", searchText));
            if (svr.isFail())
                return page.setMessage(svr.message());
            UIDiv searchList = new UIDiv(page.getContent()).setCssClass("searchList");

            DataSet dataSet = svr.dataOut();
            if (dataSet.eof()) {
                new UINoData(page.getContent()).setText("暂无查询结果，建议换一个关键字或使用菜单编号进行查询");
            }
            // A four-digit numeric search with exactly one match jumps straight to that menu, e.g.
            // searching 1234 with one result redirects to its menu_code_.
            if (dataSet.size() == 1 && Utils.isNumeric(searchText) && searchText.length() == 4) {
                return new RedirectPage(this, dataSet.getString("menu_code_"));
            }
            while (dataSet.fetch()) {
                UICommonMenu menu = new UICommonMenu(searchList, dataSet.current());
                boolean menuLock = dataSet.getBoolean("menu_lock_");
                menu.setName(dataSet.getString("menu_name_"));
                menu.setCode(dataSet.getString("form_no_"));
                menu.setDescription(dataSet.getString("remark_"));
                menu.setLock(menuLock);
                menu.setCollect(dataSet.getBoolean("is_collect_"));
                menu.setUrl(dataSet.getString("menu_code_"));
            }
        }
        return page;
    }

    /**
     * Lets the user pick data elements per module for the home template. The buffer is closed in
     * finally, so every return, including redirects and early failures, closes it.
     */
    public IPage dataSubjectConfig() {
        UICustomPage page = new UICustomPage(this);
        page.disableHelp();
        page.getHeader().setPageTitle("选择数据元素");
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
            //看板模式添加快捷键
            if (getClient().isKanban()) {
                html.print("initCardKeyDownEventListener();");
            }
        });
        page.addScriptFile("js/Sortable.js");
        page.addScriptFile("js/WebDefault_dataSubjectConfig.js");

        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "WebDefault.dataSubjectConfig");
        try {
            // 载入所有模组
            ServiceSign moduleSvr = AdminServices.SvrDataSubject.module.callRemote(new CenterToken(this));
            if (moduleSvr.isFail(page::setMessage)) {
                return page;
            }
            DataSet moduleData = moduleSvr.dataOut();
            String templateId = buildTemplateId();

            // 载入数据元素
            ServiceSign templateSvr = AdminServices.SvrDataSubject.template.callRemote(new CenterToken(this));
            if (templateSvr.isFail(page::setMessage)) {
                return page;
            }
            DataSet dataOut = templateSvr.dataOut();
            // 排除无用的数据元素分类
            while (moduleData.fetch()) {
                if (!dataOut.locate("module_code_", moduleData.getString("module_code_"))) {
                    moduleData.delete();
                }
            }
            dataOut.first();
            moduleData.first();

            // 获取当前分类
            String code = page.getValue(buff, "code");
            if (Utils.isEmpty(code) && !moduleData.eof()) {
                code = moduleData.getString("module_code_");
            }

            String submit = getRequest().getParameter("opera");
            // 恢复默认值
            if ("reset".equals(submit)) {
                ServiceSign resetSvr = AdminServices.TAppUserElement.resetElement.callRemote(new CenterToken(this));
                if (resetSvr.isFail(resetMsg -> buff.setValue("msg", resetMsg))) {
                    return new RedirectPage(this)
                            .setUrl("WebDefault.dataSubjectConfig")
                            .put("code", code);
                }
                buff.setValue("msg", "已恢复默认值");
                return new RedirectPage(this)
                        .setUrl("WebDefault.dataSubjectConfig")
                        .put("code", code);
            }
            // 统计数据
            Map<String, Long> subjectNumMap = dataOut.records().stream()
                    .filter(row -> row.getEnum("option_", ViewDisplay.class) != ViewDisplay.默认隐藏)
                    .collect(Collectors.groupingBy(row -> row.getString("module_code_"), Collectors.counting()));
            // 视图主体内容
            UIForm form = new UIForm(page.getContent());
            form.setId("form");
            form.addHidden("templateId", templateId);
            if (isPhone()) {
                UIDiv navBar = new UIDiv(form).setCssClass("navBar");
                UIUl moduleList = new UIUl(navBar);
                UIUrl dialog = new UIUrl(navBar).setHref("javascript:showMenuSelect();");
                new UIImage(dialog).setSrc(ImageConfig.twoArrowDown());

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
                    url.setSite("WebDefault.dataSubjectConfig");
                    url.putParam("code", moduleCode);
                    moduleLink.setHref(url.getUrl());
                    moduleLink.setCssProperty("title", moduleData.getString("module_name_"));
                    new UIImage(moduleLink).setSrc(ObvoroOss.getCommonFile(moduleData.getString("module_icon_")));

                    // A count shows as "(3)" around an em element. A module with no counted
                    // elements gets an empty em without parentheses.
                    String text = "";
                    Long subjectNum = subjectNumMap.get(moduleCode);
                    if (subjectNum != null) {
                        text += "(";
                    }
                    text += String.format("<em class='subjectNum'>%s</em>", (subjectNum != null ? subjectNum : ""));
                    if (subjectNum != null) {
                        text += ")";
                    }
                    new UISpan(moduleLink).setText(moduleData.getString("module_name_"));
                    new UISpan(moduleLink).setText(text);
                }
            } else {
                UISheetModuleMenus moduleMenus = new UISheetModuleMenus(page.getToolBar());
                moduleMenus.setDataSet(moduleData);
                moduleMenus.setCode(code);
                // The supplier reads module_code_ from moduleData's current row when it is called.
                // It yields each module's URL only if UISheetModuleMenus calls it while the data
                // set stands on that module.
                moduleMenus.setUrl(() -> {
                    UrlRecord moduleUrl = new UrlRecord();
                    moduleUrl.setSite("WebDefault.dataSubjectConfig");
                    moduleUrl.putParam("code", moduleData.getString("module_code_"));
                    return moduleUrl.getUrl();
                });
                moduleMenus.setSubjectNumMap(subjectNumMap);
            }

            // Maps each shown subject code to the ordinal of its ViewDisplay option and is sent as
            // JSON to initCardCheckStatus. Reordering the ViewDisplay constants changes the
            // numbers the script receives.
            Map<String, Integer> chose = new HashMap<>();
            // 数据元素
            UIDiv dataCardList = new UIDiv(form);
            dataCardList.setId("dataCardList");
            // locate only tests whether the module has rows. The data set is then rewound and
            // scanned in full, skipping rows of other modules.
            if (dataOut.locate("module_code_", code)) {
                dataOut.first();
                while (dataOut.fetch()) {
                    if (!code.equals(dataOut.getString("module_code_")))
                        continue;

                    String subjectCode = dataOut.getString("subject_code_");

                    // In industry YJ003 the CardPlanMatter element is left out here, so it is
                    // neither drawn nor entered in chose.
                    if ("YJ003".equals(getIndustry())) {
                        if ("CardPlanMatter".equals(subjectCode)) {
                            continue;
                        }
                    }
                    VuiDataCardRuntime cardEnv = new VuiDataCardRuntime(this, page);
                    cardEnv.templateId(templateId).setPageCode(String.format("%s.execute", subjectCode));
                    cardEnv.getCanvas().setOwner(dataCardList);
                    ViewDisplay option = dataOut.getEnum("option_", ViewDisplay.class);
                    chose.put(subjectCode, option.ordinal());
                }
            } else {
                new UINoData(dataCardList).setText("当前分类暂无数据元素");
            }

            page.addScriptCode(html -> html.print("initCardCheckStatus(%s);", JsonTool.toJson(chose)));
            page.addScriptCode(html -> html.print("initCheckUpdate();"));
            UIFooter footer = page.getFooter();
            footer.addButton("恢复默认设置", String.format("javascript:submitForm('%s','reset');", form.getId()));
            // 切换到看板模式
            if (!getClient().isPhone() && !"my".equals(code)) {
                try {
                    ModuleForm moduleForm = Application.getBean(Application.getBeanIdOfClassCode(code), ModuleForm.class);
                    if (moduleForm != null) {
                        UrlRecord kanbanUrl = new UrlRecord()
                                .setSite(code)
                                .putParam("device", "kanban")
                                .putParam("backUrl", "WebDefault.dataSubjectConfig");
                        footer.addButton("切换到看板模式", kanbanUrl.getUrl());
                    }
                } catch (BeanNotOfRequiredTypeException e) {
                    log.warn("{} 不是 ModuleForm 类型。", code, e);
                }
            }
            // 消息提示处理
            String msg = buff.getString("msg");
            if (Utils.isNotEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Cancels one favourite menu given by menuCode and reports through the WebDefault buffer. The
     * name is read from the menu cache before the call so that the success text can name the menu.
     */
    public IPage clearUserMenu() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "WebDefault")) {
            String menuCode = getRequest().getParameter("menuCode");

            if (Utils.isEmpty(menuCode)) {
                buff.setValue("msg", "取消收藏的菜单代码不允许为空");
                return new RedirectPage(this, "WebDefault");
            }
            String name = MenuList.getName(menuCode);
            ServiceSign svr = AdminServices.TAppUserMenu.collectMenu.callRemote(new CenterToken(this),
                    DataRow.of("Mode", "cancel", "MenuCode_", menuCode));
            buff.setValue("msg", svr.isFail() ? svr.dataOut().message() : String.format("【%s】已取消收藏", name));
            return new RedirectPage(this, "WebDefault");
        }
    }

    //获取用户配置选项
    private String getUserOption(String code) throws WorkingException {
        ServiceSign svr = AdminServices.SvrUserOption.getOptionValue.callRemote(new CenterToken(this),
                DataRow.of("UserCode_", getUserCode(), "Code_", code));
        if (svr.isFail()) {
            throw new WorkingException(svr.dataOut().message());
        }
        DataSet ds = svr.dataOut();
        return ds.eof() ? "" : ds.getString("Value_");
    }

    // 取消收藏我的菜单不再提示
    public IPage neverNotify() {
        JsonPage jsonPage = new JsonPage(this);
        var option = new CancelCollectUserMenu();
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("UserCode", getUserCode());
        dataIn.append();
        dataIn.setValue("Code_", option.getKey());
        dataIn.setValue("Value_", "on");
        ServiceSign svr = AdminServices.SvrUserOption.SaveUserOptions.callRemote(new CenterToken(this), dataIn);
        String message = svr.isFail() ? svr.dataOut().message() :
                "取消收藏我的常用菜单不再提示";
        return jsonPage.setResultMessage(svr.isOk(), message);
    }

    // App下载地址
    public String getAppUrl() {
        String url = mall_client_url;
        String device = getClient().getDevice();
        if (device.equals("iphone")) {
            return iOSUrl;
        }
        if (device.equals("android")) {
            url = androidUrl;
            return String.format("javascript:callBrowser('%s')", url);
        }
        return String.format("javascript:callBrowser('%s')", url);
    }

    /**
     * 心跳检测服务
     */
    public void heartbeatCheck() {
        AdminServices.TAppHeartbeat.Hello.callRemote(new CenterToken(this));
    }

    /**
     * 保存单据至内存
     */
    public void saveTicket() throws IOException {
        String tb = getRequest().getParameter("TB");
        String tbNo = getRequest().getParameter("TBNo");

        String msg;

        if (tb == null || tbNo == null) {
            msg = "错误的调用，单别与单号不允许为空！";
        } else {
            CredentialTicket ticket = TicketFactory.create(tb);
            ticket.setTBNo(tbNo);
            TicketFactory.save(this, ticket);
            msg = "已将单据" + ticket.getTBNo() + "复制到内存中";
            if ("LN".equals(tb))
                msg = "已将运费模板" + ticket.getTBNo() + "复制到内存中";
        }
        getResponse().getWriter().print(escapeHtml(msg));
    }

    /**
     * & is replaced first so that the entities added after it are not escaped again. "<a&b>"
     * becomes "&lt;a&amp;b&gt;", whereas replacing & last would turn &lt; into &amp;lt;.
     */
    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Delegates to the base form's callDefault with the given function id.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
