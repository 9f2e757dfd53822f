/*
 * Serves an admin page that lists menu-permission applications and lets a reviewer approve or
 * refuse one. execute builds a search form whose status filter defaults to pending, sends the form
 * row to the remote search service, and renders the results as card chunks on phones or as a
 * column-grouped grid elsewhere; pending rows link to modify with their tb_no_. modify reloads one
 * application by number, fills a template form with applicant, menu and module names, and on an
 * agree or refuse submission calls remote services in a fixed order before clearing the
 * applicant's menu cache. Both methods keep per-user state in a MemoryBuffer, and modify carries
 * its result message across its own redirect through the buffer key "msg". Below the form, modify
 * lists each user's access flags for the menu's process code.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock2201;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiBlock3201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import java.util.LinkedHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.menus.entity.MenuProcApplyEntity.ApplyStatusEnum;
import site.obvoro.common.menus.utils.MenuCacheTool;
import site.obvoro.common.my.forms.ui.ColumnGroup;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.csp.api.ApiMenusProcApplyModify;
import site.obvoro.csp.api.ApiMenusProcApplySearch;
import site.obvoro.csp.api.ApiRoleMenuBlacklist;
import site.obvoro.csp.api.ApiUserAccesss;
import site.obvoro.csp.api.ApiUserRolesCorp;
import site.obvoro.csp.api.CspServer;

@Webform(module = "it", name = "菜单权限申请管理", group = MenuGroupEnum.管理模组)
@Permission("base.account.manage")
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2024-04-02")
public class FrmMenusProcApply extends CustomForm {
    /**
     * Request parameter names read into the blacklist row when an application is agreed: each
     * becomes true when its parameter is present and non-empty. The same nine names are the
     * boolean columns shown in execute.
     */
    private static final String[] targerFields = {
            "execute_", "append_", "modify_", "delete_", "final_", "cancel_",
            "recycle_", "print_", "output_"
    };
    /**
     * Cache used by modify to turn the applicant's user code into a display name.
     */
    @Autowired
    private UserList userList;
    /**
     * Cache used by both pages to turn menu codes into display names; modify also reads a menu's
     * module and process code from it.
     */
    @Autowired
    private MenuList menuList;

    // @formatter:off
    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        page.getToolBar().getSheetHelp().addLine(Lang.as("查询提交的菜单权限申请记录"));
        // Keyed by user code and class name, so the search criteria are remembered per user;
        // try-with-resources closes the buffer on every return path.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmMenusProcApply.class.getSimpleName())) {
            //默认筛选为申请中的记录
            VuiForm search = new VuiForm(page.getContent());
            search.buffer(buff);
            DataRow searchCurrent = new DataRow();
            search.dataRow(searchCurrent);
            search.strict(false);
            SsrFormStyleDefault searchStyle = search.defaultStyle();
            search.addBlock(searchStyle.getSearchTextButton().field("SearchText_"));
            // Phones get the status filter hidden by default and their own template id; other
            // clients get a selectable filter and the "_pc" template.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            // 审核状态
            LinkedHashMap<String, String> applyMap = new LinkedHashMap<>();
            // "-1" is the all-statuses option; every other key is an enum ordinal as a string, so
            // the first constant maps to "0".
            applyMap.put("-1", Lang.as("全部"));
            for (ApplyStatusEnum item : ApplyStatusEnum.values()) {
                applyMap.put(String.valueOf(item.ordinal()), item.name());
            }
            search.addBlock(searchStyle.getString(Lang.as("审核状态"), "apply_status_")
                    .toMap(applyMap)).display(display);
            // Set before loadConfig and readAll, so pending is the filter value whenever nothing
            // later overrides it.
            search.dataRow().setValue("apply_status_", ApplyStatusEnum.申请中.ordinal());
            search.loadConfig(this);
            search.readAll(getRequest(), "submit", "search");
            //获取查询数据
            DataSet dataSet = CspServer.target(ApiMenusProcApplySearch.class).execute(this, search.dataRow().toDataSet());
            // On failure only the message is shown, with no list rendered.
            if (dataSet.isFail()) {
                return page.setMessage(dataSet.message());
            }
            if (isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet);
                SsrBlockStyleDefault style = chunk.defaultStyle();
                SsrChunkStyleCommon style2 = new SsrChunkStyleCommon();
                VuiBlock310101 line1 = new VuiBlock310101(chunk);
                line1.slot0(style.getIt());
                // The lambda reads from dataSet, the object handed to the chunk, so the name
                // follows the record the dataset is positioned on when the slot renders.
                line1.slot1(style2.getCustomString("", "menu_name_", () -> {
                    // 获取菜单名称
                    return menuList.getName(dataSet.getString("menu_code_"));
                }));
                line1.slot2(style.getOpera(() -> {
                    // Link target for the card; modify reads this tbNo value through
                    // page.getValue.
                    return String.format("FrmMenusProcApply.modify?tbNo=%s", dataSet.getString("tb_no_"));
                }));
                VuiBlock3201 line2 = new VuiBlock3201(chunk);
                line2.slot0(style.getString(Lang.as("申请人员"), "app_name_"));
                line2.slot1(style2.getCustomString(Lang.as("申请时间"), "app_date_", () -> {
                    // Shows only the date part of the application datetime.
                    return dataSet.getDatetime("app_date_").getDate();
                }));
                // The numeric status is rendered through the enum list, so an ordinal such as 0
                // displays as the first constant's name.
                line2.slot2(style.getNumber(Lang.as("审核状态"), "apply_status_").toList(ApplyStatusEnum.values()));
                // 权限
                VuiBlock2101 line3 = new VuiBlock2101(chunk);
                line3.slot0(style.getRowBoolean(Lang.as("执行"), "execute_"));
                line3.slot1(style.getRowBoolean(Lang.as("增加"), "append_"));
                VuiBlock2101 line4 = new VuiBlock2101(chunk);
                line4.slot0(style.getRowBoolean(Lang.as("修改"), "modify_"));
                line4.slot1(style.getRowBoolean(Lang.as("删除"), "delete_"));
                VuiBlock2101 line5 = new VuiBlock2101(chunk);
                line5.slot1(style.getRowBoolean(Lang.as("审核"), "final_"));
                VuiBlock2101 line6 = new VuiBlock2101(chunk);
                line6.slot0(style.getRowBoolean(Lang.as("撤销"), "cancel_"));
                line6.slot1(style.getRowBoolean(Lang.as("作废"), "recycle_"));
                VuiBlock2101 line7 = new VuiBlock2101(chunk);
                line7.slot0(style.getRowBoolean(Lang.as("打印"), "print_"));
                line7.slot1(style.getRowBoolean(Lang.as("导出"), "output_"));
                // 审核信息
                VuiBlock2201 line8 = new VuiBlock2201(chunk);
                line8.slot0(style.getString(Lang.as("审核人员"), "check_user_"));
                line8.slot1(style.getString(Lang.as("审核时间"), "check_date_"));
                VuiBlock1101 line9 = new VuiBlock1101(chunk);
                line9.slot0(style.getRowString(Lang.as("备注"), "remark_"));
            } else {
                // 创建表格浏览数据
                DataGrid grid = new DataGrid(page.getContent());
                grid.setDataSet(dataSet);
                new ItField(grid);
                // Groups the menu, applicant name and application time columns under one header.
                ColumnGroup group1 = new ColumnGroup(grid, Lang.as("申请信息"), 6);
                // 菜单名称
                new StringField(group1, Lang.as("菜单"), "menu_name_", 6).createText((record, html) -> {
                    // 获取菜单名称
                    html.print(menuList.getName(record.getString("menu_code_")));
                });
                // 姓名
                new StringField(group1, Lang.as("姓名"), "app_name_", 6);
                // 申请时间
                new DateField(group1, Lang.as("时间"), "app_date_", 6);
                // 设置字段的取值和表头文字
                new BooleanField(grid, Lang.as("执行"), "execute_", 2).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("增加"), "append_", 2).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("修改"), "modify_", 2).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("删除"), "delete_", 2).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("审核"), "final_", 2).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("撤销"), "cancel_", 2).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("作废"), "recycle_", 2).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("打印"), "print_", 2).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("导出"), "output_", 2).setBooleanText("✔", "");
                // Groups the review status, reviewer name and review time under a second header.
                ColumnGroup group2 = new ColumnGroup(grid, Lang.as("审核信息"), 6);
                new RadioField(group2, Lang.as("状态"), "apply_status_", 6).add(ApplyStatusEnum.values()).setAlign("center");
                new StringField(group2, Lang.as("姓名"), "check_name_", 6);
                new DateField(group2, Lang.as("时间"), "check_date_", 6);
                new StringField(grid, Lang.as("备注"), "remark_", 6);
                OperaField operaField = new OperaField(grid);
                // Runs per record: pending rows get a link to modify labelled with the review
                // caption, any other status shows its enum name as plain text with no site set.
                operaField.createUrl((record, url) -> {
                    ApplyStatusEnum status = record.getEnum("apply_status_", ApplyStatusEnum.class);
                    if (status == ApplyStatusEnum.申请中) {
                        url.setSite("FrmMenusProcApply.modify").putParam("tbNo", record.getString("tb_no_"));
                        operaField.setValue(Lang.as("审核"));
                    } else {
                        operaField.setValue(status.name());
                    }
                });
            }
            return page;
        }
    }

    // 权限更新
    public IPage modify() {
        // 查询打开申请单记录
        var page = new UICustomPage(this);
        // Review page for one application; its number arrives as tbNo from the list links.
        page.getHeader().setPageTitle(Lang.as("菜单权限申请审核"));
        var toolBar = page.getToolBar();
        toolBar.getSheetHelp().addLine(Lang.as("在此界面可以变更提交的菜单权限申请。"));
        page.addScriptFile("js/FrmMyMenusProcApply.js");
        // A separate buffer key from execute, so this page's tbNo and msg values do not mix with
        // the saved search criteria.
        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmMenusProcApply.class.getSimpleName() + ".modify")) {
            // 查询申请单数据
            String tbNo = page.getValue(buff, "tbNo");
            if (Utils.isEmpty(tbNo)) {
                return page.setMessage(Lang.as("申请单号不能为空"));
            }
            // 查询申请信息
            DataSet searchIn = DataRow.of("tb_no_", tbNo).toDataSet();
            //根据单号读取具体每一笔信息
            var applyData = CspServer.target(ApiMenusProcApplySearch.class).execute(this, searchIn);
            if (applyData.isFail()) {
                return page.setMessage(applyData.message());
            }
            // eof right after a successful call means no application has this number.
            if (applyData.eof()) {
                return page.setMessage(Lang.as("申请单号不存在"));
            }
            // 读取用户账号/菜单编号
            var row = applyData.current();
            String applicant = row.getString("app_user_");
            String menuCode = row.getString("menu_code_");
            // An empty Optional means the menu code is not in the cache, and the page stops with a
            // message instead of rendering the form.
            var optional = menuList.get(menuCode);
            if (optional.isEmpty()) {
                return page.setMessage(Lang.as("菜单信息不存在，请联系客服处理"));
            }
            var menuInfo = optional.get();
            // 创建客户界面
            VuiForm ssrForm = new VuiForm(page.getContent(), this.getClass(), "modify");
            // 配置参数
            row.setValue("_isPhone", this.getClient().isPhone());
            // Template items are looked up by their caption and their Optional is unwrapped
            // directly, so each caption must exist in the "modify" template.
            ssrForm.template().get(Lang.as("申请人")).get().option("_app_user_name", userList.getName(applicant));
            ssrForm.template().get(Lang.as("菜单")).get().option("_menu_name", menuList.getName(menuCode));
            ssrForm.template().get(Lang.as("模组")).get().option("_menu_module_name", menuList.getName(menuInfo.getModule_()));
            ssrForm.dataRow(row);
            ssrForm.strict(false);
            ssrForm.loadConfig(this);
            // 同意申请单
            if (ssrForm.readAll(getRequest(), "agree") || ssrForm.readAll(getRequest(), "refuse")) {
                // Distinguishes the two buttons; false here means refuse.
                boolean isAgree = ssrForm.readAll(getRequest(), "agree");
                // Agree always proceeds, while refuse needs a non-empty remark_, otherwise the
                // message at the else branch is shown and the form renders again.
                if (isAgree || !Utils.isEmpty(ssrForm.dataRow().getString("remark_"))) {
                    // The form row, holding any edited fields, is reused as the update input after
                    // the reviewer, time, number and new status are stamped on it.
                    DataRow headIn = ssrForm.dataRow();
                    headIn.setValue("check_user_", this.getUserCode());
                    headIn.setValue("check_date_", new Datetime());
                    headIn.setValue("tb_no_", tbNo);
                    if (isAgree) {
                        headIn.setValue("apply_status_", ApplyStatusEnum.已同意);
                    } else {
                        headIn.setValue("apply_status_", ApplyStatusEnum.已拒绝);
                    }
                    DataSet dataSet;
                    // 同意修改账号信息
                    if (isAgree) {
                        // First of three grant steps, run only on agree; any failing step stores
                        // its message in buff and redirects, and steps already done are not undone
                        // here.
                        dataSet = CspServer.target(ApiUserAccesss.class).UpdateToDiy(this,
                                new DataRow().setValue("UserCode_", applicant).toDataSet());
                        if (dataSet.isFail()) {
                            buff.setValue("msg", dataSet.message());
                            return new RedirectPage(this, "FrmMenusProcApply.modify");
                        }
                        // 修改用户角色信息
                        DataRow roleHead = new DataRow();
                        roleHead.setValue("role_code_", applicant);
                        roleHead.setValue("menu_code_", menuCode);
                        // Ties the menu to a role whose code is the applicant's user code.
                        dataSet = CspServer.target(ApiUserRolesCorp.class).agreeRoleMenu(this, roleHead.toDataSet());
                        if (dataSet.isFail()) {
                            buff.setValue("msg", dataSet.message());
                            return new RedirectPage(this, "FrmMenusProcApply.modify");
                        }
                        // 修改角色菜单黑名单信息
                        DataRow bkHead = new DataRow();
                        bkHead.setValue("role_code_", applicant);
                        bkHead.setValue("menu_code_", menuCode);
                        // For example, a request with execute_=on and no modify_ sets execute_
                        // true and modify_ false on the blacklist row.
                        for (var field : targerFields) {
                            String param = getRequest().getParameter(field);
                            bkHead.setValue(field, !Utils.isEmpty(param));
                        }
                        dataSet = CspServer.target(ApiRoleMenuBlacklist.class).modify(this, bkHead);
                        // This overload also passes the failure message to page before it is
                        // copied into buff.
                        if (dataSet.isFail(page::setMessage)) {
                            buff.setValue("msg", dataSet.message());
                            return new RedirectPage(this, "FrmMenusProcApply.modify");
                        }
                    }
                    // 修改申请单数据
                    dataSet = CspServer.target(ApiMenusProcApplyModify.class).execute(this, headIn.toDataSet());
                    if (dataSet.isFail()) {
                        page.setMessage(dataSet.message());
                        buff.setValue("msg", dataSet.message());
                        return new RedirectPage(this, "FrmMenusProcApply.modify");
                    }
                    // 清除缓存
                    MenuCacheTool.clearUser(applicant);
                    // Survives the redirect through buff and is shown and blanked by the check
                    // near the end of this method.
                    buff.setValue("msg", isAgree ? Lang.as("已同意") : Lang.as("已拒绝"));
                    return new RedirectPage(this, "FrmMenusProcApply.modify");
                } else {
                    page.setMessage(Lang.as("拒绝时请填写备注信息。"));
                }
            }
            // 只读/不可编辑 状态
            boolean readOnly = row.getEnum("apply_status_", ApplyStatusEnum.class) != ApplyStatusEnum.申请中;
            if (readOnly) {
                ssrForm.template().get("form.begin").get().option("readOnly", "true");
            } else {
                ssrForm.template().get(Lang.as("操作")).get().option("pageRole", "modify");
            }
            // 查询当前菜单的用户权限
            DataSet accessData = CspServer.target(ApiUserAccesss.class).getUserByAccess(this,
                    new DataRow().setValue("CorpNo_", this.getCorpNo())
                            .setValue("ProcCode_", menuInfo.getProcCode_())
                            .setValue("menuCode_", menuCode)
                            .toDataSet());
            // A failure puts the message on the page and returns it without the access list.
            if (accessData.isFail(page::setMessage)) {
                return page;
            }
            // 创建表格浏览数据
            if (this.isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(accessData);
                SsrBlockStyleDefault style = chunk.defaultStyle();
                VuiBlock2101 line1 = new VuiBlock2101(chunk);
                line1.slot0(style.getIt());
                line1.slot1(style.getString(Lang.as("用户名"), "Name_").hideTitle(true));
                // 权限
                VuiBlock3201 line2 = new VuiBlock3201(chunk);
                line2.slot0(style.getBoolean(Lang.as("超级管理员"), "SuperUser_").trueText("✔").falseText("×"));
                line2.slot1(style.getBoolean(Lang.as("增加"), "Append_").trueText("✔").falseText("×"));
                line2.slot2(style.getBoolean(Lang.as("修改"), "Modify_").trueText("✔").falseText("×"));
                VuiBlock3201 line3 = new VuiBlock3201(chunk);
                line3.slot0(style.getBoolean(Lang.as("删除"), "Delete_").trueText("✔").falseText("×"));
                line3.slot1(style.getBoolean(Lang.as("审核"), "Final_").trueText("✔").falseText("×"));
                line3.slot2(style.getBoolean(Lang.as("撤销"), "Cancel_").trueText("✔").falseText("×"));
                VuiBlock3201 line4 = new VuiBlock3201(chunk);
                line4.slot0(style.getBoolean(Lang.as("作废"), "Recycle_").trueText("✔").falseText("×"));
                line4.slot1(style.getBoolean(Lang.as("打印"), "Print_").trueText("✔").falseText("×"));
                line4.slot2(style.getBoolean(Lang.as("导出"), "Output_").trueText("✔").falseText("×"));
            } else {
                DataGrid grid = new DataGrid(page.getContent());
                grid.setDataSet(accessData);
                new ItField(grid);
                new StringField(grid, Lang.as("帐号"), "Code_", 4);
                new StringField(grid, Lang.as("用户名"), "Name_", 6);
                new BooleanField(grid, Lang.as("超级管理员"), "SuperUser_", 4).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("增加"), "Append_", 3).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("修改"), "Modify_", 3).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("删除"), "Delete_", 3).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("审核"), "Final_", 3).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("撤销"), "Cancel_", 3).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("作废"), "Recycle_", 3).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("打印"), "Print_", 3).setBooleanText("✔", "");
                new BooleanField(grid, Lang.as("导出"), "Output_", 3).setBooleanText("✔", "");
            }
            // Read once and blanked, so a message stored before a redirect appears only on the
            // next render.
            String msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        }
    }

    /**
     * Passes the function id unchanged to the inherited callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
