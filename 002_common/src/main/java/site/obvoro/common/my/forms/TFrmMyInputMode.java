/*
 * Shows a per-user preferences form and saves it. When the request has a non-empty "opera"
 * parameter, execute first sends every submitted option to the user-option API through
 * saveUserOptions, then shows the submitted values again. Otherwise it reads each stored option
 * with getUserOption, filling in defaults for two of them. Customer, process, department, staff
 * and work-step codes are turned into display names through batch entity caches. Those values then
 * fill a vertical form of option, code-name, text and checkbox fields, which registered plugins
 * can extend. getParam cleans up request values and turns "1" into "on" for the checkbox options.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.vcl.UIText;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.user.AddPartBySelectSort;
import site.obvoro.common.admin.services.options.user.BAOPDefaultProcCode;
import site.obvoro.common.admin.services.options.user.BEUserDefaultCusCode;
import site.obvoro.common.admin.services.options.user.BomStaffCode;
import site.obvoro.common.admin.services.options.user.CancelCollectUserMenu;
import site.obvoro.common.admin.services.options.user.EnableWorkFlowNext;
import site.obvoro.common.admin.services.options.user.LineDepartment;
import site.obvoro.common.admin.services.options.user.LocalDefaultWHIn;
import site.obvoro.common.admin.services.options.user.LocalDefaultWHOut;
import site.obvoro.common.admin.services.options.user.MenuAutoNewWindow;
import site.obvoro.common.admin.services.options.user.OPDefaultMachineHead;
import site.obvoro.common.admin.services.options.user.OPDefaultTakeDept;
import site.obvoro.common.admin.services.options.user.PieceDefaultStepCode;
import site.obvoro.common.admin.services.options.user.SalesValueByCusInfo;
import site.obvoro.common.admin.services.options.user.ShowUserMenu;
import site.obvoro.common.admin.services.options.user.TranAutoSave;
import site.obvoro.common.admin.services.options.user.UserEmailAddress;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.pdm.entity.BomProcessEntity;
import site.obvoro.common.pdm.entity.WorkStepEntity;
import site.obvoro.common.hr.entity.PhrEntity;
import site.obvoro.common.stock.StockServices;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;

/**
 * Spring's prototype scope makes each container lookup of this bean create a new instance.
 */
@LastModified(name = "王小明", date = "2024-02-23")
@Webform(module = "my", name = "设置我的喜好", group = MenuGroupEnum.基本设置)
@Permission("base.account.update")
@Component
@Scope("prototype")
public class TFrmMyInputMode extends CustomForm {

    /**
     * Builds the whole page for both viewing and saving. The declared WorkingException comes from
     * getUserOption, so a failure while loading stored options stops rendering.
     */
    @Override
    public IPage execute() throws WorkingException {
        UICustomPage jspPage = new UICustomPage(this);
        // Phone clients get a script that hides the phone toolbar. Other clients get a help
        // section saying that personal preferences override the system parameter settings.
        if (this.getClient().isPhone()) {
            jspPage.addScriptCode(html -> {
                html.println("hidePhoneToolBar();");
            });
        } else {
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.setCaption(Lang.as("操作提示"));
            section1.addLine(Lang.as("设置我的喜好将会覆盖系统参数设置!"));
        }

        // Plugins are collected here but run later, after the staff and machine-head values are
        // written and before the work-step field is added. Fields they attach therefore appear at
        // that point in the form.
        var pluginsList = PluginFactory.getPlugins(this, TFrmMyInputMode.Plugin_TFrmMyInputMode_execute.class);

        // Whether this parameter is present and non-empty is the only thing that separates a save
        // submission from a plain view.
        String submit = this.getRequest().getParameter("opera");
        // Every local starts empty and is overwritten by exactly one of the two branches below.
        String localDefaultWHIn = "";//默认仓库
        String localDefaultWHOut = "";
        String lineDepartment = "";//默认部门
        String salesValueByCusInfo = "";//使用业务助理职务(业务代表）
        String bEUserDefaultCusCode = "";//零售默认客户
        String tranAutoSave = "";//表单自动保存
        String userEmailAddress = "";//接收邮箱设置
        String procCode = "";//默认制程
        String takeDeptCode = "";//报工模块默认转至部门
        String menuAutoNewWindow = "";//模组子菜单跳转方式是否为新窗口
        String selectSort = "";//按商品勾选顺序加入单据
        String staffCode = "";//报工人员编号
        String cancelCollectUserMenuCode = "";//取消收藏常用菜单是否不再弹窗提醒
        String machineHead = "";//报工机台负责人
        String workFlowNext = "";//签核下一单
        String pieceDefaultStepCode = "";//默认生产工序
        // Batch caches turn codes into display names. The customer, process, department, step and
        // staff-name lookups below all go through getOrDefault on these caches.
        BatchCache<BomProcessEntity> procBatch = EntityQuery.findBatch(this, BomProcessEntity.class);
        BatchCache<CusInfoEntity> cl = EntityQuery.findBatch(this, CusInfoEntity.class);
        BatchCache<DeptEntity> dl = EntityQuery.findBatch(this, DeptEntity.class);
        BatchCache<PhrEntity> ph = EntityQuery.findBatch(this, PhrEntity.class);
        BatchCache<WorkStepEntity> ws = EntityQuery.findBatch(this, WorkStepEntity.class);

        // 提交处理
        if (submit != null && !"".equals(submit)) {
            this.saveUserOptions(jspPage);
            localDefaultWHIn = this.getParam(LocalDefaultWHIn.class.getSimpleName());
            localDefaultWHOut = this.getParam(LocalDefaultWHOut.class.getSimpleName());
            lineDepartment = this.getParam(LineDepartment.class.getSimpleName());
            salesValueByCusInfo = this.getParam(SalesValueByCusInfo.class.getSimpleName());
            bEUserDefaultCusCode = this.getParam(BEUserDefaultCusCode.class.getSimpleName());
            tranAutoSave = this.getParam(TranAutoSave.class.getSimpleName());
            userEmailAddress = this.getParam(UserEmailAddress.class.getSimpleName());
            procCode = this.getParam(BAOPDefaultProcCode.class.getSimpleName());
            takeDeptCode = this.getParam(OPDefaultTakeDept.class.getSimpleName());
            menuAutoNewWindow = this.getParam(MenuAutoNewWindow.class.getSimpleName());
            selectSort = this.getParam(AddPartBySelectSort.class.getSimpleName());
            staffCode = this.getParam(BomStaffCode.class.getSimpleName());
            cancelCollectUserMenuCode = this.getParam(CancelCollectUserMenu.class.getSimpleName());
            machineHead = this.getParam(OPDefaultMachineHead.class.getSimpleName());
            workFlowNext = this.getParam(EnableWorkFlowNext.class.getSimpleName());
            pieceDefaultStepCode = this.getParam(PieceDefaultStepCode.class.getSimpleName());
        } else {
            // Each option is a separate API call. A failed call throws and aborts the page, and an
            // option that was never stored comes back as "".
            localDefaultWHIn = this.getUserOption(LocalDefaultWHIn.class.getSimpleName());
            localDefaultWHOut = this.getUserOption(LocalDefaultWHOut.class.getSimpleName());
            lineDepartment = this.getUserOption(LineDepartment.class.getSimpleName());
            salesValueByCusInfo = this.getUserOption(SalesValueByCusInfo.class.getSimpleName());
            bEUserDefaultCusCode = this.getUserOption(BEUserDefaultCusCode.class.getSimpleName());
            tranAutoSave = this.getUserOption(TranAutoSave.class.getSimpleName());
            // An unset auto-save interval is shown as "0", which the field's note describes as
            // auto-save switched off.
            if ("".equals(tranAutoSave)) {
                tranAutoSave = "0";
            }
            userEmailAddress = this.getUserOption(UserEmailAddress.class.getSimpleName());
            procCode = this.getUserOption(BAOPDefaultProcCode.class.getSimpleName());
            takeDeptCode = this.getUserOption(OPDefaultTakeDept.class.getSimpleName());
            menuAutoNewWindow = this.getUserOption(MenuAutoNewWindow.class.getSimpleName());
            selectSort = this.getUserOption(AddPartBySelectSort.class.getSimpleName());
            staffCode = this.getUserOption(BomStaffCode.class.getSimpleName());
            cancelCollectUserMenuCode = this.getUserOption(CancelCollectUserMenu.class.getSimpleName());
            machineHead = this.getUserOption(OPDefaultMachineHead.class.getSimpleName());
            workFlowNext = this.getUserOption(EnableWorkFlowNext.class.getSimpleName());
            // An unset workflow-next option is shown as "1" in the option list built near the end
            // of execute.
            if ("".equals(workFlowNext)) {
                workFlowNext = "1";
            }
            pieceDefaultStepCode = this.getUserOption(PieceDefaultStepCode.class.getSimpleName());
        }

        String cusName = cl.getOrDefault(CusInfoEntity::getShortName_, bEUserDefaultCusCode);
        String procName = procBatch.getOrDefault(BomProcessEntity::getName_, procCode);
        String deptName = dl.getOrDefault(DeptEntity::getName_, lineDepartment);
        String takeDeptName = dl.getOrDefault(DeptEntity::getName_, takeDeptCode);
        String stepName = ws.getOrDefault(WorkStepEntity::getStepName_, pieceDefaultStepCode);
        // The staff option can hold a comma-separated list of codes; this builds a matching
        // comma-separated list of names and skips codes with no cached person. The last code is
        // handled on its own so that no trailing comma is left. For "A,B" with B unknown, the loop
        // gives "nameA,", then the trim leaves "nameA". String.split drops trailing empty pieces,
        // so "A," is treated as just "A".
        StringBuffer staffName = new StringBuffer();
        if (!Utils.isEmpty(staffCode)) {
            String[] staffCodes = staffCode.split(",");
            for (int i = 0; i < staffCodes.length - 1; i++) {
                if (ph.get(staffCodes[i]).isPresent()) {
                    staffName.append(ph.getOrDefault(PhrEntity::getName_, staffCodes[i])).append(",");
                }
            }
            if (ph.get(staffCodes[staffCodes.length - 1]).isPresent()) {
                staffName.append(ph.getOrDefault(PhrEntity::getName_, staffCodes[staffCodes.length - 1]));
            } else if (staffName.length() > 0) {
                staffName.setLength(staffName.length() - 1);
            }
        }
        // The machine-head name is looked up in the same staff cache as the staff names.
        String machineName = ph.getOrDefault(PhrEntity::getName_, machineHead);

        // The id "modify" is the form that the footer save button submits.
        UIFormVertical search = new UIFormVertical(jspPage.getContent());
        search.setId("modify");

        OptionField dfStockFile = new OptionField(search, Lang.as("默认库存仓别"), LocalDefaultWHIn.class.getSimpleName());
        OptionField dfShipFile = new OptionField(search, Lang.as("默认发货仓别"), LocalDefaultWHOut.class.getSimpleName());
        // Each warehouse code is used as both key and label in both dropdowns. A stored value is
        // selected only when it matches one of the listed codes. Because getCWCode adds "" at the
        // end, an empty choice is offered as well. If the warehouse service call fails, both
        // dropdowns have no entries.
        for (String item : this.getCWCode()) {
            dfStockFile.put(item, item);
            if (item.equals(localDefaultWHIn)) {
                dfStockFile.current().setValue(dfStockFile.getField(), item);
            }
            dfShipFile.put(item, item);
            if (item.equals(localDefaultWHOut)) {
                dfShipFile.current().setValue(dfShipFile.getField(), item);
            }
        }

        // The department code is read-only and picked through a dialog. Both the code and its
        // looked-up name are written into the current row, so the field shows the name next to the
        // code.
        CodeNameField dfDeptName = new CodeNameField(search, Lang.as("默认部门"), LineDepartment.class.getSimpleName());
        dfDeptName.setNameField("deptName")
                .setReadonly(true)
                .setDialog(DialogConfig.showDepartmentDialog());
        dfDeptName.setPlaceholder(Lang.as("请选择你的默认部门"));

        dfDeptName.current().setValue(dfDeptName.getField(), lineDepartment);
        dfDeptName.current().setValue(dfDeptName.getNameField(), deptName);

        CodeNameField dfCustomer = new CodeNameField(search, Lang.as("零售默认客户"), BEUserDefaultCusCode.class.getSimpleName());
        dfCustomer.setNameField("cusName")
                .setReadonly(true)
                .setDialog(DialogConfig.showCusDialog());
        dfCustomer.setPlaceholder(Lang.as("请点击选择获取客户信息"));
        dfCustomer.current().setValue(dfCustomer.getField(), bEUserDefaultCusCode);
        dfCustomer.current().setValue(dfCustomer.getNameField(), cusName);

        // The choices are "0" followed by 3 through 59 seconds, which gives 58 entries; 1 and 2
        // are not offered.
        OptionField autoSave = new OptionField(search, Lang.as("单据自动保存"), TranAutoSave.class.getSimpleName());
        autoSave.put("0", "0");
        for (int num = 3; num < 60; num++) {
            autoSave.put(String.valueOf(num), String.valueOf(num));
        }
        autoSave.current().setValue(autoSave.getField(), tranAutoSave);
        autoSave.setMark(new UIText().add(Lang.as("单位为秒，0为自动关闭")));

        StringField acceptMail = new StringField(search, Lang.as("导出文件接收邮箱"), UserEmailAddress.class.getSimpleName());
        search.current().setValue(acceptMail.getField(), userEmailAddress);

        CodeNameField proc = new CodeNameField(search, Lang.as("领料\\报工默认制程"), BAOPDefaultProcCode.class.getSimpleName());
        proc.setNameField("ProcName")
                .setReadonly(true)
                .setDialog(DialogConfig.showBOMProcessDialogDialog());
        proc.current().setValue(proc.getField(), procCode);
        proc.current().setValue(proc.getNameField(), procName);

        CodeNameField takeDept = new CodeNameField(search, Lang.as("报工默认转至部门"), OPDefaultTakeDept.class.getSimpleName());
        takeDept.setNameField("takeDeptName")
                .setReadonly(true)
                .setDialog(DialogConfig.showDepartmentDialog());
        takeDept.setPlaceholder(Lang.as("请选择部门"));
        takeDept.current().setValue(takeDept.getField(), takeDeptCode);
        takeDept.current().setValue(takeDept.getNameField(), takeDeptName);

        // The staff values are written with literal keys. "BomStaffCode" matches the option
        // class's simple name used as this field's code, and "staffName" matches the name field
        // set just above.
        CodeNameField Staff = new CodeNameField(search, Lang.as("报工人员"), BomStaffCode.class.getSimpleName());
        Staff.setNameField("staffName")
                .setReadonly(true)
                .setDialog(DialogConfig.showWorkers());
        Staff.setPlaceholder(Lang.as("请选择报工人员"));
        search.current().setValue("BomStaffCode", staffCode);
        search.current().setValue("staffName", staffName);

        // The machine-head code and name go into the row before the plugins run, so a field a
        // plugin attaches under these names can show them.
        search.current().setValue("OPDefaultMachineHead", machineHead);
        search.current().setValue("machineName", machineName);

        //自定义表单插件定制表单
        pluginsList.forEach(plugin -> plugin.execute_attachSearch(search));

        // The extra "true" argument is passed to the work-step dialog along with its
        // configuration.
        CodeNameField workStep = new CodeNameField(search, Lang.as("默认生产工序"), PieceDefaultStepCode.class.getSimpleName());
        workStep.setNameField("stepName")
                .setReadonly(true)
                .setDialog(DialogConfig.showStepDialog(), new String[]{"true"});
        workStep.setPlaceholder(Lang.as("请选择生产工序"));
        workStep.current().setValue(workStep.getField(), pieceDefaultStepCode);
        workStep.current().setValue(workStep.getNameField(), stepName);

        // setValue("on") sets the value the checkbox submits when checked. The checked state comes
        // from comparing the stored or submitted string with "on", and getParam maps "1" to "on"
        // for these keys, so either form counts as checked.
        BooleanField useSalesValue = new BooleanField(search, Lang.as("行使业务助理职责"), SalesValueByCusInfo.class.getSimpleName());
        useSalesValue.setValue("on");
        useSalesValue.setMark(new UIText().add(Lang.as("登记业务订单，销售出货等主责业务依客户基本资料")));
        search.current().setValue(useSalesValue.getField(), "on".equals(salesValueByCusInfo));
        // 模组子菜单跳转方式
        BooleanField menuAutoNewTab = new BooleanField(search, Lang.as("模组子菜单默认新窗口打开"), MenuAutoNewWindow.class.getSimpleName());
        menuAutoNewTab.setValue("on");
        search.current().setValue(menuAutoNewTab.getField(), menuAutoNewWindow.equals("on"));
        //按商品勾选顺序
        BooleanField addPartBySelectSort = new BooleanField(search, Lang.as("按商品勾选顺序加入单据"), AddPartBySelectSort.class.getSimpleName());
        addPartBySelectSort.setValue("on");
        search.current().setValue(addPartBySelectSort.getField(), selectSort.equals("on"));
        //常用功能菜单
        BooleanField fdCancleCollectUserMenu = new BooleanField(search, Lang.as("取消收藏我的常用菜单不再弹窗提醒"), CancelCollectUserMenu.class.getSimpleName());
        fdCancleCollectUserMenu.setValue("on");
        search.current().setValue(fdCancleCollectUserMenu.getField(), cancelCollectUserMenuCode.equals("on"));

        //开启签核下一单功能
        new OptionField(search, Lang.as("开启签核下一单功能"), EnableWorkFlowNext.class.getSimpleName())
                .copyValues(EnableWorkFlowNext.WorkFlowNextStatus.values());
        search.current().setValue("EnableWorkFlowNext", workFlowNext);

        // Saving runs the client-side submitForm on the "modify" form, which returns with "opera"
        // set and takes the save branch.
        jspPage.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", search.getId()));
        return jspPage;
    }

    /**
     * Builds one DataSet with the user code in the head and one row per option (Code_, Value_),
     * then saves them all in a single API call. Some codes come from the option bean's getKey()
     * and others from the class's simple name. Each value is read through getParam with that same
     * code. Browsers do not submit unchecked checkboxes, so those options are saved as "".
     */
    private void saveUserOptions(UICustomPage jspPage) {
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("UserCode", this.getUserCode());
        dataIn.append().setValue("Code_", Application.getBean(SalesValueByCusInfo.class).getKey())
                .setValue("Value_", this.getParam(Application.getBean(SalesValueByCusInfo.class).getKey()));
        dataIn.append().setValue("Code_", Application.getBean(BEUserDefaultCusCode.class).getKey())
                .setValue("Value_", this.getParam(Application.getBean(BEUserDefaultCusCode.class).getKey()));

        dataIn.append().setValue("Code_", Application.getBean(LocalDefaultWHIn.class).getKey())
                .setValue("Value_", this.getParam(Application.getBean(LocalDefaultWHIn.class).getKey()));
        dataIn.append().setValue("Code_", Application.getBean(LocalDefaultWHOut.class).getKey())
                .setValue("Value_", this.getParam(Application.getBean(LocalDefaultWHOut.class).getKey()));
        dataIn.append().setValue("Code_", Application.getBean(TranAutoSave.class).getKey())
                .setValue("Value_", this.getParam(Application.getBean(TranAutoSave.class).getKey()));

        dataIn.append().setValue("Code_", Application.getBean(LineDepartment.class).getKey())
                .setValue("Value_", this.getParam(Application.getBean(LineDepartment.class).getKey()));

        dataIn.append().setValue("Code_", Application.getBean(ShowUserMenu.class).getKey())
                .setValue("Value_", this.getParam(Application.getBean(ShowUserMenu.class).getKey()));

        dataIn.append().setValue("Code_", Application.getBean(UserEmailAddress.class).getKey())
                .setValue("Value_", this.getParam(Application.getBean(UserEmailAddress.class).getKey()));

        dataIn.append().setValue("Code_", BAOPDefaultProcCode.class.getSimpleName())
                .setValue("Value_", this.getParam(BAOPDefaultProcCode.class.getSimpleName()));

        dataIn.append().setValue("Code_", OPDefaultTakeDept.class.getSimpleName())
                .setValue("Value_", this.getParam(OPDefaultTakeDept.class.getSimpleName()));

        dataIn.append().setValue("Code_", MenuAutoNewWindow.class.getSimpleName())
                .setValue("Value_", this.getParam(MenuAutoNewWindow.class.getSimpleName()));

        dataIn.append().setValue("Code_", AddPartBySelectSort.class.getSimpleName())
                .setValue("Value_", this.getParam(AddPartBySelectSort.class.getSimpleName()));

        dataIn.append().setValue("Code_", BomStaffCode.class.getSimpleName())
                .setValue("Value_", this.getParam(BomStaffCode.class.getSimpleName()));

        dataIn.append().setValue("Code_", CancelCollectUserMenu.class.getSimpleName())
                .setValue("Value_", this.getParam(CancelCollectUserMenu.class.getSimpleName()));

        dataIn.append().setValue("Code_", OPDefaultMachineHead.class.getSimpleName())
                .setValue("Value_", this.getParam(OPDefaultMachineHead.class.getSimpleName()));

        dataIn.append().setValue("Code_", PieceDefaultStepCode.class.getSimpleName())
                .setValue("Value_", this.getParam(PieceDefaultStepCode.class.getSimpleName()));

        dataIn.append().setValue("Code_", EnableWorkFlowNext.class.getSimpleName())
                .setValue("Value_", this.getParam(EnableWorkFlowNext.class.getSimpleName()));

        // On failure the server's message is shown and the success text is skipped. Nothing is
        // thrown, so execute goes on rendering the form.
        DataSet svr = CspServer.target(ApiUserOption.class).SaveUserOptions(this, dataIn);
        if (svr.isFail()) {
            jspPage.setMessage(svr.message());
            return;
        }
        jspPage.setMessage(Lang.as("我的喜好设置成功！"));
    }

    /**
     * Returns "" for a missing or whitespace-only parameter and returns any other value untrimmed.
     * "1" becomes "on" only for the five listed checkbox keys. For example, MenuAutoNewWindow=1
     * gives "on", while TranAutoSave=1 stays "1".
     */
    private String getParam(String param) {
        String result = this.getRequest().getParameter(param);
        if (result == null) {
            return "";
        }
        if (result.trim().isEmpty()) {
            return "";
        }
        if ("1".equals(result)) {
            if (Application.getBean(SalesValueByCusInfo.class).getKey().equals(param)
                    || Application.getBean(ShowUserMenu.class).getKey().equals(param)
                    || MenuAutoNewWindow.class.getSimpleName().equals(param)
                    || AddPartBySelectSort.class.getSimpleName().equals(param)
                    || CancelCollectUserMenu.class.getSimpleName().equals(param)) {
                result = "on";
            }
        }
        return result;
    }


    /**
     * Reads one option per call, keyed by the current user code and the option code. An API
     * failure becomes a WorkingException, and an empty result gives "".
     */
    private String getUserOption(String code) throws WorkingException {
        DataSet ds = CspServer.target(ApiUserOption.class).getOptionValue(this,
                DataRow.of("UserCode_", getUserCode(), "Code_", code));
        if (ds.isFail()) {
            throw new WorkingException(ds.message());
        }
        return ds.eof() ? "" : ds.getString("Value_");
    }

    /**
     * Calls the local stock service for the warehouse list. On failure it returns an empty list
     * with no blank entry. On success it returns each row's CWCode_ in order, followed by "" so
     * the dropdowns can offer an empty choice.
     */
    private List<String> getCWCode() {
        List<String> items = new ArrayList<>();
        var svr = StockServices.TAppStockCW.GetPartCWList.callLocal(this);
        if (svr.isFail()) {
            return items;
        }
        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            items.add(ds.getString("CWCode_"));
        }
        items.add("");
        return items;
    }

    /**
     * Hands function dispatch unchanged to the superclass's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Extension point for this form. PluginFactory finds the implementations, and
     * execute_attachSearch gets the form after the staff and machine-head values are written, so
     * it can add fields that use them.
     */
    public interface Plugin_TFrmMyInputMode_execute extends Plugin {

        void execute_attachSearch(UIFormVertical search);
    }

}
