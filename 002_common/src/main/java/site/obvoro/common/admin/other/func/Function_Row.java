/*
 * Formula function "row" that returns a balance-sheet line value from the current data row, keyed
 * by column number. With no prefix, the stored cell is a formula evaluated through the manager.
 * With a prefix, the stored value is returned directly.
 */
package site.obvoro.common.admin.other.func;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;

import site.obvoro.common.admin.other.func.impl.FunctionAnalyzeImpl;

public class Function_Row implements FunctionAnalyzeImpl {
    //数据源
    private DataRow current = null;
    //是否期初
    private String end_init = "";

    public Function_Row() {
        super();
    }

    @Override
    public String name() {
        return "row";
    }

    @Override
    public String description() {
        return Lang.as("资产负债报表计行号");
    }

    @Override
    public String process(FunctionManage manage, String text) {
        // The reference loses its first character, so "#5" becomes the key "5".
        String columnNo = text.substring(1, text.length());
        if ("".equals(end_init)) {
            if (current.hasValue(columnNo)) {
                String formula = current.getString(columnNo);
                // A cell starting with "=" is wrapped for the math function, so "=A+B" becomes
                // "math(A+B)". Any other text goes to the manager unchanged.
                if ("=".equals(formula.substring(0, 1))) {
                    formula = "math(" + formula.substring(1, formula.length()) + ")";
                }
                return manage.process(formula);
            }
            return "0";
        } else {
            // Prefix "Init" with column "5" looks up the key "Init5"; a missing value gives "0".
            String endInit = end_init + columnNo;
            if (current.hasValue(endInit)) {
                return current.getString(endInit);
            }
            return "0";
        }
    }

    /**
     * As in Function_AC, the prefix set here stays on this object for later calls.
     */
    public String process(FunctionManage manage, String text, String EndInit) {
        this.setEndInit(EndInit);
        return manage.process(text);
    }

    public DataRow current() {
        return current;
    }

    public Function_Row setCurrent(DataRow current) {
        this.current = current;
        return this;
    }

    public Function_Row setEndInit(String EndInit) {
        this.end_init = EndInit;
        return this;
    }

}
