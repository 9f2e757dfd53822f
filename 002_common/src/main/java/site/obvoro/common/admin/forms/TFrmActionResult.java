/*
 * Renders a payment-style result page with an OK or error image, the "msg" text, and a hidden
 * "url" field. A script redirects the browser to that field's value after three seconds. The url
 * parameter is kept only if isLocalUrl accepts it; otherwise it is blanked before being written
 * into the hidden field.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UIP;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;

@Permission("guest")
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class TFrmActionResult extends AbstractForm {
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() {
        var jspPage = new UICustomPage(this);
        // The script reads the hidden #url input after 3000 ms, so the redirect target is whatever
        // value survived the checks below.
        jspPage.addScriptCode(html -> {
            html.println("hidePhoneToolBar();");
            html.println("setTimeout(function () {");
            html.println("window.location.href = $('#url').val();");
            html.println("}, 3000)");
        });
        jspPage.addCssFile("css/FrmPayRequest.css");
        // 以图标的方式显示结果
        UIDiv payBg = new UIDiv(jspPage.getContent());
        payBg.setCssClass("payBg");
        {
            UIDiv payResult = new UIDiv(payBg);
            payResult.setCssClass("payResult");
            String message = getRequest().getParameter("msg");
            String url = getRequest().getParameter("url");
            // An empty url passes through unchanged, while a non-empty url that fails the locality
            // check is replaced with "".
            if (!Utils.isEmpty(url) && !isLocalUrl(url)) {
                url = "";
            }
            String result = getRequest().getParameter("result");
            String imageSrc = imageConfig.Pay_Err();
            // Any non-empty "result" parameter selects the OK image; its actual value is not
            // examined.
            if (!Utils.isEmpty(result)) {
                imageSrc = imageConfig.Pay_OK();
            }
            new UIImage(payResult).setSrc(imageSrc);
            new UIP(payResult).setText(message);
            var input = new UIInput(payResult);
            input.setValue(url).setInputType("hidden");
            input.setId("url");
        }
        return jspPage;
    }

    private boolean isLocalUrl(String url) {
        URI uri;
        try {
            uri = new URI(url.trim());
        } catch (URISyntaxException e) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null)
            return uri.getRawAuthority() == null;
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
            return false;
        String host = uri.getHost();
        return host != null && host.equalsIgnoreCase(getRequest().getServerName());
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
