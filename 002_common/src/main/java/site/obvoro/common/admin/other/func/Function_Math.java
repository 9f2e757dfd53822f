/*
 * Evaluates arithmetic with + - * / and brackets by recursive descent over a cursor. expression
 * handles sums, term handles products, and factor handles numbers, signs and brackets, each
 * advancing pos through the shared text. process strips spaces, runs expression and rejects any
 * text left over. For math((1+2)*3/4) it gets 3, then 9, then 9/4 = 2.25, and returns 2.25.
 */
package site.obvoro.common.admin.other.func;

import cn.cerc.db.core.Lang;

import java.math.BigDecimal;
import java.math.MathContext;

import site.obvoro.common.admin.other.func.impl.FunctionToolImpl;

public class Function_Math implements FunctionToolImpl {
    /**
     * text and pos are reset by each process call and shared by the three parsing methods, so one
     * instance runs one evaluation at a time.
     */
    private String text;
    private int pos;

    @Override
    public String name() {
        return "math";
    }

    @Override
    public String description() {
        return Lang.as("四则运算，调用范例：math((1+2)*3/4)");
    }

    @Override
    public String process(FunctionManage manage, String text) {
        this.text = text.replace(" ", "");
        this.pos = 0;
        BigDecimal result = expression();
        // Leftover text is a character that no rule accepts, as in 1+2), where the stray bracket
        // remains.
        if (pos < this.text.length())
            throw new RuntimeException(Lang.as("计算公式有误：") + text);
        // Trailing zeros are stripped and plain notation is kept, so 2.50 becomes 2.5 and 100
        // stays 100 instead of 1E+2.
        return result.stripTrailingZeros().toPlainString();
    }

    // 加减
    private BigDecimal expression() {
        BigDecimal result = term();
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '+') {
                pos++;
                result = result.add(term());
            } else if (c == '-') {
                pos++;
                result = result.subtract(term());
            } else
                break;
        }
        return result;
    }

    // 乘除
    private BigDecimal term() {
        BigDecimal result = factor();
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '*') {
                pos++;
                result = result.multiply(factor());
            } else if (c == '/') {
                pos++;
                // DECIMAL64 keeps 16 significant digits, so 1/3 gives 0.3333333333333333; a zero
                // divisor throws ArithmeticException.
                result = result.divide(factor(), MathContext.DECIMAL64);
            } else
                break;
        }
        return result;
    }

    // 数值、正负号及括号
    private BigDecimal factor() {
        if (pos >= text.length())
            throw new RuntimeException(Lang.as("计算公式有误：") + text);
        char c = text.charAt(pos);
        // Signs recurse, so --2 is 2 and -(1+2) is -3.
        if (c == '+' || c == '-') {
            pos++;
            BigDecimal value = factor();
            return c == '-' ? value.negate() : value;
        }
        if (c == '(') {
            pos++;
            BigDecimal value = expression();
            if (pos >= text.length() || text.charAt(pos) != ')')
                throw new RuntimeException(Lang.as("计算公式有误：") + text);
            pos++;
            return value;
        }
        int start = pos;
        // Digits and dots are taken together and parsed by BigDecimal, so 1.2.3 fails there with
        // NumberFormatException.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
            pos++;
        if (start == pos)
            throw new RuntimeException(Lang.as("计算公式有误：") + text);
        return new BigDecimal(text.substring(start, pos));
    }

}
