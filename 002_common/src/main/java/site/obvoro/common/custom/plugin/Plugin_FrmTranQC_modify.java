/*
 * One hook, given the input DataSet, a qcNo, the page's UISheetUrl and an export file URL.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.plugins.Plugin;

import site.obvoro.common.my.forms.ui.parts.UISheetUrl;

public interface Plugin_FrmTranQC_modify extends Plugin {

    void modify_attachUrl(DataSet dataIn, String qcNo, UISheetUrl url, String exportFileUrl);

}
