/*
 * Shows the maintenance page that guests can open, built on the login page layout with its own
 * stylesheet. A text block shows the server.maintain property, and an image below it comes from
 * ImageConfig.Maintain().
 */
package site.obvoro.common.admin.forms;

import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UILoginPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;

@Webform(module = "my", name = "升级维护", autoHelper = false, group = MenuGroupEnum.日常操作)
@Permission("guest")
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class FrmIndex extends CustomForm {
    @Autowired
    private ImageConfig imageConfig;

    /**
     * Defaults to an empty string, so without the property the text block renders empty instead of
     * startup failing.
     */
    @Value("${server.maintain:}")
    private String maintainText;

    @Override
    public IPage execute() {
        UILoginPage jspPage = new UILoginPage(this);
        jspPage.addCssFile("css/FrmIndex.css");

        UIDiv content = new UIDiv(jspPage.getContent());
        content.setCssClass("main");

        UIDiv text = new UIDiv(content);
        text.setCssClass("loadText");
        text.setText(maintainText);
        UIDiv img = new UIDiv(content);
        UIImage image = new UIImage(img);
        // The image source is whatever ImageConfig returns for the maintenance image.
        image.setSrc(imageConfig.Maintain());
        image.setCssClass("loadImage");
        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
