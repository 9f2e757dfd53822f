/*
 * Renders a clickable card with an image on the left and a column of blocks on the right. The
 * outer div takes an optional extra CSS class and an onclick handler. Callers set the image
 * through getImage, add text spans or components with addBlock and addComponent, and then call
 * output, which writes the blocks in the order they were added.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import java.util.ArrayList;
import java.util.List;

public class Block_Img_div extends UIComponent {
    private UIImage image = new UIImage();
    private List<UIComponent> addBlock = new ArrayList<>();
    private UrlRecord url = new UrlRecord();
    private String cssClass;
    private String onClick;

    public Block_Img_div(UIComponent owner) {
        super(owner);
        this.image.setRole("image");
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", getClass().getName());
        html.print("<div class='block_Img_Div");//开始div1
        // The extra class goes inside the same class attribute, so setDivCssClass("x") produces
        // class='block_Img_Div x'.
        if (this.cssClass != null) {
            html.print(" %s' ", cssClass);
        } else {
            html.print("'");
        }
        if (this.onClick != null) {
            // The handler's quoting depends on its text: a handler containing location.href is
            // wrapped in double quotes and any other in single quotes, so a single-quoted handler
            // must not itself contain a single quote.
            if (!onClick.contains("location.href")) {
                html.print(" onclick='%s' ", onClick);
            } else {
                html.print(" onclick=\"%s\"", onClick);
            }
        }
        html.print(">");
        // The image wrapper is written only when a source has been set on the image.
        if (!Utils.isEmpty(image.getSrc())) {
            html.println("<div role='image'>");
            image.output(html);
            html.println("</div>");//结束div3
        }
        html.print("<div class='blockRight'>");
        // With no blocks added, two placeholder spans are appended to the list itself, so they
        // persist and later output calls add no more.
        if (this.addBlock.size() == 0) {
            this.addBlock("(addBlock)");
            this.addBlock("(addBlock)");
        }
        for (UIComponent component : addBlock) {
            component.output(html);//可以支持无限添加/循环输出
        }
        html.println("</div>");//结束div2
        html.println("</div>");//结束div1
    }

    public UIImage getImage() {
        return image;
    }
    // 该方法可向右边添加无限块可重复/循环显示
    public UISpan addBlock (String text){
        UISpan addBlock = new UISpan(this);
        addBlock.setText(text);
        this.addBlock.add(addBlock);
        return addBlock;
    }
    public UISpan addBlock (String text,String onclick){
        UISpan addBlock = new UISpan(this);
        addBlock.setText(text);
        addBlock.setOnclick(onclick);
        this.addBlock.add(addBlock);
        return addBlock;
    }
    @Override
    public Block_Img_div addComponent(UIComponent component){
        this.addBlock.add(component);
        return this;
    }

    public UrlRecord getUrl() {
        return url;
    }

    public void setUrl(UrlRecord url) {
        this.url = url;
    }

    // 设置Div样式
    public void setDivCssClass(String cssClass){
        this.cssClass = cssClass;
    }
    // 设置Div的点击事件
    public void setDivOnClick(String onClick){
        this.onClick = onClick;
    }
}
