/*
 * Adds a button that saves the element matched by a CSS selector as an image. Building it walks up
 * the owner chain and registers the html2canvas script on the nearest UICustomPage. The output
 * defines savePicture(): inside ApiCloud it screen-captures that region, saves it to the album and
 * shows an alert on success or failure. Elsewhere it renders the element with html2canvas at
 * double resolution and downloads the result as a PNG data URL.
 */
package site.obvoro.common.my.forms.ui.qrcode;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.my.forms.ui.UICustomPage;

public class UISavePicture extends UIComponent {
    private String selector;
    private String text = Lang.as("下载图片");
    private String pictureName = "picture";

    public UISavePicture(UIComponent owner) {
        super(owner);

        // Only the first UICustomPage found gets the script. If no owner is one, no script file is
        // added.
        UIComponent ownerOld = super.getOwner();
        while (ownerOld != null) {
            if (ownerOld instanceof UICustomPage) {
                UICustomPage page = (UICustomPage) ownerOld;
                page.addScriptFile("js/jui.vine/html2canvas.min.js");
                break;
            }
            ownerOld = ownerOld.getOwner();
        }
    }

    public String getSelector() {
        return selector;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    @Override
    public void output(HtmlWriter html) {
        // Nothing is written until a selector is set, and nothing is written for phone clients.
        if (this.selector == null || this.isPhone())
            return;

        html.println("<script>");
        html.println("function savePicture(){");
        html.println("if(window.ApiCloud.isApiCloud()){");
        html.println("api.screenCapture({");
        // The selector is written verbatim into both the ApiCloud region and the querySelector
        // calls.
        html.println("region: '%s'", this.selector);
        html.println("}, function(ret, err) {");
        html.println("api.saveMediaToAlbum({");
        html.println("path: ret.savePath");
        html.println("}, function(ret, err) {");
        html.println("if (ret && ret.status) {");
        html.println("api.alert({");
        html.println("msg:'%s'", Lang.as("保存成功"));
        html.println("});");
        html.println("} else {");
        html.println("api.alert({");
        html.println("msg:'%s'", Lang.as("保存失败"));
        html.println("});");
        html.println("}");
        html.println("});");
        html.println("});");
        html.println("} else {");
        html.println("let canvasBox = document.createElement('canvas');");
        html.println("let _canvas = document.querySelector('%s');", this.selector);
        html.println("let w = parseInt(window.getComputedStyle(_canvas).width);");
        html.println("let h = parseInt(window.getComputedStyle(_canvas).height);");
        // A 300x200 element gives a 600x400 canvas shown at 300x200 CSS pixels. Scaling the
        // context by 2 lets html2canvas draw in CSS units at twice the pixel density.
        html.println("canvasBox.width = w * 2;");
        html.println("canvasBox.height = h * 2;");
        html.println("canvasBox.style.width = w + 'px';");
        html.println("canvasBox.style.height = h + 'px';");
        html.println("let context = canvasBox.getContext('2d');");
        html.println("context.scale(2, 2);");
        html.println("html2canvas(document.querySelector('%s'), {canvas: canvasBox}).then(function (canvas) {", this.selector);
        html.println("let download = document.createElement('a');");
        html.println("download.href = canvas.toDataURL();");
        // Used as the download file name; it defaults to "picture".
        html.println("download.download = '%s';", this.getPictureName());
        html.println("download.click();");
        // Closes the then-callback, the else block and the savePicture function, in that order.
        html.println("})}};");
        html.println("</script>");

        html.println("<button type='button' onclick='savePicture()' class='savePictureBtn'>%s</button>", text);
    }

}
