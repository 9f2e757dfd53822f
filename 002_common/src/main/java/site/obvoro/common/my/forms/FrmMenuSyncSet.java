/*
 * Lists and adds menu sync settings for one menu code. execute reads the menu code through a
 * per-user memory buffer, asks the ApiMenuSyncSet service for that menu's settings and shows them
 * in a grid. Its footer links lead into append for a publish (syncType 0) or receive (syncType 1)
 * entry. append renders a one-record form; when the request carries opera it posts the entry to
 * the same service and redirects back with the menu code so the list reloads for that menu.
 * encodeParam builds the URL parameters for both.
 */
package site.obvoro.common.my.forms;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.MenuSyncSetEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UserField;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiMenuSyncSet;
import site.obvoro.csp.api.CspServer;

@Permission("users")
@Webform(module = "it", name = "菜单资料同步设置", group = MenuGroupEnum.基本设置)
@Component
@Scope("prototype")
public class FrmMenuSyncSet extends CustomForm {

    /**
     * Used only to turn the menu code into the display name shown in the header and the read-only
     * search field.
     */
    @Autowired
    private MenuList menuList;

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        if (getClient().isPhone()) {
            header.addLeftMenu("javascript:history.go(-1)", "");
        }
        header.setPageTitle(Lang.as("菜单资料同步设置"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("维护菜单同步设置，用于发布与接收菜单的同步码，进行菜单数据同步"));

        // The buffer is keyed by user code and form name, so its values belong to this user and
        // this form; try-with-resources closes it on every exit from the block, including the
        // early returns.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmMenuSyncSet")) {
            var menuCode = jspPage.getValue(buff, "menuCode");
            // Without a menu code there is nothing to search or append, so the page returns with
            // only header, help and a message.
            if (Utils.isEmpty(menuCode)) {
                jspPage.setMessage(Lang.as("菜单代码为空，请重新进入此页面"));
                return jspPage;
            }

            var menuName = menuList.getName(menuCode);
            header.addLeftMenu(encodeParam(menuCode), menuName);

            UIFooter footer = jspPage.getFooter();
            // The syncType values here match append, where exactly "1" means receive and anything
            // else means publish.
            footer.addButton(Lang.as("增加发布"), "FrmMenuSyncSet.append?syncType=0&menuCode=" + encodeParam(menuCode));
            footer.addButton(Lang.as("增加接收"), "FrmMenuSyncSet.append?syncType=1&menuCode=" + encodeParam(menuCode));

            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmMenuSyncSet");
            search.setId("form1");
            (new StringField(search, Lang.as("菜单名称"), "menuName")).setReadonly_2(true);
            search.current().setValue("menuName", menuName);

            // On a failed search the service message is shown and no grid is built.
            DataSet dataOut = CspServer.target(ApiMenuSyncSet.class).search(this, menuCode);
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField it = new ItField(grid);

            RadioField col1 = new RadioField(grid, Lang.as("类型"), "sync_type_", 4);
            col1.add(MenuSyncSetEntity.SyncTypeEnum.values());

            var col2 = new StringField(grid, Lang.as("同步码"), "sync_code_", 10);
            var col3 = new UserField(grid, Lang.as("同步帐号"), "sync_user_", "sync_name_");

            var col4 = new DoubleField(grid, Lang.as("接收数量"), "accept_num_");

            var col5 = new StringField(grid, Lang.as("备注"), "remark_", 12);
            var col6 = new StringField(grid, Lang.as("建档人员"), "create_user_", 8);
            // Instead of the raw user code, the cell prints creator name and creation time joined
            // by a slash.
            col6.createText((record, html) -> {
                html.println("%s/%s", record.getString("create_name_"), record.getDatetime("create_time_"));
            });

            // On phones the seven columns are regrouped into five lines; other clients keep the
            // grid's default layout.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col1);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3, col4).setTable(true);
                grid.addLine().addItem(col5);
                grid.addLine().addItem(col6);
            }

            // One-shot message: it is shown once and then blanked in the buffer so a reload does
            // not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    public IPage append() {
        var jspPage = new UICustomPage(this);

        var header = jspPage.getHeader();
        // Both values come straight from the request; a null menuCode becomes an empty string in
        // the back link through encodeParam.
        var menuCode = getRequest().getParameter("menuCode");
        var syncType = getRequest().getParameter("syncType");
        header.addLeftMenu("FrmMenuSyncSet?menuCode=" + encodeParam(menuCode), Lang.as("菜单资料同步设置"));
        header.setPageTitle(Lang.as("增加"));

        var form1 = jspPage.createForm();
        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form1.getId()));

        form1.setAction("FrmMenuSyncSet.append");

        // menuCode
        new StringField(form1, "menuCode", "menuCode").setHidden(true);
        form1.current().setValue("menuCode", menuCode);

        // type
        new StringField(form1, "syncType", "syncType").setHidden(true);
        form1.current().setValue("syncType", syncType);

        new StringField(form1, Lang.as("类型"), "sync_name_").setReadonly_2(true);
        // Only the exact string "1" shows receive; "0", null or any other value shows publish.
        form1.current().setValue("sync_name_", "1".equals(syncType) ? Lang.as("接收") : Lang.as("发布"));

        // 同步帐号
        new StringField(form1, Lang.as("同步帐号"), "sync_user_").setReadonly_2(true);
        form1.current().setValue("sync_user_", getUserCode());

        // 同步码
        if ("1".equals(syncType)) {
            new StringField(form1, Lang.as("同步码"), "sync_code_").setRequired(true);
        }

        // 备注
        new StringField(form1, Lang.as("备注"), "remark_");

        form1.readAll();
        // A request without opera is a first visit and just renders the form; with opera it is
        // treated as a save.
        String submit = getRequest().getParameter("opera");
        if (submit != null) {
            DataSet dataIn = new DataSet();
            // The service input is built from request parameters, not from the form record; the
            // menu code and type come from the same parameters that fill the hidden fields.
            dataIn.head().setValue("menu_code_", menuCode);
            dataIn.head().setValue("sync_type_", syncType);
            dataIn.head().setValue("sync_code_", getRequest().getParameter("sync_code_"));
            dataIn.head().setValue("remark_", getRequest().getParameter("remark_"));

            var svr = CspServer.target(ApiMenuSyncSet.class).append(this, dataIn);
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            // Passing menuCode back lets execute find the menu again after the save.
            return new RedirectPage(this, "FrmMenuSyncSet").put("menuCode", menuCode);
        }

        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Null gives an empty string; anything else is form-encoded as UTF-8, e.g. "a b&c" becomes
     * "a+b%26c".
     */
    private static String encodeParam(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

}
