/*
 * Tool function b1 sums every integer in an inclusive range written as "start...end".
 */
package site.obvoro.common.admin.other.func.sample;

import site.obvoro.common.admin.other.func.FunctionManage;
import site.obvoro.common.admin.other.func.impl.FunctionToolImpl;

public class Function_B1 implements FunctionToolImpl {

    @Override
    public String name() {
        return "b1";
    }

    @Override
    public String description() {
        return "B1 DESCRIPTION";
    }

    @Override
    public String process(FunctionManage mag, String args) {
        // For "3...5" the split yields 3 and 5 and the sum 12. Text without "..." makes indexOf
        // return -1, so substring throws. A start above the end returns 0.
        int site1 = args.indexOf("...");
        String s1 = args.substring(0, site1);
        String s2 = args.substring(site1 + 3, args.length());
        int x = Integer.valueOf(s1);
        int y = Integer.valueOf(s2);
        int sum = 0;
        for (int i = x; i <= y; i++) {
            sum += i;
        }
        return String.valueOf(sum);
    }
}
