/*
 * Horizontal form preset for file uploads, using the search upload classes and multipart encoding.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;

public class UploadView extends UIFormHorizontal {

	public UploadView(UIComponent owner) {
		super(owner);
		setCssClass("search upload");
		setEnctype("multipart/form-data");
	}

}
