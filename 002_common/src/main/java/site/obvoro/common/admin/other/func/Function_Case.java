/*
 * Formula function "case" that picks a result by comparing one number against a list of
 * conditions. The text is split on commas: the first part is the value, then conditions and their
 * results alternate, and an optional last entry is the default.
 */
package site.obvoro.common.admin.other.func;

import cn.cerc.db.core.Lang;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.func.impl.FunctionToolImpl;

@Component
public class Function_Case implements FunctionToolImpl {

    @Override
    public String name() {
        return "case";
    }

    @Override
    public String description() {
        return Lang.as("case运算，调用实例：case(locate(#333,value(#165),#334), >=10, 500, >=5, 200, >=3, 100, >1, 50, 0)");
    }

    @Override
    public String process(FunctionManage manage, String text) {
        // The text must contain a comma. The part before it is parsed with Double.parseDouble in
        // every comparison, so it must already be a plain number.
        String checkResult = text.substring(0, text.indexOf(","));
        String[] resultText = text.substring(text.indexOf(",") + 1, text.length()).split(",");
        String result = "";
        // Trace "7, >=10, 500, >=5, 200, 0": 7 >= 10 fails and j skips to ">=5", which holds, so "
        // 200" is trimmed to "200". With value 1, "0" has no operator and is returned. If no
        // condition holds and there is no default, the result is "".
        for (int j = 0; j < resultText.length; j++) {
            // "<>" 须先于 ">"、"<" 判断，否则会被误认为大于或小于
            if (resultText[j].contains("<>")) {
                if (Double.parseDouble(checkResult) != Double.parseDouble(resultText[j].split("<>")[1])) {
                    result = resultText[j + 1];
                    break;
                } else {
                    // This j++ together with the loop's own j++ skips the result that belongs to
                    // the failed condition and lands on the next condition.
                    j++;
                }
            } else if (resultText[j].contains(">=")) {
                if (Double.parseDouble(checkResult) >= Double.parseDouble(resultText[j].split(">=")[1])) {
                    result = resultText[j + 1];
                    break;
                } else {
                    j++;
                }
            } else if (resultText[j].contains(">")) {
                if (Double.parseDouble(checkResult) > Double.parseDouble(resultText[j].split(">")[1])) {
                    result = resultText[j + 1];
                    break;
                } else {
                    j++;
                }
            } else if (resultText[j].contains("<=")) {
                if (Double.parseDouble(checkResult) <= Double.parseDouble(resultText[j].split("<=")[1])) {
                    result = resultText[j + 1];
                    break;
                } else {
                    j++;
                }
            } else if (resultText[j].contains("<")) {
                if (Double.parseDouble(checkResult) < Double.parseDouble(resultText[j].split("<")[1])) {
                    result = resultText[j + 1];
                    break;
                } else {
                    j++;
                }
            } else if (resultText[j].contains("=")) {
                if (Double.parseDouble(checkResult) == Double.parseDouble(resultText[j].split("=")[1])) {
                    result = resultText[j + 1];
                    break;
                } else {
                    j++;
                }
            } else {
                // An entry with no operator counts as the default, and the code then returns the
                // last element of the list, not necessarily this one.
                result = resultText[resultText.length - 1];
                break;
            }
        }
        return result.trim();
    }

}
