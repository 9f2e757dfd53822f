/*
 * Formula function "ac" that returns an account balance from the current data row. The key it
 * looks up is an optional prefix followed by the text it is given.
 */
package site.obvoro.common.admin.other.func;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;

import site.obvoro.common.admin.other.func.impl.FunctionAnalyzeImpl;

public class Function_AC implements FunctionAnalyzeImpl {
    //数据源
    private DataRow current = null;
    //是否期初
    private String end_init = "";

    public Function_AC() {
        super();
    }

    @Override
    public String name() {
        return "ac";
    }

    @Override
    public String description() {
        return Lang.as("获取会计科目余额");
    }

    @Override
    public String process(FunctionManage manage, String text) {
        // setCurrent must have been called first. With prefix "Init" and text "1001" the key is
        // "Init1001". A value stored there is formatted with the pattern #.##, and a missing value
        // gives "0".
        String textKey = end_init + text;
        if (current.hasValue(textKey)) {
            return Utils.formatFloat("#.##", current.getDouble(textKey));
        }
        return "0";
    }

    /**
     * The prefix is set on this object before the whole text goes to the manager, so it stays in
     * effect for later calls until it is set again.
     */
    public String process(FunctionManage manage, String text, String EndInit) {
        this.setEndInit(EndInit);
        return manage.process(text);
    }

    public DataRow current() {
        return this.current;
    }

    public Function_AC setCurrent(DataRow current) {
        this.current = current;
        return this;
    }

    public Function_AC setEndInit(String EndInit) {
        this.end_init = EndInit;
        return this;
    }

}
