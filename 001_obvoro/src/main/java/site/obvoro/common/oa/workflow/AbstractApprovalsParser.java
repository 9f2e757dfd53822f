package site.obvoro.common.oa.workflow;

import cn.cerc.db.core.DataSet;

import site.obvoro.common.ui.page.UIPage;

/**
 * 用于描述不同单据类型的审核详情显示
 * 此类是大多数流程页面的模版(头部常量显示、表单输入区域显示、表格数据显示、底部操作栏显示)
 */
public abstract class AbstractApprovalsParser {

    /**
     * @param page   当前页面
     * @param master 工作流主表数据集
     */
    public abstract void export(UIPage page, DataSet master);
}
