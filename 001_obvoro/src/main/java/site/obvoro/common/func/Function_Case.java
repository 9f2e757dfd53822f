/*
 * Function "case" tests one number against condition and result pairs. It returns the result of
 * the first condition that holds, or else the trailing default item.
 */
package site.obvoro.common.func;

import org.springframework.stereotype.Component;

import site.obvoro.common.func.impl.FunctionToolImpl;

@Component
public class Function_Case implements FunctionToolImpl {

    @Override
    public String name() {
        return "case";
    }

    @Override
    public String description() {
        return "case运算，调用实例：case(locate(#333,value(#165),#334), >=10, 500, >=5, 200, >=3, 100, >1, 50, 0)";
    }

    @Override
    public String process(FunctionManage manage, String text) {
        // Everything before the first comma is the tested value; Double.parseDouble ignores the
        // surrounding spaces.
        String checkResult = text.substring(0, text.indexOf(","));
        // The rest splits into alternating condition and result items that end with a default,
        // e.g. " >=10", " 500", " >=5", " 200", " 0".
        String[] resultText = text.substring(text.indexOf(",") + 1, text.length()).split(",");
        // 公式中最后面一段为默认值，不需要比较
        String result = "";
        for (int j = 0; j < resultText.length; j++) {
            // Operators are tested with the longest form first: ">=" and "<>" come before ">",
            // "<=" before "<", and "=" last, since the two-character forms contain it.
            if (resultText[j].contains(">=")) { // 先找到多字符的，避免错误分离
                // With value 7 and the list above, ">=10" fails, ">=5" holds, and " 200" is taken.
                if (Double.parseDouble(checkResult) >= Double.parseDouble(resultText[j].split(">=")[1])) {
                    result = resultText[j + 1];
                    break;
                } else {
                    // A failed condition skips its paired result, so together with the loop
                    // increment, j lands on the next condition.
                    j += 1;
                }
            } else if (resultText[j].contains("<>")) { // 先找到多字符的，避免错误分离
                if (Double.parseDouble(checkResult) != Double.parseDouble(resultText[j].split("<>")[1])) {
                    result = resultText[j + 1];
                    break;
                } else {
                    j += 1;
                }
            } else if (resultText[j].contains(">")) {
                if (Double.parseDouble(checkResult) > Double.parseDouble(resultText[j].split(">")[1])) {
                    result = resultText[j + 1];
                    break;
                } else {
                    j += 1;
                }
            } else if (resultText[j].contains("<=")) { // 先找到多字符的，避免错误分离
                if (Double.parseDouble(checkResult) <= Double.parseDouble(resultText[j].split("<=")[1])) {
                    result = resultText[j + 1];
                    break;
                } else {
                    j += 1;
                }
            } else if (resultText[j].contains("<")) {
                if (Double.parseDouble(checkResult) < Double.parseDouble(resultText[j].split("<")[1])) {
                    result = resultText[j + 1];
                    break;
                } else {
                    j += 1;
                }
            } else if (resultText[j].contains("=")) {
                if (Double.parseDouble(checkResult) == Double.parseDouble(resultText[j].split("=")[1])) {
                    result = resultText[j + 1];
                    break;
                } else {
                    j += 1;
                }
            } else {
                // The first item without an operator ends the scan and returns the last item. With
                // value 1, both conditions above fail and "0" comes back.
                result = resultText[resultText.length - 1];
                break;
            }
        }
        // Trimming drops the space left after each comma, so " 200" returns "200".
        return result.trim();
    }
}
