/*
 * Builds the document-status filter in two forms, a legacy OptionField and an SSR block supplier.
 * Both offer the same five options keyed "", "-2", "0", "1" and "-1", where the empty key means
 * all documents.
 */
package site.obvoro.common.ui;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;

public class StatusField extends OptionField {

    public StatusField(UIComponent owner, String fieldCode) {
        super(owner, "单据状态", fieldCode, 4);
        put("", "所有单据");
        put("-2", "有效单据");
        put("0", "草稿状态");
        put("1", "生效状态");
        put("-1", "作废状态");
    }

    @Deprecated
    public static ISupplierBlock get(Object sender, String field) {
        return get(field);
    }

    public static ISupplierBlock get(String field) {
        final String title = "单据状态";
        // The field code fills the label, id, name and comparison slots; ${if map.key==field}
        // marks the option that matches the field's current value as selected.
        return form -> {
            SsrBlock ssr = form.addBlock(title, String.format("""
                    <li>
                        <label for="%s"><em>%s</em></label>
                        <div>
                            <select id="%s" name="%s">
                            ${map.begin}
                                <option value="${map.key}" ${if map.key==%s}selected${endif}>${map.value}</option>
                            ${map.end}
                            </select>
                        </div>
                    </li>
                    """, field, title, field, field, field));

            ssr.toMap("", "所有单据");
            ssr.toMap("-2", "有效单据");
            ssr.toMap("0", "草稿状态");
            ssr.toMap("1", "生效状态");
            ssr.toMap("-1", "作废状态");
            ssr.fields(field).display(0);
            // The block id is the same fixed title that labels the select.
            ssr.id(title);
            return ssr;
        };
    }
}
