/*
 * Function "if" evaluates its first comma-separated argument through the manager's childProcess.
 * If the result is exactly "true", it evaluates and returns the second argument, otherwise the
 * third.
 */
package site.obvoro.common.func;

import org.springframework.stereotype.Component;

import site.obvoro.common.func.impl.FunctionToolImpl;

@Component
public class Function_IF implements FunctionToolImpl {

    @Override
    public String name() {
        return "if";
    }

    @Override
    public String description() {
        return "IF运算，调用范例：if(a1(),a2(200),b1(1...100))";
    }

    @Override
    public String process(FunctionManage manage, String text) {
        // Text without a comma returns an empty string without evaluating anything.
        if (!text.contains(",")) {
            return "";
        }
        // Arguments are split at every comma, so no argument may itself contain a comma.
        String ifResult = manage.childProcess(text.split(",")[0].trim());
        if ("true".equals(ifResult)) {
            return manage.childProcess(text.split(",")[1].trim());
        } else {
            return manage.childProcess(text.split(",")[2].trim());
        }
    }

    /**
     * This works with a null manager only because the text has no comma, so process returns "" and
     * an empty line prints.
     */
    public static void main(String[] args) {
        Function_IF ff = new Function_IF();
        String result = ff.process(null, "true?11:2");
        System.out.println(result);
    }
}
