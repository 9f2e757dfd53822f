/*
 * Fills accounting-entry templates from one data row and checks templates against that row's
 * fields. A helper holds three pieces of state: the template list and the field-name-to-label map,
 * taken from the source given to the constructor or set directly, and the DataRow whose values
 * replace {field} placeholders. checkTemplate needs all three; decodeText and decode need only the
 * row. decode runs each text property through decodeText, which substitutes values and then
 * evaluates text starting with "=" as an expression.
 */
package site.obvoro.common.accounting.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import site.obvoro.common.admin.other.func.FunctionManage;
import site.obvoro.common.admin.other.func.Function_Math;
import site.obvoro.common.finance.accounting.QueueAccSource;

@LastModified(name = "王明", date = "2023-12-13")
public class AccTranHelper {
    private List<AccTranTemplate> template;
    private Map<String, String> fields;
    private DataRow data;

    public AccTranHelper() {

    }

    /**
     * When source is null, template and fields stay unset and only data is stored.
     */
    public AccTranHelper(QueueAccSource source, DataRow data, IHandle handle) {
        if (source != null) {
            setFields(source.getFields());
            setTemplate(source.getTemplate(handle));
        }
        setData(data);
    }

    public DataRow data() {
        return data;
    }

    public AccTranHelper setData(DataRow data) {
        this.data = data;
        return this;
    }

    public enum CheckLevelEnum {
        Warn, Error;
    }

    /**
     * Returns a map from a field or placeholder name to a message. Warn also reports each entry of
     * fields whose {key} appears in no template. Both levels report each placeholder used in a
     * template but missing from the row. A later put for the same key replaces the earlier
     * message.
     */
    public Map<String, String> checkTemplate(CheckLevelEnum checkLevel) {
        // All seven checked properties are joined into one string, so a placeholder counts as used
        // if it appears in any of them.
        var sb = new StringBuffer();
        for (var item : template) {
            sb.append(item.getSubject());
            sb.append(item.getAccCode());
            sb.append(item.getCrAmount());
            sb.append(item.getDrAmount());
            sb.append(item.getObjCode());
            sb.append(item.getItemCode());
            sb.append(item.getCashCode());
        }
        var items = new LinkedHashMap<String, String>();
        if (checkLevel == CheckLevelEnum.Warn) {
            fields.forEach((key, value) -> {
                if (sb.indexOf("{" + key + "}") == -1)
                    items.put(key, String.format(Lang.as("%s没有被模版使用"), value));
            });
        }
        for (var item : getKeywords(sb.toString())) {
            if (!data.fields().exists(item))
                items.put(item, item + Lang.as("在模版中存在，但数据中没有定义"));
        }
        return items;
    }

    // 获取所有带{}的关键词
    private static List<String> getKeywords(String text) {
        // Collects names between braces, counting nesting depth so a name is taken only when the
        // depth returns to zero. For "{a}x{b}" this gives [a, b]; for "{a{b}}" the inner "{"
        // becomes the start, so only "b" is taken.
        var items = new ArrayList<String>();
        int num = 0;
        int site1 = 0;
        for (int i = 0; i < text.length(); i++) {
            var str = text.substring(i, i + 1);
            if ("{".equals(str)) {
                num++;
                site1 = i;
            } else if ("}".equals(str)) {
                if (--num == 0)
                    items.add(text.substring(site1 + 1, text.indexOf("}", site1)));
            }
        }
        return items;
    }

    /**
     * 对文本进行解码的处理
     *
     * @param text 文本数据
     * @return 返回解码的结果
     */
    public String decodeText(String text) {
        if (Utils.isEmpty(text)) {
            return text;
        }

        Objects.requireNonNull(data, "data is null");
        var result = text;
        for (var meta : data.fields()) {
            // Text that starts with "=" and is longer than one character is a formula. Each
            // placeholder that occurs in it is replaced by the value passed through
            // BigDecimal.toPlainString, so "1E+3" becomes "1000". A value that is not a number
            // throws NumberFormatException.
            if (result.startsWith("=") && result.length() > 1) {
                var code = "{" + meta.code() + "}";
                if (!result.equals(result.replace(code, data.getString(meta.code())))) {
                    var big = new BigDecimal(data.getString(meta.code()));
                    result = result.replace(code, big.toPlainString());
                }
            } else {
                var code = "{" + meta.code() + "}";
                // Plain text gets the raw string value, and placeholders with no matching field
                // stay as they are.
                result = result.replace(code, data.getString(meta.code()));
            }
        }
        // After substitution, the text after "=" goes to Function_Math.process, and its result
        // replaces the formula.
        if (result.startsWith("=") && result.length() > 1) {
            var manage = new FunctionManage();
            var math = new Function_Math();
            result = math.process(manage, result.substring(1, result.length()));
        }
        return result;
    }

    public AccTranTemplate decode(AccTranTemplate item) {
        // Only the seven text properties are copied; num, transferDetail, tempGroup and
        // fixedDetail stay null on the result.
        var result = new AccTranTemplate();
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
