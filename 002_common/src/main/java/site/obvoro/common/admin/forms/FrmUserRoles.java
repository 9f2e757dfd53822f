/*
 * Serves the enterprise-role pages: listing roles and renumbering their order, adding, merging and
 * editing roles, setting a role's menus, frequently used menus and permission codes, moving users
 * to another role, and comparing the menus of two roles. Each public method is a page reached as
 * FrmUserRoles.<method>. Most build a UICustomPage, call remote services through CspServer.target,
 * and after a save redirect with a one-shot message written into a per-user MemoryBuffer under
 * "msg". The target page opens a buffer of the same name, shows that message and blanks it, so the
 * buffer name passed to each MemoryBuffer ties a writer page to its reader. The menu pages take
 * the industry's menu list as their base rows and flag them Available_ or Often_ from the role's
 * own menu lists.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SecurityPolice;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.SysProcEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.entity.UserRolesInfoEntity;
import site.obvoro.common.admin.entity.UserRolesInfoEntity.RoleTypeEnum;
import site.obvoro.common.admin.other.CorpMenuTool;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.IndustryList;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.cache.ProcList;
import site.obvoro.common.cache.RolesList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.entity.MenuOrderType;
import site.obvoro.common.menus.entity.UserMenusRefusalEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.csp.api.ApiSystemMenu;
import site.obvoro.csp.api.ApiUserAccesss;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.ApiUserMenuRefusal;
import site.obvoro.csp.api.ApiUserRoleManage;
import site.obvoro.csp.api.ApiUserRoles;
import site.obvoro.csp.api.ApiUserRolesCopy;
import site.obvoro.csp.api.ApiUserRolesCorp;
import site.obvoro.csp.api.CspServer;

@Webform(module = "it", name = "企业角色管理", group = MenuGroupEnum.基本设置)
@Permission(value = "base.account.manage")
@Component
@Scope("prototype")
@LastModified(name = "李四", date = "2024-04-12", main = "张三")
public class FrmUserRoles extends CustomForm {
    /**
     * Permission-code cache: gives permission names in modifyRoleProc and SysProcEntity defaults
     * for the checkbox columns in setUserMenu_old.
     */
    @Autowired
    private ProcList procList;
    /**
     * Menu cache: looks up a menu by code, the module behind a menu, the module list for a set of
     * menu codes, and whether a menu is an order or special menu.
     */
    @Autowired
    private MenuList menuList;
    /**
     * Supplies the icon shown next to system administrators in listUsers.
     */
    @Autowired
    private ImageConfig imageConfig;
    /**
     * Role cache: names, entities and admin checks by role code, used instead of a service call
     * wherever only role metadata is needed.
     */
    @Autowired
    private RolesList rolesList;
    /**
     * User cache: display names by user code, and in setUserMenu_old the entity that yields the
     * user's role code.
     */
    @Autowired
    private UserList userList;
    /**
     * Turns the current industry code into a display name for the add and merge forms.
     */
    @Autowired
    private IndustryList industryList;
    /**
     * Used only through fieldsMap(), whose keys are the refusal field names posted as checkbox
     * names and whose values are the column captions shown for them.
     */
    @Autowired
    private UserMenusRefusalEntity userMenusRefusalEntity;

    @Override
    public IPage execute() throws ServiceExecuteException {

        // The page's script code calls blockCheck() at load time; the same call is added by
        // listUsers, setRoleProc and, on PC only, setMenu.
        UICustomPage page = new UICustomPage(this);
        page.addScriptFile("js/TFrmUserRoles.js");
        // Runs blockCheck() as script code once the script file above is included.
        page.addScriptCode(html -> {
            html.print("blockCheck();");
        });
        // 工具栏
        UIToolbar toolbar = page.getToolBar();
        // The toolbar help text is passed through Lang.as like every other visible string here, so
        // it is looked up per language.
        toolbar.getSheetHelp()
                .addLine(Lang.as("维护每个企业角色的可用菜单、常用菜单、角色名称等信息"));
        // The resetIt link reloads this same page with opera=resetIt; the renumbering is done near
        // the end of this method, after the role list has been fetched.
        UISheetUrl section2 = new UISheetUrl(toolbar);
        section2.addUrl()
                .setName(Lang.as("重排当前次序"))
                .setSite("FrmUserRoles").putParam("opera", "resetIt");
        section2.addUrl()
                .setName(Lang.as("帐号权限管理"))
                .setSite("TFrmSCMAccount");

        // 底部按钮
        UIFooter footer = page.getFooter();
        // The add button passes industryCode, but appendRole itself reads the industry from
        // getIndustry() rather than from this parameter.
        footer.addButton(Lang.as("增加"), new UrlRecord()
                .setSite("FrmUserRoles.appendRole")
                .putParam("industryCode", getIndustry())
                .getUrl());

        // 查询栏
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles")) {
            // The search form is bound to the FrmUserRoles buffer; copyRole opens a buffer with
            // the same name, both to leave messages for this page and to reuse its stored search
            // record.
            VuiForm search = new VuiForm(page.getContent());
            search.buffer(buff);
            search.action(this.getClass().getSimpleName());
            // 不想默认带入任何信息时，可以注释掉下面的代码
            {
                // An empty DataRow means no values are filled into the search fields up front.
                DataRow searchCurrent = new DataRow();
                search.dataRow(searchCurrent);
            }

            // Non-strict mode lets the form carry fields such as IndustryCode_ and RoleType_ that
            // have no visible block.
            search.strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.addBlock(style.getSearchTextButton().field("SearchText_").autofocus(true));
            // Phone and PC differ in two ways: the extra search blocks are hidden by default only
            // on phone, and each gets its own template id, so the two layouts are stored apart.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!this.isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            // The option keys are the UsedEnum ordinals as text and the labels are the enum names,
            // so the service receives Used_ as an ordinal string.
            search.addBlock(style.getString(Lang.as("使用状态"), "Used_").toMap(UsedEnum.使用中.ordinal() + "", UsedEnum.使用中.name()).toMap(UsedEnum.已停用.ordinal() + "", UsedEnum.已停用.name())).display(display);
            search.addBlock(style.getString(Lang.as("角色名称"), "Name_")).display(display);

            // 载入其他扩展栏位
            search.loadConfig(this);

            // 读入前端查询条件
            search.readAll(getRequest(), "submit", "search");
            // 获取后端数据
            // 行业代码
            search.dataRow().setValue("IndustryCode_", this.getIndustry());
            // 显示类型：企业角色
            var current = search.dataRow();
            // The role type is fixed here, so the list only ever asks for enterprise roles; the
            // render lambdas below branch on this same local.
            var roleType = RoleTypeEnum.企业角色;
            // RoleType_ is stored as the enum ordinal. It and IndustryCode_ are set after readAll,
            // so the values from the request are replaced by these.
            current.setValue("RoleType_", roleType.ordinal());

            // A failed search ends the request with only the service message on the page; the
            // footer buttons already added stay.
            DataSet dataOut = CspServer.target(ApiUserRolesCorp.class).searchAll(this, current.toDataSet());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }

            // 底部按钮
            UIForm copyForm = new UIForm(page.getContent());
            // The id form2 is what the merge button's submitForm call targets; on PC the grid is
            // built inside this form, so the role checkboxes named code are posted to copyRole.
            copyForm.setId("form2");
            copyForm.setAction("FrmUserRoles.copyRole");
            copyForm.addHidden("industryCode", this.getIndustry());
            footer.addButton(Lang.as("合并成新角色"), String.format("javascript:submitForm('%s','copy')", copyForm.getId()));

            // 列表栏
            if (getClient().isPhone()) {
                // Phone mode draws each role as a chunk of blocks instead of a grid, so the
                // selection checkboxes and the merge form get no rows on phone.
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                var chunkStyle = chunk.defaultStyle();

                var chunkCommonStyle = new SsrChunkStyleCommon();

                // 手机模式
                var block1 = new VuiBlock310101(chunk);
                // Slot 0 shows the row sequence number.
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getRowString(Lang.as("角色名称"), "Name_"));
                // The url supplier reads dataOut's current row directly, so the link always refers
                // to the role being rendered at that moment.
                block1.slot2(chunkStyle.getOpera(() -> UrlRecord.builder("FrmUserRoles.modifyRoleView").put("roleCode", dataOut.getString("Code_")).build().getUrl())
                        .text(roleType == RoleTypeEnum.用户角色 ? "" : Lang.as("内容")));

                // Each VuiBlock2101 places two fields side by side, slot0 and slot1.
                var block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("参考角色"), "StandardRole_"));
                // The custom row string renders a link to setOftenMenu whose text is the role's
                // count of frequently used menus.
                block2.slot1(chunkCommonStyle.getCustomRowString(Lang.as("常用菜单"), "menuOftenNum", () -> {
                    UIUrl url = new UIUrl(null);
                    // Math.max clamps negative counts to zero, so a menuOftenNum of -1 is shown as
                    // 0.
                    url.setText(String.valueOf(Math.max(dataOut.getInt("menuOftenNum"), 0)));
                    url.setSite("FrmUserRoles.setOftenMenu").putParam("roleCode", dataOut.getString("Code_"));
                    return url.toString();
                }));

                var block3 = new VuiBlock2101(chunk);
                // The sort value is shown as a link whose click is handled by the page script
                // instead of navigation, since the site is "#".
                block3.slot0(chunkCommonStyle.getCustomRowString(Lang.as("排序"), "It_", () -> {
                    UIUrl url = new UIUrl(null);
                    url.setSite("#");
                    url.setText(dataOut.getString("It_"));
                    // modifyIt receives the role code and the endpoint FrmUserRoles.modifyIt,
                    // which reads the request parameters code and it and answers with JSON.
                    url.setOnclick(String.format("modifyIt(this, \"%s\", \"FrmUserRoles.modifyIt\")", dataOut.getString("Code_")));
                    return url.toString();
                }));
                // The permission-code count links to setRoleProc for this role, clamped at zero
                // like the frequently used menu count.
                block3.slot1(chunkCommonStyle.getCustomRowString(Lang.as("角色权限"), "roleRoleProcNum", () -> {
                    UIUrl url = new UIUrl(null);
                    url.setText(String.valueOf(Math.max(dataOut.getInt("roleRoleProcNum"), 0)));
                    url.setSite("FrmUserRoles.setRoleProc").putParam("roleCode", dataOut.getString("Code_"));
                    return url.toString();
                }));


                var block4 = new VuiBlock2101(chunk);
                // Unlike the other counters, menuUsableNum is shown without clamping.
                block4.slot0(chunkCommonStyle.getCustomRowString(Lang.as("授权菜单"), "menuUsableNum", () -> {
                    UIUrl url = new UIUrl(null);
                    url.setText(String.valueOf(dataOut.getInt("menuUsableNum")));
                    // A user role opens the user menu page with origin parameters for the back
                    // link; any other type opens setMenu for the role.
                    if (roleType == RoleTypeEnum.用户角色)
                        url.setSite("FrmUserRoles.setUserMenu").putParam("userCode", dataOut.getString("Code_")).putParam("originUrl", "FrmUserRoles").putParam("originName", Lang.as("企业角色管理"));
                    else {
                        url.setSite("FrmUserRoles.setMenu").putParam("roleCode", dataOut.getString("Code_"));
                    }
                    return url.toString();
                }));

                // The user-count field exists only for enterprise roles.
                if (roleType == RoleTypeEnum.企业角色)
                    block4.slot1(chunkStyle.getRowNumber(Lang.as("用户数量"), "userNum").url(() -> {
                        UrlRecord url = new UrlRecord();
                        // A role with no users gets an empty UrlRecord, so only counts above zero
                        // lead to listUsers.
                        if (dataOut.getInt("userNum") > 0) {
                            url.setSite("FrmUserRoles.listUsers")
                                    .putParam("industryCode", dataOut.getString("IndustryCode_"))
                                    .putParam("roleCode", dataOut.getString("Code_"))
                                    .putParam("roleName", dataOut.getString("Name_"));
                        }
                        return url.getUrl();
                    }));


            } else {
// 表格栏
                DataGrid grid = page.createGrid(copyForm, dataOut);
                {
                    // This column is editable so that its checkboxes are submitted with form2.
                    var op = new OperaField(grid, Lang.as("选择"), 4).setReadonly(false);
                    op.createText((record, html) -> {
                        // Built-in roles (System_ true) get no checkbox, so they can never be
                        // picked for merging.
                        if (!record.getBoolean("System_")) {
                            html.print("<input type='checkbox' name='code' value='%s' />", record.getString("Code_"));
                        }
                    });
                }
                {
                    // Adds the row sequence number column.
                    new ItField(grid);
                }
                {
                    // Width 3 here is a grid column width; the sort value is clickable in the same
                    // way as on phone.
                    var sr = new StringField(grid, Lang.as("排序"), "It_", 3);
                    sr.createText((record, html) -> {
                        var itValue = record.getString("It_");
                        // The link calls modifyIt with the role code so the order can be changed
                        // in place without leaving the list.
                        html.print("<a onclick='modifyIt(this,\"%s\",\"FrmUserRoles.modifyIt\")' href='#'>%s</a>", record.getString("Code_"), itValue);

                    });
                    sr.setAlign("center");
                }
                {
                    // The column is bound to StandardRole_, but its text and link depend on the
                    // role type.
                    var sr = new StringField(grid, Lang.as("参考角色"), "StandardRole_", 6);
                    sr.createText((record, html) -> {
                        // For enterprise roles the column shows the name of AdminRole_, not of
                        // StandardRole_; the link below follows the same rule.
                        if (roleType == RoleTypeEnum.企业角色) {
                            html.println(rolesList.getName(record.getString("AdminRole_")));
                        } else {
                            html.println(rolesList.getName(record.getString("StandardRole_")));

                        }

                    }).createUrl((record, url) -> {
                        // The link opens the read-only menu view of that referenced role, not of
                        // the listed role.
                        if (roleType == RoleTypeEnum.企业角色) {
                            url.setSite("FrmUserRoles.setMenuView")
                                    .putParam("roleCode", record.getString("AdminRole_"));
                        } else {
                            url.setSite("FrmUserRoles.setMenuView")
                                    .putParam("roleCode", record.getString("StandardRole_"));
                        }
                    });
                }
                {
                    // Plain role name column with no link.
                    new StringField(grid, Lang.as("角色名称"), "Name_", 6);
                }
                {
                    // The field name opera0 only identifies the column; the caption comes from
                    // setName.
                    var opera = new OperaField(grid, "opera0", 5).setName(Lang.as("授权菜单"));
                    opera.createText((record, html) -> {
                        // The count is printed as returned, including negatives.
                        int menuUsableNum = record.getInt("menuUsableNum");
                        html.println(String.valueOf(menuUsableNum));
                    }).createUrl((ds, url) -> {
                        if (roleType == RoleTypeEnum.用户角色)
                            url.setSite("FrmUserRoles.setUserMenu").putParam("userCode", ds.getString("Code_")).putParam("originUrl", "FrmUserRoles").putParam("originName", Lang.as("企业角色管理"));
                        else
                            url.setSite("FrmUserRoles.setMenu").putParam("roleCode", ds.getString("Code_"));
                    });
                }
                {
                    // Links to setOftenMenu, the page where the order of this role's frequently
                    // used menus is set.
                    var opera = new OperaField(grid, "opera5", 5).setName(Lang.as("常用菜单"));
                    opera.createText((record, html) -> {
                        int menuOftenNum = record.getInt("menuOftenNum");
                        // A negative count is shown as 0.
                        String value = String.valueOf(Math.max(menuOftenNum, 0));
                        html.println(value);
                    }).createUrl((ds, url) -> {
                        url.setSite("FrmUserRoles.setOftenMenu").putParam("roleCode", ds.getString("Code_"));
                    });
                }
                {
                    // Same clamp-and-link pattern as the frequently used menu column, pointing at
                    // setRoleProc.
                    new OperaField(grid).setField("opera2")
                            .setName(Lang.as("角色权限"))
                            .createText((record, html) -> {
                                int roleRoleProcNum = record.getInt("roleRoleProcNum");
                                String value = String.valueOf(Math.max(roleRoleProcNum, 0));
                                html.println(value);
                            }).createUrl((ds, url) -> url.setSite("FrmUserRoles.setRoleProc").putParam("roleCode", ds.getString("Code_")))
                            .setWidth(5);
                }
                {
                    // As on phone, the user-count column appears only for enterprise roles.
                    if (roleType == RoleTypeEnum.企业角色) {
                        new DoubleField(grid, Lang.as("用户数量"), "userNum", 4)
                                .createUrl((record, url) -> {
                                    // Rows with zero users keep an empty URL, so the count is not
                                    // clickable.
                                    if (record.getInt("userNum") > 0) {
                                        url.setSite("FrmUserRoles.listUsers")
                                                .putParam("industryCode", record.getString("IndustryCode_"))
                                                .putParam("roleCode", record.getString("Code_"))
                                                .putParam("roleName", record.getString("Name_"));
                                    }
                                })
                                .setAlign("center");
                    }
                }
                {
                    // Last column: the content link to the read-only role view.
                    new OperaField(grid).setField("opera3").createText((ds, html) -> {
                        if (roleType == RoleTypeEnum.用户角色)
                            html.print("");
                        else {
                            // For enterprise roles the link carries roleCode to modifyRoleView,
                            // whose edit button leads on to modifyRole.
                            String url = UrlRecord.builder("FrmUserRoles.modifyRoleView").put("roleCode", ds.getString("Code_")).build().getUrl();
                            html.print("<a href='%s'>%s</a>", url, Lang.as("内容"));
                        }
                    }).setWidth(3).setShortName("");
                }
            }
            // 处理重排次序
            var opera = this.getRequest().getParameter("opera");
            // The renumbering runs only on the resetIt request, after the list has been fetched
            // with the saved search, so only the listed roles are renumbered, in list order.
            if ("resetIt".equals(opera)) {
                // Sort values start at 10 and rise in steps of 10: three listed roles get 10, 20
                // and 30.
                int _it = 10;
                // Each listed role is saved by its own service call.
                while (dataOut.fetch()) {
                    var roleCode = dataOut.getString("Code_");
                    // Only Code_ and It_ are sent; the service is the same one the inline modifyIt
                    // endpoint uses.
                    DataSet dataOut2 = CspServer.target(ApiUserRoleManage.class).modifyIt(this, DataRow.of("Code_", roleCode, "It_", _it).toDataSet());
                    // A failure throws instead of setting a message, and roles already renumbered
                    // earlier in the loop keep their new values.
                    if (dataOut2.isFail()) {
                        throw new RuntimeException(dataOut2.message());
                    }
                    // Raises the next value by 10.
                    _it += 10;
                }
                // The message is stored before redirecting so the redirected request can show it.
                buff.setValue("msg", Lang.as("重排成功"));
                // The redirect URL has no opera parameter, so reloading the result page does not
                // renumber again.
                return new RedirectPage(this).setUrl("FrmUserRoles");
            } else {
                //显示提示信息
                String msg = buff.getString("msg");
                // One-shot message: shown once and then blanked in the buffer, so a later visit
                // does not show it again.
                if (!Utils.isEmpty(msg)) {
                    buff.setValue("msg", "");
                    page.setMessage(msg);
                }
            }
            return page;
        }
    }

    /**
     * Lists the users of the current corporation who hold one role, with checkboxes that lead to
     * selectRole for moving the chosen users to another role.
     */
    public IPage listUsers() throws ServiceExecuteException {
        // Shares its message buffer name with selectRole and resetRole, which redirect back here
        // with their results.
        UICustomPage page = new UICustomPage(this);
        page.addScriptCode(html -> {
            html.print("blockCheck();");
        });
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("用户列表"));
        header.addLeftMenu("FrmUserRoles", Lang.as("企业角色管理"));
        // selectRole and resetRole write "msg" into a buffer of this same name before redirecting
        // here.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.listUsers")) {

            // Role code and name come through page.getValue with this buffer, since the redirects
            // from resetRole and selectRole do not always pass them.
            String roleCode = page.getValue(buff, "roleCode");
            String roleName = page.getValue(buff, "roleName");

            // The help lines are filled in below: industry, then the escaped role code and name.
            UIToolbar toolbar = page.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(Lang.as("行业代码： %s"), this.getIndustry());
            // The role code and name are escaped before being placed in the help text.
            section1.addLine(Lang.as("角色代码： %s"), escapeHtml(roleCode));
            section1.addLine(Lang.as("角色名称： %s"), escapeHtml(roleName));

            // The search form is bound to the same buffer as the message.
            UIFormHorizontal search = page.createSearch(buff);
            new StringField(search, Lang.as("查询条件"), "SearchText_");
            new StringField(search, Lang.as("载入笔数"), "MaxRecord_").setRequired(true);
            // RoleCode_ and the 500-row limit are set before readAll, as defaults for the search.
            search.current().setValue("RoleCode_", roleCode);
            search.current().setValue("MaxRecord_", 500);
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            // Reads the submitted search fields into the current row.
            search.readAll();
            // 处理数据
            search.current().setValue("CorpNo_", this.getCorpNo());
            // CorpNo_ is set after readAll, so the search is always limited to the current
            // corporation even though the service name says it ignores corp.
            DataSet dataOut = CspServer.target(ApiUserInfo.class).searchIgnoreCorp(this, search.current().toDataSet());
            // On failure the service message is passed to page::setMessage and the page is
            // returned without a grid.
            if (dataOut.isFail(page::setMessage)) {
                return page;
            }
            // 底部按钮
            UIForm form = new UIForm(page.getContent());
            // The id lets the reset button submit this form to selectRole.
            form.setId("form");
            // The hidden fields carry the current role so selectRole can preselect it and build
            // its back link.
            form.setAction("FrmUserRoles.selectRole");
            form.addHidden("industryCode", this.getIndustry());
            // originRoleCode is also used by selectRole to mark the current role's radio button as
            // checked.
            form.addHidden("originRoleCode", roleCode);
            form.addHidden("originRoleName", roleName);

            UIFooter footer = page.getFooter();
            // The button posts the checked CodeName_ values; selectRole handles the case where
            // none is checked.
            footer.addButton(Lang.as("重置"), String.format("javascript:submitForm('%s')", form.getId()));

            // 表格栏
            DataGrid grid = page.createGrid(form, dataOut);
            // CodeName_为了提示勾选了重置的账号
            AbstractField checkField = new OperaField(grid, Lang.as("选择"), 2).setReadonly(false).createText((record, html) -> {
                // Code and name are joined with a backtick, so user u001 named Demo posts
                // "u001`Demo"; selectRole splits on that character.
                html.print("<input type='checkbox' name='CodeName_' value='%s' />", String.join("`", record.getString("Code_"), record.getString("Name_")));
            });
            // Sequence number column, placed with the checkbox on phone.
            ItField it = new ItField(grid);
            AbstractField col1 = new StringField(grid, Lang.as("用户帐号"), "Code_", 6).setAlign("center");
            StringField col2 = new StringField(grid, Lang.as("用户名称"), "Name_", 7);
            col2.setShortName("");
            // The name column prints the name and then, for super users, the administrator icon.
            col2.createText((record, html) -> {
                var superUser = record.getBoolean("SuperUser_");
                html.print(record.getString("Name_"));
                // SuperUser_ true adds a 23-pixel icon titled with the system administrator label.
                if (superUser) {
                    html.print("<img src='%s' width=\"23\" height=\"23\" title=\"%s\" style=\"vertical-align:middle\">",
                            imageConfig.ADMIN(), Lang.as("系统管理员"));
                }
            });
            StringField col3 = new StringField(grid, Lang.as("角色代码"), "RoleCode_", 5);
            StringField col4 = new StringField(grid, Lang.as("登录手机"), "LoginMobile_", 5);
            StringField col5 = new StringField(grid, Lang.as("密保手机"), "SecretMobile_", 5);
            // Only phone gets explicit grid lines; on PC the columns stay in the order they were
            // created.
            if (this.getClient().isPhone()) {
                grid.addLine().addItem(it, checkField);
                grid.addLine().addItem(col1, col2).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
                grid.addLine().addItem(col4, col5).setTable(true);
            }
            // Shows and clears a message left by selectRole or resetRole.
            var msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                buff.setValue("msg", "");
                page.setMessage(msg);
            }
            return page;
        }
    }

    // 为勾选的用户选择新角色
    public IPage selectRole() {
        // Renders the role picker for the users checked in listUsers and posts the choice to
        // resetRole.
        UICustomPage page = new UICustomPage(this);
        String originRoleCode = this.getRequest().getParameter("originRoleCode");
        String originRoleName = this.getRequest().getParameter("originRoleName");
        // Each value has the form code`name built in listUsers.
        String[] codeNames = this.getRequest().getParameterValues("CodeName_");
        {
            UIHeader header = page.getHeader();
            // The back link rebuilds the listUsers URL with the origin role so that list is shown
            // again.
            header.addLeftMenu(UrlRecord.builder("FrmUserRoles.listUsers")
                    .put("industryCode", this.getIndustry())
                    .put("roleCode", originRoleCode)
                    .put("roleName", originRoleName).build().getUrl(), Lang.as("用户列表"));
            header.setPageTitle(Lang.as("选择新角色"));
        }
        // Opens the listUsers buffer, not one of its own, because every message it writes here is
        // meant for listUsers.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.listUsers")) {
            // With nothing checked the message is left for listUsers and the user is sent back
            // there.
            if (Utils.isEmpty(codeNames)) {
                buff.setValue("msg", Lang.as("请勾选用户后再进行重置"));
                return new RedirectPage(this, "FrmUserRoles.listUsers");
            }
            // Builds the list of chosen users shown in the help text.
            String codeNameFormat = Arrays.stream(codeNames).map(item -> {
                // Each item is split on the backtick and shown as code(name), both escaped; the
                // limit -1 keeps a trailing empty name, so "u001`" gives "u001()". The entries are
                // joined with </br>.
                return String.format("%s(%s)", escapeHtml(item.split("`", -1)[0]), escapeHtml(item.split("`", -1)[1]));
            }).collect(Collectors.joining("</br>"));
            {
                UIToolbar toolbar = page.getToolBar(this);
                UISheetHelp section1 = new UISheetHelp(toolbar);
                section1.addLine(Lang.as("变更系统所属角色，您可以根据您的使用版本来设置相应的系统角色"));
                section1.addLine(String.format(Lang.as("行业代码：%s"), this.getIndustry()));
                section1.addLine(String.format(Lang.as("当前角色：%s(%s)"), escapeHtml(originRoleName), escapeHtml(originRoleCode)));
                // codeNameFormat is already escaped HTML, so it is joined into the line as it is.
                section1.addLine(String.format("%s</br>%s", Lang.as("设置用户："), codeNameFormat));
            }
            // The candidate roles are those of the current industry.
            DataRow headIn = new DataRow().setValue("IndustryCode_", this.getIndustry());
            // The returned rows fill the radio grid below.
            DataSet ds = CspServer.target(ApiUserInfo.class).Download_UserRoles(this, headIn.toDataSet());
            if (ds.isFail(page::setMessage)) {
                return page;
            }
            {
                UIFooter footer = page.getFooter();
                UIForm form = new UIForm(page.getContent());
                form.setId("form");
                // resetRole receives the radio value roleCode, the origin role and the
                // backtick-joined user codes.
                form.setAction("FrmUserRoles.resetRole");
                form.addHidden("industryCode", this.getIndustry());
                form.addHidden("originRoleCode", originRoleCode);
                // Keeps only the code part of each item, so ["u001`Demo","u002`Test"] becomes
                // "u001`u002".
                form.addHidden("userCodes", String.join("`", Arrays.stream(codeNames).map(item -> item.split("`")[0]).toList()));
                footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));

                // The grid is created inside the form, so its radio buttons are posted with it.
                DataGrid grid = page.createGrid(form, ds);
                {
                    ItField it = new ItField(grid);
                    StringField col1 = new StringField(grid, Lang.as("角色代码"), "Code_", 4);
                    StringField col2 = new StringField(grid, Lang.as("角色名称"), "Name_", 4);
                    StringField col3 = new StringField(grid, Lang.as("描述"), "Remark_", 4);
                    AbstractField opera = new OperaField(grid).createText((record, html) -> {
                        // The role the users already hold is preselected; all radios share the
                        // name roleCode, so only one role can be submitted.
                        boolean isCheck = originRoleCode.equals(record.getString("Code_"));
                        html.print("<input type=\"radio\" name=\"roleCode\" value=\"%s\" ", record.getString("Code_"));
                        if (isCheck) {
                            html.print("checked='checked' />");
                        } else {
                            html.print("/>");
                        }
                    }).setWidth(3)
                            .setField("opera")
                            .setValue(Lang.as("设置"))
                            .setShortName(Lang.as("设置"));
                    // Phone layout for the role rows.
                    if (this.getClient().isPhone()) {
                        grid.addLine().addItem(it, col1, opera);
                        grid.addLine().addItem(col2, col3).setTable(true);
                    }
                }
            }
            // Shows and clears any message already in the listUsers buffer.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }

            return page;
        }
    }

    // 重置角色
    public IPage resetRole() {
        // Reads the chosen radio value from selectRole.
        String roleCode = this.getRequest().getParameter("roleCode");
        // Rebuilds the user list from the backtick-joined string: "u001`u002" gives two codes.
        String[] userCodes = this.getRequest().getParameter("userCodes").split("`");

        // Every outcome is written to the listUsers buffer and ends with a redirect there.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.listUsers")) {
            if (Utils.isEmpty(roleCode)) {
                buff.setValue("msg", Lang.as("请选择需要变更的角色"));
                return new RedirectPage(this, "FrmUserRoles.listUsers");
            }
            // Both the role check above and this user check send their message back to listUsers.
            if (Utils.isEmpty(userCodes)) {
                buff.setValue("msg", Lang.as("需要选择对应的用户再重置角色"));
                return new RedirectPage(this, "FrmUserRoles.listUsers");
            }
            // Users are updated one at a time; the first failure stops the loop, and users
            // processed before it keep the new role.
            for (String userCode : userCodes) {
                // Each call sends the target role code and one user code.
                DataSet svr = CspServer.target(ApiUserAccesss.class).UpdateToDefault(this, DataRow.of("RoleCode_", roleCode, "UserCode_", userCode).toDataSet());
                // The service message is stored for listUsers to show.
                if (svr.isFail()) {
                    buff.setValue("msg", svr.message());
                    return new RedirectPage(this, "FrmUserRoles.listUsers");

                }
            }
            // The success message says processing goes on in the background, so listUsers may not
            // show the new roles right away.
            buff.setValue("msg", Lang.as("正在后台处理中，请稍后查询"));
            // Passes roleCode so the list is shown for the role the users were moved to.
            return new RedirectPage(this, "FrmUserRoles.listUsers").put("roleCode", roleCode);
        }
    }


    /**
     * Merges the roles checked on the list page into a new role. The first request comes from
     * execute's form2 with one code value per checked role and shows a new-role form above a grid
     * of the chosen roles. The save request posts this form back with opera append: the role is
     * created with the next free code, then ApiUserRolesCopy copies the chosen roles into it, and
     * the user is sent to modifyRole for the new role. Messages are kept in the FrmUserRoles
     * buffer that execute also uses.
     */
    public IPage copyRole() {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("合并角色"));
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("合并角色"));

        // Uses execute's buffer, so an error written here before the redirect to FrmUserRoles is
        // shown on the list page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles")) {
            // On the save request the hidden code field holds one comma-joined string such as
            // "R01,R02", so this array has a single element and joining it again below gives the
            // same text.
            var roleCodes = this.getRequest().getParameterValues("code");
            // No roles checked: the message goes to the list page and the user is sent back there.
            if (Utils.isEmpty(roleCodes)) {
                buff.setValue("msg", Lang.as("需要合并的角色代码不允许为空"));
                return new RedirectPage(this).setUrl("FrmUserRoles");
            }

            // The system roles fill the AdminRole_ drop-down.
            DataSet getSystemUserRolesListSvr = CspServer.target(ApiUserRolesCorp.class)
                    .getSystemUserRolesList(this, new DataSet());
            if (getSystemUserRolesListSvr.isFail()) {
                return page.setMessage(getSystemUserRolesListSvr.message());
            }
            // getMaxCode supplies the code and sort value for the new role.
            DataSet getMaxCodeSvr = CspServer.target(ApiUserRolesCorp.class)
                    .getMaxCode(this, new DataSet());
            if (getMaxCodeSvr.isFail()) {
                return page.setMessage(getMaxCodeSvr.message());
            }

            String industryName = this.industryList.getName(this.getIndustry());
            // Both values are read from the head row of the service result.
            String maxCode = getMaxCodeSvr.head().getString("maxCode");
            String maxIt = getMaxCodeSvr.head().getString("maxIt");
            // Maps role code to role name for the option field, in the order returned.
            LinkedHashMap<String, String> map = getSystemUserRolesListSvr.toMap("Code_", "Name_");

            {
                // The form posts back to copyRole itself, which is how the save request arrives.
                UIFormVertical form = page.createForm();
                form.setAction("FrmUserRoles.copyRole");

                // The hidden code field carries the merged role codes through the save request.
                new StringField(form, "code", "code").setReadonly_2(true).setHidden(true);
                new StringField(form, Lang.as("角色代码"), "Code_").setHidden(true);
                // Lets the user pick the system role the new role is based on.
                new OptionField(form, Lang.as("系统角色"), "AdminRole_").copyValues(map);
                StringField colname = new StringField(form, Lang.as("角色名称"), "Name_");
                colname.setRequired(true).setShowStar(true);
                new StringField(form, Lang.as("排序"), "It_");
                new StringField(form, Lang.as("备注"), "Remark_");
                // 处理数据
                String submit = form.readAll();
                // These four values are set after readAll, so they replace whatever the form
                // posted: the role code and sort value always come from getMaxCode.
                form.current().setValue("code", String.join(",", roleCodes));
                // The sort value shown to the user is reset to maxIt on every request.
                form.current().setValue("It_", maxIt);
                form.current().setValue("IndustryName_", industryName);
                form.current().setValue("Code_", maxCode);
                UIFooter footer = page.getFooter();
                // The second argument marks the submission as append, which is what the save
                // branch below checks.
                footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));
                // 处理数据
                DataSet dataOut = CspServer.target(ApiUserRolesCorp.class).searchAll(this, buff.getRecord().toDataSet());
                // A failed search ends the page with the service message.
                if (dataOut.isFail()) {
                    return page.setMessage(dataOut.message());
                }

                // Keeps only the checked roles, in the order of roleCodes. On the save request
                // roleCodes holds a single comma-joined string that matches no Code_, so this grid
                // is empty then.
                DataSet dataSet = new DataSet();
                // Looks up each checked code in the search result.
                for (var code : roleCodes) {
                    // Codes not found in the search result are skipped.
                    if (dataOut.locate("Code_", code)) {
                        dataSet.append().copyRecord(dataOut.current());
                    }
                }

                // 显示表头
                DataGrid grid = page.createGrid(page.getContent(), dataSet);
                {
                    // Read-only grid describing the roles being merged.
                    ItField it = new ItField(grid);
                    StringField col0 = new StringField(grid, Lang.as("排序"), "It_", 2);
                    // Every row shows the current industry name, whatever its IndustryCode_.
                    AbstractField col6 = new StringField(grid, Lang.as("所属行业"), "IndustryCode_", 4)
                            .createText((record, html) -> {
                                html.print(industryName);
                            });
                    StringField col1 = new StringField(grid, Lang.as("角色代码"), "Code_", 4);
                    StringField col2 = new StringField(grid, Lang.as("角色名称"), "Name_", 6);
                    col2.setShortName("");
                    BooleanField col3 = new BooleanField(grid, Lang.as("内置角色"), "System_", 4);
                    BooleanField col4 = new BooleanField(grid, Lang.as("新用户默认"), "Default_", 4);
                    StringField col7 = new StringField(grid, Lang.as("默认模组"), "DefModule_", 4);
                    StringField col8 = new StringField(grid, Lang.as("默认首页"), "DefPage_", 4);
                    // Shows one label when a default page is set and another when it is empty, not
                    // the stored value.
                    col8.createText((record, html) -> {
                        html.println(!Utils.isEmpty(record.getString("DefPage_")) ? Lang.as("我的菜单") : Lang.as("系统默认"));
                    });
                    StringField col5 = new StringField(grid, Lang.as("备注"), "Remark_", 8);

                    // 处理手机版
                    if (this.getClient().isPhone()) {
                        // Phone layout for the merge grid.
                        grid.addLine().addItem(it, col2);
                        grid.addLine().addItem(col0, col1).setTable(true);
                        grid.addLine().addItem(col3, col4).setTable(true);
                        grid.addLine().addItem(col6, col5).setTable(true);
                    }

                    // 更新数据处理
                    if ("append".equals(submit)) {
                        // Step one of the save: create the new role from the form row.
                        DataSet svr = CspServer.target(ApiUserRolesCorp.class).append(this, form.current().toDataSet());
                        if (svr.isFail()) {
                            return page.setMessage(svr.message());
                        } else {
                            // The new code is the maxCode value set on the form row above.
                            String newRoleCode = form.current().getString("Code_");
                            // RoleCodes_ is the comma-joined list of source roles, e.g. "R01,R02",
                            // and NewRoleCode_ is the role just created.
                            DataRow headIn = DataRow.of("RoleCodes_", form.current().getString("code"), "NewRoleCode_", newRoleCode);
                            // Step two copies the source roles into the new role; if it fails, the
                            // role from step one stays.
                            DataSet svr2 = CspServer.target(ApiUserRolesCopy.class).execute(this, headIn.toDataSet());
                            if (svr2.isFail()) {
                                return page.setMessage(svr2.message());
                            }
                            // The success message is written into the modifyRole buffer, and the
                            // buffer is closed by the try block before the redirect is returned.
                            try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.modifyRole")) {
                                buff1.setValue("msg", Lang.as("合并成功"));
                            }
                            // modifyRole reads the role code under Code_.
                            return new RedirectPage(this, "FrmUserRoles.modifyRole").put("Code_", newRoleCode);
                        }
                    }

                    // 显示提示信息
                    String msg = buff.getString("msg");
                    // Shows and clears a message stored in the FrmUserRoles buffer.
                    if (!Utils.isEmpty(msg)) {
                        buff.setValue("msg", "");
                        page.setMessage(msg);
                    }
                }
            }
        }

        return page;
    }

    // 增加角色
    public IPage appendRole() {
        // Builds the add form, and on an append submission creates the role and goes to its view
        // page.
        UICustomPage page = new UICustomPage(this);
        // 标题
        {
            UIHeader header = page.getHeader();
            header.setPageTitle(Lang.as("新增角色"));
            UIToolbar toolbar = page.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(Lang.as("新增企业角色"));
        }
        // The system role list fills the AdminRole_ options, as in copyRole.
        DataSet getSystemUserRolesListSvr = CspServer.target(ApiUserRolesCorp.class).getSystemUserRolesList(this, new DataSet());
        if (getSystemUserRolesListSvr.isFail()) {
            return page.setMessage(getSystemUserRolesListSvr.message());
        }
        // The next role code and sort value come from the service, not from the user.
        DataSet getMaxCodeSvr = CspServer.target(ApiUserRolesCorp.class)
                .getMaxCode(this, new DataSet());
        if (getMaxCodeSvr.isFail()) {
            return page.setMessage(getMaxCodeSvr.message());
        }

        // Both come from the head row of the getMaxCode result.
        String maxCode = getMaxCodeSvr.head().getString("maxCode");
        String maxIt = getMaxCodeSvr.head().getString("maxIt");
        // Maps code to name, in the order returned, for the option field.
        LinkedHashMap<String, String> map = getSystemUserRolesListSvr.toMap("Code_", "Name_");

        {
            UIFormVertical form = page.createForm();
            form.setAction("FrmUserRoles.appendRole");

            String industryName = this.industryList.getName(this.getIndustry());
            // Unlike copyRole, these defaults are set before readAll, so a posted It_ is read over
            // them.
            form.current().setValue("It_", maxIt);
            form.current().setValue("IndustryName_", industryName);
            form.current().setValue("Code_", maxCode);

            new StringField(form, Lang.as("角色代码"), "Code_").setHidden(true);
            new OptionField(form, Lang.as("系统角色"), "AdminRole_").copyValues(map);
            StringField colname = new StringField(form, Lang.as("角色名称"), "Name_");
            colname.setRequired(true).setShowStar(true);
            new StringField(form, Lang.as("排序"), "It_");
            new StringField(form, Lang.as("备注"), "Remark_");
            // Reads the submitted field values into the form's current row.
            form.readAll();

            UIFooter footer = page.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));
            // Save happens only when opera equals append, the value the footer button sends.
            String submit = this.getRequest().getParameter("opera");
            if ("append".equals(submit)) {
                // Sends the whole form row, including the hidden Code_ from getMaxCode.
                DataSet svr = CspServer.target(ApiUserRolesCorp.class).append(this, form.current().toDataSet());
                if (svr.isFail()) {
                    page.setMessage(svr.message());
                } else {
                    // On success the message is left in the view page's buffer, closed before the
                    // redirect.
                    try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.modifyRoleView")) {
                        buff.setValue("msg", Lang.as("保存成功"));
                    }
                    // Goes to the read-only view of the new role, keyed by its Code_.
                    return new RedirectPage(this, "FrmUserRoles.modifyRoleView").put("roleCode", form.current().getString("Code_"));
                }
            }
        }
        return page;
    }

    // 修改角色
    public IPage modifyRole() {
        // Edit page for one role: loads its row, applies the posted fields, and saves when opera
        // is modify.
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("修改角色信息"));
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("修改角色相关栏位"));
        // Buffer shared with copyRole, which leaves its merge message here.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.modifyRole")) {
            // The role code is read under Code_, the parameter name used by copyRole's redirect
            // and by the edit button in modifyRoleView.
            String roleCode = page.getValue(buff, "Code_");
            if (Utils.isEmpty(roleCode)) {
                return page.setMessage(Lang.as("角色代码不允许为空"));
            }

            // Roles that rolesList reports as admin roles cannot be edited here.
            if (rolesList.isAdminRole(roleCode)) {
                return page.setMessage(Lang.as("系统用户不允许操作！"));
            }

            // A toolbar link leads to setMenu for this role.
            UISheetUrl section2 = new UISheetUrl(toolbar);
            section2.addUrl().setName(Lang.as("设置角色菜单"))
                    .setSite("FrmUserRoles.setMenu").putParam("roleCode", roleCode).putParam("industryCode", this.getIndustry());

            // 数据查询
            DataSet dataOut = CspServer.target(ApiUserRolesCorp.class).searchAll(this, DataRow.of("Code_", roleCode).toDataSet());
            // The service is filtered by Code_, and the form below uses the current row of the
            // result.
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }

            {
                UIFormVertical form = page.createForm();
                form.setAction("FrmUserRoles.modifyRole");

                // The standard role's name is shown in a read-only field.
                String standardRoleName = this.rolesList.getName(dataOut.getString("StandardRole_"));

                // Loads the stored values first, then roleCode and the name; readAll below then
                // overlays whatever was posted.
                form.current().copyValues(dataOut.current());
                // roleCode keeps the role code on the row next to Code_.
                form.current().setValue("roleCode", roleCode);
                form.current().setValue("standardRoleName", standardRoleName);

                new StringField(form, Lang.as("角色代码"), "Code_").setHidden(true);
                new StringField(form, Lang.as("标准角色"), "standardRoleName").setReadonly_2(true);
                new StringField(form, Lang.as("角色名称"), "Name_").setRequired(true).setShowStar(true);
                new StringField(form, Lang.as("排序"), "It_");
                new StringField(form, Lang.as("角色备注"), "Remark_");
                new BooleanField(form, Lang.as("是否停用"), "Disable_");
                // Reads the posted field values over the loaded role row.
                form.readAll();

                UIFooter footer = page.getFooter();
                footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));
                // Saving stays on this page and reports the result here, with no redirect.
                String submit = this.getRequest().getParameter("opera");
                if ("modify".equals(submit)) {
                    // The whole form row, stored values plus posted edits, is sent to the modify
                    // service.
                    DataSet svr = CspServer.target(ApiUserRolesCorp.class).modify(this, form.current().toDataSet());
                    if (!svr.isOk())
                        page.setMessage(svr.message());
                    else
                        page.setMessage(Lang.as("保存成功！"));
                }

                // 显示提示信息
                String msg = page.getValue(buff, "msg");
                // Shows and clears a message such as the merge result left by copyRole.
                if (!Utils.isEmpty(msg)) {
                    page.setMessage(msg);
                    buff.setValue("msg", "");
                }

            }
        }
        return page;
    }

    // 查看角色
    public IPage modifyRoleView() {
        // Read-only view built from the rolesList cache instead of a service call; non-admin roles
        // get an edit button.
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("查看角色信息"));
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查看角色相关栏位"));
        // appendRole writes its success message into a buffer of this name.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.modifyRoleView")) {
            // The role code comes through page.getValue with this buffer.
            String roleCode = page.getValue(buff, "roleCode");
            if (Utils.isEmpty(roleCode)) {
                return page.setMessage(Lang.as("角色代码不允许为空"));
            }

            // 数据查询
            Optional<UserRolesInfoEntity> userRoleOp = this.rolesList.get(roleCode);
            // A code the cache does not know produces a message instead of an exception.
            if (userRoleOp.isEmpty()) {
                return page.setMessage(Lang.as("未查询到角色信息"));
            }
            // The cached entity is loaded into the form row below.
            var rolesInfoEntity = userRoleOp.get();
            // Resolves the standard role's display name from its code.
            String standardRoleName = this.rolesList.getName(rolesInfoEntity.getStandardRole_());

            UIFormVertical form = page.createForm();
            // Copies the entity's fields into the form row.
            form.current().loadFromEntity(rolesInfoEntity);

            {
                // 系统角色不可以进行编辑
                boolean notSystemUserRoles = this.rolesList.isNotAdminRole(roleCode);

                // roleCode and standardRoleName are added on top of the entity fields.
                form.current().setValue("roleCode", roleCode);
                form.current().setValue("standardRoleName", standardRoleName);
                new StringField(form, Lang.as("角色代码"), "Code_").setHidden(true);
                new StringField(form, Lang.as("标准角色"), "standardRoleName").setReadonly_2(true);
                // Every field is read-only, so readAll cannot change what is shown.
                new StringField(form, Lang.as("角色名称"), "Name_").setRequired(true).setReadonly_2(true).setShowStar(true);
                new StringField(form, Lang.as("排序"), "It_").setReadonly_2(true);
                new StringField(form, Lang.as("角色备注"), "Remark_").setReadonly_2(true);
                new BooleanField(form, Lang.as("是否停用"), "Disable_").setReadonly_2(true);
                form.readAll();

                // Only non-admin roles get the edit button.
                if (notSystemUserRoles) {
                    UIFooter footer = page.getFooter();
                    // The button opens modifyRole with Code_, the key that page reads.
                    UrlRecord url = UrlRecord.builder("FrmUserRoles.modifyRole").put("Code_", roleCode).build();
                    footer.addButton(Lang.as("编辑"), url.getUrl());
                }
            }
        }
        return page;
    }

    // 设置菜单
    public IPage setMenu() throws WorkingException {
        // Edits one role's menus, one module at a time. The industry's menus are the base rows,
        // flagged Available_ from the role's menu list and Often_ from its frequently used menu
        // list. The toolbar lists each module with checked and total counts; picking one shows
        // that module's menus with checkboxes, while MODULEALL shows every menu read-only. A save
        // replaces the role's menus and frequently used menus for the posted module, then
        // redirects back to the same module.
        UICustomPage page = new UICustomPage(this);
        // The script file is where the page code expects initMenusEvent, which is called below for
        // the checkbox columns.
        page.addScriptFile("js/TFrmUserRoles.js");
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("授权角色菜单"));
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("设置角色授权菜单和收藏菜单"));
        // 手机端不做对应的全选checkbox
        if (!this.isPhone()) {
            // blockCheck runs only on PC, since phone gets no select-all checkboxes.
            page.addScriptCode(html -> {
                html.print("blockCheck();");
            });
        }
        // Shared with setMenuView, resetMenu and resetDefault, so their messages appear here.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.setMenu")) {
            // The role code comes through page.getValue with this buffer.
            String roleCode = page.getValue(buff, "roleCode");
            // moduleCode is taken from the request alone; when it is missing, the first real
            // module is picked below.
            String moduleReq = this.getRequest().getParameter("moduleCode");
            // 查询角色名称
            var rolesInfo = this.rolesList.get(roleCode).orElseThrow(() -> new WorkingException(Lang.as("%s 角色代码不存在"), roleCode));
            // 恢复默认设置
            var section1 = new UISheetUrl(toolbar);
            // The link asks for confirmation and then calls resetDefault with this role's code.
            section1
                    .addUrl()
                    .setName(Lang.as("恢复默认设置"))
                    .setSite("javascript:showHrefConfirm('%s','%s','FrmUserRoles.resetDefault?roleCode=%s')", Lang.as("温馨提示"), Lang.as("您确定恢复默认设置吗？"), roleCode);

            // Leads to the contrast pages, starting with the current role.
            section1.addUrl().setName(Lang.as("与其他角色对比")).setSite("FrmUserRoles.selectContrastRole").putParam("roleCode", roleCode);

            // 获取行业可用菜单
            DataSet dataIndustry = CspServer.target(ApiUserRoles.class).getIndustryMenus(this, this.getIndustry());
            // Industry menus are the rows of the grid; menus the role has outside the industry are
            // not shown.
            if (dataIndustry.isFail()) {
                return page.setMessage(dataIndustry.message());
            }
            // The help lines report three counts: industry menus, role menus and frequently used
            // menus.
            section.addLine(Lang.as("1、行业可用菜单 %s"), dataIndustry.size());

            // 获取角色可用菜单，并将其并入行业可用菜单中
            DataSet dataRoles = CspServer.target(ApiUserRolesCorp.class).getRoleMenus(this, DataRow.of("RoleCode_", roleCode).toDataSet());
            // A failure to load the role's menus ends the page with the service message.
            if (dataRoles.isFail()) {
                return page.setMessage(dataRoles.message());
            }
            // This is the count from the service, including menus outside the industry.
            section.addLine(Lang.as("2、角色可用菜单 %s"), dataRoles.size());

            // Counter of menus marked in the loops below.
            AtomicInteger atomic = new AtomicInteger();
            // first() then fetch() walks every role menu from the start.
            for (dataRoles.first(); dataRoles.fetch(); ) {
                // Only role menus that are also industry menus get marked.
                if (dataIndustry.locate("Code_", dataRoles.getString("Code_"))) {
                    dataIndustry.setValue("Available_", true);
                    atomic.incrementAndGet();
                }
            }

            // 获取常用菜单信息
            DataSet oftenDataSet = CspServer.target(ApiSystemMenu.class).searchRoleOftenMenu(this, roleCode);
            // A failure to load the frequently used menus ends the page with the service message.
            if (oftenDataSet.isFail()) {
                return page.setMessage(oftenDataSet.message());
            }
            // Marks frequently used menus on the industry rows and removes from oftenDataSet those
            // outside the industry.
            while (oftenDataSet.fetch()) {
                // Frequently used menus are stored under MenuCode_, while industry rows use Code_.
                if (dataIndustry.locate("Code_", oftenDataSet.getString("MenuCode_"))) {
                    // Counts a frequently used menu only if it was not already counted as
                    // available.
                    if (!dataIndustry.getBoolean("Available_")) {
                        atomic.incrementAndGet();
                    }
                    dataIndustry.setValue("Often_", true);
                } else {
                    // Deleting here makes the count below include only menus in the industry: 5
                    // frequently used menus with 1 outside the industry report 4.
                    oftenDataSet.delete();
                }
            }

            // Reports the frequently used menus that are in the industry.
            section.addLine(Lang.as("3、角色常用菜单 %s"), oftenDataSet.size());

            // 菜单模组
            UISheetUrl sheetUrl = new UISheetUrl(toolbar);
            // The caption names the module link row built below.
            sheetUrl.setCaption(Lang.as("菜单模组"));

            // LinkedHashMap keeps MODULEALL first and then the module order returned by menuList.
            Map<String, String> modules = new LinkedHashMap<>();
            // MODULEALL is the key for the read-only all-modules view.
            modules.put("MODULEALL", Lang.as("全部"));

            // 注意通过所有的行业菜单来看模组数据
            Set<String> menuCodes = dataIndustry.records().stream().map(dataRow -> dataRow.getString("Code_")).collect(Collectors.toSet());
            // Modules are derived from every industry menu, before any filtering by module.
            modules.putAll(menuList.getModules(menuCodes));

            // 未指定模组时默认取第一个模组
            for (var key : modules.keySet()) {
                // If the map holds only MODULEALL, moduleReq stays empty.
                if (Utils.isEmpty(moduleReq) && !"MODULEALL".equals(key)) {
                    moduleReq = key;
                    break;
                }
            }

            // 查询条件
            UIFormHorizontal search = page.createSearch(buff);
            {
                // Module_ is set before readAll, from the request or from the default picked
                // above.
                search.current().setValue("Module_", moduleReq);
                new StringField(search, Lang.as("角色名称"), "RoleName_").setValue(rolesInfo.getName_()).setReadonly_2(true);
                new StringField(search, Lang.as("角色类型"), "RoleType_").setValue(rolesInfo.getRoleType_().name()).setReadonly_2(true);
                // Shows the module name, falling back to the all-modules label for an unknown key.
                new StringField(search, Lang.as("菜单模组"), "ModuleName").setValue(modules.getOrDefault(moduleReq, Lang.as("全部"))).setReadonly_2(true);
                new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
                // Reads the posted search values into the current row.
                search.readAll();
            }

            // 菜单模组链接，显示各模组的可用菜单数量
            {
                /*
                    本次菜单模组数据
                    key：模组代码  value：模组集合（用于计算菜单数量，及展示可用及勾选数量）
                */
                Map<String, List<DataRow>> modCountMap = dataIndustry.records().stream().collect(Collectors.groupingBy(row -> row.getString("Module_")));

                // One toolbar link per module, MODULEALL first.
                for (String key : modules.keySet()) {
                    // Modules with no industry menus get an empty list, so their count is 0;
                    // MODULEALL usually has no group of its own and shows no count.
                    List<DataRow> list = modCountMap.getOrDefault(key, new ArrayList<>()); //获取当前循环模组，可以找到该模组对应的菜单数量
                    int total = list.size();  // 总数
                    // Counts the rows of this module flagged Available_.
                    long count = list.stream().filter(row -> row.getBoolean("Available_")).count();  //  可用菜单勾选数量
                    String text = "";
                    // No count is shown for an empty module; a non-zero checked count is shown in
                    // red.
                    if (total > 0) {
                        if (count > 0)
                            text = String.format("<span style='color:red'>(%s/%s)</span>", count, total);
                        else
                            text = String.format("(%s/%s)", count, total);
                    }
                    // For a module with 12 menus, 3 of them available, the label ends with
                    // "(3/12)" in red.
                    String name = modules.get(key) + text;// 名称
                    // The selected module's label is wrapped in green.
                    if (Utils.isNotEmpty(moduleReq) && moduleReq.equals(key)) {
                        name = String.format("<span style='color:#429A60'>%s</span>", name);
                    }
                    // Each link reloads setMenu for that module.
                    sheetUrl.addUrl().setName(name).setSite("FrmUserRoles.setMenu").putParam("moduleCode", key);
                }
            }

            //当前用户选择的模组
            String moduleCode = search.current().getString("Module_");
            // Drops every row outside the chosen module; MODULEALL keeps all rows.
            for (dataIndustry.first(); dataIndustry.fetch(); ) {
                // A row stays when its Module_ equals the chosen module.
                if (!dataIndustry.getString("Module_").equals(moduleCode)) {
                    // MODULEALL skips the delete, so every row is kept.
                    if (!"MODULEALL".equals(moduleCode)) {
                        dataIndustry.delete();
                    }
                }
            }

            // form2 posts back to setMenu with the checked boxes and the module.
            UIForm form2 = new UIForm(page.getContent());
            form2.setAction("FrmUserRoles.setMenu");
            form2.setId("form2");
            // The hidden module tells the save which module the posted checkboxes belong to.
            form2.addHidden("Module_", moduleCode);

            // Sorts by module, group, It_ and then name.
            dataIndustry.setSort("Module_", "Group_", "It_", "Name_");
            DataGrid grid = page.createGrid(form2, dataIndustry);
            // 1500 rows per page, so a module's menus appear on one page and all their checkboxes
            // are submitted together.
            grid.getPages().setPageSize(1500);
            {
                //
                // 可用与常用
                //
                AbstractField available = null, often = null;

                // Checkbox columns and the save button exist only for a single module; under
                // MODULEALL the page is read-only.
                if (!"MODULEALL".equals(moduleCode)) {
                    // Posts the menu code under Available_ when checked.
                    available = new StringField(grid, Lang.as("可用"), "Available_", 2).createText((record, html) -> {
                        boolean checked = record.getBoolean("Available_");
                        html.print("<input id=\"item\" type=\"checkbox\" name=\"Available_\" value=\"%s\" %s />\n",
                                record.getString("Code_"), checked ? "checked" : "");
                    }).setAlign("center");
                    // Posts the menu code under Often_ when checked.
                    often = new StringField(grid, Lang.as("常用"), "Often_", 2).createText((record, html) -> {
                        boolean checked = record.getBoolean("Often_");
                        html.print("<input id=\"item\" type=\"checkbox\" name=\"Often_\" value=\"%s\" %s />\n",
                                record.getString("Code_"), checked ? "checked" : "");
                    }).setAlign("center");

                    //
                    // 点击可用、常用复选框动态创建对应的全选checkbox
                    //
                    String availableId = available.getId();
                    String oftenId = often.getId();
                    // Passes the two column ids to initMenusEvent so the page script can tie the
                    // checkboxes of those columns together.
                    page.addScriptCode(html -> html.print("initMenusEvent('%s','%s');", availableId, oftenId));

                    // 底部按钮
                    UIFooter footer = page.getFooter();
                    // The save button sends opera=save, which the save branch checks for being
                    // non-empty.
                    footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s', 'save')", form2.getId()));
                }

                // The remaining columns are shown whatever the module.
                ItField it = new ItField(grid);
                StringField col0 = new StringField(grid, Lang.as("分组"), "Group_", 4);
                // OrderType_ is shown as its MenuOrderType name.
                AbstractField col_type = new StringField(grid, Lang.as("类型"), "OrderType_", 3).createText(
                        (record, html) -> {
                            MenuOrderType orderType = record.getEnum("OrderType_", MenuOrderType.class);
                            // Any type other than 标准菜单 is printed in green.
                            if (MenuOrderType.标准菜单 != orderType) {
                                html.print("<font color='green'>%s</font>\n", orderType.name());
                            } else {
                                html.print(orderType.name());
                            }
                        }).setAlign("center");
                BooleanField col_element = new BooleanField(grid, Lang.as("元素"), "Element_", 3).setTrueText("✔").setFalseText("");
                BooleanField col_hide = new BooleanField(grid, Lang.as("隐藏"), "Hide_", 3).setTrueText("✔").setFalseText("");
                // The menu name links to the menu code used as the page address.
                AbstractField col3 = new StringField(grid, Lang.as("名称"), "Name_", 8).setShortName("").createUrl((record, url) -> url.setSite(record.getString("Code_")));
                StringField col2 = new StringField(grid, Lang.as("代码"), "Code_", 8);
                StringField col4 = new StringField(grid, Lang.as("备注"), "Remark_", 10);

                //
                // 保存处理
                //
                String submit = this.getRequest().getParameter("opera");
                // Any non-empty opera value starts a save.
                if (!(submit == null || submit.isEmpty())) {
                    // The module comes from form2's hidden field, not from the search row.
                    String module = this.getRequest().getParameter("Module_");

                    // Two payloads, one for role menus and one for frequently used menus, each
                    // with the role and module in the head.
                    DataSet roleMenuDataIn = new DataSet();
                    roleMenuDataIn.head().setValue("RoleCode_", roleCode);
                    roleMenuDataIn.head().setValue("Module_", module);
                    DataSet roleOftenMenuDataIn = new DataSet();
                    roleOftenMenuDataIn.head().setValue("RoleCode_", roleCode);
                    roleOftenMenuDataIn.head().setValue("Module_", module);

                    // 常用菜单同时计入可用菜单
                    String[] oftenMenus = this.getRequest().getParameterValues("Often_");
                    // Each frequently used menu goes into both payloads, so it is also saved as
                    // available.
                    if (oftenMenus != null) {
                        // One row per checked frequently used menu.
                        for (var code : oftenMenus) {
                            roleMenuDataIn.append().setValue("MenuCode_", code);
                            roleOftenMenuDataIn.append().setValue("MenuCode_", code);
                        }
                    }

                    // 处理可用权限
                    String[] availableMenus = this.getRequest().getParameterValues("Available_");
                    // Available menus are added unless already present, so no menu appears twice:
                    // Often A with Available A and B gives role menus A, B and frequently used
                    // menu A.
                    if (availableMenus != null) {
                        for (var code : availableMenus) {
                            // locate guards against duplicates from the frequently used menus.
                            if (!roleMenuDataIn.locate("MenuCode_", code)) {
                                roleMenuDataIn.append().setValue("MenuCode_", code);
                            }
                        }
                    }

                    //==========角色菜单相关接口调用==============
                    var svr3 = CspServer.target(ApiUserRolesCorp.class).appendRoleMenu(this, roleMenuDataIn);
                    // Role menus are saved first; if that fails, nothing else is saved.
                    if (svr3.isFail()) {
                        return page.setMessage(svr3.message());
                    }
                    // If this second save fails, the role menus from the first save are already
                    // stored.
                    var svr4 = CspServer.target(ApiSystemMenu.class).appendRoleOftenMenu(this, roleOftenMenuDataIn);
                    if (svr4.isFail()) {
                        return page.setMessage(svr4.message());
                    }
                    //==========角色菜单相关接口调用==============

                    buff.setValue("msg", Lang.as("保存成功"));
                    // Redirects with moduleCode so the user lands on the same module.
                    return new RedirectPage(this, "FrmUserRoles.setMenu").put("roleCode", roleCode).put("moduleCode", module);
                }

                //
                // 手机版布局
                //
                if (this.getClient().isPhone()) {
                    // Under MODULEALL the available and often columns are null here.
                    grid.addLine().addItem(it, col3);
                    grid.addLine().addItem(available, often).setTable(true);
                    grid.addLine().addItem(col_element, col_hide).setTable(true);
                    grid.addLine().addItem(col_type, col2).setTable(true);
                    grid.addLine().addItem(col0).setTable(true);
                    grid.addLine().addItem(col4).setTable(true);
                }
            }

            // 显示提示信息
            String msg = page.getValue(buff, "msg");
            // Shows and clears messages from this page, resetMenu or resetDefault.
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }

            return page;
        }
    }

    // 查看角色菜单
    public IPage setMenuView() throws WorkingException {
        // Read-only list of a role's available menus across all modules, with a link to the
        // contrast pages.
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("角色菜单一览"));
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("查看角色授权菜单和收藏菜单"));
        // Shares setMenu's buffer, so it reads roleCode through the same buffer name.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.setMenu")) {
            // The role code comes through page.getValue with setMenu's buffer.
            String roleCode = page.getValue(buff, "roleCode");
            // 查询角色名称
            var rolesInfo = this.rolesList.get(roleCode).orElseThrow(() -> new WorkingException(Lang.as("%s 角色代码不存在"), roleCode));

            //点击按钮跳转与其他角色对比页面
            UrlRecord urlRecord = new UrlRecord().setSite("FrmUserRoles.selectContrastRole").putParam("roleCode", roleCode);
            // The footer link starts the contrast with this role.
            page.getFooter().addButton(Lang.as("与其他角色对比"), urlRecord.getUrl());

            // 获取行业可用菜单
            DataSet dataIndustry = CspServer.target(ApiUserRoles.class).getIndustryMenus(this, this.getIndustry());
            // A failure to load industry menus ends the page with the service message.
            if (dataIndustry.isFail()) {
                return page.setMessage(dataIndustry.message());
            }
            section.addLine(Lang.as("1、行业可用菜单 %s"), dataIndustry.size());

            // 获取角色可用菜单，并将其并入行业可用菜单中
            DataSet dataRoles = CspServer.target(ApiUserRolesCorp.class).getRoleMenus(this, DataRow.of("RoleCode_", roleCode).toDataSet());
            if (dataRoles.isFail()) {
                return page.setMessage(dataRoles.message());
            }
            section.addLine(Lang.as("2、角色可用菜单 %s"), dataRoles.size());

            // Marking follows setMenu: Available_ from role menus that are in the industry.
            AtomicInteger atomic = new AtomicInteger();
            for (dataRoles.first(); dataRoles.fetch(); ) {
                if (dataIndustry.locate("Code_", dataRoles.getString("Code_"))) {
                    dataIndustry.setValue("Available_", true);
                    atomic.incrementAndGet();
                }
            }

            // 获取常用菜单信息
            DataSet oftenDataSet = CspServer.target(ApiSystemMenu.class).searchRoleOftenMenu(this, roleCode);
            // A failure to load frequently used menus ends the page with the service message.
            if (oftenDataSet.isFail()) {
                return page.setMessage(oftenDataSet.message());
            }

            // Often_ is marked and menus outside the industry are removed from the count, as in
            // setMenu.
            while (oftenDataSet.fetch()) {
                if (dataIndustry.locate("Code_", oftenDataSet.getString("MenuCode_"))) {
                    if (!dataIndustry.getBoolean("Available_")) {
                        atomic.incrementAndGet();
                    }
                    dataIndustry.setValue("Often_", true);
                } else {
                    oftenDataSet.delete();
                }
            }

            // Counts only frequently used menus that are in the industry.
            section.addLine(Lang.as("3、角色常用菜单 %s"), oftenDataSet.size());

            // Keeps only available menus; a menu that is frequently used but not available is
            // dropped.
            for (dataIndustry.first(); dataIndustry.fetch(); ) {
                if (!dataIndustry.getBoolean("Available_")) {
                    dataIndustry.delete();
                }
            }

            // Adds module name and order to each row by looking up the menu and then its module in
            // menuList.
            for (dataIndustry.first(); dataIndustry.fetch(); ) {
                // Rows whose menu or module is not cached keep no module name or order.
                menuList.get(dataIndustry.getString("Code_"))
                        .flatMap(menu -> menuList.get(menu.getModule_()))
                        .ifPresent(module -> {
                            dataIndustry.setValue("ModuleName_", module.getName_());
                            dataIndustry.setValue("ModuleIt_", module.getIt_());
                        });
            }

            // 查询条件
            UIFormHorizontal search = page.createSearch(buff);
            {
                // Role name and type are shown read-only in the search bar.
                new StringField(search, Lang.as("角色名称"), "RoleName_").setValue(rolesInfo.getName_()).setReadonly_2(true);
                new StringField(search, Lang.as("角色类型"), "RoleType_").setValue(rolesInfo.getRoleType_().name()).setReadonly_2(true);
                search.readAll();
            }

            // 显示表体数据
            {
                // Sorting by ModuleIt_ orders modules by their own sort value instead of by code.
                dataIndustry.setSort("ModuleIt_", "Group_", "It_", "Name_");
                DataGrid grid = page.createGrid(page.getContent(), dataIndustry);
                // Large page size keeps the list on one page.
                grid.getPages().setPageSize(1500);

                ItField it = new ItField(grid);
                StringField col_module = new StringField(grid, Lang.as("模组"), "ModuleName_", 4);
                StringField col_group = new StringField(grid, Lang.as("分组"), "Group_", 4);
                // Check marks replace the boolean text.
                AbstractField available = new BooleanField(grid, Lang.as("可用"), "Available_", 2).setTrueText("✔").setFalseText("");
                AbstractField often = new BooleanField(grid, Lang.as("常用"), "Often_", 2).setTrueText("✔").setFalseText("");
                BooleanField col_element = new BooleanField(grid, Lang.as("元素"), "Element_", 3).setTrueText("✔").setFalseText("");
                AbstractField col_hide = new BooleanField(grid, Lang.as("隐藏"), "Hide_", 3).setTrueText("✔").setFalseText("");
                AbstractField col3 = new StringField(grid, Lang.as("名称"), "Name_", 8).setShortName("");
                // The name links to the menu code as the address.
                col3.createUrl((record, url) -> url.setSite(record.getString("Code_")));
                StringField col2 = new StringField(grid, Lang.as("菜单代码"), "Code_", 8);
                StringField col4 = new StringField(grid, Lang.as("备注"), "Remark_", 10);

                // 手机版布局
                if (this.getClient().isPhone()) {
                    // Phone layout.
                    grid.addLine().addItem(it, col3);
                    grid.addLine().addItem(available, often).setTable(true);
                    grid.addLine().addItem(col_element, col_hide).setTable(true);
                    grid.addLine().addItem(col2).setTable(true);
                    grid.addLine().addItem(col_module, col_group).setTable(true);
                    grid.addLine().addItem(col4).setTable(true);
                }
            }
        }

        return page;
    }

    /**
     * 进入页面之后需要选择对比角色
     */
    public IPage selectContrastRole() {
        // First step of the contrast: lists other roles of a chosen type to compare with the
        // current one.
        var page = new UICustomPage(this);
        page.getHeader().setPageTitle(Lang.as("请选择"));

        // A separate buffer keeps this page's search values apart from the menu pages.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.selectContrastRole")) {
            // The role code comes through page.getValue with this buffer.
            var roleCode = page.getValue(buff, "roleCode");
            // The current role must exist in the cache.
            var userRoleOp = this.rolesList.get(roleCode);
            if (userRoleOp.isEmpty()) {
                return page.setMessage(String.format(Lang.as("%s 角色不存在"), roleCode));
            }

            // The search is bound to the same buffer as roleCode.
            UIFormHorizontal search = page.createSearch(buff);
            {
                // The defaults are the current role's name and type; readAll then applies any
                // posted type.
                search.current().setValue("RoleName_", userRoleOp.get().getName_());
                // The type is set as the enum value here, matching the enum-based options below.
                search.current().setValue("RoleType_", userRoleOp.get().getRoleType_());
                new StringField(search, Lang.as("当前角色"), "RoleName_");
                // The three role types offered for picking the comparison list.
                new OptionField(search, Lang.as("角色类型"), "RoleType_").copyValues(RoleTypeEnum.系统角色, RoleTypeEnum.企业角色, RoleTypeEnum.用户角色);
                new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
                search.readAll();
            }

            // Searches roles by the search row, including RoleType_.
            DataSet dataOut = CspServer.target(ApiUserRolesCorp.class).search(this, search.current().toDataSet());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }
            // Removes the current role from the candidates, since comparing a role with itself
            // shows nothing.
            if (dataOut.locate("Code_", roleCode)) {
                dataOut.delete();
            }
            // Sorts the candidates by Disable_ in descending order.
            dataOut.setSort("Disable_ desc");
            // 表头
            DataGrid grid = page.createGrid(page.getContent(), dataOut);
            new StringField(grid, Lang.as("角色名称"), "Name_", 5);
            new StringField(grid, Lang.as("角色代码"), "Code_", 5);
            new BooleanField(grid, Lang.as("是否停用"), "Disable_", 5);
            new StringField(grid, Lang.as("备注"), "Remark_", 5);
            // The select link passes the current role as roleCode1 and the picked one as
            // roleCode2.
            new OperaField(grid).setShortName("").setName(Lang.as("操作")).createText((record, html) -> {
                html.print(Lang.as("选择"));
            }).createUrl((record, url) -> {
                // roleMenuContrast reads exactly these two parameter names.
                url.setSite("FrmUserRoles.roleMenuContrast").putParam("roleCode1", roleCode).putParam("roleCode2", record.getString("Code_"));
            });
        }
        return page;
    }

    /**
     * 选择角色一系列校验完成后得到角色代码传入当前方法，进行对比处理
     */
    public IPage roleMenuContrast() {
        // Compares the menus of two roles. For each role the industry rows get Available_i and
        // Often_i, where i is 0 for the first role and 1 for the second. Rows neither role can use
        // are dropped; in the difference view rows where both flags match are dropped too.
        // Differing flags are shown in red.
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("角色菜单一览比较"));
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("查看角色授权菜单和收藏菜单"));
        UISheetUrl sheetUrl = new UISheetUrl(toolbar);
        // These links carry only diffView; the role codes come through page.getValue with this
        // page's buffer.
        sheetUrl.addUrl().setName(Lang.as("显示所有")).setSite("FrmUserRoles.roleMenuContrast?diffView=false");
        sheetUrl.addUrl().setName(Lang.as("只看差异")).setSite("FrmUserRoles.roleMenuContrast?diffView=true");

        // A buffer just for this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.roleMenuContrast")) {
            // The two codes passed from selectContrastRole.
            var roleCode1 = page.getValue(buff, "roleCode1");
            var roleCode2 = page.getValue(buff, "roleCode2");
            // Text "true" turns on the difference view; any other value shows all rows.
            var diffView = page.getValue(buff, "diffView");
            //待比较的两个角色代码
            var roleCodes = List.of(roleCode1, roleCode2);


            // 获取行业可用菜单
            DataSet dataIndustry = CspServer.target(ApiUserRoles.class).getIndustryMenus(this, this.getIndustry());
            // A failure to load industry menus ends the page with the service message.
            if (dataIndustry.isFail()) {
                return page.setMessage(dataIndustry.message());
            }
            section.addLine(Lang.as("1、行业可用菜单 %s"), dataIndustry.size());
            AtomicInteger atomic = new AtomicInteger(1);

            //逐个角色标记其可用菜单与常用菜单
            for (int i = 0; i < roleCodes.size(); i++) {
                // i also picks the flag names for this role.
                var roleCode = roleCodes.get(i);  //roleCodes是List<String>
                // Flag names per role: Available_0 and Often_0 for the first, Available_1 and
                // Often_1 for the second.
                var available = "Available_" + i;
                var often = "Often_" + i;

                // 获取角色可用菜单，并将其并入行业可用菜单中
                DataSet dataRoles = CspServer.target(ApiUserRolesCorp.class).getRoleMenus(this, DataRow.of("RoleCode_", roleCode, "Industry_", this.getIndustry()).toDataSet());
                // This call also passes Industry_, unlike setMenu.
                if (dataRoles.isFail()) {
                    return page.setMessage(dataRoles.message());
                }
                // Labels each line with the role's position, 1 or 2.
                section.addLine(Lang.as("%s、%s可用菜单 %s"), atomic.addAndGet(1), Lang.as("角色") + (i + 1), dataRoles.size());

                // Marks this role's available menus on industry rows.
                for (dataRoles.first(); dataRoles.fetch(); ) {
                    if (dataIndustry.locate("Code_", dataRoles.getString("Code_"))) {
                        dataIndustry.setValue(available, true);
                    }
                }

                // 获取常用菜单信息
                DataSet oftenDataSet = CspServer.target(ApiSystemMenu.class).searchRoleOftenMenu(this, roleCode);
                // A failure ends the page with the service message.
                if (oftenDataSet.isFail()) {
                    return page.setMessage(oftenDataSet.message());
                }

                // Unlike setMenu, Often_ is marked whether or not the menu is available; menus
                // outside the industry are removed from the count.
                while (oftenDataSet.fetch()) {
                    if (dataIndustry.locate("Code_", oftenDataSet.getString("MenuCode_"))) {
                        // Flags the industry row for this role.
                        dataIndustry.setValue(often, true);
                    } else {
                        // Removing it keeps the reported count to menus in the industry.
                        oftenDataSet.delete();
                    }
                }
                // Line numbers continue from the counter, e.g. 3 for the first role's frequently
                // used menus.
                section.addLine(Lang.as("%s、%s常用菜单 %s"), atomic.addAndGet(1), Lang.as("角色") + (i + 1), oftenDataSet.size());

            }
            // Walks all industry rows to drop and flag them.
            for (dataIndustry.first(); dataIndustry.fetch(); ) {
                var available0 = dataIndustry.getBoolean("Available_0"); //角色1菜单可用
                var available1 = dataIndustry.getBoolean("Available_1"); //角色2菜单可用
                var often0 = dataIndustry.getBoolean("Often_0");//角色1的常用设置
                var often1 = dataIndustry.getBoolean("Often_1");//角色2的常用设置
                // Menus neither role can use are removed, even if one of them lists the menu as
                // frequently used.
                if (!available0 && !available1) {
                    dataIndustry.delete();
                    continue;
                }

                // In the difference view rows equal in both flags are removed: available in both
                // and frequently used in neither is dropped.
                if ("true".equals(diffView) && available0 == available1 && often0 == often1) {
                    dataIndustry.delete();
                    continue;
                }
                // Marks rows where only one role can use the menu.
                if (available0 != available1) {
                    dataIndustry.setValue("Available_Diff", true);
                }
                // Marks rows where the frequently used setting differs.
                if (often0 != often1) {
                    dataIndustry.setValue("Often_Diff", true);
                }

            }



            // Adds module name and order from menuList, as in setMenuView.
            for (dataIndustry.first(); dataIndustry.fetch(); ) {
                menuList.get(dataIndustry.getString("Code_"))
                        .flatMap(menu -> menuList.get(menu.getModule_()))
                        .ifPresent(module -> {
                            dataIndustry.setValue("ModuleName_", module.getName_());
                            dataIndustry.setValue("ModuleIt_", module.getIt_());
                        });
            }

            // Sorted by module order, group, It_ and name.
            dataIndustry.setSort("ModuleIt_", "Group_", "It_", "Name_");
            DataGrid grid = page.createGrid(page.getContent(), dataIndustry);
            // Large page size keeps the comparison on one page.
            grid.getPages().setPageSize(1500);

            // 表格栏，含手机版布局
            {
                // Common columns first, then one pair per role.
                ItField it = new ItField(grid);
                StringField col_module = new StringField(grid, Lang.as("模组"), "ModuleName_", 4);
                StringField col_group = new StringField(grid, Lang.as("分组"), "Group_", 4);
                // The boolean columns print the check mark text for true and nothing for false.
                AbstractField col_element = new BooleanField(grid, Lang.as("数据元素"), "Element_", 3).setBooleanText("√", "");
                AbstractField col_hide = new BooleanField(grid, Lang.as("隐藏"), "Hide_", 2).setBooleanText("√", "");
                AbstractField col_name = new StringField(grid, Lang.as("名称"), "Name_", 5).createUrl((record, url) -> url.setSite(record.getString("Code_")));
                StringField col_code = new StringField(grid, Lang.as("代码"), "Code_", 6);

                // Phone lines for the common columns; the role columns add their own line below.
                if (this.getClient().isPhone()) {
                    grid.addLine().addItem(it, col_name);
                    grid.addLine().addItem(col_code).setTable(true);
                    grid.addLine().addItem(col_module, col_group).setTable(true);
                    grid.addLine().addItem(col_element, col_hide).setTable(true);
                }

                // One pair of columns per role, headed by the role name.
                for (int i = 0; i < roleCodes.size(); i++) {
                    // The role name comes from the cache and heads both of this role's columns.
                    String roleName = this.rolesList.getName(roleCodes.get(i));
                    String available = "Available_" + i;
                    String often = "Often_" + i;

                    // A mark is printed only where this role's flag is true.
                    AbstractField col4 = new StringField(grid, roleName + "</br>" + Lang.as("可用菜单"), available, 3).createText((record, html) -> {
                        // Available_Diff is per row, so when the two roles differ the single mark
                        // printed in that row is red.
                        String str = String.format("<span %s>√<span>", record.getBoolean("Available_Diff") ? "style='color:red'" : "");
                        html.print(record.getBoolean(available) ? str : "");
                    }).setAlign("center");
                    // Same rule for frequently used menus, using Often_Diff.
                    AbstractField col5 = new StringField(grid, roleName + "</br>" + Lang.as("常用菜单"), often, 3).createText((record, html) -> {
                        String str = String.format("<span %s>√<span>", record.getBoolean("Often_Diff") ? "style='color:red'" : "");
                        html.print(record.getBoolean(often) ? str : "");
                    }).setAlign("center");
                    // On phone each role's two columns share one line.
                    if (getClient().isPhone()) {
                        grid.addLine().addItem(col4, col5).setTable(true);
                    }
                }
                // The remark column comes last.
                StringField col_remark = new StringField(grid, Lang.as("备注"), "Remark_", 10);

                // Phone keeps the remark on a line of its own.
                if (this.isPhone()) {
                    grid.addLine().addItem(col_remark);
                }
            }
        }
        return page;
    }

    /**
     * Resets the role's menus through ApiSystemMenu and leaves the result message for setMenu.
     */
    @Description("重置菜单角色")
    public IPage resetMenu() {
        // Writes into the setMenu buffer, so setMenu shows the result after the redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.setMenu")) {
            // Takes the role code from the request.
            String roleCode = this.getRequest().getParameter("roleCode");
            // Asks the service to reset the role's menus.
            var svr = CspServer.target(ApiSystemMenu.class).resetRoleMenu(this, roleCode);
            // The service message is kept on failure, a fixed message on success.
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("重置成功"));
            }
        }
        // The redirect carries no roleCode; setMenu reads it through page.getValue with the same
        // buffer.
        return new RedirectPage(this, "FrmUserRoles.setMenu");
    }

    /**
     * Restores the role's menus from its reference role; setMenu's toolbar calls it after a
     * confirm dialog.
     */
    @Description("根据参考角色恢复默认")
    public IPage resetDefault() {
        // Message goes to the setMenu buffer, as in resetMenu.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.setMenu")) {
            String roleCode = this.getRequest().getParameter("roleCode");
            // Sends the role code as RoleCode_.
            var svr = CspServer.target(ApiUserRolesCorp.class).resetDefault(this, DataRow.of("RoleCode_", roleCode).toDataSet());
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("重置成功"));
            }
        }
        // Redirects to setMenu without parameters; the message is read from the shared buffer
        // there.
        return new RedirectPage(this, "FrmUserRoles.setMenu");
    }


    /**
     * Lists the permission codes of one role with their rights and menu counts; each row links to
     * modifyRoleProc for editing.
     */
    public IPage setRoleProc() {
        UICustomPage page = new UICustomPage(this);
        // The page script calls blockCheck() at load time.
        page.addScriptCode(html -> {
            html.print("blockCheck();");
        });
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("角色权限代码"));
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);

        // modifyRoleProc writes into a buffer of this name.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.setRoleProc")) {
            // The role code comes through page.getValue with this buffer.
            String roleCode = page.getValue(buff, "roleCode");
            if (Utils.isEmpty(roleCode)) {
                return page.setMessage(Lang.as("roleCode 角色代码不允许为空"));
            }
            // Name from the cache; it is shown without escaping.
            String roleName = rolesList.getName(roleCode);
            // An unknown role is treated as an enterprise role.
            RoleTypeEnum roleType = rolesList.get(roleCode).map(UserRolesInfoEntity::getRoleType_).orElse(RoleTypeEnum.企业角色);

            section.addLine(Lang.as("角色代码 %s"), escapeHtml(roleCode));
            section.addLine(Lang.as("角色名称 %s"), roleName);
            section.addLine(Lang.as("角色类型 %s"), roleType.name());

            // One row per permission code of the role.
            DataSet dataSet = CspServer.target(ApiUserRoles.class).getRoleProcList(this, roleCode);
            if (dataSet.isFail()) {
                return page.setMessage(dataSet.message());
            }

            // Sums menu_num_ over all rows for the help line: rows with 3 and 5 give 8.
            int menuTotal = dataSet.records().stream().mapToInt(dataRow -> dataRow.getInt("menu_num_")).sum();
            section.addLine(Lang.as("菜单合计 %s"), menuTotal);

            UIForm form2 = new UIForm(page.getContent());
            form2.setId("form2");
            // Defines postSubmit() to submit form2 with append.
            page.addScriptFunction(html -> {
                html.println("function postSubmit(){");
                html.println("submitForm('%s','append')", form2.getId());
                html.println("}");
            });
            DataGrid grid = page.createGrid(form2, dataSet);
            ItField it = new ItField(grid);
            StringField col_group = new StringField(grid, Lang.as("分组"), "Group_", 6);
            StringField col_proc = new StringField(grid, Lang.as("代码"), "ProcCode_", 10);
            AbstractField col_name = new StringField(grid, Lang.as("名称"), "Name_", 8).setShortName("");
            // The count is printed only when above zero.
            AbstractField col_menu = new StringField(grid, Lang.as("数量"), "menu_num_", 4).createText((record, html) -> {
                int num = record.getInt("menu_num_");
                // Zero counts are left blank.
                if (num > 0) {
                    html.println(String.valueOf(num));
                }
            }).createUrl((record, url) -> {
                // Only user roles get a detail link, opened in a new window, with the role code
                // also passed as userCode.
                if (roleType == RoleTypeEnum.用户角色)
                    url.setSite("FrmUserRoles.menusProcDetails").putParam("userCode", roleCode).putParam("roleCode", roleCode).putParam("procCode", record.getString("ProcCode_")).setTarget("_blank");
            });
            // Rights columns show a check mark when true and nothing when false.
            BooleanField col_exe = new BooleanField(grid, Lang.as("执行"), "Execute_", 2).setTrueText("✔").setFalseText("");
            BooleanField col_append = new BooleanField(grid, Lang.as("增加"), "Append_", 2).setTrueText("✔").setFalseText("");
            BooleanField col_modify = new BooleanField(grid, Lang.as("修改"), "Modify_", 2).setTrueText("✔").setFalseText("");
            BooleanField col_delete = new BooleanField(grid, Lang.as("删除"), "Delete_", 2).setTrueText("✔").setFalseText("");
            BooleanField col_fnl = new BooleanField(grid, Lang.as("审核"), "Final_", 2).setTrueText("✔").setFalseText("");
            BooleanField col_cancel = new BooleanField(grid, Lang.as("撤销"), "Cancel_", 2).setTrueText("✔").setFalseText("");
            BooleanField col_recycle = new BooleanField(grid, Lang.as("作废"), "Recycle_", 2).setTrueText("✔").setFalseText("");
            BooleanField col_print = new BooleanField(grid, Lang.as("打印"), "Print_", 2).setTrueText("✔").setFalseText("");
            BooleanField col_output = new BooleanField(grid, Lang.as("导出"), "Output_", 2).setTrueText("✔").setFalseText("");
            // The edit link passes RoleCode_ and ProcCode_, the names modifyRoleProc reads.
            AbstractField col_opera = new OperaField(grid)
                    .createUrl((record, url) -> url.setSite("FrmUserRoles.modifyRoleProc").putParam("RoleCode_", roleCode)
                            .putParam("ProcCode_", record.getString("ProcCode_")));

            // 手机版布局
            if (this.getClient().isPhone()) {
                // Phone layout spreads the nine rights over pairs.
                grid.addLine().addItem(it, col_name, col_opera);
                grid.addLine().addItem(col_menu).setTable(true);
                grid.addLine().addItem(col_proc, col_group).setTable(true);
                grid.addLine().addItem(col_exe, col_append).setTable(true);
                grid.addLine().addItem(col_modify).setTable(true);
                grid.addLine().addItem(col_delete, col_fnl).setTable(true);
                grid.addLine().addItem(col_cancel, col_recycle).setTable(true);
                grid.addLine().addItem(col_print, col_output).setTable(true);
            }

            // 显示提示信息
            String msg = page.getValue(buff, "msg");
            // Shows and clears messages left in this buffer.
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Edits the nine rights of one permission code for a role. It loads the current row, shows a
     * save button only for non-admin roles, and when the form is posted saves through modifyProc
     * and redirects to itself to show the result.
     */
    public IPage modifyRoleProc() {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("修改权限代码"));
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("修改每个角色对应的菜单权限代码"));

        // The footer is taken before the buffer is opened so the save button can be added later.
        UIFooter footer = page.getFooter();
        // Uses setRoleProc's buffer, so RoleCode_, ProcCode_ and msg are kept under that name.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.setRoleProc")) {
            // Both codes come through page.getValue with that buffer.
            String roleCode = page.getValue(buff, "RoleCode_");
            String procCode = page.getValue(buff, "ProcCode_");

            {
                UISheetUrl section2 = new UISheetUrl(toolbar);
                // The detail link passes the role code as both userCode and roleCode.
                section2.addUrl().setName(Lang.as("角色菜单权限详情")).setSite("FrmUserRoles.menusProcDetails").putParam("userCode", roleCode).putParam("roleCode", roleCode).putParam("procCode", procCode).setTarget("_blank");
            }
            // Loads the stored rights for this role and permission code.
            DataSet dataOut = CspServer.target(ApiUserRoles.class).getRoleProc(this, roleCode, procCode);
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }
            UIFormVertical form = page.createForm();
            form.setAction("FrmUserRoles.modifyRoleProc");
            // The service row becomes the form record, so fields show stored values.
            form.setRecord(dataOut.current());

            new StringField(form, Lang.as("角色代码"), "RoleCode_").setHidden(true);
            new StringField(form, Lang.as("权限代码"), "ProcCode_").setReadonly_2(true);
            // The displayed name comes from procList.
            new StringField(form, Lang.as("权限名称"), "Name_").setValue(procList.getName(procCode)).setReadonly_2(true);
            new BooleanField(form, Lang.as("执行"), "Execute_");
            new BooleanField(form, Lang.as("增加"), "Append_");
            new BooleanField(form, Lang.as("修改"), "Modify_");
            new BooleanField(form, Lang.as("删除"), "Delete_");
            new BooleanField(form, Lang.as("审核"), "Final_");
            new BooleanField(form, Lang.as("撤销"), "Cancel_");
            new BooleanField(form, Lang.as("作废"), "Recycle_");
            new BooleanField(form, Lang.as("打印"), "Print_");
            new BooleanField(form, Lang.as("导出"), "Output_");
            // Reads the posted values into the form record.
            form.readAll();

            // Admin roles get no save button.
            if (rolesList.isNotAdminRole(roleCode)) {
                footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));
            }

            // 保存按钮
            if (!Utils.isEmpty(form.readAll())) {
                // form.readAll() is called again in the condition; a non-empty result means a
                // submission arrived, and the posted record is saved.
                var svr2 = CspServer.target(ApiUserRoles.class).modifyProc(this, form.current().toDataSet());
                if (!svr2.isOk())
                    buff.setValue("msg", svr2.message());
                else
                    buff.setValue("msg", Lang.as("保存成功！"));
                // Redirecting to itself means a reload does not save again; the message waits in
                // the shared buffer.
                return new RedirectPage(this, "FrmUserRoles.modifyRoleProc");
            }

            // 显示提示信息
            String msg = page.getValue(buff, "msg");
            // Shows and clears the message left by the save redirect.
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    // 设置角色常用菜单
    public IPage setOftenMenu() throws ServiceExecuteException, DataQueryException {
        // Lists a role's frequently used menus in their saved order; each sort value can be edited
        // inline, or all can be renumbered 10, 20, 30 through the resetIt link.
        UICustomPage page = new UICustomPage(this);
        // The page script is expected to provide modifyIt, which the sort links call.
        page.addScriptFile("js/TFrmUserRoles.js");
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("常用菜单排序"));
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        UISheetUrl sheetUrl = new UISheetUrl(toolbar);
        // The resetIt link reloads this page with opera set.
        sheetUrl.addUrl().setName(Lang.as("重排当前次序")).setSite("FrmUserRoles.setOftenMenu").putParam("opera", "resetIt");
        // Keeps roleCode and the message for this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.setOftenMenu")) {
            // The role code comes through page.getValue with this buffer.
            String roleCode = page.getValue(buff, "roleCode");
            String roleName = this.rolesList.getName(roleCode);
            // 查询条件
            UIFormHorizontal search = page.createSearch(buff);
            // Role code and name are read-only here.
            new StringField(search, Lang.as("角色代码"), "RoleCode_").setValue(roleCode).setReadonly_2(true);
            new StringField(search, Lang.as("角色名称"), "RoleName_").setValue(roleName).setReadonly_2(true);
            // Reads the search values.
            search.readAll();

            // 表头
            DataSet allMenus = new DataSet();
            {
                // 获取角色已设置常用菜单数据
                DataSet roleOftenMenus = CspServer.target(ApiSystemMenu.class).searchRoleOftenMenu(this, roleCode);
                // A failure ends the page with the service message.
                if (roleOftenMenus.isFail()) {
                    page.setMessage(roleOftenMenus.message());
                    return page;
                }

                // Builds one row per frequently used menu.
                while (roleOftenMenus.fetch()) {
                    // Starts from the stored row, then layers menu data over it.
                    allMenus.append().copyRecord(roleOftenMenus.current());
                    // Menus missing from the cache keep only the stored fields.
                    menuList.get(roleOftenMenus.getString("MenuCode_")).ifPresent(menu -> {
                        // ModuleName_ is set on the row just appended, since that is allMenus'
                        // current row.
                        menuList.get(menu.getModule_()).ifPresent(module -> allMenus.setValue("ModuleName_", module.getName_()));
                        // The menu entity's fields replace matching fields, including It_.
                        allMenus.current().loadFromEntity(menu);
                    });
                    // sort_ is read from roleOftenMenus, not the appended row, because
                    // loadFromEntity may have put the menu's own It_ there.
                    allMenus.setValue("sort_", roleOftenMenus.getInt("It_"));
                }
            }
            // Saved order first, then module, group and menu order.
            allMenus.setSort("sort_", "ModuleName_", "Group_", "It_");
            // The count is the number of frequently used menus found.
            section.addLine(Lang.as("%s 角色已设置常用菜单数量 %s"), escapeHtml(roleCode), allMenus.size());

            // 显示表头
            DataGrid grid = page.createGrid(page.getContent(), allMenus);
            // Large page size keeps the list on one page.
            grid.getPages().setPageSize(1500);
            {
                ItField it = new ItField(grid);
                // The sort value is the clickable link.
                AbstractField sortField = new StringField(grid, Lang.as("排序"), "sort_", 2).createText((record, html) -> {
                    var itValue = record.getString("sort_");
                    // Passes "role;menu", e.g. "R01;M100", which modifyOftenIt splits on the
                    // semicolon.
                    html.print("<a onclick='modifyIt(this,\"%s;%s\",\"FrmUserRoles.modifyOftenIt\")' href='#'>%s</a>", roleCode, record.getString("Code_"), itValue);
                }).setAlign("center");
                StringField col1 = new StringField(grid, Lang.as("模组"), "ModuleName_", 4);
                StringField col0 = new StringField(grid, Lang.as("分组"), "Group_", 3);
                StringField col3 = new StringField(grid, Lang.as("名称"), "Name_", 5);
                StringField col2 = new StringField(grid, Lang.as("代码"), "Code_", 6);

                col3.setShortName("");

                // 手机版布局
                if (this.getClient().isPhone()) {
                    grid.addLine().addItem(it, sortField, col3);
                    grid.addLine().addItem(col1, col2).setTable(true);
                    grid.addLine().addItem(col0).setTable(true);
                }
            }

            // resetIt renumbers in the sorted order built above.
            String opera = this.getRequest().getParameter("opera");
            // Only the resetIt request renumbers; every other request shows the list.
            if ("resetIt".equals(opera)) {
                // Values start at 10 and rise by 10: four menus get 10, 20, 30 and 40.
                int _it = 10;
                // Walks the sorted menu rows.
                while (allMenus.fetch()) {
                    var menuCode = allMenus.getString("Code_");

                    // One call per menu with the new It_.
                    var svr = CspServer.target(ApiSystemMenu.class).modifyRoleOftenMenu(this, DataRow.of("It_", _it, "RoleCode_", roleCode, "MenuCode_", menuCode).toDataSet());
                    // On failure the message is kept and the user sent back; menus already
                    // renumbered keep their new values.
                    if (svr.isFail()) {
                        buff.setValue("msg", svr.message());
                        return new RedirectPage(this).setUrl("FrmUserRoles.setOftenMenu");
                    }
                    // Next value.
                    _it += 10;
                }
                // Success message for the redirected page.
                buff.setValue("msg", Lang.as("重排成功"));
                // The redirect URL has no opera parameter, so reloading the result does not
                // renumber again.
                return new RedirectPage(this).setUrl("FrmUserRoles.setOftenMenu");
            } else {
                //显示提示信息
                String msg = page.getValue(buff, "msg");
                // Shows and clears the message.
                if (!Utils.isEmpty(msg)) {
                    page.setMessage(msg);
                    buff.setValue("msg", "");
                }

                return page;
            }
        }
    }

    /**
     * JSON endpoint used by the inline sort edits on the role list: saves one role's It_ and
     * answers with a success flag and message.
     */
    public IPage modifyIt() {
        // code and it are the request parameters the inline edit sends.
        var roleCode = this.getRequest().getParameter("code");
        String it = this.getRequest().getParameter("it");
        // It_ is passed as received, as text.
        var svr = CspServer.target(ApiUserRoleManage.class).modifyIt(this, DataRow.of("Code_", roleCode, "It_", it).toDataSet());
        // The failure message is returned in the JSON result.
        if (svr.isFail()) {
            return new JsonPage(this).setResultMessage(false, svr.message());
        }
        // Success answer.
        return new JsonPage(this).setResultMessage(true, Lang.as("保存成功"));
    }

    /**
     * JSON endpoint for setOftenMenu's inline sort edits: code holds "role;menu".
     */
    public IPage modifyOftenIt() throws DataQueryException {
        var code = this.getRequest().getParameter("code");
        String it = this.getRequest().getParameter("it");
        // It_ is taken from the request as text.
        var dataIn = DataRow.of("It_", it);
        // "R01;M100" splits into R01 and M100.
        String[] arr = code.split(";");
        // Role and menu are set only when exactly two parts exist; "R01;M;1" gives three parts,
        // and only It_ is sent.
        if (!Utils.isEmpty(arr) && arr.length == 2) {
            dataIn.setValue("RoleCode_", arr[0]).setValue("MenuCode_", arr[1]);
        }
        // Sends It_ with the role and menu when they were set.
        var svr = CspServer.target(ApiSystemMenu.class).modifyRoleOftenMenu(this, dataIn.toDataSet());
        if (svr.isFail()) {
            return new JsonPage(this).setResultMessage(false, svr.message());
        }
        return new JsonPage(this).setResultMessage(true, Lang.as("保存成功"));
    }

    // 用户菜单授权
    @Deprecated
    public IPage setUserMenu_old() throws WorkingException, UserNotFindException {
        // Per-user menu page. Available_ comes from whether the menu's permission code has
        // Execute_ in the user's role; one checkbox column per refusal field is shown, and a save
        // posts menus and frequently used menus under the user's own code as RoleCode_.
        UICustomPage page = new UICustomPage(this);
        page.addScriptFile("js/TFrmUserRoles.js");
        UIHeader header = page.getHeader();
        UIToolbar toolbar = page.getToolBar(this);
        // 温馨提示信息
        UISheetHelp section = new UISheetHelp(toolbar);
        // The help lines describe how the checkboxes affect each other.
        section.addLine(Lang.as("设置用户角色授权菜单、收藏菜单、菜单权限"));
        section.addLine(Lang.as("1，当勾选了菜单为【常用】时则会自动勾选【可用】选项以及后面的相关权限。"));
        section.addLine(Lang.as("2，当勾选了菜单为【可用】时则会自动勾选菜单相关权限。（只有当菜单【可用】时才可勾选后续权限）"));
        section.addLine(Lang.as("3，当勾选或取消菜单的【执行】权限时会自动勾选或取消其他允许勾选的权限。"));
        section.addLine(Lang.as("4，只有当前角色拥有或勾选【执行】权限时才能勾选其他权限。"));
        section.addLine(Lang.as("5，【选购菜单】需进行订购才能使用。"));
        // 菜单数据
        UISheetHelp menusSheet = new UISheetHelp(toolbar);
        // A second help section is filled with menu counts below.
        menusSheet.setCaption(Lang.as("菜单信息"));
        // The menu and user sections start collapsed.
        menusSheet.setHideDocument(true);

        // blockCheck runs on PC only.
        if (!this.isPhone()) {
            page.addScriptCode(html -> {
                html.print("blockCheck();");
            });
        }
        // Keeps userCode and the message for this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.setUserMenu")) {
            // The user code comes through page.getValue with this buffer.
            String userCode = page.getValue(buff, "userCode");
            // The default back link goes to the account settings for this user.
            String originUrl = String.format("TFrmSCMAccount.allSet?userCode=%s", userCode);
            String originName = Lang.as("帐号权限设置");
            // A posted originUrl is used only if every character is a word character or one of . ?
            // = & % -; "FrmUserRoles" passes, while a value with ':' or '/' is refused.
            if (Utils.isNotEmpty(this.getRequest().getParameter("originUrl"))
                    && this.getRequest().getParameter("originUrl").matches("[\\w.?=&%-]+")) {
                originUrl = this.getRequest().getParameter("originUrl");
            }
            // A posted originName is used only if it has none of < > " '.
            if (Utils.isNotEmpty(this.getRequest().getParameter("originName"))
                    && !this.getRequest().getParameter("originName").matches(".*[<>\"'].*")) {
                originName = this.getRequest().getParameter("originName");
            }
            // The back link uses the validated origin.
            header.addLeftMenu(originUrl, originName);
            header.setPageTitle(Lang.as("用户角色菜单权限设置"));
            // 获取用户角色代码
            UserInfoEntity.Index_UserCode userInfo = this.userList.get(userCode)
                    .orElseThrow(() -> new UserNotFindException(userCode));
            // Menus and rights come from the user's current role.
            String roleCode = userInfo.getRoleCode_();
            // 查询角色名称
            var rolesInfo = this.rolesList.get(roleCode).orElseThrow(() -> new WorkingException(Lang.as("%s 角色代码不存在"), roleCode));
            {
                // 获取行业可用菜单
                DataSet dataIndustry = CspServer.target(ApiUserRoles.class).getIndustryMenus(this, this.getIndustry());
                // A failure ends the page with the service message.
                if (dataIndustry.isFail()) {
                    return page.setMessage(dataIndustry.message());
                }

                // Module options come from every industry menu.
                Set<String> menuCodes = dataIndustry.records().stream().map(dataRow -> dataRow.getString("Code_")).collect(Collectors.toSet());
                // Copies the modules into a LinkedHashMap for the option field.
                Map<String, String> modules = new LinkedHashMap<>(menuList.getModules(menuCodes));

                // Moves the industry cursor to the first row.
                dataIndustry.first();
                menusSheet.addLine(Lang.as("1，行业可用菜单 %s"), dataIndustry.size());

                // 获取角色可用菜单，并将其并入行业可用菜单中
                DataSet dataRoles = CspServer.target(ApiUserRolesCorp.class).getRoleMenus(this, DataRow.of("RoleCode_", roleCode).toDataSet());
                // A failure ends the page with the service message.
                if (dataRoles.isFail()) {
                    return page.setMessage(dataRoles.message());
                }
                menusSheet.addLine(Lang.as("2、角色可用菜单 %s"), dataRoles.size());

                // The role's permission codes, each with its Execute_ flag.
                DataSet svr3 = CspServer.target(ApiUserRoles.class).getRoleProcList(this, roleCode);
                if (svr3.isFail()) {
                    return page.setMessage(svr3.message());
                }

                // 保存当前用户的权限代码
                Map<String, Boolean> userAccess = new HashMap<>();
                // 判断是否有对应的权限代码
                for (var dataRow : svr3) {
                    // Fills userAccess: permission code to Execute_.
                    String procCode = dataRow.getString("ProcCode_");
                    // The Execute_ flag becomes the map value.
                    boolean execute = dataRow.getBoolean("Execute_");
                    // A later row with the same code replaces an earlier one.
                    userAccess.put(procCode, execute);
                }

                // Counter of marked menus.
                AtomicInteger atomic = new AtomicInteger();
                // Walks the role's menus.
                for (dataRoles.first(); dataRoles.fetch(); ) {
                    // 判断权限代码
                    String menuCode = dataRoles.getString("Code_");
                    // Only menus that are in the industry get a value.
                    if (dataIndustry.locate("Code_", menuCode)) {
                        // Menus not in the cache fall back to the permission code "users".
                        String procCode = menuList.get(menuCode).map(MenuInfoEntity::getProcCode_).orElse("users");
                        // A menu is available only if its permission code has Execute_ true in the
                        // role; codes the role lacks give false.
                        boolean available = userAccess.getOrDefault(procCode, false);
                        // Sets false as well as true, unlike setMenu.
                        dataIndustry.setValue("Available_", available);
                        atomic.incrementAndGet();
                    }
                }

                // 获取常用菜单信息
                DataSet oftenDataSet = CspServer.target(ApiSystemMenu.class).searchRoleOftenMenu(this, roleCode);
                // A failure ends the page with the service message.
                if (oftenDataSet.isFail()) {
                    return page.setMessage(oftenDataSet.message());
                }
                // Marks Often_ on industry rows and removes others from the count, as in setMenu.
                while (oftenDataSet.fetch()) {
                    // Looks up the menu among the industry rows.
                    if (dataIndustry.locate("Code_", oftenDataSet.getString("MenuCode_"))) {
                        if (!dataIndustry.getBoolean("Available_")) {
                            atomic.incrementAndGet();
                        }
                        // Flags the row as frequently used.
                        dataIndustry.setValue("Often_", true);
                    } else {
                        // Keeps the count to menus in the industry.
                        oftenDataSet.delete();
                    }
                }
                menusSheet.addLine(Lang.as("3、角色常用菜单 %s"), oftenDataSet.size());

                // 用户信息
                {
                    // User section lists user and role.
                    UISheetHelp userSheet = new UISheetHelp(toolbar);
                    userSheet.setCaption(Lang.as("用户信息"));
                    userSheet.setHideDocument(true);

                    // Four help lines: user code and name, role code and name.
                    userSheet.addLine(Lang.as("1、用户代码 %s"), userCode);
                    userSheet.addLine(Lang.as("2、用户姓名 %s"), this.userList.getName(userCode));
                    userSheet.addLine(Lang.as("3、角色代码 %s"), roleCode);
                    userSheet.addLine(Lang.as("4、角色名称 %s"), this.rolesList.getName(roleCode));
                }
                // 查询条件
                UIFormHorizontal search = page.createSearch(buff);
                {
                    // Search bar shows read-only user and role details.
                    new StringField(search, Lang.as("用户姓名"), "UserName_").setValue(this.userList.getName(userCode)).setReadonly_2(true);
                    new StringField(search, Lang.as("角色类型"), "RoleType_").setValue(rolesInfo.getRoleType_().name()).setReadonly_2(true);
                    new StringField(search, Lang.as("角色名称"), "RoleName_").setValue(rolesInfo.getName_()).setReadonly_2(true);
                    // Module option list, with no all-modules entry.
                    new OptionField(search, Lang.as("菜单模组"), "Module_").copyValues(modules);
                    new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
                    search.readAll();
                }

                // 处理查询条件中的数据
                String moduleCode = search.current().getString("Module_");
                // 只保留所选模组的菜单
                for (dataIndustry.first(); dataIndustry.fetch(); ) {
                    // Keeps only rows of the selected module.
                    if (!dataIndustry.getString("Module_").equals(moduleCode)) {
                        // Rows from other modules are removed.
                        dataIndustry.delete();
                    }
                }

                // 显示表体数据，并处理保存功能
                UIForm form2 = new UIForm(page.getContent());
                // The form posts back to setUserMenu.
                form2.setAction("FrmUserRoles.setUserMenu");
                form2.setId("form2");
                // The module is posted with the checkboxes.
                form2.addHidden("Module_", moduleCode);

                // Same sort as setMenu.
                dataIndustry.setSort("Module_", "Group_", "It_", "Name_");
                DataGrid grid = page.createGrid(form2, dataIndustry);
                // Large page size keeps the module on one page.
                grid.getPages().setPageSize(1500);

                {
                    // 可用与常用
                    ItField it = new ItField(grid);
                    // Available checkbox, posted as Available_ with the menu code.
                    new StringField(grid, Lang.as("可用"), "Available_", 3).createText((record, html) -> {
                        boolean checked = record.getBoolean("Available_");
                        html.print("<input id=\"item\" type=\"checkbox\" name=\"Available_\" value=\"%s\" %s />\n",
                                record.getString("Code_"), checked ? "checked" : "");
                    }).setAlign("center");
                    // Frequently used checkbox, posted as Often_.
                    new StringField(grid, Lang.as("常用"), "Often_", 3).createText((record, html) -> {
                        boolean checked = record.getBoolean("Often_");
                        html.print("<input id=\"item\" type=\"checkbox\" name=\"Often_\" value=\"%s\" %s />\n",
                                record.getString("Code_"), checked ? "checked" : "");
                    }).setAlign("center");

                    // Group column, used in the phone layout.
                    StringField col0 = new StringField(grid, Lang.as("菜单分组"), "Group_", 6);
                    // Non-standard order types are shown in green.
                    new StringField(grid, Lang.as("菜单类型"), "OrderType_", 6).createText(
                            (record, html) -> {
                                MenuOrderType orderType = record.getEnum("OrderType_", MenuOrderType.class);
                                if (MenuOrderType.标准菜单 != orderType) {
                                    html.print("<font color='green'>%s</font>\n", orderType.name());
                                } else {
                                    html.print(orderType.name());
                                }
                            }).setAlign("center");
                    // 数据元素
                    BooleanField col_element = new BooleanField(grid, Lang.as("数据"), "Element_", 4).setTrueText("✔").setFalseText("");
                    // Hidden flag as a check mark.
                    BooleanField col_hide = new BooleanField(grid, Lang.as("隐藏"), "Hide_", 4).setTrueText("✔").setFalseText("");
                    // Name links to the menu code as address.
                    AbstractField col3 = new StringField(grid, Lang.as("菜单名称"), "Name_", 12).setShortName("").createUrl((record, url) -> url.setSite(record.getString("Code_")));
                    // 拒绝权限
                    DataSet userMenusData = CspServer.target(ApiUserMenuRefusal.class).search(this, DataRow.of("user_code_", userCode));
                    // The user's own refusal rows; a failure ends the page.
                    if (userMenusData.isFail(page::setMessage)) {
                        return page;
                    }
                    // 查询处理用户下的所有权限代码
                    DataSet userProcData = CspServer.target(ApiUserMenuRefusal.class).searchUserRoleProc(this, DataRow.of("RoleCode_", userCode));
                    // Permission rows for the user, looked up with the user code as RoleCode_.
                    if (userProcData.isFail(page::setMessage)) {
                        return page;
                    }
                    // One checkbox column per refusal field; the checkbox name is the field key
                    // and the value is the menu code.
                    for (String field : userMenusRefusalEntity.fieldsMap().keySet()) {
                        // The caption shown for this field.
                        var fieldName = userMenusRefusalEntity.fieldsMap().get(field);
                        // 首字母大写
                        String upperField = field.substring(0, 1).toUpperCase() + field.substring(1);
                        // Every column uses "checkbox" as the field; the HTML is built by hand.
                        new StringField(grid, fieldName, "checkbox", 3).createText((record, html) -> {
                            // Copies the user's refusal row onto the grid row, so later columns of
                            // the same row see these values without another lookup.
                            var menuCode = record.getString("Code_");
                            // Looks up the refusal row for this menu.
                            if (userMenusData.locate("menu_code_", menuCode)) {
                                // Copies the user's refusal values onto the row.
                                record.copyValues(userMenusData.current());
                            }
                            // The menu's permission code.
                            var procCode = record.getString("ProcCode_");
                            var procRow = new DataRow();
                            // Permission rows use capitalised field names.
                            if (userProcData.locate("ProcCode_", procCode)) {
                                procRow.copyValues(userProcData.current());
                            }

                            // 无对应权限时不可勾选
                            html.print("<input type='checkbox' name='%s' value='%s' ", field, menuCode);
                            // Priority: the user's own setting, then the role's permission row,
                            // then the default permission entity.
                            if (record.hasValue(field)) {
                                // A stored user value sets only the checked state; it never
                                // disables the box.
                                if (record.getBoolean(field)) {
                                    html.println("checked='checked'");
                                }
                            } else {
                                // upperField maps a key such as execute_ to Execute_ in the
                                // permission row.
                                if (procRow.hasValue(upperField)) {
                                    // Without the right the box is disabled instead of unchecked.
                                    html.println(procRow.getBoolean(upperField) ? "checked='checked'" : "disabled");
                                } else {
                                    // 获取权限数据
                                    Optional<SysProcEntity> procOpt = procList.get(procCode);
                                    // Falls back to the cached permission entity's defaults.
                                    procOpt.ifPresent(procRow::loadFromEntity);
                                    // A missing entity leaves procRow empty, so the box is
                                    // disabled.
                                    html.println(procRow.getBoolean(upperField) ? "checked='checked'" : "disabled");
                                }

                            }
                            // Closes the input tag.
                            html.println("/>");
                        }).setShortName("").setAlign("center");
                    }
                    // Menu code column.
                    StringField col2 = new StringField(grid, Lang.as("菜单代码"), "Code_", 12);
                    // Permission code column.
                    AbstractField col_proc = new StringField(grid, Lang.as("权限代码"), "ProcCode_", 12).setShortName("").createText((record, html) -> {
                        String procCode = record.getString("ProcCode_");
                        // The link opens modifyRoleProc with the user code as RoleCode_.
                        UrlRecord url = new UrlRecord().setSite("FrmUserRoles.modifyRoleProc", procCode)
                                .putParam("RoleCode_", userCode)
                                .putParam("ProcCode_", procCode);
                        // 存在代码(本用户拥有)并且是本角色就增加点击跳转
                        if (userAccess.containsKey(procCode) && userCode.equals(roleCode)) {
                            // The link is shown only when the role holds this code and the user's
                            // code equals the role code.
                            html.print("<a href='%s' target='_blank'>%s</a>", url.getUrl(), procCode);
                        } else {
                            html.print(procCode);
                        }
                    });
                    // initUserMenus is run as page script code.
                    page.addScriptCode(html -> {
                        html.print("initUserMenus();");
                    });
                    // 保存处理
                    String submit = this.getRequest().getParameter("opera");
                    // Any non-empty opera value starts a save.
                    if (Utils.isNotEmpty(submit)) {
                        // 先初始化一下权限
                        DataSet svrDiy = CspServer.target(ApiUserAccesss.class).UpdateToDiy(this, DataRow.of("UserCode_", userCode).toDataSet());
                        // Switches the user to a custom setup first; a failure stops before
                        // anything else is saved.
                        if (svrDiy.isFail(page::setMessage)) {
                            return page;
                        }

                        // The module comes from form2's hidden field.
                        String module = this.getRequest().getParameter("Module_");
                        // The refusal payload: one row per menu of the module.
                        DataSet dataIn = new DataSet();
                        // Head carries the module with the user code under both user_code_ and
                        // RoleCode_.
                        dataIn.head().setValue("Module_", module).setValue("user_code_", userCode).setValue("RoleCode_", userCode);

                        // 先添加全部菜单代码
                        for (dataIndustry.first(); dataIndustry.fetch(); ) {
                            // Every shown menu gets a row, so unchecked boxes are saved as false.
                            var code = dataIndustry.getString("Code_");
                            // The same code goes under menu_code_ and MenuCode_.
                            dataIn.append().setValue("menu_code_", code).setValue("MenuCode_", code).setValue("ProcCode_", dataIndustry.getString("ProcCode_"));
                            // All refusal fields start as false.
                            for (var field : userMenusRefusalEntity.fieldsMap().keySet()) {
                                // Sets the field to false on the appended row.
                                dataIn.setValue(field, false);
                            }
                        }

                        // For each field, the posted menu codes mark their rows true.
                        for (var field : userMenusRefusalEntity.fieldsMap().keySet()) {
                            // No box checked for a field gives null, which is skipped.
                            var values = this.getRequest().getParameterValues(field);
                            // 注意没有拒绝的 values 这里会是一个 null 情况
                            if (Utils.isEmpty(values))
                                continue;
                            // Each posted menu code.
                            for (var value : values) {
                                // Blank values are ignored.
                                if (!Utils.isEmpty(value)) {
                                    // Codes not in this module's rows are ignored.
                                    if (dataIn.locate("menu_code_", value)) {
                                        // Marks the field true on that menu row.
                                        dataIn.setValue(field, true);
                                    }
                                }
                            }
                        }

                        // 处理拒绝权限信息
                        DataSet userMenuSvr = CspServer.target(ApiUserMenuRefusal.class).save(this, dataIn);
                        // A failed refusal save ends the page with the message.
                        if (userMenuSvr.isFail(page::setMessage)) {
                            return page;
                        }

                        //==========角色菜单相关接口调用==============
                        DataSet roleMenuDataIn = new DataSet();
                        // Role menus are saved under the user's code as the role code.
                        roleMenuDataIn.head().setValue("RoleCode_", userCode);
                        roleMenuDataIn.head().setValue("Module_", module);
                        DataSet roleOftenMenuDataIn = new DataSet();
                        roleOftenMenuDataIn.head().setValue("RoleCode_", userCode);
                        roleOftenMenuDataIn.head().setValue("Module_", module);

                        // 常用菜单同时计入可用菜单
                        String[] oftenMenus = this.getRequest().getParameterValues("Often_");
                        // Frequently used menus also count as available, as in setMenu.
                        if (oftenMenus != null) {
                            for (var code : oftenMenus) {
                                roleMenuDataIn.append().setValue("MenuCode_", code);
                                roleOftenMenuDataIn.append().setValue("MenuCode_", code);
                            }
                        }

                        // 处理可用权限
                        String[] availableMenus = this.getRequest().getParameterValues("Available_");
                        // Available menus are added without duplicates.
                        if (availableMenus != null) {
                            for (var code : availableMenus) {
                                if (!roleMenuDataIn.locate("MenuCode_", code)) {
                                    roleMenuDataIn.append().setValue("MenuCode_", code);
                                }
                            }
                        }
                        // Role menus are saved before frequently used menus.
                        var roleMenuSvr = CspServer.target(ApiUserRolesCorp.class).appendRoleMenu(this, roleMenuDataIn);
                        if (roleMenuSvr.isFail()) {
                            return page.setMessage(roleMenuSvr.message());
                        }
                        // If this save fails, role menus are already stored.
                        var OftenMenuSvr = CspServer.target(ApiSystemMenu.class).appendRoleOftenMenu(this, roleOftenMenuDataIn);
                        if (OftenMenuSvr.isFail()) {
                            return page.setMessage(OftenMenuSvr.message());
                        }
                        //==========角色菜单相关接口调用==============
                        buff.setValue("msg", Lang.as("保存成功"));
                        // Redirects back to this user's page with the message.
                        return new RedirectPage(this, "FrmUserRoles.setUserMenu").put("userCode", userCode);
                    }

                    // 手机版布局
                    if (this.getClient().isPhone()) {
                        // Phone layout.
                        grid.addLine().addItem(it, col3);
                        grid.addLine().addItem(col2).setTable(true);
                        grid.addLine().addItem(col_proc).setTable(true);
                        grid.addLine().addItem(col0).setTable(true);
                        grid.addLine().addItem(col_element, col_hide).setTable(true);
                    }

                    // The save button posts form2 with opera=save.
                    UIFooter footer = page.getFooter();
                    footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s', 'save')", form2.getId()));

                    // The reset button appears only with update permission on base.account.manage.
                    boolean hasPermission = SecurityPolice.check(this, "base.account.manage", "update");
                    if (hasPermission) {
                        // The reset button links to the account page with userCode.
                        var url = UrlRecord.builder("TFrmSCMAccount.setSysFunctionOpen").put("userCode", userCode).build().getUrl();
                        footer.addButton(Lang.as("重置"), url);
                    }
                }

                // 显示提示信息
                String msg = page.getValue(buff, "msg");
                // Shows and clears the message.
                if (!Utils.isEmpty(msg)) {
                    page.setMessage(msg);
                    buff.setValue("msg", "");
                }

                return page;
            }
        }
    }

    /**
     * Parallel to targetFields: entry i is copied to entry i, so Execute_ becomes execute_; both
     * arrays must keep the same order and length.
     */
    private static final String[] sourceFields = {"Execute_", "Append_", "Modify_", "Delete_", "Final_", "Cancel_", "Recycle_", "Print_", "Output_"};
    /**
     * Lower-case names under which menusProcDetails stores the role's rights in its reference row.
     */
    private static final String[] targetFields = {"execute_", "append_", "modify_", "delete_", "final_", "cancel_", "recycle_", "print_", "output_"};

    // 角色菜单权限详情
    public IPage menusProcDetails() {
        // Shows one permission code for a user: first a reference row with the role's rights, then
        // one row per menu with the user's own settings. A field missing from a menu row falls
        // back to the reference row.
        UICustomPage page = new UICustomPage(this);
        // A buffer just for this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserRoles.menusProcDetails")) {
            // All three codes come through page.getValue with this buffer.
            String userCode = page.getValue(buff, "userCode");
            String roleCode = page.getValue(buff, "roleCode");
            String procCode = page.getValue(buff, "procCode");
            UIHeader header = page.getHeader();
            // Url
            header.addLeftMenu(String.format("FrmUserRoles.setRoleProc?roleCode=%s", roleCode), Lang.as("角色权限代码"));
            // 标题
            header.setPageTitle(Lang.as("角色菜单权限详情"));
            // 温馨提示
            {
                // Help lists the user and role.
                UIToolbar toolbar = page.getToolBar(this);
                UISheetHelp section1 = new UISheetHelp(toolbar);
                section1.addLine(Lang.as("角色菜单权限详情"));
                // User and role codes are escaped; the names come from the caches.
                section1.addLine(Lang.as("1、用户代码 %s"), escapeHtml(userCode));
                section1.addLine(Lang.as("2、用户姓名 %s"), this.userList.getName(userCode));
                section1.addLine(Lang.as("3、角色代码 %s"), escapeHtml(roleCode));
                section1.addLine(Lang.as("4、角色名称 %s"), this.rolesList.getName(roleCode));

                // Toolbar link to the user menu settings.
                UISheetUrl section2 = new UISheetUrl(toolbar);
                // Passes the role code as userCode.
                section2.addUrl().setName(Lang.as("角色菜单权限设置")).setSite("FrmUserRoles.setUserMenu").putParam("userCode", roleCode).setTarget("_blank");
            }

            // 查询菜单权限数据
            DataSet dataSet = new DataSet();
            {
                // 读取用户当前权限代码执行设置
                DataSet procSvr = CspServer.target(ApiUserAccesss.class).downloadByProc(this, DataRow.of("ProcCode_", procCode, "RoleCode_", roleCode).toDataSet());
                // A failure ends the page with the service message.
                if (procSvr.isFail(page::setMessage)) {
                    return page;
                }
                // With no stored rights the page asks the user to set the role's rights first.
                if (procSvr.eof()) {
                    page.setMessage(Lang.as("请先返回设置角色权限后再进行高级设置"));
                    return page;
                } else {
                    // Reference row: the code in the module column, a fixed label in the menu
                    // column, and rights copied from upper- to lower-case names.
                    dataSet.append().setValue("module_name_", procCode).setValue("menu_name_", Lang.as("角色权限参考值")).copyRecord(procSvr.current(), sourceFields, targetFields);
                }

                // 查询独立设置菜单权限信息
                DataSet dataOut = CspServer.target(ApiUserMenuRefusal.class).searchWithSameProc(this, DataRow.of("user_code_", userCode, "proc_code_", procCode));
                // A failure ends the page with the service message.
                if (dataOut.isFail(page::setMessage)) {
                    return page;
                }
                // 过滤企业不可用的选购菜单及专用菜单
                CorpMenuTool corpTool = new CorpMenuTool(this, this.getCorpNo());
                // Removes menus the corporation cannot use.
                for (dataOut.first(); dataOut.fetch(); ) {
                    // Menu code of the current row.
                    String menuCode = dataOut.getString("menu_code_");
                    // Order menus it has not ordered are removed.
                    if (menuList.isOrderMenu(menuCode) && corpTool.unOrder(menuCode)) {
                        dataOut.delete();
                    } else if (menuList.isSpecialMenu(menuCode) && corpTool.unSpecial(menuCode)) {
                        dataOut.delete();
                    }
                }
                // Menu rows follow the reference row.
                dataSet.appendDataSet(dataOut);
            }

            // 显示表头
            {
                // first() makes the current row the reference row.
                dataSet.first();
                // The fallback reads this reference row.
                DataRow firstRow = dataSet.current();
                // Centred grid.
                DataGrid grid = page.createGrid(page.getContent(), dataSet);
                grid.setCssStyle("text-align:center;");
                new ItField(grid);
                new StringField(grid, Lang.as("编号"), "form_no_", 4);
                new StringField(grid, Lang.as("模组"), "module_name_", 8);
                new StringField(grid, Lang.as("菜单"), "menu_name_", 8);
                // 新增菜单类型
                new StringField(grid, Lang.as("类型"), "order_type_", 4).createText((record, html) -> {
                    // Non-standard types in green.
                    MenuOrderType orderType = record.getEnum("order_type_", MenuOrderType.class);
                    if (MenuOrderType.标准菜单 != orderType) {
                        html.print("<font color='green'>%s</font>\n", orderType.name());
                    } else {
                        html.print(orderType.name());
                    }
                }).setAlign("center");

                // Field keys name the columns.
                var fieldsMap = userMenusRefusalEntity.fieldsMap();
                // One column per refusal field.
                for (String field : fieldsMap.keySet()) {
                    var fieldName = fieldsMap.get(field);
                    // The caption comes from fieldsMap.
                    new StringField(grid, fieldName, field, 3).createText((record, html) -> {
                        // The fallback works only if the fieldsMap keys match the names in
                        // targetFields.
                        if (record.hasValue(field)) {
                            html.println(record.getBoolean(field) ? "✔" : "");
                        } else {
                            // Missing values take the role's reference value.
                            html.println(firstRow.getBoolean(field) ? "✔" : "");
                        }
                    }).setShortName("").setAlign("center");
                }
            }

            // 显示提示信息
            String msg = page.getValue(buff, "msg");
            // Shows and clears the message.
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        }
    }

    /**
     * Passes funcId to callDefault in the base class and returns its result.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Replaces & < > " and ' with HTML entities; null comes back as null. & is replaced first so
     * the entities added after it are not escaped again: "<a&" becomes "&lt;a&amp;".
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
