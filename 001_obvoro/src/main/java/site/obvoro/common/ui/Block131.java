/*
 * Renders one clickable row: a left span, a right span and an arrow image, all inside a single
 * link whose href comes from the UrlRecord. setContent fills both spans and the URL site in one
 * call. The getters return the same child objects, so they can be changed further before output
 * runs.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

//Block131：带链接的左右文本行，末尾显示箭头图标
public class Block131 extends UIComponent {
    private UISpan left;
    private UISpan right;
    private UIImage icon = new UIImage();
    private UrlRecord url = new UrlRecord();

    public Block131(UIComponent owner) {
        super(owner);
        left = new UISpan();
        right = new UISpan();
        // The arrow image source is read from the ImageConfig Spring bean when the block is built,
        // so that bean must be available at construction.
        this.icon.setSrc(SpringBean.get(ImageConfig.class).BLOCK101_GO());
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.print("<div class='block131'>");
        // The URL is escaped because it sits inside a single-quoted attribute, where a bare quote
        // would end the attribute.
        html.print("<a href='%s'>", escapeHtml(this.url.getUrl()));
        if (left != null)
            this.left.output(html);
        if (right != null)
            this.right.output(html);
        this.icon.output(html);

        html.print("</a>");
        html.println("</div>");
    }

    public void setContent(String left, String right, String url) {
        getLeft().setText(left);
        getRight().setText(right);
        getUrl().setSite(url);
    }

    public UIImage getIcon() {
        return icon;
    }

    public UrlRecord getUrl() {
        return url;
    }

    public UISpan getLeft() {
        return left;
    }

    public UISpan getRight() {
        return right;
    }

    /**
     * Replaces the five HTML-special characters with entities; for example a'<b becomes
     * a&#39;&lt;b. Null comes back as null.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '&' -> sb.append("&amp;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
