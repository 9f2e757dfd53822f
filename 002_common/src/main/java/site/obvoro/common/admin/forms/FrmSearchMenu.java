/*
 * Lets a user search system menus, open them, and add or remove them from favorites. execute reads
 * the search text and records non-empty text through ApiUserQueryWord. It then queries
 * ApiSearchMenu and either redirects straight to a menu or renders the results as phone chunks or
 * a PC grid. On PC, MenuStatus 0 and 1 count as usable: only those rows get run links, name links
 * and favorite toggles. collectMenu toggles a favorite through ApiUserMenu, stores a result
 * message in the per-user "FrmSearchMenu" buffer and redirects back to the list, where execute
 * shows that message once and then clears it.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.services.ObvoroOss;
import site.obvoro.csp.api.ApiSearchMenu;
import site.obvoro.csp.api.ApiUserMenu;
import site.obvoro.csp.api.ApiUserQueryWord;
import site.obvoro.csp.api.CspServer;

/**
 * Available to any user with the "users" permission; prototype scope gives each Spring lookup a
 * new instance.
 */
@Webform(module = "it", name = "搜索系统菜单", group = MenuGroupEnum.日常操作)
@Permission("users")
@Component
@Scope("prototype")
@Deprecated
public class FrmSearchMenu extends CustomForm {
    /**
     * Turns a stored menu icon path into a usable file address on the phone layout.
     */
    @Autowired
    private ObvoroOss obvoroOss;
    /**
     * Supplies the default menu icon and the two favorite icons, plain and lit.
     */
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        // 页签
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("搜索系统菜单"));
        // 操作说明
        UIToolbar toolbar = jspPage.getToolBar(this);
        new UISheetHelp(toolbar).addLine(Lang.as("搜索系统菜单，点击执行或者菜单名称可进入相应菜单页面"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmSearchMenu")) {
            // The search form is tied to the buffer, so the last search text is kept per user.
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmSearchMenu");
            AbstractField fdSearch = new StringField(search, Lang.as("搜索菜单"), "SearchText_").setAutofocus(true);
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            search.readAll();
            // Empty text skips query-word logging but still runs the menu search.
            String searchText = fdSearch.getString("SearchText_").trim();
            if (!Utils.isEmpty(searchText)) {
                // Logged before searching, so it is recorded even when the code below redirects.
                CspServer.target(ApiUserQueryWord.class).append(this, DataRow.of("query_word_", searchText));
            }

            // elseThrow handles a failed search, so the code below only sees a usable result.
            DataSet dataOut = CspServer.target(ApiSearchMenu.class).search(this, search.current()).elseThrow(jspPage);
            // 当输入代码 且数据只有一条 跳转至菜单
            if (searchText.length() == 4 && Utils.isNumeric(searchText) && dataOut.size() == 1 && (dataOut.getInt("MenuStatus") == 0 || dataOut.getInt("MenuStatus") == 1)) {
                // Treated as a menu code: for example "1234" with exactly one match of status 0 or
                // 1 jumps to that menu's Code_. "12345", "12a4", two matches or status 2 fall
                // through to the list.
                return new RedirectPage(this, dataOut.getString("Code_"));
            }

            // 用户如果为手机端，就分配块样式
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrChunkStyleCommon style5 = new SsrChunkStyleCommon();
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                // Form number and name share this slot with inline styling; slot1 is left empty.
                block1.slot0(style5.getCustomString("", "FormNo_", () -> String.format("<label style=\"color: #999999\">%s</label>" +
                                "<span id=\"menu_no_\" style=\"margin-right: 1rem\">%s</span>" +
                                "<span>%s</span>",
                        Lang.as("编号："), dataOut.getString("FormNo_"), dataOut.getString("Name_"))));
                block1.slot1(style5.getCustomString("", "menu_name_", () -> ""));
                // The icon links to collectMenu with mode "cancel" when IsCollect is true and
                // "append" otherwise; this phone path does not check MenuStatus.
                block1.slot2(style5.getCustomString("", "opera", () -> {
                    UrlRecord url = UrlRecord.builder("FrmSearchMenu.collectMenu")
                            .put("menuCode", dataOut.getString("Code_"))
                            .put("menuName", dataOut.getString("Name_"))
                            .put("mode", dataOut.getBoolean("IsCollect") ? "cancel" : "append")
                            .build();
                    return String.format("<img src=\"%s\" onclick=\"javascript: location.href='%s';\" />",
                            imageConfig.collect(), url.getUrl());
                }));
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(style5.getCustomString("", "menu_icon_", () -> {
                    // A blank menu_icon_ falls back to the default icon, overriding the address
                    // built just above.
                    String menuIcon = obvoroOss.getCommonFile(dataOut.getString("menu_icon_"));
                    if (Utils.isEmpty(dataOut.getString("menu_icon_"))) {
                        menuIcon = imageConfig.menuicon_default();
                    }
                    return String.format("<span class=\"menuName\"><img src=\"%s\" class=\"menuIcon\" /><span>%s</span></span>", menuIcon, dataOut.getString("Remark_"));
                }));
            } else {
                // 用户如果为PC端，使用grid清单样式
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);

                new StringField(grid, Lang.as("菜单编号"), "FormNo_", 4);

                StringField fdName = new StringField(grid, Lang.as("菜单名称"), "Name_", 12);
                // Only usable menus (status 0 or 1) get a link to Code_ in a new tab; other names
                // print as plain text.
                fdName.setShortName("").createText((record, html) -> {
                    String url = record.getString("Code_");

                    if (record.getInt("MenuStatus") == 0 || record.getInt("MenuStatus") == 1) {
                        html.print("<a href=\"%s\" target=\"_blank\">%s</a>", url, record.getString("Name_"));
                    } else {
                        html.print(record.getString("Name_"));
                    }
                });

                new StringField(grid, Lang.as("权限代码"), "ProcCode_", 6);

                new StringField(grid, Lang.as("父级菜单"), "Parent_", 4);

                RadioField fdMenuStatus = new RadioField(grid, Lang.as("菜单状态"), "MenuStatus", 4);
                // Labels map to MenuStatus by index 0 to 4, so 3 and 4 both read as unavailable.
                fdMenuStatus.add(Lang.as("可使用"), Lang.as("已订购"), Lang.as("未订购"), Lang.as("不可用"), Lang.as("不可用"));

                StringField fdIsCollect = new StringField(grid, Lang.as("是否收藏"), "IsCollect", 4);
                // Shows the favorite state and, for usable menus only, a toggle link to
                // collectMenu.
                fdIsCollect.createText((record, html) -> {
                    UrlRecord url = UrlRecord.builder("FrmSearchMenu.collectMenu")
                            .put("menuCode", record.getString("Code_"))
                            .put("menuName", record.getString("Name_"))
                            .build();
                    // Collected and usable gives a lit icon with mode "cancel"; not collected and
                    // usable gives the plain icon with "append"; unusable rows get text only.
                    if (record.getBoolean("IsCollect")) {
                        if (record.getInt("MenuStatus") == 0 || record.getInt("MenuStatus") == 1) {
                            url.putParam("mode", "cancel");
                            html.println("%s<a href=\"%s\"><img src='%s' style='width: 1.35rem;'/></a>", Lang.as("已收藏"), url.getUrl(), imageConfig.collect_light());
                        } else {
                            html.println(Lang.as("已收藏"));
                        }
                    } else {
                        if (record.getInt("MenuStatus") == 0 || record.getInt("MenuStatus") == 1) {
                            url.putParam("mode", "append");
                            html.println("%s<a href=\"%s\"><img src='%s' style='width: 1.35rem;'/></a>", Lang.as("未收藏"), url.getUrl(), imageConfig.collect());
                        } else {
                            html.println(Lang.as("未收藏"));
                        }
                    }
                });

                StringField fdRemark = new StringField(grid, Lang.as("备注"), "Remark_", 8);
                fdRemark.createText((record, html) -> {
                    int menuStatus = record.getInt("MenuStatus");
                    String remark = record.getString("Remark_");

                    // Status 0, 1 and 2 show the remark; 3 explains the role cannot use the menu;
                    // any other value, e.g. 4, says to ask an administrator for permission.
                    switch (menuStatus) {
                        case 0:
                            html.print(remark);
                            break;
                        case 1:
                            html.print(remark);
                            break;
                        case 3:
                            html.print(Lang.as("当前角色不可以使用该菜单"));
                            break;
                        case 2:
                            html.print(remark);
                            break;
                        default:
                            html.print(Lang.as("无权限使用联系管理员开通权限"));
                            break;
                    }
                });

                OperaField opera = new OperaField(grid);
                opera.setShortName("").createText((record, html) -> {
                    int menuStatus = record.getInt("MenuStatus");

                    // Status 0 and 1 get a run link to Code_. Status 2 gets an order link through
                    // TFrmOrderMenu only for super users and is blank for others. Every other
                    // status prints nothing.
                    switch (menuStatus) {
                        case 0:
                            html.print("<a href=\"%s\" target=\"_blank\">%s</a>", record.getString("Code_"), Lang.as("执行"));
                            break;
                        case 1:
                            html.print("<a href=\"%s\" target=\"_blank\">%s</a>", record.getString("Code_"), Lang.as("执行"));
                            break;
                        case 2:
                            if (isSuperUser()) {
                                String url = new UrlRecord().setSite("TFrmOrderMenu.orderMenu").putParam("code", record.getString("Code_")).getUrl();
                                html.print("<a href=\"%s\" target=\"_blank\">%s</a>", url, Lang.as("订购"));
                            }
                            break;
                        default:
                            html.print("");
                            break;
                    }
                });
            }
            // 用户提示内容
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Handles the favorite link and always redirects back to the list instead of rendering its own
     * page.
     */
    public IPage collectMenu() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmSearchMenu")) {
            String mode = this.getRequest().getParameter("mode");
            String menuCode = this.getRequest().getParameter("menuCode");
            String menuName = this.getRequest().getParameter("menuName");

            // Only Mode and MenuCode_ go to the service; menuName is used just for the message.
            DataSet svr = CspServer.target(ApiUserMenu.class).collectMenu(this, DataRow.of("Mode", mode, "MenuCode_", menuCode));

            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                // "append" reports success in adding; any other mode, including a missing one,
                // reports cancellation.
                buff.setValue("msg", String.format(Lang.as("【%s】%s"), menuName, "append".equals(mode) ? Lang.as("已收藏成功") : Lang.as("已取消收藏")));
            }
        }
        // The list page then picks up and clears the "msg" stored above.
        return new RedirectPage(this, "FrmSearchMenu?submit=true");
    }

    /**
     * Dispatches the requested function through the base form's default handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
