/*
 * One hook, given a handle and the page's UISheetUrl so it can add links.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.plugins.Plugin;

import site.obvoro.common.my.forms.ui.parts.UISheetUrl;

public interface Plugin_TFrmBOM_modify extends Plugin {
    void modify_addSheetUrl(IHandle handle, UISheetUrl sheetUrl);
}
