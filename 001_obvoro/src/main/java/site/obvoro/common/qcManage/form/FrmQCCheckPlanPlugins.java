/*
 * Supplies dropdown and list data to the Vui pages matched by "FrmQCCheckPlan.*". On install it
 * loads every QC category code and check code entity into code-to-name maps and registers them,
 * together with several enum value sets, under display labels for the page configuration. Each
 * install queries both entity tables again.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.ssr.page.IVuiPlugins;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.ssr.page.VuiMatches;
import cn.cerc.ui.ssr.source.VuiListSupplier;
import cn.cerc.ui.ssr.source.VuiMapSupplier;

import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import site.obvoro.common.qc.entity.QCCategoryCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity;

@LastModified(name = "张三", date = "2023-10-18")
@Component
@VuiMatches(value = "FrmQCCheckPlan.*")
public class FrmQCCheckPlanPlugins implements IVuiPlugins {

    /**
     * Collectors.toMap throws IllegalStateException if two entities share a code and
     * NullPointerException if a name is null, so either case fails the whole install.
     */
    @Override
    public void install(VuiEnvironment environment, IForm form) {
        // 品管类别与检验代码的下拉数据
        Map<String, String> categoryList = EntityQuery.findMany(form, QCCategoryCodeEntity.class).stream()
                .collect(Collectors.toMap(QCCategoryCodeEntity::getCode_, QCCategoryCodeEntity::getName_));
        Map<String, String> checkList = EntityQuery.findMany(form, QCCheckCodeEntity.class).stream()
                .collect(Collectors.toMap(QCCheckCodeEntity::getCode_, QCCheckCodeEntity::getName_));

        // 提供给页面配置使用的数据源
        environment.attachData(VuiMapSupplier.class, "品管类别", categoryList);
        environment.attachData(VuiMapSupplier.class, "检验代码", checkList);
        environment.attachData(VuiMapSupplier.class, "检验标准", QCCategoryCodeEntity.QCCategoryCodeStandard.values());
        environment.attachData(VuiMapSupplier.class, "检验类型", QCCategoryCodeEntity.QCCategoryCodeType.values());

        environment.attachData(VuiListSupplier.class, "检验方式", QCCheckPlanEntity.QCCheckPlanMethodEnum.values());
        environment.attachData(VuiListSupplier.class, "检验水准", QCCheckPlanEntity.QCCheckPlanStandardEnum.values());
        environment.attachData(VuiListSupplier.class, "结果类型", QCCheckPlanEntity.QCCheckPlanResultTypeEnum.values());
        environment.attachData(VuiListSupplier.class, "检验标准", QCCategoryCodeEntity.QCCategoryCodeStandard.values());
        environment.attachData(VuiListSupplier.class, "检验类型", QCCategoryCodeEntity.QCCategoryCodeType.values());
        environment.attachData(VuiListSupplier.class, "检验模式", QCCheckPlanEntity.QCCheckPlanModeEnum.values());
        environment.attachData(VuiMapSupplier.class, "检验类型", QCCategoryCodeEntity.QCCategoryCodeType.values());
    }

}
