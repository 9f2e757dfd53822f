/*
 * Formula function "if" that evaluates the first comma-separated part through the manager, then
 * evaluates and returns the second or the third part.
 */
package site.obvoro.common.admin.other.func;

import cn.cerc.db.core.Lang;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.func.impl.FunctionToolImpl;

@Component
public class Function_IF implements FunctionToolImpl {

    @Override
    public String name() {
        return "if";
    }

    @Override
    public String description() {
        return Lang.as("IF运算，调用范例：if(a1(),a2(200),b1(1...100))");
    }

    @Override
    public String process(FunctionManage manage, String text) {
        if (!text.contains(",")) {
            return "";
        }
        // Text is split on every comma, so no part may contain a comma. Only the exact result
        // "true" selects the second part. Any other result selects the third part, or "" when
        // there are only two parts.
        String ifResult = manage.childProcess(text.split(",")[0].trim());
        if ("true".equals(ifResult)) {
            return manage.childProcess(text.split(",")[1].trim());
        } else {
            String[] args = text.split(",");
            return args.length > 2 ? manage.childProcess(args[2].trim()) : "";
        }
    }

    public static void main(String[] args) {
        Function_IF ff = new Function_IF();
        // The sample text has no comma, so process returns "" without using the null manager, and
        // an empty line is printed.
        String result = ff.process(null, "true?11:2");
        System.out.println(result);
    }

}
