/*
 * Stores the income recognition mode as an ordinal of IncomeEnum, both as a company-wide book
 * option and, through ICusOption, per customer. getDefault and getObjDefault give the company and
 * per-customer defaults. setField builds the selection control, and getFieldName turns a stored
 * ordinal back into a label. The static readers turn the stored text back into the enum.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.ui.fields.OptionField;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.crm.other.option.ICusOption;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;

@LastModified(name = "王五", date = "2023-08-30")
@Component
public class RecognitionIncome implements IBookOption, ICusOption {
    /**
     * Values are saved by ordinal, so reordering or inserting constants changes the meaning of
     * data already stored.
     */
    public enum IncomeEnum {
        未设置, 销售即确认收入, 对账即确认收入, 开票即确认收入
    }

    @Override
    public String getTitle() {
        return "选择确认收入模式";
    }

    @Override
    public String getDefault() {
        // The company default is "1", the ordinal of 销售即确认收入.
        return String.valueOf(IncomeEnum.销售即确认收入.ordinal());
    }

    @Override
    public String getObjDefault(IHandle handle) {
        // The per-customer default is "0", the ordinal of 未设置, unlike the company default.
        return String.valueOf(IncomeEnum.未设置.ordinal());
    }

    @Override
    public String getFieldName(String value) {
        // Builds an ordinal-to-name map, for example "1" to 销售即确认收入, and looks the value up
        // through Lang.get; empty input gives the 未设置 name.
        Map<String, String> enums = new LinkedHashMap<>();
        for (IncomeEnum item : IncomeEnum.values()) {
            enums.put(String.valueOf(item.ordinal()), item.name());
        }
        return Utils.isEmpty(value) ? IncomeEnum.未设置.name() : Lang.get(IncomeEnum.class, enums).get(value);
    }

    @Override
    public void setField(UIFormVertical form) {
        // The form field binds to the column value_ and lists every enum constant.
        OptionField fdCommon1 = new OptionField(form, this.getTitle(), "value_");
        fdCommon1.copyValues(IncomeEnum.values());
    }

    public static IncomeEnum getIncome(IHandle handle) {
        String value = Application.getBean(RecognitionIncome.class).getValue(handle);
        if (Utils.isEmpty(value)) {
            return IncomeEnum.未设置;
        }
        // Indexes the enum by the parsed ordinal: "2" gives 对账即确认收入, while non-numeric text or a
        // number outside 0..3 throws.
        return IncomeEnum.values()[Integer.parseInt(value)];
    }

    public static IncomeEnum getCusIncome(IHandle handle, String cusCode) {
        // Works like getIncome, but reads the value stored for one customer code.
        String value = Application.getBean(RecognitionIncome.class).getValue(handle, cusCode);
        if (Utils.isEmpty(value)) {
            return IncomeEnum.未设置;
        }
        return IncomeEnum.values()[Integer.parseInt(value)];
    }
}
