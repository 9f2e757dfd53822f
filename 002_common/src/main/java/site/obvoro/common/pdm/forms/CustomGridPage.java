/*
 * Renders a page where the current user reorders the columns of the grid identified by ownerPage
 * and chooses which are shown, exported and printed. call loads the stored layout through
 * GridColumnsManager. When the request carries showColumns JSON, call rebuilds the layout from
 * those rows, saves it and shows the saved order. A restoreDefault parameter with no JSON deletes
 * the stored layout instead. Each column becomes a table row with a visibility checkbox, any extra
 * cells from CustomerColumn, an editable flag and up/down buttons handled by the page script.
 */
package site.obvoro.common.pdm.forms;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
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

import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;

public class CustomGridPage extends UICustomPage {

    protected String action;
    /**
     * Used as the grid id for loading, saving and deleting the stored layout.
     */
    protected String ownerPage;
    private boolean submit = false;
    /**
     * Left menu links keyed by menu code; the linked map keeps them in the order they were added.
     */
    protected Map<String, String> menuPath = new LinkedHashMap<>();
    private CustomerColumn cusCol;

    /**
     * Extra per-column cells. th gives header texts placed after the show header, and column adds
     * the matching cells to each row, so both must yield the same count for the table to line up.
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

    public Optional<CustomerColumn> getCusCol() {
        return Optional.ofNullable(cusCol);
    }

    public void setCusCol(CustomerColumn cusCol) {
        this.cusCol = cusCol;
    }

    @Override
    public void call() {
        addScriptCode(html -> {
            // Turns off browser autocomplete on the hidden showColumns input created below.
            html.println("$(\"input[name='showColumns']\").attr('autocomplete','off')");
        });
        addScriptFile("js/ord/od/CustomGridPage.js");
        addCssFile("css/CustomGridPage.css");
        //标题内容
        var header = getHeader();
        if (menuPath.size() != 0) {
            for (var url : menuPath.keySet()) {
                header.addLeftMenu(url, menuPath.get(url));
            }
        }
        header.setPageTitle(Lang.as("自定义列"));
        //底部按钮
        var footer = getFooter();
        footer.addButton(Lang.as("保存"), "javascript:postSubmit('form1','modify')");
        // submit is formatted as the text true or false, alongside action and ownerPage, for the
        // script's restoreDefault function.
        footer.addButton(Lang.as("恢复默认"),
                String.format("javascript:restoreDefault('%s','%s','%s')", action, ownerPage, submit));
        //参数说明
        var toolbar = getToolBar();
        var sheetHelp = new UISheetHelp(toolbar);
        sheetHelp.addLine(Lang.as("调整表格的显示"));

        //主内容
        var form = new UIForm(getContent());
        //隐藏字段
        var columnHide = new UIInput(form);
        columnHide.setHidden(true);
        columnHide.setName("showColumns");
        // 报表内容
        var table = new UITable(getContent());
        table.setCssClass("dbgrid");
        //获取缓存中已存在表格数据
        var gcm = new GridColumnsManager(getForm());
        //重新获取缓存中定义的列
        gcm.loadFromMongo(ownerPage, null, true);
        // A copy, so clearing the manager's live list below does not empty the rows to render.
        List<ColumnDefine> showColumns = new ArrayList<>(gcm.getDefines());

        String data = getRequest().getParameter("showColumns");
        String restoreDefault = getRequest().getParameter("restoreDefault");

        // No posted JSON means a plain view, or a reset when restoreDefault is non-empty; the
        // reset deletes this user's stored layout for the grid.
        if (data == null || "".equals(data)) {
            if (restoreDefault != null && !"".equals(restoreDefault)) {
                gcm.deleteFromMongo(ownerPage);
            }
        } else {
            //修改保存后的方法
            gcm.getDefines().clear();
            var dataSet = new DataSet();
            dataSet.setJson(data);
            while (dataSet.fetch()) {
                // A posted field with no loaded match stays a new ColumnDefine carrying only the
                // three flags set below.
                var cd = new ColumnDefine();
                for (ColumnDefine column : showColumns) {
                    if (column.getField().equals(dataSet.getString("field"))) {
                        cd = column;
                        break;
                    }
                }
                cd.setVisible(dataSet.getBoolean("visible"));
                cd.setExportField(dataSet.getBoolean("exportField"));
                cd.setPrintField(dataSet.getBoolean("printField"));
                gcm.getDefines().add(cd);
            }
            showColumns.clear();
            showColumns.addAll(gcm.getDefines());
            gcm.saveToMongo(ownerPage);
            // Cleared after saving; the rows rendered below come from showColumns.
            gcm.getDefines().clear();
            setMessage(Lang.as("保存成功！"));
        }

        UITr titleTr = new UITr(table);
        new UITh(titleTr).setText(Lang.as("序号"));
        new UITh(titleTr).setText(Lang.as("列名"));
        new UITh(titleTr).setText(Lang.as("显示"));
        // Custom headers go between the show and edit headers, matching where the loop adds the
        // custom row cells.
        getCusCol().ifPresent(item ->
                item.th().forEach(text -> new UITh(titleTr).setText(text))
        );
        new UITh(titleTr).setText(Lang.as("编辑"));
        new UITh(titleTr).setText(Lang.as("操作"));
        int count = 1;
        // Translated once, outside the loop, and reused for each row.
        var langMsg1 = Lang.as("否");
        var langMsg2 = Lang.as("是");
        var langMsg3 = Lang.as("向上↑");
        var langMsg4 = Lang.as("向下↓");
        for (ColumnDefine column : showColumns) {
            UITr tr = new UITr(table);
            new UITd(tr).setText(String.valueOf(count++));
            new UITd(tr).setText(column.getTitle());
            //是否显示
            UITd visible = new UITd(tr);
            UIInput visibleInput = new UIInput(visible);
            visibleInput.setInputType("checkbox");
            // The checkbox value carries the column's field code rather than its title.
            visibleInput.setValue(column.getField());
            visibleInput.setCssProperty("role", "visible");
            if (column.isVisible()) {
                visibleInput.setChecked(column.isVisible());
            }
            //自定义列
            getCusCol().ifPresent(item -> item.column().accept(tr, column));

            // Dynamic-field checkboxes are read-only; the manager also stores dynamic columns as
            // visible when it merges with a grid.
            if (column.isDynamicField()) {
                visibleInput.setReadonly(true);
            }
            //是否可编辑
            new UITd(tr).setText(column.isReadonly() ? langMsg1 : langMsg2);
            //操作
            UITd adjust = new UITd(tr);
            // Both buttons pass the clicked button to upper or lower, functions from the page
            // script added at the top.
            new UIButton(adjust).setText(langMsg3).setOnclick("upper(this)");
            new UIButton(adjust).setText(langMsg4).setOnclick("lower(this)");
        }
    }
}
