/*
 * Plugs into the VUI environment of every form whose name matches FrmQCCheckStandard.* and
 * attaches the check-register type list as map data under the key "单别列表".
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.ssr.page.IVuiPlugins;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.ssr.page.VuiMatches;
import cn.cerc.ui.ssr.source.VuiMapSupplier;

import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;

@LastModified(name = "李明", date = "2023-10-30")
@Component
@VuiMatches("FrmQCCheckStandard.*")
public class FrmQCPlugins implements IVuiPlugins {

    @Override
    public void install(VuiEnvironment environment, IForm form) {
        // Page components that ask a VuiMapSupplier for "单别列表" receive whatever getCheckList
        // returns.
        environment.attachData(VuiMapSupplier.class, "单别列表",
                QCCheckRegisterHEntity.QCCheckRegisterType.getCheckList());
    }
}
