/*
 * React mount component whose script tag is typed text/javascript. Static files resolve through
 * ObvoroOss unless they already start with http. Each addReact appends a loadAuiPage call to the
 * script and records the page name in the react list.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.sci.UIReact;

import site.obvoro.common.core.ObvoroOss;

@LastModified(name = "赵六", date = "2024-01-31")
public class UIVersionReact extends UIReact {
    public UIVersionReact(UIComponent owner, String id) {
        super(owner, id);
        this.getScript().setCssProperty("type", "text/javascript");
    }

    protected String getStaticFile(String filename) {
        // Any name starting with http, https included, is returned unchanged.
        if(filename.startsWith("http")){
            return filename;
        }
        return  ObvoroOss.getCommonFile(filename);
    }

    public UIReact addReact(String name) {
        add("aui.babel.loadAuiPage(aui.%s, '%s')", name, this.getId());
        this.getReactList().add(name);
        return this;
    }

    public UIReact addReact(String name, DataRow row) {
        // 生成传递条件字符串
        String props = "{";
        // Builds a JavaScript object literal from every field of the row; for example, fields
        // code=A1 and qty=3 give {code: `A1`, qty: 3, }, and null values print as null.
        for (FieldMeta meta : row.fields().getItems()) {
            Object value = row.getValue(meta.code());
            if (value instanceof String) {
                // Strings become template literals with backslash, backtick and dollar escaped, so
                // the value cannot close the literal or start an interpolation.
                value = "`" + ((String) value).replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$") + "`";
            }
            props += String.format("%s: %s, ", meta.code(), value);
        }
        props += "}";
        // 多线程异步生成内容时，aui可能还未就位，此时需要等待
        String reactJs = String.format("aui.babel.loadAuiPage(aui.%s, '%s', %s)", name, this.getId(), props);
        // Polls with setInterval until window.aui has the named page, then clears the timer and
        // loads it, all inside a block that keeps the timer variable local.
        add("{ let auiPageTimer = setInterval(() => {");
        add("if(window.aui && window.aui.%s){", name);
        add("clearInterval(auiPageTimer);");
        add(reactJs);
        add("}");
        add("}); }");
        this.getReactList().add(name);
        return this;
    }

    /**
     * Joins className and name, so aui.className.name is both awaited and loaded.
     */
    public UIReact addReact(String name, String className, DataRow row) {
        return addReact(String.format("%s.%s", className, name), row);
    }

}
