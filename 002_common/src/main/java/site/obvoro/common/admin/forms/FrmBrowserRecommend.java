/*
 * Guest page that recommends web browsers. It shows a heading with one image and a row of four
 * browser entries, and each entry's image and name link to that browser's download site in a new
 * tab. Image sources come from the ImageConfig Spring bean. A footer is added only for visitors
 * whose session is not logged on.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.other.UIFoot;
import site.obvoro.common.my.forms.ui.page.UIPageWelcome;

@Component
@Scope("prototype")
@Permission("guest")
public class FrmBrowserRecommend extends CustomForm {

    @Override
    public IPage execute() {
        UIPageWelcome jspPage = new UIPageWelcome(this);
        jspPage.addCssFile("css/FrmBrowserRecommend.css");
        jspPage.addSummerScriptFile("js/jquery.js");
        jspPage.addScriptFile("js/FrmBrowserRecommend.js");

        UIDiv contentBox = new UIDiv(jspPage.getContent());
        contentBox.setCssClass("contentBox");
        ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
        {
            UIDiv topBox = new UIDiv(contentBox);
            topBox.setCssClass("topBox");
            UIDiv ieText = new UIDiv(topBox);
            new UISpan(ieText).setText(Lang.as("为了让您获得更好的使用体验"));
            new UISpan(ieText).setText(Lang.as("我们推荐您使用下列浏览器的最新版本"));
            new UIDiv(topBox).setText(String.format("<img src='%s' />", imageConfig.Frifox()));
        }
        {
            UIDiv bottomBox = new UIDiv(contentBox);
            bottomBox.setCssClass("bottomBox");
            addBrowser(bottomBox, imageConfig.Frifox(), "Mozilla Firefox" + Lang.as("浏览器"),
                    "https://www.mozilla.org/zh-CN/firefox/new/");
            addBrowser(bottomBox, imageConfig.Chrome(), "Google Chrome" + Lang.as("浏览器"),
                    "https://www.google.cn/chrome/");
            addBrowser(bottomBox, imageConfig.Edge(), "Microsoft Edge" + Lang.as("浏览器"),
                    "https://www.microsoft.com/zh-cn/edge/");
            // Only this entry uses the five-argument form, which adds a second link line carrying
            // the platform note.
            addBrowser(bottomBox, imageConfig.Safire(), "Safair" + Lang.as("浏览器"), "For macOS",
                    "https://www.apple.com.cn/safari/");
        }

        if (!getSession().logon()) {
            new UIFoot(this, jspPage.getContent());
        }

        return jspPage;
    }

    /**
     * Shorthand for entries without a usage note. It passes null, which the full form treats the
     * same as an empty note and skips.
     */
    public void addBrowser(UIComponent component, String imgSrc, String text, String site) {
        addBrowser(component, imgSrc, text, null, site);
    }

    public void addBrowser(UIComponent component, String imgSrc, String text, String use, String site) {
        UIDiv imageBox = new UIDiv(component);
        imageBox.setCssClass("imageBox");
        // The image and the name both link to site with target _blank, so clicking either one
        // opens the download page in a new tab.
        new UIUrl(imageBox).setSite(site).setTarget("_blank").setText(String.format("<img src='%s' />", imgSrc));
        new UIDiv(imageBox).setText(String.format("<a href='%s' target='_blank'>%s</a>", site, text));
        // The extra line is added only when use is non-empty. Both null and empty values leave it
        // out.
        if (!Utils.isEmpty(use))
            new UIDiv(imageBox).setText(String.format("<a href='%s' target='_blank'>%s</a>", site, use));
    }

    @Override
    public String getName() {
        return Lang.as("浏览器推荐");
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
