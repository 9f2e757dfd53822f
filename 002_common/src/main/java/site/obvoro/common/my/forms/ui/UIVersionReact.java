/*
 * Loads pages through the front-end call aui.babel.loadAuiPage and resolves relative static files
 * against the OSS common bucket. addReact(name) emits a direct load call. The DataRow variants
 * turn the row into a JavaScript object literal and wrap the call in a timer that waits until the
 * named component exists on window.aui. toJsString produces the quoted string values.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.sci.UIReact;

import site.obvoro.common.my.services.ObvoroOss;

@LastModified(name = "李四", date = "2024-01-31")
public class UIVersionReact extends UIReact {
    private static ObvoroOss obvoroOss;
    public UIVersionReact(UIComponent owner, String id) {
        super(owner, id);
        this.getScript().setCssProperty("type", "text/javascript");
    }

    @Override
    protected String getStaticFile(String filename) {
        // Any name starting with http, including https, is returned unchanged.
        if (filename.startsWith("http"))
            return filename;
        if(obvoroOss == null)
            obvoroOss = SpringBean.get(ObvoroOss.class);
        return obvoroOss.getCommonFile(filename);
    }

    @Override
    public UIReact addReact(String name) {
        add("aui.babel.loadAuiPage(aui.%s, '%s')", name, this.getId());
        this.getReactList().add(name);
        return this;
    }

    public UIReact addReact(String name, DataRow row) {
        String props = "{";
        for (FieldMeta meta : row.fields().getItems()) {
            Object value = row.getValue(meta.code());
            // Numbers and booleans are written raw, a null value becomes the literal null through
            // %s, and everything else is quoted. A row {code="A1", qty=3} yields {code: "A1", qty:
            // 3, }.
            if (value != null && !(value instanceof Number) && !(value instanceof Boolean)) {
                value = toJsString(value.toString());
            }
            props += String.format("%s: %s, ", meta.code(), value);
        }

        props += "}";
        String reactJs = String.format("aui.babel.loadAuiPage(aui.%s, '%s', %s)", name, this.getId(), props);

        // The interval polls until window.aui holds the named component, then clears itself and
        // runs the load call once.
        add("{ let auiPageTimer = setInterval(() => {");
        add("if(window.aui && window.aui.%s){", name);
        add("clearInterval(auiPageTimer);");//删除这个定时器
        add(reactJs);
        add("}");
        add("}); }");

        this.getReactList().add(name);
        return this;
    }

    public UIReact addReact(String name, String className, DataRow row) {
        return addReact(String.format("%s.%s", className, name), row);
    }

    private static String toJsString(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            switch (c) {
            case '"':
                sb.append("\\\"");
                break;
            case '\\':
                sb.append("\\\\");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            default:
                if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'' || c == '`' || c == '$'
                        || c == '\u2028' || c == '\u2029')
                    sb.append(String.format("\\u%04x", (int) c));
                else
                    sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
