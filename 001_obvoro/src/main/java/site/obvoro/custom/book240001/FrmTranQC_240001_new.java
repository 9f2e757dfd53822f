/*
 * Adjusts the quality-control form for corp 240001 by pointing the sheet link named "调拨" at the
 * page script appendAH, passing cwCode and a fixed second argument.
 */
package site.obvoro.custom.book240001;

import cn.cerc.db.core.DataSet;

import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.form.FrmTranQC;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;

@Component
public class FrmTranQC_240001_new implements FrmTranQC.FrmTranQC_modifyImpl {

    public List<String> getSupportCorpList() {
        return List.of("240001");
    }

    @Override
    public void modify_attachUrl(DataSet dataOut, String pageCode, UISheetUrl section, String cwCode) {
        section.getUrls().forEach(item -> {
            // Every link with exactly this name is rewritten; dataOut and pageCode are not read.
            if (item.getName().equals("调拨")) {
                item.setSite("javascript:appendAH('%s','不良品仓')", cwCode);
            }
        });
    }
}
