/*
 * Admin pages that maintain the home-page quick menus of a role. execute lists the role's current
 * entries from ApiRoleMenu.search, with a modify link per row and a button that leads to
 * selectMenu. modify loads one entry by UID_, and when opera is modify it saves the edited record
 * and redirects back to itself. selectMenu lists candidate menus with checkboxes and submits the
 * ticked ones to batchSelect, which accepts exactly four and sends their UIDs along with the role
 * code. Messages travel between requests under msg in MemoryBuffer entries keyed by the user code
 * and a page name.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UIForm;

import java.net.URLEncoder;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiRoleMenu;
import site.obvoro.csp.api.CspServer;

@Permission("service.data.manage")
@Component
@Scope("prototype")
public class FrmRoleMenu extends AbstractForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("用于设置首页左边操作栏4个快捷菜单"));
        setName(Lang.as("首页快捷菜单"));

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmUserRoles", Lang.as("行业角色管理"));
        header.setPageTitle(Lang.as("首页快捷菜单"));

        UIFooter footer = jspPage.getFooter();
        // This buffer is keyed by the class name. roleCode is read through it and written back, so
        // the last role shown is kept for later requests.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), this.getClass().getName()})) {
            String roleCode = jspPage.getValue(buff, "roleCode");
            buff.setValue("roleCode", roleCode);

            ApiRoleMenu enumApi = CspServer.target(ApiRoleMenu.class);
            // The role code goes in as a one-row DataSet. A failure is shown on this page instead
            // of redirecting.
            DataSet svr = enumApi.search(this, DataRow.of("RoleCode_", roleCode).toDataSet());
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }

            UIForm form = new UIForm(jspPage.getContent());
            form.setId("form");
            DataGrid grid = jspPage.createGrid(form, svr);

            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("角色代码"), "RoleCode_", 4);
            StringField col3 = new StringField(grid, Lang.as("菜单名称"), "Name_", 4);
            StringField col2 = new StringField(grid, Lang.as("菜单代码"), "MenuCode_", 4);
            StringField col4 = new StringField(grid, Lang.as("菜单编号"), "FormNo_", 4);
            StringField col5 = new StringField(grid, Lang.as("序"), "It_", 2);

            AbstractField opera = new OperaField(grid).setShortName("");
            // Each row's link carries its UID_, which is how modify knows which entry to load.
            opera.createText((record, html) -> {
                int uid = record.getInt("UID_");
                html.print("<a href='FrmRoleMenu.modify?UID_=%s'>内容</a>", uid);
            });
            // The roleCode goes into the link URL-encoded. selectMenu reads it back from the
            // RoleCode_ request parameter.
            footer.addButton(Lang.as("变更"), String.format("FrmRoleMenu.selectMenu?RoleCode_=%s", URLEncoder.encode(roleCode, "UTF-8")));

            // Only phone clients get this explicit layout, with the columns grouped two per table
            // line.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it);
                grid.addLine().addItem(col1, col2).setTable(true);
                grid.addLine().addItem(col3, col4).setTable(true);
                grid.addLine().addItem(col5, opera).setTable(true);
            }
            // A pending message is shown once and then cleared, so reloading the page does not
            // repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Serves both display and save. Without opera=modify it renders the form; with it, the form
     * posts the record and redirects.
     */
    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmRoleMenu", Lang.as("首页快捷菜单"));
        header.setPageTitle(Lang.as("修改首页快捷菜单"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("修改首页快捷菜单"));

        // Keyed apart from the list page's buffer, so modify's UID_ and msg do not mix with
        // execute's values.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmRoleMenu.modify"})) {

            UIFormVertical form = jspPage.createForm();

            String uid = jspPage.getValue(buff, "UID_");
            // An empty UID_ stops before the download, because no record could be loaded.
            if ("".equals(uid)) {
                jspPage.setMessage(Lang.as("uid 不允许为空"));
                return jspPage;
            }

            ApiRoleMenu enumApi = CspServer.target(ApiRoleMenu.class);
            DataSet dataOut = enumApi.download(this, DataRow.of("UID_", uid).toDataSet());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            // The form is bound to the downloaded row first, so each field shows the stored value.
            // RoleCode_ is read-only here.
            form.setRecord(dataOut.current());
            new StringField(form, Lang.as("角色代码"), "RoleCode_").setReadonly_2(true).setRequired(true);
            new StringField(form, Lang.as("菜单代码"), "MenuCode_").setRequired(true);
            new StringField(form, Lang.as("菜单名称"), "Name_").setRequired(true);
            new DoubleField(form, Lang.as("菜单编号"), "FormNo_").setRequired(true);
            new DoubleField(form, Lang.as("序"), "It_").setRequired(true);

            // readAll loads the submitted field values into the form record before the save check
            // below.
            form.readAll();
            String submit = getRequest().getParameter("opera");
            if (submit != null && "modify".equals(submit)) {
                ApiRoleMenu modifyApi = CspServer.target(ApiRoleMenu.class);
                // UID_ is added back onto the record because it is not one of the form's fields,
                // and the modify call needs it to find the entry.
                DataSet svr = modifyApi.modify(this, form.current().setValue("UID_", uid).toDataSet());
                if (svr.isFail()) {
                    buff.setValue("msg", svr.message());
                    return new RedirectPage(this, "FrmRoleMenu.modify");
                }
                buff.setValue("msg", Lang.as("修改成功"));
                // Success and failure both redirect to modify; only the message left in the buffer
                // differs.
                return new RedirectPage(this, "FrmRoleMenu.modify");
            }

            UIFooter footer = jspPage.getFooter();
            // The second argument, 'modify', is the opera value that the save branch above checks
            // for.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Shows the candidate menus for a role with a checkbox per row; the ticked set goes on to
     * batchSelect.
     */
    public IPage selectMenu() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmRoleMenu", Lang.as("首页快捷菜单"));
        header.setPageTitle(Lang.as("选择"));
        setName(Lang.as("首页快捷菜单"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查询条件可以一次填多个菜单代码,如SupInfo,TFrmCusInfo,SelectCusInfo,FrmApplyLink"));
        UIFooter footer = jspPage.getFooter();
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmRoleMenu.selectMenu"})) {

            // Read through the buffer keyed FrmRoleMenu.selectMenu. This is the same key
            // batchSelect writes its messages to before redirecting here.
            String roleCode = jspPage.getValue(buff, "RoleCode_");

            jspPage.addScriptCode(html -> html.println("trCheck();"));
            UIFormHorizontal search = jspPage.createSearch(buff);
            ApiRoleMenu getModulesApi = CspServer.target(ApiRoleMenu.class);
            // Fetches the module list with an empty request. Code_ to Name_ pairs then fill the
            // parent option list, after a blank entry that stands for all.
            DataSet svr = getModulesApi.getModules(this, new DataSet());
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            Map<String, String> map = svr.toMap("Code_", "Name_");
            new OptionField(search, Lang.as("父级菜单"), "Parent_", 4).put("", Lang.as("全部")).copyValues(map);
            new StringField(search, Lang.as("查询条件"), "SearchText_", 4);
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");

            // The search row, with Parent_ and SearchText_ as entered, is sent as the filter for
            // the candidate list.
            search.readAll();

            ApiRoleMenu selectMenuApi = CspServer.target(ApiRoleMenu.class);
            DataSet svr2 = selectMenuApi.selectMenu(this, search.current().toDataSet());
            if (svr2.isFail()) {
                return jspPage.setMessage(svr2.message());
            }

            UIForm form = new UIForm(jspPage.getContent());
            form.setId("form");
            DataGrid grid = jspPage.createGrid(form, svr2);
            // A page size of 1000 puts the candidates on one page, so every checkbox sits in the
            // one submitted form.
            grid.getPages().setPageSize(1000);

            StringField fdSelect = new StringField(grid, Lang.as("选择"), "checkbox", 3);
            fdSelect.setAlign("center").setShortName("");
            // Every checkbox shares the name checkBoxName and carries the row's UID_. batchSelect
            // collects them by that name.
            fdSelect.createText((record, html) -> {
                html.print(
                        "<input type='checkbox' id='checkBoxName' name='checkBoxName' value='%s'/>",
                        record.getString("UID_")
                );
            });

            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("父级菜单"), "ParentName_", 4);
            StringField col2 = new StringField(grid, Lang.as("分组"), "Group_", 4);
            StringField col3 = new StringField(grid, Lang.as("名称"), "Name_", 6);
            DoubleField col4 = new DoubleField(grid, Lang.as("编号"), "FormNo_", 3);

            // The role code is escaped by escapeJs before it is put inside the JS string literal.
            // It takes the argument position that modify's button fills with 'modify', and
            // batchSelect reads it back from opera.
            footer.addButton(Lang.as("选择"), String.format("javascript:submitForm('%s','%s','FrmRoleMenu.batchSelect')", form.getId(), escapeJs(roleCode)));

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }

            if (getClient().isPhone()) {
                grid.addLine().addItem(fdSelect, it).setTable(true);
                grid.addLine().addItem(col1, col2).setTable(true);
                grid.addLine().addItem(col3, col4).setTable(true);
            }
        }
        return jspPage;
    }

    public IPage batchSelect() {
        // Null when no box was ticked, and the check below treats null and empty the same way.
        String[] items = getRequest().getParameterValues("checkBoxName");
        // The role code arrives as opera, the value selectMenu's button put in that position.
        String roleCode = getRequest().getParameter("opera");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmRoleMenu.selectMenu"})) {

            if (items == null || items.length == 0) {
                buff.setValue("msg", Lang.as("请先勾选需要修改的数据！"));
                return new RedirectPage(this, "FrmRoleMenu.selectMenu");
            }
            // Exactly four ticks are required. For example, three or five ticks are sent back to
            // selectMenu with a message.
            if (items.length != 4) {
                buff.setValue("msg", Lang.as("勾选的菜单必须是4个！"));
                return new RedirectPage(this, "FrmRoleMenu.selectMenu");
            }

            // For example, ticks 11, 12, 13 and 14 are joined into "11,12,13,14" and sent as one
            // UID_ value.
            String uids = String.join(",", items);
            ApiRoleMenu batchSelectApi = CspServer.target(ApiRoleMenu.class);
            DataSet svr = batchSelectApi.batchSelect(this, DataRow.of("RoleCode_", roleCode, "UID_", uids).toDataSet());
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                // A failure redirects back to selectMenu, where the message is stored.
                return new RedirectPage(this, "FrmRoleMenu.selectMenu");
            }
        }
        // On success the user returns to the list page.
        return new RedirectPage(this, "FrmRoleMenu");
    }

    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

    private static String escapeJs(String value) {
        StringBuilder sb = new StringBuilder();
        for (char ch : value.toCharArray()) {
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9'))
                sb.append(ch);
            else
                sb.append(String.format("\\u%04x", (int) ch));
        }
        return sb.toString();
    }
}
