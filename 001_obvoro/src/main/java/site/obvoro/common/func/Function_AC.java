/*
 * Function "ac" reads from the current DataRow a value whose key is the end_init prefix followed
 * by the argument text. It formats the value with the pattern "#.##", or returns "0" when the key
 * is absent. setCurrent must be called before process.
 */
package site.obvoro.common.func;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;

import site.obvoro.common.func.impl.FunctionAnalyzeImpl;

//获取会计科目余额
public class Function_AC implements FunctionAnalyzeImpl {
    private DataRow current = null;
    private String end_init = "";

    @Override
    public String name() {
        return "ac";
    }

    @Override
    public String description() {
        return "获取会计科目余额";
    }

    @Override
    public String process(FunctionManage manage, String text) {
        // Prefix "E" and text "1001" give the key "E1001"; with the default empty prefix, the key
        // is the text alone.
        String textKey = end_init + text;
        if (current.hasValue(textKey)) {
            return Utils.formatFloat("#.##", current.getDouble(textKey));
        }
        return "0";
    }

    //参数组合：[列号]#[本期或期初]
    public String process(FunctionManage manage, String text, String EndInit) {
        // The prefix stays set for later calls on this instance until it is set again.
        setEndInit(EndInit);
        return manage.process(text);
    }

    public DataRow current() {
        return current;
    }

    public Function_AC setCurrent(DataRow current) {
        this.current = current;
        return this;
    }

    public Function_AC setEndInit(String endInit) {
        this.end_init = endInit;
        return this;
    }
}
