/*
 * Shows and saves the departments a user account is linked to. execute reads the user code through
 * a per-user memory buffer, loads the department list from the SvrUserDeptSet service and renders
 * it as a grid of checkboxes inside form2. Submitting the form posts the checked department codes
 * to saveSelect, which sends them to the service, stores a result message in the same buffer and
 * redirects back. The buffer is what carries the user code and the one-time message across that
 * redirect.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.CustomField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UIForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormSearch;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.pdm.PdmServices;

/**
 * 挂靠部门设置
 */
@LastModified(name = "张三", date = "2024-01-03")
@Webform(module = "it", name = "挂靠部门设置", group = MenuGroupEnum.其它工具)
@Permission("users")
@Component
@Scope("prototype")
public class FrmUserDeptSet extends AbstractForm {

    /**
     * Injected user cache, used only to check that the user code exists and to fill the read-only
     * name and account fields.
     */
    @Autowired
    private UserList userList;

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        UIToolbar toolbar = page.getToolBar();

        // 网页标题（浏览器标签显示）
        header.setPageTitle(Lang.as("挂靠部门设置"));

        // 工具栏，页面上方操作说明
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("挂靠部门设置"));
        section.addLine(Lang.as("设置用户账号挂靠的部门"));

        // 下方按钮
        var foot = page.getFooter();
        // Must match the checkbox name printed by the select column so the footer's check-all
        // control finds them.
        foot.setCheckAllTargetId("checkBoxName");
        foot.addButton(Lang.as("保存"), "javascript:submitForm('form2')");

        // 缓存变量
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserDeptSet")) {
            // Written back into the buffer so the later redirect from saveSelect, which passes no
            // parameters, still has the user code.
            var userCode = page.getValue(buff, "userCode");
            buff.setValue("userCode", userCode);

            header.addLeftMenu("TFrmSCMAccount.modifyData?code=" + userCode, Lang.as("账号权限管理"));
            page.addScriptCode(html -> html.println("blockCheck();"));

            // 读取用户挂靠部门列表
            var svr = PdmServices.SvrUserDeptSet.downloadPermission.callLocal(this, DataRow.of("UserCode_", userCode));
            // When the service call fails, the page shows only its message, with no grid or form.
            if (svr.isFail()) {
                page.setMessage(svr.dataOut().message());
                return page;
            }

            // An unknown user code also stops rendering here, after the service call has already
            // run.
            var optUser = userList.get(userCode);
            if (optUser.isEmpty()) {
                page.setMessage(String.format(Lang.as("%s 用户代码不存在"), userCode));
                return page;
            }
            DataSet dataOut = svr.dataOut();

            // 提交表单
            UIForm form = new UIForm(page.getContent());
            form.setId("form2");
            // Posting to saveSelect sends the checked boxes plus this hidden user code; no other
            // parameters are sent.
            form.setAction("FrmUserDeptSet.saveSelect");
            form.addHidden("userCode", userCode);

            // 渲染表头及表体
            DataGrid grid = page.createGrid(form, dataOut);
            // 创建搜索面板
            UIFormSearch search = page.createSearch();
            new StringField(search, Lang.as("用户姓名"), "Name_", 4).setReadonly_2(true);
            new StringField(search, Lang.as("用户账号"), "Code_", 4).setReadonly_2(true);
            search.setRecord(new DataRow()
                    .setValue("Code_", optUser.get().getCode_())
                    .setValue("Name_", optUser.get().getName_()));

            // 序号
            var it = new ItField(grid);

            // 选择
            var select = new CustomField(grid, Lang.as("选择"), 2).setAlign("center").setShortName("");

            // Each checkbox's value is the row's LinkDeptCode_, and it starts ticked only when
            // Status_ is exactly the string "true".
            select.createText((dataRow, html) -> {
                html.print("<input type=\"checkBox\"name=\"checkBoxName\"value=\"%s\"", dataRow.getString("LinkDeptCode_"));
                if ("true".equals(dataRow.getString("Status_")))
                    html.println("checked='checked'");
                html.print("/>");
            });

            // 部门名称
            var col2 = new StringField(grid, Lang.as("部门名称"), "DeptName_", 4).setShortName("");
            // 部门备注
            var col3 = new StringField(grid, Lang.as("部门备注"), "Remark_", 7);
            // On phones the grid is laid out in two lines: checkbox, row number and name first,
            // then the remark.
            if (getClient().isPhone()) {
                grid.addLine().addItem(select, it, col2);
                grid.addLine().addItem(col3).setTable(true);
            }
            // Acts as a one-shot notice: a non-empty message left by saveSelect is shown once,
            // then cleared so a reload does not repeat it.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        // 返回页面
        return page;
    }

    /**
     * Collects the checked department codes into rows of a new DataSet, puts the user code in its
     * head and sends it to the save service. Either way it redirects to execute, leaving a message
     * in the buffer.
     */
    public IPage saveSelect() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserDeptSet")) {
            String[] defStr = {""};
            // With nothing ticked the browser sends no checkBoxName values, so the single empty
            // default is used. It is skipped below, which sends an empty dataset for the user.
            String[] checkboxValue = null == getRequest().getParameterValues("checkBoxName") ? defStr : getRequest().getParameterValues("checkBoxName");

            DataSet dataSet = new DataSet();

            // Despite the variable name, each value is a department code taken from a checkbox.
            for (String userCode : checkboxValue) {
                if (!Utils.isEmpty(userCode)) {
                    dataSet.append();
                    dataSet.setValue("LinkDeptCode_", userCode);
                }
            }

            dataSet.head().setValue("UserCode_", getRequest().getParameter("userCode"));

            // 保存勾选的挂靠部门
            var svr = PdmServices.SvrUserDeptSet.saveSelect.callLocal(this, dataSet);
            // On failure the service message replaces the success notice, and execute shows it
            // after the redirect.
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                return new RedirectPage(this, "FrmUserDeptSet");
            }
            buff.setValue("msg", Lang.as("保存成功"));
        }
        return new RedirectPage(this, "FrmUserDeptSet");
    }

    /**
     * Hands the named function to the base class's default dispatch.
     */
    public String _call(String func) throws Exception {
        return super.callDefault(func);
    }
}
