/*
 * Renders an approval document onto a UIPage in a fixed order: a horizontal form in the page
 * header bound to the data set's head, then a DataGrid in the page content bound to its rows, then
 * the page toolbar. Subclasses fill each part through the three init hooks.
 */
package site.obvoro.common.my.other.workflow;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.grid.DataGrid;

import site.obvoro.common.my.forms.ui.page.UIPage;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

/**
 * 适用普通form表单的审批单解析器：依次输出单头、单身与工具栏
 */
public abstract class AbstractApprovalsParserBills extends AbstractApprovalsParser {

    public abstract void initHeadColumns(UIFormHorizontal formBar);

    public abstract void initBodyColumns(DataGrid dataGrid, IForm iForm);

    public abstract void initToolBar(UIToolbar toolBar, DataSet ds);

    @Override
    public void export(UIPage page, DataSet ds) {
        // The cast requires the page's form to be an AbstractForm; the same form goes to the body
        // hook and to getToolBar.
        AbstractForm form = (AbstractForm) page.getForm();
        {
            //头部分区设置
            UIFormHorizontal formBar = new UIFormHorizontal(page.getDocument().getHeader());
            // A null ds still builds the form and the grid, only unbound, so the hooks are called
            // with no record.
            if (ds != null) {
                formBar.setRecord(ds.head());
            }
            initHeadColumns(formBar);
        }

        {//显示具体单据信息

            //Grid设置
            DataGrid dataGrid = new DataGrid(page.getContent());
            if (ds != null) {
                dataGrid.setDataSet(ds);
            }
            //设置表身栏位
            initBodyColumns(dataGrid, form);
        }

        UIToolbar toolbar = page.getToolBar(form);

        this.initToolBar(toolbar, ds);

    }

}
