/*
 * Lets the signed-in user list the menu permission applications they have submitted, file a new
 * one, and view, change or withdraw one. execute builds a search form preset to the user's code,
 * calls the search API, and renders the rows either as a mobile chunk or as a desktop grid. Each
 * row links to modify by its tb_no_. append prefills a request for one menu and, on submit, calls
 * the append API and redirects to modify. append and modify share a MemoryBuffer keyed by
 * BufferType.createTBNo and "FrmMyMenusProcApply.modify", which carries a one-time success message
 * across that redirect.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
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
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.entity.MenuProcApplyEntity;
import site.obvoro.common.my.forms.ui.ColumnGroup;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.csp.api.ApiMenusProcApplyAppend;
import site.obvoro.csp.api.ApiMenusProcApplyModify;
import site.obvoro.csp.api.ApiMenusProcApplySearch;
import site.obvoro.csp.api.CspServer;

@Webform(module = "my", name = "系统菜单权限申请列表", group = MenuGroupEnum.基本设置)
@Permission("users")
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2024-01-17")
public class FrmMyMenusProcApply extends CustomForm {
    /**
     * Resolves menu codes to display names in all three pages, and supplies the menu record that
     * append starts from.
     */
    @Autowired
    private MenuList menuList;

    /**
     * 查询申请记录
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        page.getToolBar().getSheetHelp().addLine(Lang.as("查询自己提交过的菜单权限申请记录"));

        DataRow headIn = new DataRow();
        // The search row starts with app_user_ set to the current user's code, and that field is
        // only rendered as a hidden block.
        headIn.setValue("app_user_", this.getUserCode());
        VuiForm search = new VuiForm(page.getContent());
        search.dataRow(headIn).strict(false);
        SsrFormStyleDefault searchStyle = search.defaultStyle();
        search.addBlock(searchStyle.getSearchTextButton().field("SearchText_"));
        search.templateId(this.getClass().getSimpleName() + "_execute_search");
        search.addBlock(searchStyle.getHiddenField(Lang.as("创建人员"), "app_user_"));

        // A LinkedHashMap keeps insertion order, so "全部" comes first and the statuses follow in
        // enum order. Each status is keyed by its ordinal as a string; for example, the first
        // constant gets key "0".
        LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();
        statusMap.put("", Lang.as("全部"));
        MenuProcApplyEntity.ApplyStatusEnum[] ases = MenuProcApplyEntity.ApplyStatusEnum.values();
        for (var item : ases) {
            statusMap.put(String.valueOf(item.ordinal()), item.name());
        }
        search.addBlock(searchStyle.getString(Lang.as("审核状态"), "apply_status_").toMap(statusMap));
        search.loadConfig(this);
        // The boolean result of readAll is ignored, so the search below runs on every request,
        // whether or not the form was submitted.
        search.readAll(this.getRequest(), "submit");

        ApiMenusProcApplySearch api = CspServer.target(ApiMenusProcApplySearch.class);
        // The whole search row becomes the single-record input of the search API.
        DataSet dataSet = api.execute(this, search.dataRow().toDataSet());
        // On failure only the message is shown, and neither list layout is built.
        if (dataSet.isFail()) {
            return page.setMessage(dataSet.message());
        }
        if (isPhone()) {
            // 移动版界面
            VuiChunk chunk = new VuiChunk(page.getContent());
            chunk.dataSet(dataSet);
            SsrBlockStyleDefault style = chunk.defaultStyle();
            SsrChunkStyleCommon commonStyle = new SsrChunkStyleCommon();

            VuiBlock310101 line1 = new VuiBlock310101(chunk);
            line1.slot0(style.getIt());
            // The lambda reads dataSet's current record rather than a stored name field, so it
            // relies on the chunk moving through dataSet as it renders each row.
            line1.slot1(commonStyle.getCustomString("", "menu_name_",
                    () -> menuList.getName(dataSet.getString("menu_code_"))));
            // The edit link passes the row's tb_no_ as tbNo, which is the parameter modify
            // requires.
            line1.slot2(style.getOpera(() -> String.format("FrmMyMenusProcApply.modify?tbNo=%s",
                    dataSet.getString("tb_no_"))));

            VuiBlock2201 line2 = new VuiBlock2201(chunk);
            line2.slot0(commonStyle.getCustomString(Lang.as("申请时间"), "app_date_",
                    () -> dataSet.getDatetime("app_date_").getDate()));
            line2.slot1(style.getNumber(Lang.as("审核状态"), "apply_status_")
                    .toList(MenuProcApplyEntity.ApplyStatusEnum.values()));

            VuiBlock2101 line3 = new VuiBlock2101(chunk);
            line3.slot0(style.getRowBoolean(Lang.as("执行"), "execute_"));
            line3.slot1(style.getRowBoolean(Lang.as("增加"), "append_"));

            VuiBlock2101 line4 = new VuiBlock2101(chunk);
            line4.slot0(style.getRowBoolean(Lang.as("修改"), "modify_"));
            line4.slot1(style.getRowBoolean(Lang.as("删除"), "delete_"));

            VuiBlock2101 line5 = new VuiBlock2101(chunk);
            // This line fills only slot1; slot0 is left empty.
            line5.slot1(style.getRowBoolean(Lang.as("审核"), "final_"));

            VuiBlock2101 line6 = new VuiBlock2101(chunk);
            line6.slot0(style.getRowBoolean(Lang.as("撤销"), "cancel_"));
            line6.slot1(style.getRowBoolean(Lang.as("作废"), "recycle_"));

            VuiBlock2101 line7 = new VuiBlock2101(chunk);
            line7.slot0(style.getRowBoolean(Lang.as("打印"), "print_"));
            line7.slot1(style.getRowBoolean(Lang.as("导出"), "output_"));

            VuiBlock2201 line8 = new VuiBlock2201(chunk);
            line8.slot0(style.getString(Lang.as("审核人员"), "check_user_"));
            line8.slot1(style.getString(Lang.as("审核时间"), "check_date_"));

            VuiBlock1101 line9 = new VuiBlock1101(chunk);
            line9.slot0(style.getRowString(Lang.as("备注"), "remark_"));
        } else {
            DataGrid grid = new DataGrid(page.getContent());
            grid.setDataSet(dataSet);
            new ItField(grid);

            ColumnGroup group1 = new ColumnGroup(grid, Lang.as("申请信息"), 6);
            new StringField(group1, Lang.as("菜单"), "menu_name_", 6)
                    .createText((e, html) -> html.print(menuList.getName(e.getString("menu_code_"))));
            new DateField(group1, Lang.as("时间"), "app_date_", 6);

            // Each flag renders as a check mark when true and as an empty cell otherwise.
            new BooleanField(grid, Lang.as("执行"), "execute_", 2).setBooleanText("✔", "");
            new BooleanField(grid, Lang.as("变更"), "append_", 2).setBooleanText("✔", "");
            new BooleanField(grid, Lang.as("修改"), "modify_", 2).setBooleanText("✔", "");
            new BooleanField(grid, Lang.as("删除"), "delete_", 2).setBooleanText("✔", "");
            new BooleanField(grid, Lang.as("审核"), "final_", 2).setBooleanText("✔", "");
            new BooleanField(grid, Lang.as("撤销"), "cancel_", 2).setBooleanText("✔", "");
            new BooleanField(grid, Lang.as("作废"), "recycle_", 2).setBooleanText("✔", "");
            new BooleanField(grid, Lang.as("打印"), "print_", 2).setBooleanText("✔", "");
            new BooleanField(grid, Lang.as("导出"), "output_", 2).setBooleanText("✔", "");

            ColumnGroup group2 = new ColumnGroup(grid, Lang.as("审核信息"), 6);
            // Maps the stored apply_status_ value onto the enum constant names for display.
            new RadioField(group2, Lang.as("状态"), "apply_status_", 6)
                    .add(MenuProcApplyEntity.ApplyStatusEnum.values())
                    .setAlign("center");
            new StringField(group2, Lang.as("姓名"), "check_name_", 6);
            new DateField(group2, Lang.as("时间"), "check_date_", 6);
            new StringField(grid, Lang.as("备注"), "remark_", 6);
            // Builds the same modify link as the mobile layout, using each row's tb_no_.
            new OperaField(grid).createUrl((row, url) -> {
                UrlRecord urlRecord = new UrlRecord();
                urlRecord.setSite("FrmMyMenusProcApply.modify");
                urlRecord.putParam("tbNo", row.getString("tb_no_"));
                url.setHref(urlRecord.getUrl());
            });
        }
        return page;
    }

    /**
     * 进行菜单权限申请
     */
    public IPage append() {
        // 填写申请单，向管理员提交申请
        UICustomPage page = new UICustomPage(this);
        page.getHeader().setPageTitle(Lang.as("系统菜单权限申请"));
        page.getToolBar().getSheetHelp().addLine(Lang.as("在此界面向管理员提交菜单权限申请。"));
        // The menu code arrives as a request parameter. An unknown code stops the page with a
        // message before any form is built.
        String menuCode = getRequest().getParameter("menuCode");
        Optional<MenuInfoEntity> menu = menuList.get(menuCode);
        if (menu.isEmpty()) {
            return page.setMessage(Lang.as("当前申请的菜单不存在于系统！"));
        }

        DataRow row = new DataRow();
        row.setValue("menu_code_", menuCode);
        row.setValue("menu_name_", menu.get().getName_());
        row.setValue("proc_code_", menu.get().getProcCode_());
        // Every permission flag except execute_ is preset to true, so a new request asks for all
        // of them unless the user clears some.
        row.setValue("append_", true);
        row.setValue("modify_", true);
        row.setValue("delete_", true);
        row.setValue("final_", true);
        row.setValue("cancel_", true);
        row.setValue("recycle_", true);
        row.setValue("print_", true);
        row.setValue("output_", true);
        // _isPhone is carried in the data row, so the form template can read it alongside the
        // record fields.
        row.setValue("_isPhone", this.getClient().isPhone());

        VuiForm ssrForm = new VuiForm(page.getContent(), this.getClass(), "form");
        SsrBlock ssrBlock = ssrForm.template().get(Lang.as("操作")).get();
        // pageRole "append" is set on the 操作 block; modify sets it to "modify" for editable
        // applications.
        ssrBlock.option("pageRole", "append");
        ssrForm.dataRow(row);
        ssrForm.strict(false);
        ssrForm.loadConfig(this);
        // readAll returns true only when the submit action is present. Otherwise the prefilled
        // form is shown and nothing is sent.
        if (ssrForm.readAll(getRequest(), "submit")) {
            DataRow headIn = ssrForm.dataRow();
            ApiMenusProcApplyAppend api = CspServer.target(ApiMenusProcApplyAppend.class);
            DataSet dataSet = api.execute(this, headIn.toDataSet());
            if (dataSet.isFail()) {
                return page.setMessage(dataSet.message());
            }

            // The message is written before the redirect. It goes under the same buffer key that
            // modify reads, so it appears once on the next page.
            try (MemoryBuffer buffer = new MemoryBuffer(BufferType.createTBNo, "FrmMyMenusProcApply.modify")) {
                buffer.setValue("message", Lang.as("菜单权限申请成功，请耐心等待复核结果。"));
            }
            // The redirect uses the tb_no_ returned by the append API, not any value from the
            // request.
            return new RedirectPage(this, "FrmMyMenusProcApply.modify")
                    .put("tbNo", dataSet.getString("tb_no_"));
        }
        return page;
    }

    /**
     * 权限申请信息修改
     */
    public IPage modify() {
        UICustomPage page = new UICustomPage(this);
        page.getHeader().setPageTitle(Lang.as("系统菜单权限申请内容"));
        page.getToolBar().getSheetHelp().addLine(Lang.as("管理员未审核之前，可以变更提交的菜单权限申请。"));
        String tbNo = getRequest().getParameter("tbNo");
        // Without tbNo there is no record to load, so the page stops here.
        if (Utils.isEmpty(tbNo)) {
            return page.setMessage(Lang.as("申请单号不能为空"));
        }

        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.createTBNo, "FrmMyMenusProcApply.modify")) {
            String message = buffer.getString("message");
            if (!Utils.isEmpty(message)) {
                // The stored message is blanked as soon as it is read, so reloading modify does
                // not show it again.
                buffer.setValue("message", "");
                page.setMessage(message);
            }
        }


        // 查询单据内容
        var api = CspServer.target(ApiMenusProcApplySearch.class);
        // The lookup filters only by tb_no_. eof below means no match; otherwise the current
        // record is used.
        var headIn = DataRow.of("tb_no_", tbNo).toDataSet();
        DataSet svr = api.execute(this, headIn);
        if (svr.isFail()) {
            return page.setMessage(svr.message());
        }
        if (svr.eof()) {
            return page.setMessage(Lang.as("申请单号不存在"));
        }
        DataRow row = svr.current();
        row.setValue("_isPhone", this.getClient().isPhone());
        VuiForm ssrForm = new VuiForm(page.getContent(), this.getClass(), "form");
        // The menu name is resolved from menu_code_ and handed to the 菜单名称 block as an option.
        ssrForm.template().get(Lang.as("菜单名称")).get()
                .option("menu_name_", menuList.getName(row.getString("menu_code_")));
        ssrForm.dataRow(row);
        ssrForm.strict(false);
        ssrForm.loadConfig(this);
        // Either the save or the cancel action triggers a write. The second readAll for "cancel"
        // is what decides which message and status apply.
        if (ssrForm.readAll(this.getRequest(), "save")
                || ssrForm.readAll(this.getRequest(), "cancel")) {
            DataRow headIn2 = ssrForm.dataRow();

            String message = Lang.as("菜单权限申请修改成功。");
            if (ssrForm.readAll(this.getRequest(), "cancel")) {
                // Cancelling sends the same modify call with apply_status_ forced to 已撤销. The
                // status change therefore goes through the API with the other edited fields.
                headIn2.setValue("apply_status_", MenuProcApplyEntity.ApplyStatusEnum.已撤销);
                message = Lang.as("菜单权限申请已撤销。");
            }
            // 保存数据
            ApiMenusProcApplyModify api2 = CspServer.target(ApiMenusProcApplyModify.class);
            DataSet svr2 = api2.execute(this, headIn2.toDataSet());
            if (svr2.isFail()) {
                return page.setMessage(svr2.message());
            }
            // The row is replaced by the record the API returns, so the rest of the page shows the
            // saved state.
            row = svr2.current();
            page.setMessage(message);
        }

        // _isPhone is set again because the row may have been replaced by the API result.
        row.setValue("_isPhone", this.getClient().isPhone());
        ssrForm.dataRow(row);

        // 设置界面状态
        MenuProcApplyEntity.ApplyStatusEnum applyStatus = row.getEnum("apply_status_",
                MenuProcApplyEntity.ApplyStatusEnum.class);
        // Only 申请中 is editable. For example, after a cancel the status is 已撤销, so the form becomes
        // read-only and pageRole is not set to "modify".
        boolean readOnly = applyStatus != MenuProcApplyEntity.ApplyStatusEnum.申请中;
        // The status block receives both the constant's name and its ordinal as a string, matching
        // the ordinal keys used in the search filter.
        ssrForm.template().get(Lang.as("申请状态")).get()
                .toMap(Map.of(
                        "_applyStatusName", applyStatus.name(),
                        "_applyStatus", String.valueOf(applyStatus.ordinal())));
        if (readOnly) {
            ssrForm.template().get("form.begin").get().option("readOnly", "true");
        } else {
            ssrForm.template().get(Lang.as("操作")).get().option("pageRole", "modify");
        }
        return page;
    }


    public String _call(String funcCode) throws Exception {
        // Delegates dispatch of the function code to the base class's default handling.
        return super.callDefault(funcCode);
    }
}
