/*
 * Fills accounting-entry templates with the values of one data row. A helper holds a template list
 * and a map of field codes to titles, both taken from a QueueAccSource when one is given, plus the
 * DataRow that values are read from. checkTemplate cross-checks these three: it finds header
 * fields that no template text uses, and {code} keywords in templates that have no field in the
 * row. decode and decodeText replace {code} placeholders with row values and evaluate text that
 * starts with "=" as a formula. The row must be set before decodeText or checkTemplate is called,
 * because both read it.
 */
package site.obvoro.common.finance.accounting;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.LastModified;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import site.obvoro.common.func.FunctionManage;
import site.obvoro.common.func.Function_Math;

/**
 * 会计抛转工具类
 */
@LastModified(name = "王明", date = "2023-12-13")
public class AccTranHelper {
    private List<AccTranTemplate> template;
    private Map<String, String> fields;
    private DataRow data;

    public AccTranHelper() {
    }

    /**
     * With a null source, template and fields stay null, so checkTemplate throws on its first loop
     * until setTemplate and setFields are called; data is set in either case.
     */
    public AccTranHelper(QueueAccSource source, DataRow data, IHandle handle) {
        // 表头
        if (source != null) {
            this.setFields(source.getFields());

            // 表体
            this.setTemplate(source.getTemplate(handle));
        }
        // 数据
        this.setData(data);
    }

    public DataRow data() {
        return data;
    }

    public AccTranHelper setData(DataRow data) {
        this.data = data;
        return this;
    }


    /**
     * Sets how much checkTemplate reports: Warn also lists unused header fields, while Error lists
     * only the keywords the row lacks.
     */
    public enum CheckLevelEnum {
        // 仅警告，不会阻止后续功能
        Warn,
        // 错误，需要阻止后续功能
        Error
    }

    /**
     * 核对单据头，单据体之间的引用情况
     */
    public Map<String, String> checkTemplate(CheckLevelEnum checkLevel) {
        // 提取模板引用的字段
        StringBuffer sb = new StringBuffer();
        for (AccTranTemplate item : template) {
            sb.append(item.getSubject());
            sb.append(item.getAccCode());
            sb.append(item.getCrAmount());
            sb.append(item.getDrAmount());
            sb.append(item.getObjCode());
        }

        // Maps a field code to a message. LinkedHashMap keeps the order in which problems were
        // found, and a code found twice keeps its first position but takes the later message.
        Map<String, String> items = new LinkedHashMap<>();
        // 单据头被引用了情况
        if (checkLevel == CheckLevelEnum.Warn) {
            this.fields.forEach((key, value) -> {
                // A field counts as used only if the exact text {key} appears, whether it stands
                // alone or sits inside a formula.
                if (sb.indexOf("{" + key + "}") == -1) {
                    items.put(key, String.format("%s没有被模版使用", value));
                }
            });
        }

        // 预期可以从数据源匹配的字段是否存在？
        for (String item : getKeywords(sb.toString())) {
            if (!data.fields().exists(item)) {
                items.put(item, item + "在模版中存在，但数据中没有定义");
            }
        }
        return items;
    }

    /**
     * Collects the text between braces and counts depth so that nested braces yield one entry. For
     * example, "={a}+{b}" gives a and b. For "{x{y}}", start moves to the inner brace, so when
     * depth returns to zero the entry is y, read up to the first closing brace after it.
     */
    private static List<String> getKeywords(String text) {
        List<String> items = new ArrayList<>();

        // 最近一个花括号的位置
        int start = 0;
        // 以计数的方式处理嵌套的关键字获取
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            String str = text.substring(i, i + 1);
            if ("{".equals(str)) {
                depth++;
                start = i;
            } else if ("}".equals(str)) {
                depth--;
                // 计数归零
                if (depth == 0) {
                    items.add(text.substring(start + 1, text.indexOf("}", start)));
                }
            }
        }

        return items;
    }

    /**
     * Returns text with each {code} replaced by the row's value for that field; "{tbNo}-1" with
     * tbNo = AB01 becomes "AB01-1". Text that starts with "=" and has more characters is a
     * formula: each value first goes through BigDecimal, so "1E+3" enters as 1000, and then
     * everything after "=" is handed to Function_Math. Placeholders for fields the row lacks stay
     * as written.
     */
    public String decodeText(String text) {
        // 判断空
        if (Utils.isEmpty(text)) {
            return text;
        }

        // 错误检查
        Objects.requireNonNull(data, "data is null");

        String result = text;
        for (FieldMeta meta : data.fields()) {
            // 如果是等号开头，则认为这里是公式
            if (result.startsWith("=") && result.length() > 1) {
                String code = "{" + meta.code() + "}";
                // The replace-and-compare tests whether this placeholder occurs at all, so a value
                // is parsed as a number only when the formula really uses it; a non-numeric value
                // that is used makes BigDecimal throw.
                if (!result.equals(result.replace(code, data.getString(meta.code())))) {
                    BigDecimal big = new BigDecimal(data.getString(meta.code()));
                    result = result.replace(code, big.toPlainString());
                }

            } else {
                String code = "{" + meta.code() + "}";
                result = result.replace(code, data.getString(meta.code()));
            }
        }

        // 处理公式的使用
        if (result.startsWith("=") && result.length() > 1) {
            // 公式
            FunctionManage manage = new FunctionManage();
            Function_Math math = new Function_Math();
            result = math.process(manage, result.substring(1, result.length()));
        }
        return result;
    }

    /**
     * 将包含字段关键字的 AccTranTemplate 对象解码为包含具体数值的new 对象，并返回
     * <p>
     * 此方法接受一个 AccTranTemplate 对象，其中可能包含一些字段关键字，例如 “{FieldName}”。它将这些关键字替换为实际的值，
     * 并创建一个new的 AccTranTemplate 对象，该对象包含了替换后的数值。
     *
     * @param item AccTranTemplate 对象，包含字段关键字的模板
     * @return 包含具体数值的new AccTranTemplate 对象
     */
    public AccTranTemplate decode(AccTranTemplate item) {
        // The input is left untouched. Only the seven text fields are decoded; num,
        // transferDetail, tempGroup and fixedDetail stay null on the copy.
        AccTranTemplate result = new AccTranTemplate();
        result.setAccCode(decodeText(item.getAccCode()));
        result.setCrAmount(decodeText(item.getCrAmount()));
        result.setDrAmount(decodeText(item.getDrAmount()));
        result.setObjCode(decodeText(item.getObjCode()));
        result.setSubject(decodeText(item.getSubject()));
        result.setItemCode(decodeText(item.getItemCode()));
        result.setCashCode(decodeText(item.getCashCode()));
        return result;
    }

    public List<AccTranTemplate> template() {
        return template;
    }

    public AccTranHelper setTemplate(List<AccTranTemplate> template) {
        this.template = template;
        return this;
    }

    public Map<String, String> fields() {
        return fields;
    }

    public AccTranHelper setFields(Map<String, String> fields) {
        this.fields = fields;
        return this;
    }

}
