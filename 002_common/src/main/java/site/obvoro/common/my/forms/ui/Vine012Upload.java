/*
 * Builds an upload page that also loads the jQuery viewer plugin and binds it to image lists, and
 * creates upload views tied to a memory buffer.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.mis.core.IForm;
import cn.cerc.mis.other.MemoryBuffer;

import site.obvoro.common.my.forms.ui.other.UploadView;

// 上传文件页面，附带图片查看器
public class Vine012Upload extends UICustomPage {

    public Vine012Upload(IForm form) {
        super(form);

        addSummerScriptFile("js/viewer/viewer-jquery.min.js");
        addSummerCssFile("css/viewer/viewer.min.css");

        // Binds the viewer to every ul with role imageBox and reads each full image from
        // data-original, with rotation on and scaling, fullscreen and title off.
        addScriptCode(html -> {
            html.println("$('ul[role=imageBox]').viewer({");
            html.println("  url: 'data-original',");
            html.println("  rotatable: true,");
            html.println("  scalable: false,");
            html.println("  fullscreen: false,");
            html.println("  title: false,");
            html.println("});");
        });
    }

    public UploadView createUploadView(MemoryBuffer buff) {
        UploadView search = new UploadView(this.getDocument().getHeader());
        search.setBuffer(buff);
        // The new view's id becomes the page's search-waiting id.
        setSearchWaitingId(search.getId());
        return search;
    }
}
