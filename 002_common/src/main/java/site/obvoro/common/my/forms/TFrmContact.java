/*
 * Builds the customer-service contact page as a web form, with execute rendering the desktop
 * layout and execute_phone the mobile one. Both read backtick-delimited contact entries from
 * MyConfig.product().contacts, resolve each icon path through ObvoroOss.getCommonFile, and show it
 * with a title and details. The desktop page also adds a toolbar link that copies a browser
 * fingerprint, plus guest-only tweaks. The phone page builds its rows through the two
 * setColumnBlock overloads, then adds a QQ list and a complaint line from corp_info.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.other.UIFoot;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.services.ObvoroOss;

@Webform(module = "my", name = "客服中心", group = MenuGroupEnum.其它工具)
@Component
@Scope("prototype")
@Permission("guest")
@LastModified(name = "王小明", date = "2024-01-17")
public class TFrmContact extends CustomForm {
    @Autowired
    private ObvoroOss obvoroOss;
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmContact-pc.css");
        jspPage.addScriptFile("js/clipboard.min.js");
        jspPage.addScriptFile("js/fingerprint2/fingerprint2.js");
        // Guests get a one-space user_name and a jQuery call that hides the .user_right element;
        // logged-on sessions skip both.
        if (!getSession().logon()) {
            getSession().setProperty("user_name", " ");
            jspPage.addScriptCode(html -> html.println("$('.user_right').hide();"));
        }
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("客服中心"));

        getSession().logon();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp help = new UISheetHelp(toolbar);
        help.addLine(Lang.as("软件使用过程中有任何问题，可以通过以下快捷途经与我们联系，我们会尽快为您解决！"));
        // Defines copyFingerprint, which the toolbar link added below calls. It reuses the value
        // cached in localStorage. Only when none is cached does it hash the Fingerprint2
        // components together with the current time, so a freshly built value differs on each
        // computation and only the cached one stays stable.
        jspPage.addScriptFunction(html -> {
            html.print("function copyFingerprint() {");
            html.print("let fingerprint = localStorage.getItem('ErpKey_fingerprint');");
            html.print("if(!fingerprint) {");
            html.print("let item = new Fingerprint2();");
            html.print("item.get((code) => {");
            html.print("fingerprint = 'b-' + item.x64hash128(code + new Date().getTime(), 31);");
            html.print("localStorage.setItem('ErpKey_fingerprint', fingerprint);");
            html.print("copyText(fingerprint, function() {showMsg('%s');});", Lang.as("浏览器指纹已复制！"));
            html.print("});");
            html.print("} else {");
            html.print("copyText(fingerprint, function() {showMsg('%s');});", Lang.as("浏览器指纹已复制！"));
            html.print("}");
            html.print("}");
        });
        UISheetUrl section1 = toolbar.getSheet(UISheetUrl.class);
        section1.addUrl().setName(Lang.as("复制浏览器指纹")).setSite("javascript:copyFingerprint();");

        UIDiv div = new UIDiv(jspPage.getContent());
        UIDiv bgDiv = new UIDiv(jspPage.getContent()).setCssClass("bgDiv");
        new UIImage(bgDiv).setSrc(imageConfig.middle_background());

        new UILabel(div).setText(Lang.as("软件使用过程中有任何问题，可以通过以下快捷途经与我们联系，我们会尽快为您解决！")).setCssClass("contactTitle");
        UIDiv content = new UIDiv(bgDiv);
        for (String contactInfo : MyConfig.product().contacts(!isPhone())) {
            // each entry after "images/" is: image file`title`details
            String[] str = contactInfo.split("images/");
            for (int i = 1; i < str.length; i++) {
                UISpan span = new UISpan(content);
                // Each piece needs at least three backtick fields, because text[1] and text[2] are
                // read without a length check.
                String[] text = str[i].split("`");
                new UIImage(span).setSrc(obvoroOss.getCommonFile("images/" + text[0])).setCssStyle("width: 1.5rem");
                new UISpan(span).setText(text[1]);
                new UISpan(span).setText(text[2]);
            }
        }

        // The footer is added only for sessions that are not logged on.
        if (!getSession().logon()) {
            new UIFoot(this, jspPage.getContent());
        }
        return jspPage;
    }

    public IPage execute_phone() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmContact-phone.css");
        jspPage.addScriptCode(html -> html.println("setAppliedTitleStatus(true);"));
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(MyConfig.product().corp_info().get("company"));

        for (String contactInfo : MyConfig.product().contacts(isPhone())) {
            // Entries here are one contact per line. Lines with fewer than three backtick fields
            // are skipped, and an optional fourth field is the link. Unlike the desktop page, the
            // image field is passed to getCommonFile as written, with no "images/" prefix added.
            for (String info : contactInfo.split("\n")) {
                String[] str = info.split("`");
                if (str.length >= 3) {
                    String image = str[0];
                    String title = str[1];
                    String details = str[2];
                    String url = str.length > 3 ? str[3] : "";
                    if (Utils.isEmpty(url)) {
                        setColumnBlock(jspPage, obvoroOss.getCommonFile(image), title, details);
                    } else {
                        setColumnBlock(jspPage, obvoroOss.getCommonFile(image), title, details, url);
                    }
                }
            }
        }
        // qq_list is comma-separated, and each number gets its own span. Nothing is trimmed, so
        // "1, 2" shows " 2" with its leading space.
        String qqInfo = MyConfig.product().corp_info().get("qq_list");
        if (!Utils.isEmpty(qqInfo)) {
            UIDiv frame = new UIDiv(jspPage.getContent());
            frame.setCssClass("phoneContact callQQ");
            UIDiv imgBox = new UIDiv(frame);
            new UIImage(imgBox).setSrc(imageConfig.QQ1());
            new UISpan(imgBox).setText(Lang.as("客服QQ:"));
            UIDiv div1 = new UIDiv(frame);
            String[] str = qqInfo.split(",");
            for (int i = 0; i < str.length; i++) {
                new UISpan(div1).setText(str[i]);
            }
        }
        String report = MyConfig.product().corp_info().get("report");
        // The report number goes into the dial link quoted, so dashes and a leading zero are kept;
        // a null report yields "callPhoneNumber('null')".
        setColumnBlock(jspPage, imageConfig.Phone1(), Lang.as("投诉电话:"), report, String.format("javascript:window.ApiCloud.callPhoneNumber('%s')", report));
        return jspPage;
    }

    /**
     * Passes a null url, so the emptiness check in the five-argument overload decides between a
     * link and plain text.
     */
    private void setColumnBlock(UICustomPage jspPage, String image, String title, String details) {
        setColumnBlock(jspPage, image, title, details, null);
    }

    /**
     * Adds one "phoneContact" row with an icon box and a text box showing the title, then the
     * details either as plain text or as a link.
     */
    private void setColumnBlock(UICustomPage jspPage, String image, String title, String details, String url) {
        UIDiv frame = new UIDiv(jspPage.getContent());
        frame.setCssClass("phoneContact");
        UIDiv imgBox = new UIDiv(frame);
        new UIImage(imgBox).setSrc(image);
        UIDiv div1 = new UIDiv(frame);
        new UISpan(div1).setText(title);
        if (!Utils.isEmpty(url)) {
            // "#" means: dial the number given in details
            if ("#".equals(url)) {
                url = String.format("javascript:window.ApiCloud.callPhoneNumber('%s')", details);
            }


            new UIUrl(div1).setText(details).setHref(url);
        } else {
            new UISpan(div1).setText(details);
        }
    }

    /**
     * Forwards funcId unchanged to the parent's callDefault and returns its string, letting any
     * exception propagate.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
