/*
 * Renders a block headed by an image and a title, followed by each added UIUl list in the order it
 * was added. img and title are set with init, which returns this for chaining, or with the
 * setters.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIUl;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.my.services.ObvoroOss;

public class UIHardwarePhone extends UIComponent {
    private String img;
    private String title;
    private List<UIUl> list;
    
    public UIHardwarePhone() {
        this(null);
    }
    
    public UIHardwarePhone(UIComponent owner) {
        super(owner);
        this.list = new ArrayList<UIUl>();
    }
    
    public UIHardwarePhone init(String img, String title) {
        this.img = img;
        this.title = title;
        return this;
    }
    
    @Override
    public void output(HtmlWriter html) {
        html.print("<div class='buyList'>");
        html.println("<div>");
        // img is passed to ObvoroOss.getCommonFile, looked up from the Spring context on each
        // output, and the result becomes the image source.
        html.print("<img src='%s'>", SpringBean.get(ObvoroOss.class).getCommonFile(img));
        html.println("<div>%s</div>", title);
        html.println("</div>");
        // Lists are written after the header div, inside the outer buyList div.
        for (UIUl content : list)
            content.output(html);
        html.print("</div>");
    }
    
    public String getImg() {
        return img;
    }
    
    public void setImg(String img) {
        this.img = img;
    }  
    
    public void addContent(UIUl content) {
        this.list.add(content);
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
}
