package site.obvoro.common.ui.other;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.MyConfig;
import site.obvoro.common.ui.page.UIPage;

public class UIFoot extends UIComponent {
    private String url;

    @Deprecated
    public UIFoot() {
        this(null);
    }

    public UIFoot(UIComponent owner) {
        super(owner);
    }

    /**
     * owner and its own owner must both be non-null, because the grandparent is read whether or
     * not form is given.
     */
    public UIFoot(IForm form, UIComponent owner) {
        super(owner);

        if (form != null) {
            this.url = form.getRequest().getRequestURL().toString();
        }

        if (owner.getOwner().getOwner() instanceof UIPage) {
            UIPage page = (UIPage) owner.getOwner().getOwner();
            page.addCssFile("css/foot-pc.css");
        }
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<div class='footer_icp'>");
        {
            html.println("<div>");
            html.println(MyConfig.product().corp_info().copyright());
            html.println(MyConfig.product().corp_info().icp_link());
            html.println("</div>");
            // Constructors without a form leave url null, so their footers never show the
            // certificate icon.
            if (url != null && url.contains("www.app.example")) {
                html.print("<div class='gov-electronic'>");
                html.print("<script id=\"ebsgovicon\" src=\"https://szcert.ebs.org.cn/govicons.js?id=YOUR_EBS_ICON_ID&width=28&height=28&type=2\" type=\"text/javascript\" charset=\"utf-8\"></script>");
                html.print("</div>");
            }
        }
        html.println("</div>");
    }


}
