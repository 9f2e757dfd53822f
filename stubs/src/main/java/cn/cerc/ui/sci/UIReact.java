// Stand-in for the framework's cn.cerc.ui.sci.UIReact, written from this program's callers.
package cn.cerc.ui.sci;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.mis.core.Application;
import cn.cerc.ui.core.UIComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * A place for a script-built page part: an empty div with the id, followed by the script elements of
 * the parts' files (getAuiPath) and a script element holding the lines added (which load the parts
 * named in the react list into the div).
 */
public class UIReact extends UIComponent {
    private final UIComponent script = new UIComponent();
    private final List<String> lines = new ArrayList<>();
    private final List<String> reactList = new ArrayList<>();

    public UIReact(UIComponent owner, String id) {
        super(owner);
        setRootLabel("div");
        setId(id);
        script.setRootLabel("script");
    }

    public static String getAuiPath(String fileName) {
        return Application.getAuiPath(fileName);
    }

    /** The address of a static file; subclasses may serve them from elsewhere. */
    protected String getStaticFile(String filename) {
        return Application.getStaticPath() + "/" + filename;
    }

    public UIComponent getScript() {
        return script;
    }

    public List<String> getReactList() {
        return reactList;
    }

    public UIReact add(String line) {
        lines.add(line);
        return this;
    }

    public UIReact add(String format, Object... args) {
        lines.add(String.format(format, args));
        return this;
    }

    /** Loads the part name into the div. */
    public UIReact addReact(String name) {
        add("aui.babel.loadAuiPage(aui.%s, '%s')", name, getId());
        reactList.add(name);
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        endOutput(html);
        // The script files of the parts loaded: the loader (aui-babel.js, aui.babel) and one per part (aui-Name.js).
        if (!reactList.isEmpty()) {
            html.println("<script src=\"%s\"></script>", getAuiPath("aui-babel.js"));
            for (String name : reactList)
                html.println("<script src=\"%s\"></script>", getAuiPath("aui-" + name.split("\\.")[0] + ".js"));
        }
        if (!lines.isEmpty()) {
            script.beginOutput(html);
            html.println("");
            for (String line : lines)
                html.println(line);
            script.endOutput(html);
        }
    }
}
