/*
 * Runs the account administration pages, which the request reaches as execute, allSet, modifyData
 * or setSecurityLevel. execute lists the users that match the search, and each row links to
 * allSet, the hub that links to the edit pages. The two edit pages post back to themselves with
 * opera=modify, save through modify and redirect to their own page. The message that modify leaves
 * in the page's MemoryBuffer is shown once after the redirect. User data is read and written
 * through the remote user service, and department names come from the local department entities.
 */
package site.obvoro.common.admin.forms;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.hr.entity.PhrEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

/**
 * 帐号权限管理, where the user pages send the user: the firm's users (execute), one user's account
 * settings with the links to the pages that set them (allSet?userCode=), the user's data
 * (modifyData?code=: name, department, role, staff code, remark) and the way the user's devices are
 * checked (setSecurityLevel?code=). The users are kept by the user service (ApiUserInfo); a change
 * refreshes the cached user.
 */
@Webform(module = "it", name = "帐号权限管理", group = MenuGroupEnum.基本设置)
@Permission("base.account.manage")
@Component
@Scope("prototype")
public class TFrmSCMAccount extends CustomForm {
    /**
     * The index is the stored SecurityLevel_ value, so its order must stay 0, 1, 2.
     * setSecurityLevel uses the index as the option key, and securityLevelName uses it to look up
     * a label.
     */
    private static final String[] SECURITY_LEVELS = { "0.不指定硬件", "1.指定电脑主机", "2.指定USB安全钥匙" };

    /**
     * Flushed for one user after each successful save, so later reads of the cached user see the
     * change.
     */
    @Autowired
    private UserList userList;

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.getHeader().setPageTitle(Lang.as("帐号权限管理"));
        // A per-user buffer for this page. showMessage reads and clears its msg entry, and
        // try-with-resources closes it when the block ends.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSCMAccount")) {
            UIFormHorizontal search = jspPage.createSearch();
            search.setAction("TFrmSCMAccount");
            new StringField(search, Lang.as("查询条件"), "SearchText_");
            new OptionField(search, Lang.as("状态"), "Enabled_").put("", Lang.as("全部")).put("1", Lang.as("启用"))
                    .put("0", Lang.as("停用"));
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            // Loads the posted search values into search.current(), which is then sent to the user
            // service as the query.
            search.readAll();

            DataSet users = CspServer.target(ApiUserInfo.class).userList(this, search.current().toDataSet());
            // On a failed call, the page shows only the service's message and no grid is built.
            if (users.isFail())
                return jspPage.setMessage(users.message());
            Map<String, String> depts = deptNames();
            // Replaces each department code with its name for display. A code with no matching
            // department is shown as the raw code, so "D9" stays "D9".
            for (users.first(); users.fetch();)
                users.setValue("DeptName_", depts.getOrDefault(users.getString("DeptCode_"), users.getString("DeptCode_")));
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), users);
            new ItField(grid);
            new StringField(grid, Lang.as("用户帐号"), "Code_", 5);
            new StringField(grid, Lang.as("用户名称"), "Name_", 6);
            new StringField(grid, Lang.as("部门"), "DeptName_", 6);
            new StringField(grid, Lang.as("角色"), "RoleCode_", 5);
            new StringField(grid, Lang.as("手机"), "Mobile_", 6);
            OperaField opera = new OperaField(grid);
            opera.setValue(Lang.as("设置"));
            // Each row's setting link carries that row's user code as userCode, which is the
            // parameter allSet reads.
            opera.createUrl((record, url) -> url.setSite("TFrmSCMAccount.allSet").putParam("userCode", record.getString("Code_")));

            showMessage(jspPage, buff);
        }
        return jspPage;
    }

    public IPage allSet() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSCMAccount", Lang.as("帐号权限管理"));
        header.setPageTitle(Lang.as("帐号权限设置"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSCMAccount.allSet")) {
            String userCode = jspPage.getValue(buff, "userCode");
            // An empty userCode gives a message from user() without any call to the service.
            DataSet user = user(userCode);
            if (user.isFail())
                return jspPage.setMessage(user.message());
            DataRow row = user.head();

            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp help = new UISheetHelp(toolbar);
            help.setCaption(Lang.as("帐号详情"));
            help.addLine(Lang.as("用户帐号：%s"), userCode);
            help.addLine(Lang.as("用户名称：%s"), row.getString("Name_"));
            help.addLine(Lang.as("所在部门：%s"), deptNames().getOrDefault(row.getString("DeptCode_"), row.getString("DeptCode_")));
            help.addLine(Lang.as("员工工号：%s"), row.getString("PersonCode_"));
            // A level outside 0..2 shows as its number, so a stored 5 displays as "5".
            help.addLine(Lang.as("认证方式：%s"), securityLevelName(row.getInt("SecurityLevel_")));

            UISheetUrl links = new UISheetUrl(toolbar);
            links.setCaption(Lang.as("设置"));
            // The pages of this form take the parameter "code". The pages of other forms below
            // take "userCode".
            links.addUrl().setName(Lang.as("修改用户资料")).setSite("TFrmSCMAccount.modifyData").putParam("code", userCode);
            links.addUrl().setName(Lang.as("修改用户登录手机")).setSite("FrmUserLoginMobile").putParam("userCode", userCode);
            links.addUrl().setName(Lang.as("修改用户密保手机")).setSite("FrmUserSecretMobile").putParam("userCode", userCode);
            links.addUrl().setName(Lang.as("认证方式")).setSite("TFrmSCMAccount.setSecurityLevel").putParam("code", userCode);
            links.addUrl().setName(Lang.as("挂靠部门设置")).setSite("FrmUserDeptSet").putParam("userCode", userCode);
            links.addUrl().setName(Lang.as("签核部门和职位设置")).setSite("FrmUserDeptPosition").putParam("userCode", userCode);
            links.addUrl().setName(Lang.as("用户角色菜单权限设置")).setSite("FrmUserRoles.setUserMenu").putParam("userCode", userCode);
            links.addUrl().setName(Lang.as("历史数据权限")).setSite("TFrmAccountSet2").putParam("userCode", userCode);
            links.addUrl().setName(Lang.as("客户资源授权")).setSite("FrmCusResourceAuth").putParam("userCode", userCode);

            showMessage(jspPage, buff);
        }
        return jspPage;
    }

    public IPage modifyData() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSCMAccount", Lang.as("帐号权限管理"));
        header.setPageTitle(Lang.as("修改用户资料"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSCMAccount.modifyData")) {
            String code = jspPage.getValue(buff, "code");
            // The back link to allSet passes the same user code, so that page reopens on this
            // user.
            header.addLeftMenu("TFrmSCMAccount.allSet?userCode=" + code, Lang.as("帐号权限设置"));
            // A save posts with opera=modify, and the page then redirects with no code parameter.
            // The next load therefore depends on getValue(buff, "code") to find the user again.
            if ("modify".equals(getRequest().getParameter("opera"))) {
                DataRow headIn = DataRow.of("Code_", code);
                // Only the fields present in the request are added to the row. A field the post
                // leaves out is never sent to the service.
                for (String field : new String[] { "Name_", "DeptCode_", "RoleCode_", "PersonCode_", "Remark_" }) {
                    if (getRequest().getParameter(field) != null)
                        headIn.setValue(field, getRequest().getParameter(field));
                }
                modify(buff, headIn);
                return new RedirectPage(this, "TFrmSCMAccount.modifyData");
            }
            DataSet user = user(code);
            if (user.isFail())
                return jspPage.setMessage(user.message());

            UIFormVertical form = jspPage.createForm();
            form.setAction("TFrmSCMAccount.modifyData");
            // Pre-fills every field with the user's current values before the inputs are declared.
            form.current().copyValues(user.head());
            new StringField(form, Lang.as("用户帐号"), "Code_").setReadonly(true);
            new StringField(form, Lang.as("用户名称"), "Name_");
            // The blank first option lets the user be saved with no department.
            OptionField dept = new OptionField(form, Lang.as("所在部门"), "DeptCode_").put("", "");
            deptNames().forEach(dept::put);
            OptionField role = new OptionField(form, Lang.as("角色"), "RoleCode_").put("", "");
            DataSet roles = CspServer.target(ApiUserInfo.class).Download_UserRoles(this, new DataSet());
            for (roles.first(); roles.fetch();)
                role.put(roles.getString("Code_"), roles.getString("Name_"));
            OptionField person = new OptionField(form, Lang.as("员工工号"), "PersonCode_").put("", "");
            // Each staff option reads "code name", for example "P01 <name>", and its key is the
            // bare code.
            for (PhrEntity item : EntityMany.open(this, PhrEntity.class).toList())
                person.put(item.getCode_(), String.format("%s %s", item.getCode_(), item.getName_()));
            new StringField(form, Lang.as("备注"), "Remark_");
            // The 'modify' argument pairs with the opera test above.
            jspPage.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));

            showMessage(jspPage, buff);
        }
        return jspPage;
    }

    public IPage setSecurityLevel() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSCMAccount", Lang.as("帐号权限管理"));
        header.setPageTitle(Lang.as("认证方式"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSCMAccount.setSecurityLevel")) {
            String code = jspPage.getValue(buff, "code");
            header.addLeftMenu("TFrmSCMAccount.allSet?userCode=" + code, Lang.as("帐号权限设置"));
            if ("modify".equals(getRequest().getParameter("opera"))) {
                // Only the code and the chosen level are sent, so no other field of the user is
                // touched.
                modify(buff, DataRow.of("Code_", code, "SecurityLevel_", getRequest().getParameter("SecurityLevel_")));
                return new RedirectPage(this, "TFrmSCMAccount.setSecurityLevel");
            }
            DataSet user = user(code);
            if (user.isFail())
                return jspPage.setMessage(user.message());
            new UISheetHelp(jspPage.getToolBar(this)).addLine(Lang.as("用户帐号：%s"), code);

            UIFormVertical form = jspPage.createForm();
            form.setAction("TFrmSCMAccount.setSecurityLevel");
            // The level is stored as a string so it matches the option keys "0".."2" that the loop
            // below creates.
            form.current().setValue("SecurityLevel_", String.valueOf(user.head().getInt("SecurityLevel_")));
            OptionField level = new OptionField(form, Lang.as("认证方式"), "SecurityLevel_");
            for (int i = 0; i < SECURITY_LEVELS.length; i++)
                level.put(String.valueOf(i), Lang.as(SECURITY_LEVELS[i]));
            jspPage.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));

            showMessage(jspPage, buff);
        }
        return jspPage;
    }

    /**
     * A null or empty code is answered with a message and no service call. Otherwise the service
     * is asked for the single user whose Code_ matches.
     */
    private DataSet user(String code) {
        if (Utils.isEmpty(code))
            return new DataSet().setMessage(Lang.as("用户代码不允许为空！"));
        return CspServer.target(ApiUserInfo.class).getUserInfo(this, DataRow.of("Code_", code).toDataSet());
    }

    /** Saves the user's changed fields; the message is shown on the page the user is sent back to. */
    private void modify(MemoryBuffer buff, DataRow headIn) {
        // The cache is flushed only when the save succeeds. The msg entry is written either way,
        // and the redirected page shows it.
        DataSet dataOut = CspServer.target(ApiUserInfo.class).modify(this, headIn.toDataSet());
        if (dataOut.isOk())
            userList.flush(headIn.getString("Code_"));
        buff.setValue("msg", dataOut.isFail() ? dataOut.message() : Lang.as("修改成功"));
    }

    /**
     * LinkedHashMap keeps the entities' order, so the option list follows it. If two entities
     * share a code, the later name wins.
     */
    private Map<String, String> deptNames() {
        Map<String, String> result = new LinkedHashMap<>();
        for (DeptEntity item : EntityMany.open(this, DeptEntity.class).toList())
            result.put(item.getCode_(), item.getName_());
        return result;
    }

    private static String securityLevelName(int level) {
        return level >= 0 && level < SECURITY_LEVELS.length ? Lang.as(SECURITY_LEVELS[level]) : String.valueOf(level);
    }

    /**
     * Clears msg after showing it, so a reload does not show the same message again.
     */
    private static void showMessage(UICustomPage jspPage, MemoryBuffer buff) {
        String msg = jspPage.getValue(buff, "msg");
        if (!"".equals(msg)) {
            jspPage.setMessage(msg);
            buff.setValue("msg", "");
        }
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
