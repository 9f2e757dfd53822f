/*
 * Renders a notice page, open to guests, that tells visitors their address is outdated or their
 * app is too old. execute builds a login-style page with phone or desktop stylesheets and a
 * script. It then stacks a logo header, a text block, a tip image and a footer. The text block
 * links to the same request with "/forms/" in place of "/public/", and also offers an app-upgrade
 * link.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UILoginPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.other.UIFoot;

@Component
@Permission("guest")
public class FrmUpdate extends CustomForm {

    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() throws Exception {
        UILoginPage page = new UILoginPage(this);
        page.addCssFile("css/FrmUpdate.css");
        if (!this.isPhone()) {
            page.addCssFile("css/FrmUpdate-pc.css");
        }
        page.addScriptFile("js/FrmUpdate.js");

        // 构建请求的完整地址
        String url = getRequest().getRequestURL().toString();
        // The query string is appended so that the rebuilt link keeps the same parameters.
        if (Utils.isNotEmpty(getRequest().getQueryString())) {
            url = url + String.format("?%s", getRequest().getQueryString());
        }
        // logo
        new UIImage(new UIDiv(page.getContent()).setCssClass("header"))
                .setSrc(imageConfig.NEW_LOGO());

        //内容
        UIDiv mainDom = new UIDiv(page.getContent()).setCssClass("mainDom");
        {
            UIDiv tips = new UIDiv(mainDom);
            {//内容文字

                UIDiv textDom = new UIDiv(tips);
                {
                    // The web and phone sentences are always both emitted, and only their "web" or
                    // "phone" CSS class tells them apart.
                    textDom.setCssClass("text");
                    new UISpan(textDom).setText("您当前");
                    new UISpan(textDom).setText("访问的网址不存在，请清理一下您浏览器中旧版的访问记录。然后").setCssClass("web");
                    // String.replace swaps every literal "/public/", so
                    // ".../public/sdad?sd=public" becomes ".../forms/sdad?sd=public", and a
                    // "public" without slashes is left as it is.
                    new UIUrl(textDom).setText("点击此处").setHref(url.replace("/public/", "/forms/")).setCssClass("web");
                    new UISpan(textDom).setText("访问新版地址。").setCssClass("web");
                    new UISpan(textDom).setText("使用的应用版本过低，请").setCssClass("phone");
                    // The link calls a page-level updateApp JavaScript function instead of
                    // navigating.
                    new UIUrl(textDom).setText("点击此处").setHref("javascript: updateApp();").setCssClass("phone");
                    new UISpan(textDom).setText("进行App升级。").setCssClass("phone");
                }
                //图片tip
                new UIImage(tips).setSrc(imageConfig.LoginBgTip());
            }
        }
        // 页脚
        new UIFoot(this, page.getContent());

        return page;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * replaceAll treats its pattern as a regex, but this pattern has no special characters, so it
     * gives the same result as replace.
     */
    public static void main(String[] args) {
        System.out.println("/public/sdad?sd=public".replaceAll("/public/", "/forms/"));
    }
}
