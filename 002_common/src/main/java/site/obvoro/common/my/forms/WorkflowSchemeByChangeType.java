/*
 * Matches a price adjustment notice by its price change type. The config stores one
 * PriceChangeType value, chosen from an option field listing the enum's constants. A document
 * matches only when its price_change_type_ option equals that value exactly, and getReadme shows
 * the constant's name.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.fields.OptionField;

import org.springframework.stereotype.Component;

import site.obvoro.common.trade.entity.PriceAdjustNoticeEntity;
import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;

@Component
public class WorkflowSchemeByChangeType implements WorkflowSchemeImpl {
    // 注意，界面中写的字段也要列在 fields 中才会保存
    private final static String[] Fields = {"price_change_type_"};

    @Override
    public String title() {
        return Lang.as("价格变动类型");
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
        var scheme = new DataRow().setJson(config);
        String configVal = scheme.getString("price_change_type_");
        String val = data.option("price_change_type_");
        // A missing or empty option never matches, even when the configured value is also empty.
        if (Utils.isEmpty(val)) {
            return false;
        }
        return val.equals(configVal);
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
        row.copyValues(tmp, Fields);
        // 界面中的字段名也要写在 Fields 中才能保存
        OptionField fd = new OptionField(form, Lang.as("价格变动类型"), "price_change_type_");
        // The options are taken from every constant of PriceChangeType, so new constants show up
        // here with no change to this class.
        fd.copyValues(PriceAdjustNoticeEntity.PriceChangeType.values());
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow json = new DataRow().setJson(configJson);
        // The stored value is read back as a PriceChangeType and displayed by its constant name.
        return String.format(Lang.as("价格变动类型为：%s"),
                json.getEnum("price_change_type_", PriceAdjustNoticeEntity.PriceChangeType.class).name());
    }
}
