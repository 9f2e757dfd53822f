/*
 * Supplies the judge-type choices to the check-code pages: for forms matching FrmQCCheckCode.*,
 * install attaches every JudgeTypeEnum value to the environment as a list source.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.mis.core.IForm;
import cn.cerc.ui.ssr.page.IVuiPlugins;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.ssr.page.VuiMatches;
import cn.cerc.ui.ssr.source.VuiListSupplier;

import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;

@Component
@VuiMatches("FrmQCCheckCode.*")
public class FrmQCCheckCodePlugins implements IVuiPlugins {

    @Override
    public void install(VuiEnvironment environment, IForm form) {
        // Registers the enum values as a VuiListSupplier source keyed by the judge-type label.
        environment.attachData(VuiListSupplier.class, "判定方式", QCCheckCodeEntity.JudgeTypeEnum.values());
    }
}
