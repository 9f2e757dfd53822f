/*
 * JSON page for export replies that records the calling form as its origin.
 */
package site.obvoro.common.core.excel;

import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.JsonPage;

public class ExportExcelPage extends JsonPage {

    public ExportExcelPage(IForm form) {
        super(form);
        this.setOrigin(form);
    }

}
