/*
 * Renders a clickable block: an optional image on the left and a column of text spans on the
 * right, wrapped in a div with an optional extra CSS class and onclick handler. Callers add spans
 * with addBlock before output, and output writes them in insertion order. The url field is held
 * and exposed through its getter and setter but is not read while rendering.
 */
package site.obvoro.common.ui.other;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import java.util.ArrayList;
import java.util.List;

public class Block_Img_div extends UIComponent {
    private UIImage image = new UIImage();

    // 扩展区域数量及样式
    private List<UISpan> addBlock = new ArrayList<>();

    private UrlRecord url = new UrlRecord();

    private String cssClass; // 定制的css样式

    private String onClick; // 定制点击事件

    public Block_Img_div(UIComponent owner) {
        super(owner);
        this.image.setRole("image");
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.print("<div class='block_Img_Div");
        // The extra class joins the same class attribute, for example "block_Img_Div promo", and
        // the attribute's closing quote is written in both branches.
        if (this.cssClass != null) {
            html.print(" %s' ", this.cssClass);
        } else {
            html.print("'");
        }

        // A handler containing "location.href" goes inside double quotes, so single-quoted URLs
        // inside it stay intact; any other handler is wrapped in single quotes.
        if (onClick != null) {
            if (!this.onClick.contains("location.href")) {
                html.print(" onclick='%s' ", this.onClick);
            } else {
                html.print(" onclick=\"%s\"", this.onClick);
            }
        }
        html.print(">");
        {
            if (!Utils.isEmpty(this.image.getSrc())) {
                html.println("<div role='image'>");
                image.output(html);
                html.println("</div>");
            }
            html.print("<div class='blockRight'>");

            // With no spans added, two placeholder spans are appended to the list itself, so they
            // remain for every later output call as well.
            if (addBlock.size() == 0) {
                this.addBlock("(addBlock)");
                this.addBlock("(addBlock)");
            }

            for (UISpan item : addBlock) {
                item.output(html);
            }
            html.println("</div>");
        }
        html.println("</div>");
    }

    public UIImage getImage() {
        return image;
    }

    /**
     * Creates a span owned by this block, appends it to the right column, and returns it so the
     * caller can style it further.
     */
    public UISpan addBlock(String value) {
        UISpan sp = new UISpan(this);
        sp.setText(value);
        this.addBlock.add(sp);
        return sp;
    }

    public UISpan addBlock(String value, String onclick) {
        UISpan sp = new UISpan(this);
        sp.setText(value);
        sp.setOnclick(onclick);
        this.addBlock.add(sp);
        return sp;
    }

    public UrlRecord getUrl() {
        return url;
    }

    public void setUrl(UrlRecord url) {
        this.url = url;
    }

    public void setDivCssClass(String divCssName) {
        this.cssClass = divCssName;
    }

    public void setDivOnClick(String onClick) {
        this.onClick = onClick;
    }

}
