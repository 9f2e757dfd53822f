/*
 * Manages the sign-off department and position entries of one account through the SvrWorkflow
 * services. execute lists the account's entries and maps department codes to names. modify and
 * append edit or add one entry and then redirect back to the list on success. All three share one
 * per-user buffer named "FrmUserDeptPosition", which carries the userCode being edited, the chosen
 * deptCode and position, and a one-shot "msg" that survives the redirect. getPosition writes
 * position lists as JSON straight to the response, and getPositionMap builds the same kind of
 * options server-side.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.sign.AdminServices;

@Webform(module = "it", name = "签核部门和职位设置", group = MenuGroupEnum.其它工具)
@Permission("base.account.manage")
@Component
@Scope("prototype")
public class FrmUserDeptPosition extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        // Opening the same buffer name as modify and append lets those pages read the userCode set
        // here.
        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserDeptPosition")) {
            var page = new UICustomPage(this);
            page.getFooter().addButton(Lang.as("增加"), "FrmUserDeptPosition.append");

            // Read through the shared buffer, this value is the account every action on this page
            // works on.
            String userCode = page.getValue(buff, "userCode");
            var header = page.getHeader();
            header.addLeftMenu("TFrmSCMAccount", Lang.as("帐号权限管理"));
            // The account is passed as the code parameter so the linked page opens the same user.
            header.addLeftMenu(String.format("TFrmSCMAccount.modifyData?code=%s", userCode),
                    Lang.as("修改用户资料"));
            header.setPageTitle(Lang.as("签核部门和职位设置"));

            var toolbar = page.getToolBar(this);
            var section = new UISheetHelp(toolbar);
            section.addLine(Lang.as("签核部门和职位设置"));
            section.addLine(Lang.as("当前设置帐号：%s"), userCode);
            // 查询有没有设置签核用户

            ServiceSign svr = AdminServices.SvrWorkflow.searchUserDeptPosition.callLocal(this,
                    DataRow.of("user_code_", userCode));

            // On failure the service message is placed on the page and the list is not built.
            if (svr.isFail(msg -> page.setMessage(msg))) {
                return page;
            }

            // An empty result still renders an empty grid beside the message.
            if (svr.dataOut().eof()) {
                page.setMessage(Lang.as("未查询到用户签核部门"));
            }

            // 查询部门及职位
            ServiceSign svrDept = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(this);
            if (svrDept.isFail(msg -> page.setMessage(msg))) {
                return page;
            }

            // Builds a code-to-name lookup used only for display in the department column.
            Map<String, String> deptMap = svrDept.dataOut().toMap("dept_code_", "dept_name_");
            var grid = page.createGrid(page.getContent(), svr.dataOut());
            // 序号
            new ItField(grid);
            // 部门
            var col1 = new StringField(grid, Lang.as("部门"), "dept_code_", 4);
            // Codes missing from the lookup are shown raw. For example, a row with dept_code_ "D9"
            // and no matching department prints "D9".
            col1.createText((record, html) -> html.print("<span>%s</span>", deptMap.getOrDefault(record.getString("dept_code_"), record.getString("dept_code_"))));
            // 职位
            new OptionField(grid, Lang.as("职位"), "position_", 2);
            // 启用状态
            new BooleanField(grid, Lang.as("启用状态"), "status_", 2);
            // 操作
            var opera = new OperaField(grid, Lang.as("操作"), 2);
            // Each modify link carries its row's department and position. modify reads them back
            // as the keys of the entry being changed.
            opera.setShortName("").setValue(Lang.as("修改"))
                    .createUrl((ds, url) -> url.setSite("FrmUserDeptPosition.modify")
                            .putParam("deptCode", ds.getString("dept_code_"))
                            .putParam("position", ds.getString("position_")));

            // Shows a message left by modify or append before their redirect, then clears it so it
            // appears only once.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        }
    }

    public IPage modify() {
        var page = new UICustomPage(this);
        var header = page.getHeader();
        header.setPageTitle(Lang.as("签核部门和职位修改"));
        var toolbar = page.getToolBar(this);
        var section = new UISheetHelp(toolbar);
        section.setCaption(Lang.as("操作说明"));
        section.addLine(Lang.as("签核部门和职位修改"));

        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserDeptPosition")) {
            page.addScriptFile("js/FrmUserDeptPosition.js");
            String deptCode = page.getValue(buff, "deptCode");
            String position = page.getValue(buff, "position");
            String userCode = page.getValue(buff, "userCode");

            // Loads the single existing entry identified by user, department and position.
            ServiceSign svr = AdminServices.SvrWorkflow.downloadUserDeptPosition.callLocal(this,
                    DataRow.of("user_code_", userCode, "dept_code_", deptCode, "position_", position));

            if (svr.isFail(msg -> page.setMessage(msg))) {
                return page;
            }

            ServiceSign svrDept = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(this);

            if (svrDept.isFail(msg -> page.setMessage(msg))) {
                return page;
            }

            Map<String, String> deptMap = svrDept.dataOut().toMap("dept_code_", "dept_name_");

            // 生成表单
            var form = page.createForm();
            // The form starts from the current record of the loaded entry.
            form.setRecord(svr.dataOut().current());
            form.setId("form");
            form.setAction("FrmUserDeptPosition.modify");
            form.setCssClass("modify");
            form.setOpenTabModel(false);

            UIFooter footer = page.getFooter();
            // The save button calls submitForm from the page script with the 'modify' flag.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));

            new OptionField(form, Lang.as("部门"), "dept_code_").copyValues(deptMap);
            var fdPosition = new OptionField(form, Lang.as("职位"), "position_");
            new BooleanField(form, Lang.as("启用"), "status_");

            // A non-empty return means this request is a submission rather than the first display.
            String sumbit = form.readAll();

            // Position options are rebuilt after readAll, so they match the department now in the
            // form, including one just submitted.
            fdPosition.copyValues(this.getPositionMap(svrDept.dataOut(), form.current().getString("dept_code_")));

            if (!Utils.isEmpty(sumbit)) {
                // The old department and position come from the buffer and identify which entry
                // the service replaces.
                form.current().setValue("user_code_", userCode)
                        .setValue("old_dept_code_", deptCode)
                        .setValue("old_position_", (position));

                var svrModify = AdminServices.SvrWorkflow.modifyUserDeptPosition.callLocal(this,
                        form.current());
                if (svrModify.isFail()) {
                    return page.setMessage(svrModify.message());
                } else {
                    // The success text is stored in the buffer so the list page can show it after
                    // the redirect.
                    buff.setValue("msg", Lang.as("修改成功"));
                    return new RedirectPage(this, "FrmUserDeptPosition");
                }
            }

            // This is reached only when there was no submission, so any leftover message is shown
            // here and cleared.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }

            return page;
        }
    }

    public IPage append() {
        var page = new UICustomPage(this);
        var header = page.getHeader();
        header.setPageTitle(Lang.as("新增部门职位"));
        var toolbar = page.getToolBar(this);
        var section = new UISheetHelp(toolbar);
        section.setCaption(Lang.as("操作说明"));
        section.addLine(Lang.as("新增部门职位"));

        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserDeptPosition")) {
            page.addScriptFile("js/FrmUserDeptPosition.js");
            String userCode = page.getValue(buff, "userCode");

            ServiceSign svrDept = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(this);

            if (svrDept.isFail(msg -> page.setMessage(msg))) {
                return page;
            }

            Map<String, String> deptMap = svrDept.dataOut().toMap("dept_code_", "dept_name_");
            // 生成表单
            var form = page.createForm();
            form.setId("form");
            form.setAction("FrmUserDeptPosition.append");
            form.setCssClass("modify");

            var footer = page.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));

            // A blank placeholder option comes before the real departments.
            new OptionField(form, Lang.as("部门"), "dept_code_").put("", Lang.as("请选择部门")).copyValues(deptMap);

            // This field holds only the placeholder until a failed save fills it in.
            var fdPosition = new OptionField(form, Lang.as("职位"), "position_").put("", Lang.as("请选择职位"));
            new BooleanField(form, Lang.as("启用"), "status_");

            // Set before readAll, so a new entry defaults to enabled unless the submission says
            // otherwise.
            form.current().setValue("status_", true);

            var sumbit = form.readAll();
            // A first visit returns the empty form without calling the service.
            if (Utils.isEmpty(sumbit)) {
                return page;
            }

            // The account is not a form field, so it is added from the buffer before saving.
            form.current().setValue("user_code_", userCode);

            var svrAppend = AdminServices.SvrWorkflow.appendUserDeptPosition.callLocal(this,
                    form.current());
            if (svrAppend.isFail()) {
                // On failure the options for the chosen department are restored, so the
                // redisplayed form keeps a valid position list.
                fdPosition.copyValues(this.getPositionMap(svrDept.dataOut(), form.current().getString("dept_code_")));
                return page.setMessage(svrAppend.message());
            } else {
                buff.setValue("msg", Lang.as("新增成功"));
                return new RedirectPage(this, "FrmUserDeptPosition");
            }
        }
    }

    public IPage getPosition() throws IOException {
        // The department is taken from the request parameter, not from the buffer.
        String deptCode = getRequest().getParameter("deptCode");
        Map<String, Object> map = new HashMap<>();
        List<String> positionList = new ArrayList<>();
        if (Utils.isEmpty(deptCode)) {
            // An empty department yields {"positionList":["请选择"]}, with the text passed through
            // Lang.as.
            map.put("positionList", Arrays.asList(Lang.as("请选择")));

            getResponse().getWriter().print(new ObjectMapper().writeValueAsString(map));
            // The response is already written, so no page is returned.
            return null;
        }
        ServiceSign svrDept = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(this,
                DataRow.of("dept_code_", deptCode));
        if (svrDept.isFail()) {
            // If the service fails, the list falls back to two fixed positions instead of an
            // error.
            map.put("positionList", Arrays.asList(Lang.as("主管"), Lang.as("员工")));
            getResponse().getWriter().print(new ObjectMapper().writeValueAsString(map));
            return null;
        }
        // Positions keep the service's row order, and duplicates are not removed.
        positionList = svrDept.dataOut().records().stream().map(m -> m.getString("position_")).collect(Collectors.toList());
        map.put("positionList", positionList);
        String josn = new ObjectMapper().writeValueAsString(map);

        getResponse().getWriter().print(josn);
        return null;
    }

    private Map<String, String> getPositionMap(DataSet dataSet, String deptCode) {
        // Only rows of the given department are kept, and each position is both key and label. For
        // example, D01 rows 主管 and 员工 give {主管=主管, 员工=员工}. A null deptCode matches nothing and
        // yields an empty map. A repeated position within one department makes Collectors.toMap
        // throw IllegalStateException.
        return dataSet.records().stream().filter(f -> f.getString("dept_code_").equals(deptCode))
                .collect(Collectors.toMap(m -> m.getString("position_"), m -> m.getString("position_")));
    }

    /**
     * Dispatch of named functions is left to the base form.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
