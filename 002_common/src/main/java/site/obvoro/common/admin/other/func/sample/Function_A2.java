/*
 * Tool function a2 parses its argument as an integer and returns double the value as text.
 */
package site.obvoro.common.admin.other.func.sample;

import cn.cerc.db.core.Handle;

import site.obvoro.common.admin.other.func.FunctionManage;
import site.obvoro.common.admin.other.func.impl.FunctionToolImpl;

public class Function_A2 extends Handle implements FunctionToolImpl {

    @Override
    public String name() {
        return "a2";
    }

    @Override
    public String description() {
        return "a2 DESCRIPTION";
    }

    @Override
    public String process(FunctionManage mag, String args) {
        // "5" gives "10"; non-numeric text throws NumberFormatException, and products past the int
        // range wrap around.
        String x = String.valueOf(Integer.valueOf(args) * 2);
        return x;
    }
}
