/*
 * Builds the desktop personal-centre page as one UICustomPage: a toolbar of the user's module
 * menus, a left column with profile, client and server details, and a right column with
 * preferences, workflow counts and recent system logs. execute reads the cached user, role and
 * corporation lists, calls the remote CSP APIs for user options and logs, and calls the local
 * workflow search service, then returns the assembled page. getUserOption and getWorkFlowNumber
 * are helpers used while execute fills the right column. execute_phone sends phone clients to
 * FrmMine instead of building this layout.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UILi;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUl;
import cn.cerc.ui.vcl.UIUrl;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.RolesList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.options.user.CancelCollectUserMenu;
import site.obvoro.common.admin.services.options.user.MenuAutoNewWindow;
import site.obvoro.common.admin.services.options.user.TranAutoSave;
import site.obvoro.common.menus.UIMenuDisplay;
import site.obvoro.common.menus.utils.MenuUtils;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIInfoCard;
import site.obvoro.common.my.forms.ui.UINoData;
import site.obvoro.common.my.forms.ui.UserModuleMenus;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UISheetNumberMenu;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.csp.api.ApiUserLogs;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;

@Webform(module = "my", name = "个人中心", autoHelper = false, group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2024-04-08")
public class My extends CustomForm {
    /**
     * Sent as MaxRecord_ to ApiUserLogs, so the log card lists at most 30 entries even when the
     * seven-day window holds more.
     */
    private static final int MAX_LOG_SIZE = 30;
    @Autowired
    private RolesList rolesList;
    @Autowired
    private UserList userList;
    @Autowired
    private OurInfoList ourInfoList;

    @Override
    public IPage execute() throws WorkingException, ServiceExecuteException, UserNotFindException {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/my-pc.css");
        // The help line reuses the getModuleReadme text, so changing that method changes both
        // places.
        page.getToolBar().getSheetHelp().addLine(this.getModuleReadme());

        // 工具栏位
        UIToolbar toolbar = page.getToolBar(this);

        UserModuleMenus userMenus = Application.getBean(UserModuleMenus.class);
        // Read once and applied to every toolbar menu link, so all menus open the same way.
        boolean openNewWindow = MenuAutoNewWindow.isOn(this);
        // 我的常用功能
        UISheetNumberMenu section = new UISheetNumberMenu(toolbar);
        section.setCssClass("menuList");
        // 个人资料
        UserInfoEntity user = userList.get(this.getUserCode())
                .orElseThrow(() -> new UserNotFindException(this.getUserCode()));
        // The user lookup above throws UserNotFindException when the cache has no entry for the
        // login code, so no page is built for an unknown user. Only an exact empty string falls
        // back to the configured default avatar.
        String imageUrl = user.getImageUrl_();
        if ("".equals(imageUrl)) {
            var imageConfig = SpringBean.get(ImageConfig.class);
            imageUrl = imageConfig.USER_AVATAR();
        }
        // 个人中心独立取模块ID
        String module = this.getClass().getSimpleName();
        // The menu module key is the simple class name, "My", not the module value in @Webform.
        Set<UIMenuDisplay> items = userMenus.getMenuList(this, module);
        String mobile = user.getMobile_();
        for (UIMenuDisplay item : items) {
            // The FrmQimen menu is kept only when the user's mobile equals one of the two literal
            // numbers; every other menu always passes. This check runs before the number is masked
            // further down, so it compares the raw value.
            if ("FrmQimen".equals(item.getCode()) && !"13800000001".equals(mobile) && !"13800000002".equals(mobile)) {
                continue;
            }
            // Each remaining menu becomes a toolbar link whose href is the menu code and whose
            // icon comes from its menu group.
            section.addMenu().setHref(item.getCode()).setMenuNo(item.getPageNo()).setName(item.getTitle())
                    .setOpenNewWindow(openNewWindow).setIcon(MenuUtils.getGroupIcon(item.getGroup()));
        }

        UIDiv leftContent = new UIDiv(page.getContent()).setCssClass("leftContent");
        // 个人资料
        UIDiv personInfo = new UIDiv(leftContent).setCssClass("cardBox persionCard");
        UIDiv title = new UIDiv(personInfo).setCssClass("title");
        new UISpan(title).setText(Lang.as("个人资料"));
        new UIUrl(title).setText(Lang.as("内容")).setHref("TFrmYGTMyAccount");
        String userName = userList.getName(this.getUserCode());
        String roleName = this.rolesList.getName(this.getUsersRole());
        UIDiv cardContent = new UIDiv(personInfo).setCssClass("cardContent");
        UIDiv userInfoBox = new UIDiv(cardContent).setCssClass("userInfo");
        // Clicking the avatar navigates to the head-image action of TFrmYGTMyAccount.
        new UIImage(userInfoBox).setSrc(imageUrl).setOnclick("location.href = \"TFrmYGTMyAccount.udpateHeadImage\"");
        UIDiv userInfo = new UIDiv(userInfoBox);
        new UISpan(userInfo).setText(userName);
        new UISpan(userInfo).setText(String.format(Lang.as("角色：%s"), roleName));
        // Only numbers longer than seven characters are passed to Utils.confused with 3 and 4.
        // Shorter, empty or null values are shown unchanged.
        if (!Utils.isEmpty(mobile) && mobile.length() > 7) {
            mobile = Utils.confused(mobile, 3, 4);
        }
        UIInfoCard profileCard = new UIInfoCard(cardContent);
        profileCard.addInfoLine(Lang.as("帐号"), this.getUserCode());
        profileCard.addInfoLine(Lang.as("手机"), mobile);
        // The two corporation lines are left out only for corporation 220701.
        if (!"220701".equals(this.getCorpNo())) {
            profileCard.addInfoLine(Lang.as("企业名称"), this.ourInfoList.getName(this.getCorpNo()));
            profileCard.addInfoLine(Lang.as("企业简称"), this.ourInfoList.getShortName(this.getCorpNo()));
        }
        page.addScriptFile("js/FrmAbout-phone.js");
        // 关于
        UIDiv aboutBox = new UIDiv(leftContent).setCssClass("cardBox aboutCard");
        UIDiv cardAboutContent = new UIDiv(aboutBox).setCssClass("cardContent");
        new UIDiv(cardAboutContent).setText(Lang.as("客户端信息")).setCssClass("title");
        UIInfoCard aboutInfoCard = new UIInfoCard(cardAboutContent);
        // These two spans are sent empty; the server puts no text in them.
        aboutInfoCard.addInfoLine(Lang.as("系统版本号"), "<span class='operat'></span>");
        aboutInfoCard.addInfoLine(Lang.as("客户端版本"), "<span class='browser'></span>");
        aboutInfoCard.addInfoLine(Lang.as("硬件设备码"), this.getClient().getId());
        new UIDiv(cardAboutContent).setText(Lang.as("服务器信息")).setCssClass("title");
        UIInfoCard serverInfoCard = new UIInfoCard(cardAboutContent);
        ConfigReader config = ConfigReader.instance();
        // When browser.cache.version is not configured, the literal placeholder is shown instead.
        serverInfoCard.addInfoLine(Lang.as("静态资源缓存版本"), config.getProperty("browser.cache.version", "××××××"));
        new UIDiv(cardAboutContent).setText(Lang.as("登录设备管理")).setCssClass("title");
        UIInfoCard deviceInfoCard = new UIInfoCard(cardAboutContent);
        // The label is raw HTML for a link to FrmUserDevice, and the value column is empty.
        // originUrl and originName tell the target page which page and title it came from.
        deviceInfoCard.addInfoLine(String.format("<a href='%s' target='_blank'>%s</a>",
                new UrlRecord("FrmUserDevice", Lang.as("修改")).putParam("originUrl", "My")
                        .putParam("originName", Lang.as("个人中心")).getUrl(),
                Lang.as("我的登录设备")), "");

        UIDiv rightContent = new UIDiv(page.getContent()).setCssClass("rightContent");
        // 我的喜好
        UIDiv preferDiv = new UIDiv(rightContent).setCssClass("cardBox preferCard");
        UIDiv preferTitle = new UIDiv(preferDiv).setCssClass("title");
        new UISpan(preferTitle).setText(Lang.as("我的喜好"));
        new UIUrl(preferTitle).setText(Lang.as("内容")).setHref("TFrmMyInputMode");
        UIDiv cardPreferContent = new UIDiv(preferDiv).setCssClass("cardContent");
        UIUl preferUl = new UIUl(cardPreferContent);
        UILi preferLi1 = new UILi(preferUl);
        TranAutoSave tranAutoSave = new TranAutoSave();
        // The option comes back as a string of seconds. Empty means unset and becomes "3", "0"
        // shows the closed label, and any other value gets an "s" suffix, so "5" shows as "5s".
        String tranAutoSaveVal = TranAutoSave.getSecond(page.getForm());
        // 未设置时默认3秒
        if ("".equals(tranAutoSaveVal)) {
            tranAutoSaveVal = "3";
        }
        new UISpan(preferLi1).setText(tranAutoSave.getTitle());
        new UISpan(preferLi1)
                .setText("0".equals(tranAutoSaveVal) ? Lang.as("关闭") : String.format("%ss", tranAutoSaveVal));
        UILi preferLi2 = new UILi(preferUl);
        MenuAutoNewWindow menuAutoNewWindow = new MenuAutoNewWindow();
        new UISpan(preferLi2).setText(menuAutoNewWindow.getTitle());
        // The option code is the simple class name of the option type. Only the exact value "on"
        // shows yes; a missing row gives "" from getUserOption and shows no.
        new UISpan(preferLi2)
                .setText(getUserOption(menuAutoNewWindow.getClass().getSimpleName()).equals("on")
                        ? Lang.as("是") : Lang.as("否"));
        UILi preferLi3 = new UILi(preferUl);
        CancelCollectUserMenu cancelCollectUserMenu = new CancelCollectUserMenu();
        new UISpan(preferLi3).setText(cancelCollectUserMenu.getTitle());
        new UISpan(preferLi3)
                .setText(getUserOption(cancelCollectUserMenu.getClass().getSimpleName()).equals("on")
                        ? Lang.as("是") : Lang.as("否"));

        // 我的待签单据
        UIDiv workFlowInfo = new UIDiv(rightContent).setCssClass("cardBox workFlowCard");
        UIDiv workFlowTitle = new UIDiv(workFlowInfo).setCssClass("title");
        new UISpan(workFlowTitle).setText(Lang.as("我的待签单据"));
        new UIUrl(workFlowTitle).setText(Lang.as("内容")).setHref("FrmMyWorkFlow");
        UIDiv cardWorkFlowContent = new UIDiv(workFlowInfo).setCssClass("cardContent");
        UIUl workFlowUl = new UIUl(cardWorkFlowContent);
        UILi workFlowLi1 = new UILi(workFlowUl);
        new UISpan(workFlowLi1).setText(Lang.as("待签核"));
        // Status codes 0, 1 and 2 give the counts for the pending, signed and rejected labels.
        // Each count is a separate call to the workflow search service.
        new UISpan(workFlowLi1).setText(getWorkFlowNumber("0"));
        UILi workFlowLi2 = new UILi(workFlowUl);
        new UISpan(workFlowLi2).setText(Lang.as("已签核"));
        new UISpan(workFlowLi2).setText(getWorkFlowNumber("1"));
        UILi workFlowLi3 = new UILi(workFlowUl);
        new UISpan(workFlowLi3).setText(Lang.as("已拒签"));
        new UISpan(workFlowLi3).setText(getWorkFlowNumber("2"));

        // 操作日志：最近7天的系统日志
        UIDiv useLogsInfo = new UIDiv(rightContent).setCssClass("cardBox useLogsCard");
        UIDiv useLogsTitle = new UIDiv(useLogsInfo).setCssClass("title");
        new UISpan(useLogsTitle).setText(Lang.as("操作日志"));
        UrlRecord logsUrl = new UrlRecord();
        logsUrl.setSite("TSchViewUserLogs");
        // The same ordinal of HistoryType.系统日志 is used for the link and for the query below, so
        // the full log page opens on the same log type as this card.
        logsUrl.putParam("Type_", String.valueOf(HistoryType.系统日志.ordinal()));
        new UIUrl(useLogsTitle).setText(Lang.as("内容")).setHref(logsUrl.getUrl());
        // The window runs from today minus seven days to today.
        DataRow dataRow = DataRow.of("MaxRecord_", MAX_LOG_SIZE, "DateFrom_",
                new FastDate().inc(Datetime.DateType.Day, -7), "DateTo_", new FastDate(), "Type_",
                String.valueOf(HistoryType.系统日志.ordinal()));
        DataSet dataOut = CspServer.target(ApiUserLogs.class).Search(this, dataRow.toDataSet());
        // An empty result shows the no-data block instead of an empty list.
        if (dataOut.eof()) {
            new UINoData(useLogsInfo);
        } else {
            UIUl logsUl = new UIUl(useLogsInfo);
            // first() puts the cursor on the first row so the fetch loop visits every row from the
            // start, writing its date and text.
            dataOut.first();
            while (dataOut.fetch()) {
                UILi logsLi = new UILi(logsUl);
                new UISpan(logsLi).setText(dataOut.getString("AppDate_"));
                new UISpan(logsLi).setText(dataOut.getString("Log_"));
            }
        }
        return page;
    }

    /**
     * Looks up one option of the current user by code. A failed call throws WorkingException with
     * the service message, no row gives "", and otherwise Value_ of the first row is returned.
     */
    private String getUserOption(String code) throws WorkingException {
        DataSet ds = CspServer.target(ApiUserOption.class).getOptionValue(this,
                DataRow.of("UserCode_", this.getUserCode(), "Code_", code));
        if (ds.isFail())
            throw new WorkingException(ds.message());
        return ds.eof() ? "" : ds.getString("Value_");
    }

    // 获取模块说明
    @Override
    public String getModuleReadme() {
        return Lang.as("设置自己的个人资料、登录密码，以及变更喜好等设置");
    }

    /**
     * Phone requests get a redirect to FrmMine rather than this desktop page.
     */
    public IPage execute_phone() throws WorkingException {
        return new RedirectPage(this, "FrmMine");
    }

    /**
     * Returns the number of rows the workflow search returns for the status. A failed call shows
     * "0", the same as having no documents.
     */
    private String getWorkFlowNumber(String wfStatus) {
        DataRow dataIn = new DataRow();
        dataIn.setValue("Status_", wfStatus);
        ServiceSign svr = TradeServices.SvrMyWorkFlow.search.callLocal(this, dataIn);
        if (svr.isFail())
            return "0";
        return String.valueOf(svr.dataOut().size());
    }

    /**
     * Dispatches funcId through the default handler of the base form.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
