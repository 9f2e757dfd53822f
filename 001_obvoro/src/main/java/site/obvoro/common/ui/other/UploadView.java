/*
 * Sets up a horizontal form for file upload: the multipart/form-data encoding lets file inputs be
 * sent, and the form gets the classes search and upload.
 */
package site.obvoro.common.ui.other;

import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.ui.parts.UIFormHorizontal;

public class UploadView extends UIFormHorizontal {

    public UploadView(UIComponent owner) {
        super(owner);
        setCssClass("search upload");
        setEnctype("multipart/form-data");
    }
}
