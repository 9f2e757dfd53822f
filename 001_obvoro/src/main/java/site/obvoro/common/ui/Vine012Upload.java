/*
 * Image-preview page that loads the jQuery viewer plugin and its stylesheet and binds the viewer
 * to each ul with role imageBox, taking the full-size address from each image's data-original
 * attribute; createUploadView adds an UploadView to the document header.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.IForm;
import cn.cerc.mis.other.MemoryBuffer;

import site.obvoro.common.ui.other.UploadView;

/**
 * 图片预览
 */
public class Vine012Upload extends UICustomPage {

    public Vine012Upload(IForm form) {
        super(form);
        // 图片预览
        this.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
        this.addSummerCssFile("css/viewer/viewer.min.css");
        // The inline script enables rotation and turns off scaling, fullscreen and the title bar.
        this.addScriptCode(html -> {
            html.println("$('ul[role=imageBox]').viewer({");
            html.println("  url: 'data-original',");
            html.println("  rotatable: true,");
            html.println("  scalable: false,");
            html.println("  fullscreen: false,");
            html.println("  title: false,");
            html.println("});");
        });
    }

    public UploadView createUploadView(MemoryBuffer buff){
        var search = new UploadView(this.getDocument().getHeader());
        search.setBuffer(buff);
        // The new view's id is registered as the page's search-waiting id before the view is
        // returned.
        this.setSearchWaitingId(search.getId());
        return search;
    }

}
