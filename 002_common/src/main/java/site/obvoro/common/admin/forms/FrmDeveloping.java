/*
 * Shows a placeholder page for menus still in development. It has one help line in the toolbar and
 * a centered image whose address comes from the injected ImageConfig.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IPage;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

@Component
public class FrmDeveloping extends CustomForm {
	@Autowired
	private ImageConfig imageConfig;

	@Override
	public IPage execute() throws Exception {
		UICustomPage page = new UICustomPage(this);
		// The page reuses the index stylesheet, which supplies the main and loadImage classes used
		// below.
		page.addCssFile("css/FrmIndex.css");

		UIToolbar toolbar = page.getToolBar(this);
		UISheetHelp section1 = toolbar.getSheet(UISheetHelp.class);
		section1.addLine(Lang.as("正在开发中的菜单。"));

		UIDiv content = new UIDiv(page.getContent()).setCssClass("main");
		UIDiv img = new UIDiv(content);
		UIImage image = new UIImage(img);
		// The image address is resolved through ImageConfig when the page is built.
		image.setSrc(imageConfig.Develop()).setCssClass("loadImage");
		return page;
	}

	/**
	 * Routes function names through the base form's default handler.
	 */
	public String _call(String funcId) throws Exception {
		return super.callDefault(funcId);
	}

}
