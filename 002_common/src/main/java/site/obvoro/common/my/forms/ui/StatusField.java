/*
 * Document-status filter offered in two forms: an OptionField whose choices are filled in the
 * constructor, and an ISupplierBlock that renders the same choices as an SSR select. Both use the
 * same five keys in the same order, with labels resolved through Lang.get and Chinese text as the
 * fallback. An empty key means no status filter.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.Lang;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;

public class StatusField extends OptionField {

    public StatusField(UIComponent owner, String fieldCode) {
        super(owner, Lang.get("obvoro.info", StatusField.class.getSimpleName() + ".StatusField.1", "单据状态"),
                fieldCode, 4);

        this.put("", Lang.get("obvoro.info", StatusField.class.getSimpleName() + ".StatusField.2", "所有单据"));// 所有单据
        this.put("-2", Lang.get("obvoro.info", StatusField.class.getSimpleName() + ".StatusField.3", "有效单据"));// 有效单据
        this.put("0", Lang.get("obvoro.info", StatusField.class.getSimpleName() + ".StatusField.4", "草稿状态"));// 草稿状态
        this.put("1", Lang.get("obvoro.info", StatusField.class.getSimpleName() + ".StatusField.5", "生效状态"));// 生效状态
        this.put("-1", Lang.get("obvoro.info", StatusField.class.getSimpleName() + ".StatusField.6", "作废状态"));//作废状态
    }

    @Deprecated
    public static ISupplierBlock get(Object sender, String field) {
        return get(field);
    }

    public static ISupplierBlock get(String field) {
        // The title is resolved once, when get is called, and the returned supplier reuses it as
        // both the label text and the block id.
        String title = Lang.get("obvoro.info", StatusField.class.getSimpleName() + ".get.1", "单据状态");
        // The field name is filled into the label's for, the select id and name, and the ${if}
        // test. The ${map.begin}/${map.end} loop emits one option per toMap entry below and marks
        // selected the entry whose key the test matches.
        return (form) -> {
            SsrBlock ssr = form.addBlock(title, """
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
                    """.formatted(field, title, field, field, field));

            ssr.toMap("", Lang.get("obvoro.info", StatusField.class.getSimpleName() + ".get.2", "所有单据"));// 所有单据
            ssr.toMap("-2", Lang.get("obvoro.info", StatusField.class.getSimpleName() + ".get.3", "有效单据"));// 有效单据
            ssr.toMap("0", Lang.get("obvoro.info", StatusField.class.getSimpleName() + ".get.4", "草稿状态"));// 草稿状态
            ssr.toMap("1", Lang.get("obvoro.info", StatusField.class.getSimpleName() + ".get.5", "生效状态"));// 生效状态
            ssr.toMap("-1", Lang.get("obvoro.info", StatusField.class.getSimpleName() + ".get.6", "作废状态"));//作废状态
            ssr.fields(field).display(0);
            // The block id is the localized title rather than the field code.
            ssr.id(title);
            return ssr;
        };
    }

}
