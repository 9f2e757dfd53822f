/*
 * Fills a workflow approval page in a fixed order: first a horizontal form in the page header
 * bound to the master's head row, then a data grid in the content area bound to the master rows,
 * and last the page toolbar. Subclasses supply only the three hooks, and export calls each of them
 * once, passing the form taken from the page.
 */
package site.obvoro.common.oa.workflow;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.grid.DataGrid;

import site.obvoro.common.ui.page.UIPage;
import site.obvoro.common.ui.parts.UIFormHorizontal;
import site.obvoro.common.ui.parts.UIToolbar;

public abstract class AbstractApprovalsParserBills extends AbstractApprovalsParser {
    /**
     * 可继承此方法初始化字段显示
     *
     * @param headHorizontal 工作流主单表格表头
     */
    public abstract void initHeadColumns(UIFormHorizontal headHorizontal);

    /**
     * 可继承此代码开启表格模式
     *
     * @param grid 工作流主单表格
     * @param form 所有页面类
     */
    public abstract void initBodyColumns(DataGrid grid, IForm form);

    /**
     * @param toolbar 工具栏
     * @param master  工作流主表数据集
     */
    public abstract void initToolBar(UIToolbar toolbar, DataSet master);

    @Override
    public void export(UIPage page, DataSet master) {
        AbstractForm from = (AbstractForm) page.getForm();
        // 头部表格信息
        UIFormHorizontal headHorizontal = new UIFormHorizontal(page.getDocument().getHeader());
        // With a null master, the form and grid are built unbound, and initToolBar still receives
        // null.
        if (master != null) {
            headHorizontal.setRecord(master.head());
        }
        this.initHeadColumns(headHorizontal); // 默认初始化最基本的信息,如果头信息复杂再继承此方法

        // 工作流具体单据(有多少个单类，就有多少个继承实类)
        DataGrid grid = new DataGrid(page.getContent()); // 表格模式
        if (master != null) {
            grid.setDataSet(master);
        }
        this.initBodyColumns(grid, from); // 字段显示设置 继承用 此步必走

        // 工具栏(详情查询)
        var toolBar = page.getToolBar(from);
        this.initToolBar(toolBar, master);
    }
}
