/*
 * Renders a list-style block: an optional checkbox column, then a content column holding the added
 * lines in order, with an optional description at the bottom. setCheckBox creates the checkbox,
 * and the first call to getDescriptionBlock creates the description; output skips either part if
 * it was never requested. Line and DescriptionBlock are inner classes, so each instance belongs to
 * an enclosing block. The ones created here have no owner and appear only through this block's
 * output.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.ext.UICheckBox;

import java.util.ArrayList;
import java.util.List;

//Block403：实现类似li显示的功能
public class Block403 extends UIComponent {
    private UICheckBox checkBox;
    private List<Line> items = new ArrayList<>();
    private DescriptionBlock descript;

    public Block403(UIComponent owner) {
        super(owner);
    }

    public Line addLine() {
        // The Line is built with a null owner, so it is not attached to the component tree and
        // appears only because output walks items.
        Line line = new Line();
        items.add(line);
        return line;
    }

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

    public DescriptionBlock getDescriptionBlock() {
        // Creation is lazy, so calling this getter is what makes the description appear in the
        // output.
        if (this.descript == null)
            this.descript = new DescriptionBlock();
        return descript;
    }

    public void setCheckBox(String name, String value) {
        // Each call replaces the previous checkbox, so only the last name and value are rendered.
        this.checkBox = new UICheckBox();
        this.checkBox.setName(name);
        this.checkBox.setValue(value);
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.println("<div class='block403'>");
        if (checkBox != null) {
            html.println("<div role='item-operation'>");
            this.checkBox.output(html);
            html.println("</div>");
        }
        html.println("<div role='item-content'>");
        for (Line line : items) {
            line.output(html);
        }
        if (descript != null) {
            this.descript.output(html);
        }
        html.println("</div>");
        html.println("</div>");
    }

    public class Line extends UIComponent {

        private UISpan left = new UISpan();
        private UISpan right;

        @Deprecated
        public Line() {
            this(null);
        }

        public Line(UIComponent owner) {
            super(owner);
        }

        @Override
        public void output(HtmlWriter html) {
            html.println("<div>");
            left.output(html);
            if (this.right != null)
                this.right.output(html);
            html.println("</div>");
        }

        public void setLineContent(String leftText) {
            this.left.setText(leftText);
        }

        /**
         * The two-argument form creates a new right span with role 'title-right' on each call. The
         * one-argument form leaves any existing right span in place.
         */
        public void setLineContent(String leftText, String rightText) {
            this.left.setText(leftText);
            this.right = new UISpan();
            this.right.setText(rightText);
            this.right.setRole("title-right");
        }
    }

    public class DescriptionBlock extends UIComponent {
        private String content, url;

        @Deprecated
        public DescriptionBlock() {
            this(null);
        }

        public DescriptionBlock(UIComponent owner) {
            super(owner);
        }

        @Override
        public void output(HtmlWriter html) {
            // With a URL set, the description renders as a link; otherwise it renders as a plain
            // div. Both forms escape the content and the URL.
            if (url != null) {
                html.println("<a href='%s' role='show-con' >", escapeHtml(url));
                html.print(escapeHtml(this.content));
                html.println("</a>");
            } else {
                html.println("<div role='show-con' >");
                html.print(escapeHtml(this.content));
                html.println("</div>");
            }
        }

        public String getContent() {
            return content;
        }

        public DescriptionBlock setContent(String content) {
            this.content = content;
            return this;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
