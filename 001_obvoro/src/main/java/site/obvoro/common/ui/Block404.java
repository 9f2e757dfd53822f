/*
 * Renders a vertical list of text lines followed by one action image. The image shows the minus
 * icon by default and can be given a click target or removed. addLine creates each line, and lines
 * render in insertion order inside the 'item-content' div, with the image written after that div.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.core.ImageConfig;

//Block404图片列表
public class Block404 extends UIComponent {
    private List<Line> items = new ArrayList<>();
    private UIImage opera = new UIImage();

    public Block404(UIComponent owner) {
        super(owner);
        // The default icon is set here so that a block with no setOpera call still shows an image.
        this.opera.setSrc(ImageConfig.MINUS());
    }

    public Line addLine() {
        // The line has no owner, so it reaches the page only through this block's output loop.
        Line line = new Line();
        items.add(line);
        return line;
    }

    public void setOpera(String src, String url) {
        this.opera.setSrc(src);
        // The click handler sends the page to url, which is inserted between double quotes as
        // given.
        this.opera.setOnclick(String.format("javascript:location.href=\"%s\"", url));
    }

    public void setOpera(String src, String url, int width) {
        this.opera.setSrc(src, width);
        this.opera.setOnclick(String.format("javascript:location.href=\"%s\"", url));
    }

    /**
     * Keeps the current image source and changes only where a click leads.
     */
    public void setOpera(String url) {
        this.opera.setOnclick(String.format("javascript:location.href=\"%s\"", url));
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.println("<div class='block404'>");
        html.println("<div role='item-content'>");
        for (Line line : items) {
            line.output(html);
        }
        html.println("</div>");
        if (this.opera != null) {
            this.opera.output(html);
        }
        html.println("</div>");
    }

    public void removeImg() {
        // After this, opera is null and output skips the image. The setOpera methods must not be
        // called later, because they use the field directly.
        this.opera = null;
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
            this.left.output(html);
            if (this.right != null)
                this.right.output(html);
            html.println("</div>");
        }

        public void setLineContent(String leftText) {
            this.left.setText(leftText);
        }

        public void setLineContent(String leftText, String rightText) {
            this.left.setText(leftText);
            this.right = new UISpan();
            this.right.setText(rightText);
            // Here the right span gets role 'mark', unlike the 'title-right' role used in
            // Block403.
            this.right.setRole("mark");
        }
    }

}
