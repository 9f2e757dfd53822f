/*
 * Renders the user's favourite-menu settings page and handles the actions posted from it. execute
 * fetches the user's menus from the ApiUserMenu service and builds one sortable card per menu,
 * with a phone layout or a PC toolbar layout. moveMenu, delete and resetMenu call the same service
 * and store a result text under "msg" in a per-user MemoryBuffer keyed by this class's simple
 * name. They then redirect back here, where execute shows that text once and clears it.
 * collectMenu, collectHomeMenu, getMenuIcon and setShowUserMenu answer with JSON instead of a
 * page.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.page.ResultMessage;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.admin.services.options.user.MenuAutoNewWindow;
import site.obvoro.common.admin.services.options.user.ShowUserMenu;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICommonMenu;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UINoData;
import site.obvoro.common.my.forms.ui.UISheetCommonMenus;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.csp.api.ApiUserMenu;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "李明", date = "2024-04-17")
@Webform(module = "my", name = "常用菜单设置", group = MenuGroupEnum.日常操作)
@Permission("users")
@Component
@Scope("prototype")
@Deprecated
public class TFrmUserMenu extends CustomForm {
    /**
     * Used to refuse forbidden or hidden menu codes in getMenuIcon and to turn a menu code into a
     * display name for result messages.
     */
    @Autowired
    private MenuList menuList;
    /**
     * Supplies every icon path written into the page and into JSON replies, so changing icons
     * needs no edit here.
     */
    @Autowired
    private ImageConfig imageConfig;
    private static final Logger log = LoggerFactory.getLogger(TFrmUserMenu.class);

    @Override
    public IPage execute() throws WorkingException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("首页"));
        // Phone clients get scripts that hide the phone toolbar and attach loading behaviour to
        // the menu card links.
        if (getClient().isPhone()) {
            jspPage.addScriptCode(html -> {
                html.println("hidePhoneToolBar();");
                html.println("initAHrefLoading('.commonMenu>a');");
            });
        }

        // 暂存
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                TFrmUserMenu.class.getSimpleName())) {
            // 取得此用户的常用菜单
            DataSet svr = CspServer.target(ApiUserMenu.class).getUserMenu(this, new DataSet());
            // On failure the page holds only the header and the service message; the buffered
            // "msg" is not read, so it stays for the next successful load.
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }
            DataSet dataOut = svr;

            // 可拖动排序
            jspPage.addCssFile("css/user/menu/TFrmUserMenu.css");
            jspPage.addScriptFile("js/Sortable.js");
            jspPage.addScriptFile("js/TFrmUserMenu.js");
            // The leading semicolon guards against the preceding script text ending without one.
            jspPage.addScriptCode(html -> {
                html.print(";tFrmUserMenuInit();");
            });

            UIFooter footer = jspPage.getFooter();
            // The footer button only runs the page script's resetMenu function; the server side of
            // the reset is the resetMenu method below.
            footer.addButton(Lang.as("恢复默认菜单"), "javascript: resetMenu();");

            if (getClient().isPhone()) {
                jspPage.addScriptCode(html -> {
                    html.print(";initExchangeEvent();");
                });
                // 移动设备
                UIDiv changeDiv = new UIDiv(jspPage.getContent()).setCssClass("changeDiv");
                new UISpan(changeDiv).setText(Lang.as("设置我的常用菜单"));
                new UIImage(changeDiv).setSrc(imageConfig.icon_transDrop())
                        .setOnclick("showMasterExchangeCard(this, event, \"TFrmUserMenu\")")
                        .setCssClass("menusCheckDrop");
            } else {
                // 关闭页面说明按钮
                jspPage.disableHelp();

                // On PC the common-menu tab strip goes into the toolbar, with this page marked as
                // the current tab.
                UISheetCommonMenus commonMenus = new UISheetCommonMenus(jspPage.getToolBar(), this);
                commonMenus.setCurrentPage(TFrmUserMenu.class.getSimpleName());

                // PC
                jspPage.addCssFile("css/user/menu/TFrmUserMenu_pc.css");
            }

            // 根据菜单代码列出菜单名
            UIDiv content = new UIDiv(jspPage.getContent());
            content.setRole("chunkBox");
            // Read once before the loop so every card uses the same open-in-new-window setting.
            boolean openWindow = MenuAutoNewWindow.isOn(this);
            // Rewinds the cursor so the fetch loop visits every returned row from the first.
            dataOut.first();
            while (dataOut.fetch()) {
                UICommonMenu menu = new UICommonMenu(content, dataOut.current());
                boolean menuLock = dataOut.getBoolean("menu_lock_");
                String menuName = dataOut.getString("menu_name_");
                menu.setName(menuName);
                menu.setCode(dataOut.getString("form_no_"));
                menu.setDescription(dataOut.getString("remark_"));
                menu.setLock(menuLock);
                // Every card here is marked as collected, since the list holds only the user's own
                // favourites.
                menu.setCollect(true);
                menu.setOpenNewWindow(openWindow);

                // 菜单超级连接
                menu.setUrl(dataOut.getString("menu_code_"));
                // 移动div，可拖动区域
                UIDiv sortDiv = new UIDiv(menu).setCssClass("sortChunk");
                // The drag handle carries the menu code as data-menucode, so the page script can
                // tell which card was dragged.
                sortDiv.setCssProperty("data-menucode", dataOut.getString("menu_code_"));
                new UIImage(sortDiv).setSrc(imageConfig.MENU_MOVE());
            }
            // UINoData is added only when the service returned no rows.
            if (dataOut.size() == 0) {
                new UINoData(content);
            }

            // 提示讯息
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * Expects request parameters srcMenu and tarMenu and forwards them to the service as SrcMenu
     * and TarMenu without checking them.
     */
    public IPage moveMenu() {
        // 暂存
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                TFrmUserMenu.class.getSimpleName())) {
            String srcMenu = getRequest().getParameter("srcMenu");
            String tarMenu = getRequest().getParameter("tarMenu");

            DataSet svr = CspServer.target(ApiUserMenu.class)
                    .moveMenu(this, DataRow.of("SrcMenu", srcMenu, "TarMenu", tarMenu));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("移动成功！"));
            }
            // The result is shown by execute after the redirect, not returned from here.
            return new RedirectPage(this, TFrmUserMenu.class.getSimpleName());
        }
    }

    // 设置用户默认是否显示用户特有菜单
    public IPage setShowUserMenu() {
        ResultMessage message = new ResultMessage();
        // parseBoolean gives true only for the text "true" in any letter case; a missing parameter
        // or "1" both become false and are saved as "off".
        boolean showUserMenu = Boolean.parseBoolean(getRequest().getParameter(ShowUserMenu.class.getSimpleName()));
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("UserCode", this.getUserCode());
        dataIn.append().setValue("Code_", ShowUserMenu.class.getSimpleName())
                .setValue("Value_", showUserMenu ? "on" : "off");
        // The user code travels in the head and the option as one body row, Code_ = "ShowUserMenu"
        // and Value_ = "on" or "off".
        DataSet svr = CspServer.target(ApiUserOption.class).SaveUserOptions(this, dataIn);
        if (svr.isFail()) {
            message.setMessage(svr.message());
        } else {
            message.setMessage(Lang.as("设置成功！"));
        }
        return new JsonPage(this).setData(message);
    }

    // 取得新的菜单图标的connect
    public IPage getMenuIcon() {
        JsonPage jsonPage = new JsonPage(this);
        String menuCode = getRequest().getParameter("menuCode");
        // A forbidden or hidden code gets an empty JSON reply with no icon or url, the same reply
        // as a service failure.
        if (menuList.isForbid(menuCode) || menuList.isHide(menuCode)) {
            return jsonPage;
        }
        DataSet svr = CspServer.target(ApiUserMenu.class).getMenuIcon(this, DataRow.of("MenuCode_", menuCode));
        if (svr.isFail()) {
            return jsonPage;
        }

        // Both values come from the head of the service reply, not from its rows.
        jsonPage.put("icon", svr.head().getString("icon"));
        jsonPage.put("url", svr.head().getString("url"));
        return jsonPage;
    }

    // 处理菜单收藏
    public IPage collectMenu() {
        JsonPage jsonPage = new JsonPage(this);
        String mode = getRequest().getParameter("mode");
        String menuCode = getRequest().getParameter("menuCode");
        // The full menu list is fetched here only to count it against the limit below.
        DataSet svr = CspServer.target(ApiUserMenu.class).getUserMenu(this, new DataSet());
        if (svr.isFail()) {
            jsonPage.setResultMessage(false, svr.message());
            return jsonPage;
        }
        // With 32 or more favourites an append is refused, while a cancel passes at any count;
        // this check runs before the empty-code check.
        if (svr.size() >= 32 && ("append".equals(mode))) {
            jsonPage.setResultMessage(false, Lang.as("收藏的常用菜单总数不能超过32个!"));
            return jsonPage;
        }
        if (Utils.isEmpty(menuCode)) {
            return jsonPage.setResultMessage(false, Lang.as("菜单代码不允许为空"));
        } else {
            // Drops any query string, so "TFrmX?id=5" is stored as "TFrmX".
            menuCode = menuCode.split("\\?")[0];

            DataSet collectSvr = CspServer.target(ApiUserMenu.class)
                    .collectMenu(this, DataRow.of("Mode", mode, "MenuCode_", menuCode));
            if (collectSvr.isFail()) {
                jsonPage.setResultMessage(false, collectSvr.message());
            } else {
                // The name comes from the local menu list, not from the service reply.
                String menuName = menuList.getName(menuCode);
                jsonPage.setResultMessage(true,
                        String.format(Lang.as("【%s】%s"), menuName,
                                ("append".equals(mode) ? Lang.as("已收藏成功") : Lang.as("已取消收藏"))));

                // Any mode other than "append" is treated as a cancel for the message, icon and
                // link. The returned link calls collectMenu with the opposite mode, so the next
                // click undoes this one.
                if ("append".equals(mode)) {
                    jsonPage.put("icon", imageConfig.icon_Collect_Checked());
                    jsonPage.put("url", String.format("javascript:collectMenu('%s', 'cancel')", menuCode));
                } else {
                    jsonPage.put("icon", imageConfig.icon_Collect());
                    jsonPage.put("url", String.format("javascript:collectMenu('%s', 'append')", menuCode));
                }
            }
        }

        return jsonPage;
    }

    // 处理首页菜单
    public IPage collectHomeMenu() {
        JsonPage jsonPage = new JsonPage(this);
        String mode = getRequest().getParameter("mode");
        String menuCode = getRequest().getParameter("menuCode");
        // Unlike collectMenu, there is no count limit here and no fetch of the current menu list.
        if (Utils.isEmpty(menuCode)) {
            return jsonPage.setResultMessage(false, Lang.as("菜单代码不允许为空"));
        } else {
            // Strips the query string the same way as collectMenu, so "TFrmX?id=5" becomes
            // "TFrmX".
            menuCode = menuCode.split("\\?")[0];
            DataSet svr = CspServer.target(ApiUserMenu.class)
                    .collectHomeMenu(this, DataRow.of("Mode", mode, "MenuCode_", menuCode));
            if (svr.isFail()) {
                jsonPage.setResultMessage(false, svr.message());
            } else {
                // The name comes from the local menu list; any mode other than "append" produces
                // the cancel wording.
                String menuName = menuList.getName(menuCode);
                jsonPage.setResultMessage(true,
                        String.format(Lang.as("【%s】%s"), menuName,
                                ("append".equals(mode) ? Lang.as("已设置首页菜单") : Lang.as("已取消首页菜单"))));
                // The returned link toggles through collectHomeMenu with the opposite mode, so the next
                // click on this item undoes the home menu setting.
                if ("append".equals(mode)) {
                    jsonPage.put("icon", imageConfig.icon_Collect_Checked());
                    jsonPage.put("url", String.format("javascript:collectHomeMenu('%s', 'cancel')", menuCode));
                } else {
                    jsonPage.put("icon", imageConfig.icon_Collect());
                    jsonPage.put("url", String.format("javascript:collectHomeMenu('%s', 'append')", menuCode));
                }
            }
        }

        return jsonPage;
    }

    /**
     * Removes one menu from the user's favourites and reports the outcome through the buffered
     * message after a redirect.
     */
    public IPage delete() {
        // 取得待移除的菜单
        String menuCode = getRequest().getParameter("menuCode");
        // An empty code is only logged, and the method returns null instead of a redirect, so no
        // message is buffered.
        if (Utils.isEmpty(menuCode)) {
            log.info("{} 菜单代码不允许为空", menuCode);
            return null;
        }

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                TFrmUserMenu.class.getSimpleName())) {
            DataSet dataIn = new DataSet();
            // The code is sent as a single body row under menu_code_, the column name execute
            // reads from the service's menu list.
            dataIn.append().setValue("menu_code_", menuCode);
            DataSet svr = CspServer.target(ApiUserMenu.class).delete(this, dataIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("移除成功！"));
            }
            return new RedirectPage(this, TFrmUserMenu.class.getSimpleName());
        }
    }

    public IPage resetMenu() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                TFrmUserMenu.class.getSimpleName())) {
            // Sends the current user code as UserCode_; the outcome reaches the user through the
            // buffered message shown by execute.
            DataSet svr = CspServer.target(ApiUserMenu.class).resetMenu(this, DataRow.of("UserCode_", getUserCode()));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("恢复默认成功！"));
            }
            return new RedirectPage(this, TFrmUserMenu.class.getSimpleName());
        }
    }

    // 按方法名分派调用
    public String _call(String funcId) throws Exception {
        // Hands the requested function id to the inherited callDefault, which picks the handler to
        // run for this request.
        return super.callDefault(funcId);
    }

}
