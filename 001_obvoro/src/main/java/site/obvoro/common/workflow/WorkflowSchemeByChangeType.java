/*
 * Decides whether a workflow scheme applies by comparing a document's price-change-type option
 * with the type saved in the scheme's JSON config. getConfig keeps only that one field from the
 * edit form, outputModifyUI loads it back into the form and offers the PriceChangeType constants
 * as choices, and getReadme shows the stored value as its enum constant name.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.fields.OptionField;

import org.springframework.stereotype.Component;

import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.trade.entity.PriceAdjustNoticeEntity;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
public class WorkflowSchemeByChangeType implements WorkflowSchemeImpl {
    /**
     * Only this key is copied into and out of the config JSON, so every other form field is
     * dropped on save.
     */
    private static final String[] Fields = new String[]{PRICECHANGETYPE};

    @Override
    public String title() {
        return "价格变动类型";
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
        DataRow iniConfig = new DataRow().setJson(config);
        String type = iniConfig.getString(PRICECHANGETYPE);
        String option = data.option(PRICECHANGETYPE);
        // A missing or empty option never matches, even when the configured type is also empty.
        if (Utils.isEmpty(option)) {
            return false;
        }
        // Exact string comparison of the document's option against the configured value.
        return option.equals(type);
    }

    @Override
    public String getConfig(DataRow input) throws DataValidateException {
        DataRow result = new DataRow();
        result.copyValues(input, Fields);
        return result.json();
    }

    @Override
    public void outputModifyUI(UIFormEdit form, String configJson) {
        DataRow row = form.current();
        DataRow tmp = new DataRow().setJson(configJson);
        // Seeds the form's current row from the saved config so the option field opens on the
        // stored choice.
        row.copyValues(tmp, Fields);
        OptionField SelectPriceChangeType = new OptionField(form, "价格变动类型", PRICECHANGETYPE);
        SelectPriceChangeType.copyValues(PriceAdjustNoticeEntity.PriceChangeType.values());
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow row = new DataRow().setJson(configJson);
        return String.format("价格变动类型为：%s",
                row.getEnum(PRICECHANGETYPE, PriceAdjustNoticeEntity.PriceChangeType.class).name());
    }

}
