package site.obvoro.common.custom.plugin;

import cn.cerc.mis.plugins.Plugin;
import cn.cerc.ui.grid.DataGrid;

import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;

/*
 * 本接口主要用于“待批单据”
 */
public interface Plugin_TFrmApprovalDA_execute extends Plugin {

    /**
     * <p>
     * 待批单据的 一页显示记录数
     */
    void execute_attachPageSize(DataGrid dataGrid);

    /**
     * <p>
     * 增加菜单按钮
     */
    void execute_attachMenu(UISheetUrl url);

    /**
     * 选择性地放行业务员操作字段
     * 
     * @param dataGrid
     */
    void execute_setOperaColumn(DataGrid dataGrid);

    /**
     * 列表下方的合计行
     */
    void execute_setFooter(UIFooter uiController);
}
