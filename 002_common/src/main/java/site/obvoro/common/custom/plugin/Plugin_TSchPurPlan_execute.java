/*
 * Both hooks are required, and each receives only the page part it changes, with no handle or data
 * passed.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.mis.plugins.Plugin;

import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;

public interface Plugin_TSchPurPlan_execute extends Plugin {

    /**
     * 添加菜单栏链接
     */
    void execute_addSection(UISheetUrl sheetUrl);

    /**
     * 添加尾部
     */
    void execute_addFooter(UIFooter uiController);
}
