/*
 * Stores the expenditure recognition mode as an ordinal of ExpenditureEnum, both as a company-wide
 * book option and, through ISupOption, per supplier. getDefault and getObjDefault give the company
 * and per-supplier defaults. setField builds the selection control, and getFieldName turns a
 * stored ordinal back into a label. The static readers parse the stored ordinal back into the
 * enum.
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
import site.obvoro.common.crm.other.option.ISupOption;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;

/**
 * *确认支出模式
 */
@LastModified(name = "李四", date = "2023-08-31")
@Component
public class RecognitionExpenditure implements ISupOption, IBookOption {
    /**
     * Values are saved by ordinal, so reordering or inserting constants changes the meaning of
     * data already stored.
     */
    public enum ExpenditureEnum {
        未设置, 进货即确认支出, 对账即确认支出, 开票即确认支出
    }

    @Override
    public String getTitle() {
        return "选择确认支出模式";
    }

    @Override
    public String getDefault() {
        // The company default is "1", the ordinal of 进货即确认支出.
        return String.valueOf(ExpenditureEnum.进货即确认支出.ordinal());
    }

    @Override
    public String getObjDefault(IHandle handle) {
        // The per-supplier default is "0", the ordinal of 未设置, unlike the company default.
        return String.valueOf(ExpenditureEnum.未设置.ordinal());
    }

    @Override
    public String getFieldName(String value) {
        // Builds an ordinal-to-name map, for example "2" to 对账即确认支出, and looks the value up
        // through Lang.get; empty input gives the 未设置 name.
        Map<String, String> enums = new LinkedHashMap<>();
        for (ExpenditureEnum item : ExpenditureEnum.values()) {
            enums.put(String.valueOf(item.ordinal()), item.name());
        }
        return Utils.isEmpty(value) ? ExpenditureEnum.未设置.name() : Lang.get(ExpenditureEnum.class, enums).get(value);
    }

    @Override
    public void setField(UIFormVertical form) {
        // The form field binds to the column value_ and offers every enum constant.
        OptionField fdCommon1 = new OptionField(form, this.getTitle(), "value_");
        fdCommon1.copyValues(ExpenditureEnum.values());
    }

    public static ExpenditureEnum getIncome(IHandle handle) {
        String value = Application.getBean(RecognitionExpenditure.class).getValue(handle);
        if (Utils.isEmpty(value)) {
            return ExpenditureEnum.未设置;
        }
        // Parses the ordinal directly: "3" gives 开票即确认支出, while non-numeric text or a number
        // outside 0..3 throws.
        return ExpenditureEnum.values()[Integer.parseInt(value)];
    }

    public static ExpenditureEnum getSupIncome(IHandle handle, String supCode) {
        // Works like getIncome, but reads the value stored for one supplier code through the
        // two-argument getValue.
        String value = Application.getBean(RecognitionExpenditure.class).getValue(handle, supCode);
        if (Utils.isEmpty(value)) {
            return ExpenditureEnum.未设置;
        }
        return ExpenditureEnum.values()[Integer.parseInt(value)];
    }
}
