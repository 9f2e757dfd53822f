/*
 * Supplies the white-list management pages, matched by the FrmWhiteListManage.* pattern, with the
 * status and type enum values of WhiteListEntity as named list data, so their list-bound fields
 * can offer those choices.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.ssr.page.IVuiPlugins;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.ssr.page.VuiMatches;
import cn.cerc.ui.ssr.source.VuiListSupplier;

import org.springframework.stereotype.Component;

import site.obvoro.admin.whiteList.entity.WhiteListEntity;

@Component
@VuiMatches("FrmWhiteListManage.*")
public class FrmWhiteListManagePlugins implements IVuiPlugins {

    /**
     * Both enums are attached to the same environment under separate translated keys, so a page
     * picks each set by its key text.
     */
    @Override
    public void install(VuiEnvironment environment, IForm form) {
        // 将状态枚举值加载上来
        environment.attachData(VuiListSupplier.class, Lang.as("状态枚举"), WhiteListEntity.WhiteListStatusEnum.values());
        // 将类型枚举值加载上来
        environment.attachData(VuiListSupplier.class, Lang.as("类型枚举"), WhiteListEntity.WhiteListTypeEnum.values());
    }
}
