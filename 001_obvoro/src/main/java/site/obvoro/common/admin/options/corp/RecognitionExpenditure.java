/*
 * Stores the expense recognition mode as an ExpenditureEnum ordinal, for the whole book and,
 * through ISupOption, per supplier. getIncome and getSupIncome turn stored text back into a
 * constant, blank meaning 未设置; the book-wide mode seeds the supplier default, and setField and
 * getFieldName present the constants.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.fields.OptionField;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.crm.option.ISupOption;
import site.obvoro.common.ui.parts.UIFormVertical;

@LastModified(name = "王五", date = "2023-08-31")
@Component
public class RecognitionExpenditure implements ISupOption, IBookOption {
    /**
     * Saved values are ordinals, so these constants must keep their order; inserting or reordering
     * them changes the meaning of stored settings.
     */
    public enum ExpenditureEnum {
        未设置,
        进货即确认支出,
        对账即确认支出,
        开票即确认支出
    }

    @Override
    public String getTitle() {
        return "选择确认支出模式";
    }

    @Override
    public String getDefault() {
        // Ordinal of 进货即确认支出, so the default text is 1.
        return String.valueOf(ExpenditureEnum.进货即确认支出.ordinal());
    }

    @Override
    public String getObjDefault(IHandle handle) {
        // A supplier's default is the book-wide mode, so a book set to 3 offers 3.
        return String.valueOf(getIncome(handle).ordinal());
    }

    @Override
    public String getFieldName(String field) {
        // Maps stored text to a name, e.g. 2 gives 对账即确认支出; non-numeric or out-of-range text
        // throws.
        return Utils.isEmpty(field) ? ExpenditureEnum.未设置.name() : ExpenditureEnum.values()[Integer.parseInt(field)].name();
    }

    @Override
    public void setField(UIFormVertical form) {
        OptionField fdCommon = new OptionField(form, this.getTitle(), "value_");
        fdCommon.copyValues(ExpenditureEnum.values());
    }

    /**
     * 通过handle 查询确认支出模式
     */
    public static ExpenditureEnum getIncome(IHandle handle) {
        var incomeText = Application.getBean(RecognitionExpenditure.class).getValue(handle);
        if (Utils.isEmpty(incomeText)) {
            return ExpenditureEnum.未设置;
        } else {
            return ExpenditureEnum.values()[Integer.parseInt(incomeText)];
        }
    }

    /**
     * 通过handle 和 供应商代码 查询该台账供应商确认支出模式
     */
    public static ExpenditureEnum getSupIncome(IHandle handle, String supCode) {
        // Same decoding as getIncome, but reads the value stored for one supplier code.
        var incomeText = Application.getBean(RecognitionExpenditure.class).getValue(handle, supCode);
        if (Utils.isEmpty(incomeText)) {
            return ExpenditureEnum.未设置;
        } else {
            return ExpenditureEnum.values()[Integer.parseInt(incomeText)];
        }
    }
}
