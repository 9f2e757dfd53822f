/*
 * The page every form of this program builds: a header (title, left and right menus), a document
 * (its header part and its content), a toolbar of sheets beside it and a footer of buttons. Style
 * and script files, script functions and the code run once the page has loaded are collected and
 * written into the head. setMessage shows a line of text at the top of the document.
 */
package site.obvoro.common.my.forms.ui.page;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlContent;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.mvc.AbstractPage;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import site.obvoro.common.my.forms.ui.parts.UIContent;
import site.obvoro.common.my.forms.ui.parts.UIDocument;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

public class UIPage extends AbstractPage {
    private final List<String> cssFiles = new ArrayList<>();
    private final List<String> jsFiles = new ArrayList<>();
    private final List<Consumer<HtmlWriter>> scriptFunctions = new ArrayList<>();
    private final List<Consumer<HtmlWriter>> scriptCodes = new ArrayList<>();
    private UIHeader header;
    private UIToolbar toolBar;
    private UIFooter footer;
    private UIDocument document;
    private UIComponent message;

    public UIPage(IForm form) {
        super(form);
    }

    public List<String> getCssFiles() {
        return cssFiles;
    }

    public List<String> getJsFiles() {
        return jsFiles;
    }

    public UIPage addCssFile(String file) {
        if (!cssFiles.contains(file))
            cssFiles.add(file);
        return this;
    }

    public UIPage addScriptFile(String file) {
        if (!jsFiles.contains(file))
            jsFiles.add(file);
        return this;
    }

    /** Style file of the summer ui library, kept under summer/ of the static files. */
    public UIPage addSummerCssFile(String file) {
        return addCssFile(summerFile(file));
    }

    /** Script file of the summer ui library, kept under summer/ of the static files. */
    public UIPage addSummerScriptFile(String file) {
        return addScriptFile(summerFile(file));
    }

    /** Style file taken as given, not moved under the static folder of the program. */
    public UIPage addOriginalCssFile(String file) {
        return addCssFile(file);
    }

    private static String summerFile(String file) {
        if (file.startsWith("summer/") || file.startsWith("/") || file.startsWith("http"))
            return file;
        return "summer/" + file;
    }

    /** A script function written into the head, outside of the code run on load. */
    public UIPage addScriptFunction(Consumer<HtmlWriter> function) {
        scriptFunctions.add(function);
        return this;
    }

    /** Script code run once the page has loaded. */
    public UIPage addScriptCode(Consumer<HtmlWriter> code) {
        scriptCodes.add(code);
        return this;
    }

    public String getCssHtml() {
        HtmlWriter html = new HtmlWriter();
        for (String file : cssFiles)
            html.println("<link href=\"%s\" rel=\"stylesheet\">", staticUrl(file));
        return html.toString();
    }

    public String getScriptHtml() {
        HtmlWriter html = new HtmlWriter();
        for (String file : jsFiles)
            html.println("<script src=\"%s\"></script>", staticUrl(file));
        if (scriptFunctions.size() > 0) {
            html.println("<script>");
            for (var function : scriptFunctions)
                function.accept(html);
            html.println("</script>");
        }
        return html.toString();
    }

    /** The script that runs the collected code once the page has loaded. */
    public String getApplication() {
        HtmlWriter html = new HtmlWriter();
        if (scriptCodes.size() > 0) {
            html.println("<script>");
            html.println("window.addEventListener('load', function() {");
            for (var code : scriptCodes) {
                code.accept(html);
                html.println("");
            }
            html.println("});");
            html.println("</script>");
        }
        return html.toString();
    }

    /** Files of the program are served from the root of the site; full addresses are kept. */
    private static String staticUrl(String file) {
        if (file.startsWith("/") || file.startsWith("http:") || file.startsWith("https:"))
            return file;
        return "/" + file;
    }

    public UIHeader getHeader() {
        if (header == null)
            header = new UIHeader(this);
        return header;
    }

    /** The header if one was made, else null. */
    public UIHeader header() {
        return header;
    }

    public UIToolbar getToolBar() {
        if (toolBar == null)
            toolBar = new UIToolbar(this);
        return toolBar;
    }

    /** The toolbar of the page, for the form it is built for. */
    public UIToolbar getToolBar(IForm form) {
        UIToolbar result = getToolBar();
        if (form != null)
            result.setOrigin(form);
        return result;
    }

    public UIToolbar getMainToolBar() {
        return getToolBar();
    }

    /** The side toolbar of the page (the toolbar is shown beside the content). */
    public UIToolbar aside() {
        return getToolBar();
    }

    public UIDocument getDocument() {
        if (document == null)
            document = new UIDocument(this);
        return document;
    }

    /** The content of the document. */
    public UIContent getContent() {
        return getDocument().getContent();
    }

    public UIFooter getFooter() {
        if (footer == null)
            footer = new UIFooter(this);
        return footer;
    }

    /** Shows a line of text at the top of the document; an empty text shows nothing. */
    public UIPage setMessage(String text) {
        return showMessage(text, "message");
    }

    public UIPage showError(String text) {
        return showMessage(text, "message error");
    }

    public UIPage showWarn(String text) {
        return showMessage(text, "message warn");
    }

    private UIPage showMessage(String text, String cssClass) {
        if (message == null)
            message = new UIComponent(getDocument().getHeader()).setRootLabel("div").setId("msg");
        message.setCssClass(cssClass);
        message.getComponents().clear();
        if (!Utils.isEmpty(text))
            new cn.cerc.ui.vcl.UIText(message).setText(text);
        return this;
    }

    /**
     * The value of a request parameter, kept in the buffer when it is sent; when it is not sent,
     * the value kept before (or "").
     */
    public String getValue(MemoryBuffer buff, String key) {
        String value = getRequest() == null ? null : getRequest().getParameter(key);
        if (value != null) {
            buff.setValue(key, value);
            return value;
        }
        String result = buff.getString(key);
        return result == null ? "" : result;
    }

    /** Builds the content of the page; a page that builds it when asked overrides this. */
    public void call() {
    }

    /** Adds a piece of content at the end of the document content. */
    public void appendContent(HtmlContent content) {
        new UIComponent(getContent()) {
            @Override
            public void output(HtmlWriter html) {
                content.output(html);
            }
        };
    }

    @Override
    protected void writeHtml(PrintWriter out) {
        out.println("<!DOCTYPE html>");
        out.println("<html>");
        out.println("<head>");
        out.println("<meta charset=\"UTF-8\">");
        out.println(
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=0\"/>");
        writeHead(out);
        out.println(getCssHtml());
        out.println(getScriptHtml());
        out.println(getApplication());
        out.println("</head>");
        out.println("<body>");
        writeBody(out);
        out.println("</body>");
        out.println("</html>");
    }

    @Override
    protected void writeBody(PrintWriter out) {
        if (header != null) {
            out.println("<header>");
            out.println(header);
            out.println("</header>");
        }
        out.println("<main>");
        if (toolBar != null && toolBar.getComponents().size() > 0) {
            out.println("<aside>");
            out.println(toolBar);
            out.println("</aside>");
        }
        out.println("<article>");
        if (document != null)
            out.println(document);
        for (UIComponent item : getComponents()) {
            if (item != header && item != toolBar && item != document && item != footer && item.isVisible())
                out.println(item);
        }
        out.println("</article>");
        out.println("</main>");
        if (footer != null)
            out.println(footer);
    }
}
