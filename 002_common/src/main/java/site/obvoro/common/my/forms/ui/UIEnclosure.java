/*
 * Renders an upload box for one file or image: a title, a file input, a preview area and reupload,
 * download and delete controls, with the client-side handlers expected from UIEnclosure.js. The
 * fluent setters only store values; output writes all markup in one pass and HTML-escapes each
 * inserted value.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.my.forms.ui.page.UIPage;

public class UIEnclosure extends UIComponent {
    private String defaultImage;
    private String image;
    private String uploadUrl;
    /**
     * Name of the file input; file1 unless fileName is called.
     */
    private String fileName = "file1";
    private String deleteUrl;
    private String title;

    public UIEnclosure(UIComponent owner) {
        super(owner);
        this.setRootLabel("div"); // 使用 <div></div> 模式
        this.setCssClass("enclosure");
        // The stylesheet and script are registered only when the component sits inside a UIPage;
        // outside one the markup is written without them.
        UIPage page = findOwner(UIPage.class);
        if (page != null) {
            page.addCssFile("css/ui/UIEnclosure.css");
            page.addScriptFile("js/ui/UIEnclosure.js");
        }
    }

    @Override
    public void output(HtmlWriter html) {
        // The upload URL goes out as the wrapper's data-upload attribute, set just before the
        // opening tag is written.
        this.setCssProperty("data-upload", uploadUrl);
        super.beginOutput(html);

        html.println("<p>%s</p>", escapeHtml(title));
        html.println("<input type='file' name='%s' onchange='uploadFile(this)' />", escapeHtml(fileName));

        html.print("<div onclick='uploadImage(this)'");
        if (Utils.isNotEmpty(defaultImage)) {
            // %% prints a literal percent sign; the default image becomes the box background,
            // while a set image adds the class actived and an img element.
            html.print(" style='background:url(%s);background-size:100%% 100%%;'", (Object) escapeHtml(defaultImage));
        }
        if (Utils.isNotEmpty(image)) {
            html.print(" class='actived'");
        }
        html.print(">");
        if (Utils.isNotEmpty(image)) {
            html.print("<img src='%s' />", escapeHtml(image));
        }
        html.println("</div>");

        html.print("<div class='btns'>");
        html.println("<span onclick='uploadImage(this)'>%s</span>", Lang.as("重新上传"));
        html.print("<span");
        if (Utils.isNotEmpty(image)) {
            // The URL is JS-escaped for the string literal and then HTML-escaped for the
            // attribute, e.g. a'b becomes a\'b and then a\&#39;b.
            html.print(" onclick='downloadUrl(\"%s\")'", escapeHtml(escapeJs(image)));
        }
        html.print(">%s</span>", Lang.as("下载"));
        html.print("<a");
        if (Utils.isNotEmpty(deleteUrl)) {
            // The delete link has an href only when deleteUrl is set.
            html.print(" href='%s'", escapeHtml(deleteUrl));
        }
        html.print(">%s</a>", Lang.as("删除"));
        html.println("</div>");

        super.endOutput(html);
    }

    /**
     * The ampersand is replaced first, so the entities added by later steps are not escaped a
     * second time; null passes through as null.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static String escapeJs(String text) {
        if (text == null)
            return null;
        return text.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
                .replace("<", "\\u003c")
                .replace(">", "\\u003e");
    }

    public UIEnclosure defaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
        return this;
    }

    public UIEnclosure image(String image) {
        this.image = image;
        return this;
    }

    public UIEnclosure uploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
        return this;
    }

    public UIEnclosure fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public UIEnclosure deleteUrl(String deleteUrl) {
        this.deleteUrl = deleteUrl;
        return this;
    }

    public UIEnclosure title(String title) {
        this.title = title;
        return this;
    }

    public UIEnclosure fileId(String fileId) {
        // The file id is written as the wrapper's data-fileid attribute.
        this.setCssProperty("data-fileid", fileId);
        return this;
    }

}
