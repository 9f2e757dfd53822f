/*
 * Evaluates function calls embedded in text. childProcess scans left to right and copies other
 * characters. When a registered name is followed directly by a bracket, it hands the text between
 * the matching brackets to that function and splices in the result. Functions receive this
 * manager, so they can evaluate nested calls in their arguments through childProcess.
 */
package site.obvoro.common.admin.other.func;

import java.util.HashMap;
import java.util.Map;

import site.obvoro.common.admin.other.func.impl.FunctionImpl;

/**
 * 公式函数管理：计算文本中形如 name(args) 的函数调用（可嵌套），其余文本原样保留
 */
public class FunctionManage {
    // 已登记的函数，按函数名称
    private final Map<String, FunctionImpl> items = new HashMap<>();

    public FunctionManage() {
        // 工具函数
        for (FunctionImpl item : new FunctionImpl[] { new Function_Math(), new Function_IF(), new Function_Case() })
            items.put(item.name(), item);
    }

    // 计算整个公式
    public String process(String text) {
        return childProcess(text);
    }

    // 计算文本中的各个函数调用，并以其结果替换
    public String childProcess(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (!Character.isLetter(c)) {
                sb.append(c);
                i++;
                continue;
            }
            int j = i;
            while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_'))
                j++;
            String name = text.substring(i, j);
            // The name is lowercased for lookup, so MATH(1) finds the function registered as math.
            FunctionImpl func = items.get(name.toLowerCase());
            // Only a bracket right after the name makes a call; math (1), with a space, is copied
            // as text.
            int end = j < text.length() && text.charAt(j) == '(' ? closeOf(text, j) : -1;
            // An unknown name is copied and scanning resumes at its bracket, so calls inside it
            // still run: foo(math(1+1)) gives foo(2). A bracket with no match also leaves the name
            // as text.
            if (func == null || end < 0) {
                sb.append(name);
                i = j;
                continue;
            }
            String result = func.call(this, name, text.substring(j + 1, end));
            sb.append(result == null ? "" : result);
            i = end + 1;
        }
        return sb.toString();
    }

    // 与 start 处左括号配对的右括号位置，无则返回 -1
    private static int closeOf(String text, int start) {
        // Counts brackets only, with no regard to quotes, so for math(1+(2) it returns -1.
        int level = 0;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(')
                level++;
            else if (c == ')' && --level == 0)
                return i;
        }
        return -1;
    }
}
