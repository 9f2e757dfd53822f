/*
 * Adds a button that saves an image of the element matched by a CSS selector. The constructor
 * walks up the owner chain to the first UICustomPage and registers the html2canvas script there.
 * output then writes a savePicture function and the button that calls it. Inside an ApiCloud app
 * the function captures the region and saves it to the album. Elsewhere it renders the element
 * with html2canvas and downloads it under pictureName.
 */
package site.obvoro.common.ui.qrcode;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.ui.UICustomPage;

public class UISavePicture extends UIComponent {
    private String selector;
    private String text = "下载图片";
    private String pictureName = "picture";

    public UISavePicture(UIComponent owner) {
        super(owner);
        // 添加依赖文件
        UIComponent ownerOld = this.getOwner();
        // If no UICustomPage is found among the owners, no script file is added.
        while (ownerOld != null) {
            if (ownerOld instanceof UICustomPage) {
                UICustomPage page = (UICustomPage)ownerOld;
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

    /**
     * Without a selector there is nothing to capture, so output is skipped.
     */
    @Override
    public void output(HtmlWriter html) {
        // 移动端不输出
        if (this.selector == null || this.isPhone())
            return;
        html.println("<script>");
        html.println("function savePicture(){");
        html.println("if(window.ApiCloud.isApiCloud()){");
        html.println("api.screenCapture({");
        html.println("region: '%s'", this.selector);
        html.println("}, function(ret, err) {");
        html.println("api.saveMediaToAlbum({");
        html.println("path: ret.savePath");
        html.println("}, function(ret, err) {");
        // Both outcomes are reported through api.alert, and a missing ret or a false status counts
        // as failure.
        html.println("if (ret && ret.status) {");
        html.println("api.alert({");
        html.println("msg:'保存成功'");
        html.println("});");
        html.println("} else {");
        html.println("api.alert({");
        html.println("msg:'保存失败'");
        html.println("});");
        html.println("}");
        html.println("});");
        html.println("});");
        html.println("} else {");
        html.println("let canvasBox = document.createElement('canvas');");
        html.println("let _canvas = document.querySelector('%s');", this.selector);
        html.println("let w = parseInt(window.getComputedStyle(_canvas).width);");
        html.println("let h = parseInt(window.getComputedStyle(_canvas).height);");
        // The canvas gets twice the element's computed size while its CSS size stays at 1x and the
        // context is scaled by 2. A 300x200 element is therefore drawn at 600x400 pixels for a
        // sharper image.
        html.println("canvasBox.width = w * 2;");
        html.println("canvasBox.height = h * 2;");
        html.println("canvasBox.style.width = w + 'px';");
        html.println("canvasBox.style.height = h + 'px';");
        html.println("let context = canvasBox.getContext('2d');");
        html.println("context.scale(2, 2);");
        html.println("html2canvas(document.querySelector('%s'), {canvas: canvasBox}).then(function (canvas) {", this.selector);
        // A temporary anchor holding the data URL and download name triggers the browser download
        // without being added to the page.
        html.println("let download = document.createElement('a');");
        html.println("download.href = canvas.toDataURL();");
        html.println("download.download = '%s';", this.getPictureName());
        html.println("download.click();");
        html.println("})}};");
        html.println("</script>");
        // The button's label comes from text and defaults to the value set on the field.
        html.println("<button type='button' onclick='savePicture()' class='savePictureBtn'>%s</button>", this.text);
    }
}
