/*
 * Renders a page where the current user reorders columns and turns their visibility on or off for
 * the grid named by ownerPage, and it also applies two request actions. Each call loads the user's
 * stored column list through GridColumnsManager, creating the record if it is absent. It then
 * either applies a submitted showColumns JSON and saves it back, or deletes the stored record when
 * restoreDefault is present. Last, it draws one table row per column with a visibility checkbox
 * and move buttons. The setters feed values that call() reads, so they must run before call().
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UITable;
import cn.cerc.ui.vcl.UITd;
import cn.cerc.ui.vcl.UITh;
import cn.cerc.ui.vcl.UITr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;

/**
 * 功能描述：自定义列
 */
public class CustomGridPage extends UICustomPage {

    /**
     * Formatted as the first argument of the client-side restoreDefault call in the footer.
     */
    protected String action;
    /**
     * Grid id used to load, save and delete the stored column list, and also passed to
     * restoreDefault.
     */
    protected String ownerPage;
    /**
     * Read only when building the restoreDefault script call, where it is formatted as "true" or
     * "false".
     */
    private boolean submit = false;
    // 菜单
    protected Map<String, String> menuPath = new LinkedHashMap<String, String>();
    /**
     * 客户自定义列
     */
    private CustomerColumn cusCol;

    /**
     * th texts become header cells after the 显示 column. column is called once per row, after the
     * checkbox cell, so it should add as many cells as th has entries to keep rows aligned with
     * the header.
     */
    public record CustomerColumn(List<String> th, BiConsumer<UITr, ColumnDefine> column) {
    }

    public CustomGridPage(IForm form) {
        super(form);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getOwnerPage() {
        return ownerPage;
    }

    public void setOwnerPage(String ownerPage) {
        this.ownerPage = ownerPage;
    }

    public void addMenuPath(String menuCode, String menuName) {
        menuPath.put(menuCode, menuName);
    }

    public boolean isSubmit() {
        return submit;
    }

    public void setSubmit(boolean submit) {
        this.submit = submit;
    }

    /**
     * Wrapped in Optional so call() can skip the custom header and row cells when none were set.
     */
    public Optional<CustomerColumn> getCusCol() {
        return Optional.ofNullable(cusCol);
    }

    public void setCusCol(CustomerColumn cusCol) {
        this.cusCol = cusCol;
    }

    @Override
    public void call() {
        // Turns off browser autocomplete on the hidden showColumns input created below.
        addScriptCode((html) -> html.println("$(\"input[name='showColumns']\").attr('autocomplete','off')"));
        addScriptFile("js/ord/od/CustomGridPage.js");
        addCssFile("css/CustomGridPage.css");

        UIHeader header = this.getHeader();
        // LinkedHashMap keeps insertion order, so the left menus appear in the order addMenuPath
        // was called, with the key as the menu code.
        if (menuPath.size() != 0) {
            for (String url : menuPath.keySet()) {
                header.addLeftMenu(url, menuPath.get(url));
            }
        }
        header.setPageTitle("自定义列");

        //底部按钮
        UIFooter footer = this.getFooter();
        footer.addButton("保存", "javascript:postSubmit('form1','modify')");
        // With %s, the boolean submit becomes the text true or false inside the script call.
        footer.addButton("恢复默认", String.format("javascript:restoreDefault('%s','%s','%s')", this.action,
                this.ownerPage, this.submit));

        UIToolbar toolbar = this.getToolBar();
        UISheetHelp sheetHelp = new UISheetHelp(toolbar);
        sheetHelp.addLine("调整表格的显示");

        UIForm form = new UIForm(this.getContent());
        // The hidden input uses the same name as the request parameter read below.
        UIInput columnHide = new UIInput(form);
        columnHide.setHidden(true);
        columnHide.setName("showColumns");

        UITable table = new UITable(this.getContent());
        table.setCssClass("dbgrid");
        GridColumnsManager gcm = new GridColumnsManager(this.getForm());
        // The manager has no grid here, so when no record exists addDefault adds nothing and an
        // empty column list is saved. When a record exists it is read without syncing.
        gcm.loadFromMongo(ownerPage, null, true);
        // A copy is taken so the table can still be drawn after gcm.getDefines() is cleared below.
        List<ColumnDefine> showColumns = new ArrayList<>(gcm.getDefines());

        String data = this.getRequest().getParameter("showColumns");
        String restoreDefault = this.getRequest().getParameter("restoreDefault");

        // Each submitted JSON row carries field, visible, exportField and printField, and the row
        // order becomes the new column order.
        if (data != null && !"".equals(data)) {
            gcm.getDefines().clear();
            DataSet dataSet = new DataSet();
            dataSet.setJson(data);
            while (dataSet.fetch()) {
                ColumnDefine cd = new ColumnDefine();
                // Matching is by field code. If no loaded column has that field, the new
                // ColumnDefine is kept with only the three flags set, so it has no field or title.
                for (ColumnDefine column : showColumns) {
                    if (column.getField().equals(dataSet.getString("field"))) {
                        cd = column;
                        break;
                    }
                }
                // Only these three flags come from the request; title, readonly and dynamicField
                // keep their loaded values.
                cd.setVisible(dataSet.getBoolean("visible"));
                cd.setExportField(dataSet.getBoolean("exportField"));
                cd.setPrintField(dataSet.getBoolean("printField"));
                gcm.getDefines().add(cd);
            }
            // showColumns is replaced so that the table shows the columns in the submitted order.
            showColumns.clear();
            showColumns.addAll(gcm.getDefines());
            gcm.saveToMongo(ownerPage);
            // Cleared after saving; from here on the table rows come only from showColumns.
            gcm.getDefines().clear();
            this.setMessage("保存成功！");
        } else if (restoreDefault != null && !"".equals(restoreDefault)) {
            // Removes the user's stored record, but the table below still lists the columns that
            // were loaded earlier in this request.
            gcm.deleteFromMongo(ownerPage);
        }

        UITr titleTr = new UITr(table);
        new UITh(titleTr).setText("序号");
        new UITh(titleTr).setText("列名");
        new UITh(titleTr).setText("显示");
        // Custom headers are placed between 显示 and 编辑, which matches where each row's custom cells
        // are added.
        getCusCol().ifPresent(item -> item.th().forEach(text -> new UITh(titleTr).setText(text)));
        new UITh(titleTr).setText("编辑");
        new UITh(titleTr).setText("操作");

        // Row numbers start at 1.
        int count = 1;
        for (ColumnDefine column : showColumns) {
            UITr tr = new UITr(table);
            new UITd(tr).setText(String.valueOf(count++));
            new UITd(tr).setText(column.getTitle());
            UITd visible = new UITd(tr);
            UIInput visibleInput = new UIInput(visible);
            visibleInput.setInputType("checkbox");
            // The checkbox value holds the field code, and the role property marks it as the
            // visibility box.
            visibleInput.setValue(column.getField());
            visibleInput.setCssProperty("role", "visible");
            if (column.isVisible()) visibleInput.setChecked(column.isVisible());
            // 定制化列内容
            getCusCol().ifPresent(item -> item.column().accept(tr, column));
            // Dynamic fields get a readonly checkbox; the stored list forces them to visible.
            if (column.isDynamicField()) visibleInput.setReadonly(true);
            // Shows 是 when the column is editable and 否 when it is readonly.
            new UITd(tr).setText(column.isReadonly() ? "否" : "是");

            UITd adjust = new UITd(tr);
            // Each button passes itself to the page script's upper or lower function.
            new UIButton(adjust).setText("向上↑").setOnclick("upper(this)");
            new UIButton(adjust).setText("向下↓").setOnclick("lower(this)");
        }
    }

}
