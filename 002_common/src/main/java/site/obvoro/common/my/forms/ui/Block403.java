/*
 * Renders a list item: an optional checkbox area, then a content area holding text lines and an
 * optional description. Lines come from addLine, the description is created on the first
 * getDescriptionBlock call, and the checkbox exists only after setCheckBox; output writes
 * whichever of these are present.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.ext.UICheckBox;

import java.util.ArrayList;
import java.util.List;

public class Block403 extends UIComponent {
    private List<Line> items;
    private DescriptionBlock descript;
    private UICheckBox checkBox;

    public Block403(UIComponent owner) {
        super(owner);
        // 内容
        items = new ArrayList<Line>();
    }

    /**
     * Each line is built with a null owner and kept in items, which output walks in the order the
     * lines were added.
     */
    public Line addLine() {
        Line line = new Line();
        items.add(line);
        return line;
    }

    /**
     * Created lazily, so a block whose description is never requested writes none.
     */
    public DescriptionBlock getDescriptionBlock() {
        if (descript == null)
            descript = new DescriptionBlock();
        return descript;
    }

    /**
     * Each call replaces any earlier checkbox, so only the last name and value are written in the
     * item-operation area.
     */
    public void setCheckBox(String name, String value) {
        checkBox = new UICheckBox();
        checkBox.setName(name);
        checkBox.setValue(value);
    }

    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.println("<div class='block403'>");
        {
            if (checkBox != null) {
                html.println("<div role='item-operation'>");
                checkBox.output(html);
                html.println("</div>");
            }
            html.println("<div role='item-content'>");
            for (Line line : items)
                line.output(html);
            if (descript != null)
                descript.output(html);
            html.println("</div>");
        }
        html.println("</div>");
    }

    /**
     * One row of the item: a left span that is always written, plus a right span that exists only
     * after the two-argument setLineContent.
     */
    public class Line extends UIComponent {
        private UISpan left, right;

        @Deprecated
        public Line() {
            this(null);
        }

        public Line(UIComponent owner) {
            super(owner);
            // 标题左侧
            left = new UISpan();
        }

        public void output(HtmlWriter html) {
            html.println("<div>");
            {
                left.output(html);
                if (right != null)
                    right.output(html);
            }
            html.println("</div>");
        }

        public void setLineContent(String left) {
            this.left.setText(left);
        }

        /**
         * The right span is recreated on every call and tagged with role title-right, which page
         * styles can target.
         */
        public void setLineContent(String left, String right) {
            this.left.setText(left);
            this.right = new UISpan();
            this.right.setText(right);
            this.right.setRole("title-right");
        }
    }

    public class DescriptionBlock extends UIComponent {
        private String content;

        private String url;

        @Deprecated
        public DescriptionBlock() {
            this(null);
        }

        public DescriptionBlock(UIComponent owner) {
            super(owner);
        }

        @Override
        public void output(HtmlWriter html) {
            // A non-null url turns the description into a link; otherwise it is a plain div. In
            // both cases content is written as given, without escaping.
            if (url != null) {
                html.println("<a href='%s' role='show-con' >", url);
                html.print(content);
                html.println("</a>");
            } else {
                html.println("<div role='show-con' >");
                html.print(content);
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
