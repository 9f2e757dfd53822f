/*
 * Function "row" reads line entries from the current DataRow by column number. With no prefix set,
 * it re-evaluates the stored entry through the manager and turns a leading "=" into a math(...)
 * call. With a prefix set, it returns the raw value stored under the prefix plus the column
 * number. The three-argument process sets the prefix, which stays set until it is changed.
 */
package site.obvoro.common.func;

import cn.cerc.db.core.DataRow;

import site.obvoro.common.func.impl.FunctionAnalyzeImpl;

// 资产负债表计行号
public class Function_Row implements FunctionAnalyzeImpl {
    private DataRow current = null;
    private String end_init = "";

    @Override
    public String name() {
        return "row";
    }

    @Override
    public String description() {
        return "资产负债报表计行号";
    }

    @Override
    public String process(FunctionManage manage, String text) {
        // "#5" gives the column number "5".
        String columnNo = text.substring(1, text.length());
        // An empty prefix selects recompute mode; any other prefix selects plain lookup.
        if ("".equals(end_init)) {
            // 所有带等式公式行默认重新计算公式
            if (current.hasValue(columnNo)) {
                String formula = current.getString(columnNo);
                // "=A+B" becomes "math(A+B)"; an entry without a leading "=" is passed to the
                // manager unchanged.
                if ("=".equals(formula.substring(0, 1))) {
                    formula = "math(" + formula.substring(1, formula.length()) + ")";
                }
                return manage.process(formula);
            } else {
                // A missing entry counts as "0" in both modes.
                return "0";
            }
        } else {
            //参数组合：[列号]#[期末或期初]
            String endInit = end_init + columnNo;
            if (current.hasValue(endInit)) {
                return current.getString(endInit);
            } else {
                return "0";
            }
        }

    }

    //参数组合：[列号]#[期末或期初]
    public String process(FunctionManage manage, String text, String EndInit) {
        setEndInit(EndInit);
        return manage.process(text);
    }

    public DataRow current() {
        return current;
    }

    public Function_Row setCurrent(DataRow current) {
        this.current = current;
        return this;
    }

    public Function_Row setEndInit(String endInit) {
        this.end_init = endInit;
        return this;
    }
}
