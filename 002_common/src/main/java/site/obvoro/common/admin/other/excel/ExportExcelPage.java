/*
 * JSON page for export content, bound to the given form both as its owner and as its origin.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.JsonPage;

/**
 * 导出excel内容的json页面
 */
public class ExportExcelPage extends JsonPage {
    public ExportExcelPage(IForm form) {
        super(form);
        this.setOrigin(form);
    }
}
