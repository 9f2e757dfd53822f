/*
 * Renders a list item of text lines followed by one action image. The image starts as the
 * configured minus icon; setOpera can change its source and make a click navigate to a url, and
 * removeImg drops it so output writes only the lines.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class Block404 extends UIComponent {
    private List<Line> items;
    private UIImage opera;

    public Block404(UIComponent owner) {
        super(owner);
        // 内容
        items = new ArrayList<Line>();
        // 标题最右边的图片
        opera = new UIImage();
        ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
        opera.setSrc(imageConfig.MINUS());
    }

    /**
     * Lines are created with a null owner and written by output in the order they were added.
     */
    public Line addLine() {
        Line line = new Line();
        items.add(line);
        return line;
    }

    /**
     * The url is placed inside double quotes in the onclick script as given. Each setOpera
     * overload needs opera to be non-null, so none may be called after removeImg.
     */
    public void setOpera(String src, String url) {
        this.opera.setSrc(src);
        opera.setOnclick(String.format("javascript:location.href=\"%s\"", url));
    }

    /**
     * Same as the two-argument form, but passes a width along with the source.
     */
    public void setOpera(String src, String url, int width) {
        this.opera.setSrc(src, width);
        opera.setOnclick(String.format("javascript:location.href=\"%s\"", url));
    }

    /**
     * Keeps the current image source and only sets the navigation.
     */
    public void setOpera(String url) {
        this.opera.setOnclick(String.format("javascript:location.href=\"%s\"", url));
    }

    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.println("<div class='block404'>");
        {
            html.println("<div role='item-content'>");
            for (Line line : items)
                line.output(html);
            html.println("</div>");
            if (opera != null) {
                opera.output(html);
            }
        }
        html.println("</div>");
    }

    /**
     * Clearing the field makes output skip the image.
     */
    public void removeImg() {
        this.opera = null;
    }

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
         * Like the single-argument form, plus a new right span tagged with role mark on each call.
         */
        public void setLineContent(String left, String right) {
            this.left.setText(left);
            this.right = new UISpan();
            this.right.setText(right);
            this.right.setRole("mark");
        }
    }
}
