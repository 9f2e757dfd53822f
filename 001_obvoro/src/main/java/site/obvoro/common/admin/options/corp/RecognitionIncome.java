/*
 * Stores the income recognition mode as an IncomeEnum ordinal, both book-wide and per customer
 * through ICusOption. getIncome and getCusIncome decode stored text, with blank meaning 未设置; the
 * book-wide mode becomes each customer's default, and setField and getFieldName show the constants
 * in forms and lists.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.fields.OptionField;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.crm.option.ICusOption;
import site.obvoro.common.ui.parts.UIFormVertical;

@LastModified(name = "赵六", date = "2023-08-30")
@Component
public class RecognitionIncome implements IBookOption, ICusOption {
    /**
     * Stored values are these ordinals, so the constant order is part of the saved data and must
     * not change.
     */
    public enum IncomeEnum {
        未设置,
        销售即确认收入,
        对账即确认收入,
        开票即确认收入;
    }

    @Override
    public String getTitle() {
        return "选择确认收入模式";
    }

    @Override
    public String getDefault() {
        // Ordinal of 销售即确认收入, so the default text is 1.
        return String.valueOf(IncomeEnum.销售即确认收入.ordinal());
    }

    @Override
    public String getObjDefault(IHandle handle) {
        // A customer's default is the book-wide mode, e.g. a book set to 2 offers 2.
        return String.valueOf(getIncome(handle).ordinal());
    }

    @Override
    public String getFieldName(String field) {
        // Turns stored text into a name, e.g. 3 gives 开票即确认收入; non-numeric or out-of-range text
        // throws.
        return Utils.isEmpty(field) ? IncomeEnum.未设置.name() : IncomeEnum.values()[Integer.parseInt(field)].name();
    }

    @Override
    public void setField(UIFormVertical form) {
        var fdCommon = new OptionField(form, this.getTitle(), "value_");
        fdCommon.copyValues(IncomeEnum.values());
    }

    /**
     * 通过handle 查询确认收入模式
     */
    public static IncomeEnum getIncome(IHandle handle) {
        var incomeText = Application.getBean(RecognitionIncome.class).getValue(handle);
        if (Utils.isEmpty(incomeText)) {
            return IncomeEnum.未设置;
        } else {
            return IncomeEnum.values()[Integer.parseInt(incomeText)];
        }
    }

    /**
     * 通过handle 和 客户代码 查询该台账客户确认收入模式
     */
    public static IncomeEnum getCusIncome(IHandle handle, String cusCode) {
        // Decodes like getIncome but from the value stored for one customer code.
        var incomeText = Application.getBean(RecognitionIncome.class).getValue(handle, cusCode);
        if (Utils.isEmpty(incomeText)) {
            return IncomeEnum.未设置;
        } else {
            return IncomeEnum.values()[Integer.parseInt(incomeText)];
        }
    }
}
