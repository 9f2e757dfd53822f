/*
 * Builds a two-column block: a left div holding an image and a right div holding lines of text.
 * The constructor creates both divs and the image inside an outer div, initText appends text lines
 * to the right div, and output writes only the outer div. setCssClass is redirected to that outer
 * div so styling reaches the rendered markup.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

public class UIStringBlock extends UIComponent {
	// 总盒子
	private UIDiv stringBlock = new UIDiv();
	// 左边盒子
	private UIDiv blockLeft;
	// 右边盒子
	private UIDiv blockText;
	// 左边图片
	private UIImage image;

	public UIStringBlock() {
		// Delegates with a null owner.
		this(null);
	}

	public UIStringBlock(UIComponent owner) {
		super(owner);

		stringBlock.setCssClass("stringBlock");

		// 左边盒子
		blockLeft = new UIDiv(stringBlock);
		blockLeft.setCssClass("blockLeft");

		// 右边盒子
		blockText = new UIDiv(stringBlock);
		blockText.setCssClass("blockText");

		image = new UIImage(blockLeft);
	}

	public UIComponent initText(String text) {
		return initText(text, null, null);
	}

	/**
	 * Each call adds a new top line. The date is appended as a second span inside that same top
	 * line after the title, and a non-empty remark becomes a separate div beneath it. Null or
	 * empty date and remark are skipped. The return value is this block.
	 */
	public UIComponent initText(String text, String date, String remark) {
		// 右边第一行内容
		var blockTextTop = new UIDiv(blockText);
		blockTextTop.setCssClass("blockTextline1");

		// 标题名称
		new UISpan(blockTextTop).setText(text);

		// 右边第二行内容
		if (!Utils.isEmpty(remark)) {
			new UIDiv(blockText).setText(remark).setCssClass("blockTextline2");
		}

		// 日期
		if (!Utils.isEmpty(date)) {
			new UISpan(blockTextTop).setText(date);
		}
		return this;
	}

	@Override
	public UIComponent setCssClass(String cssClass) {
		// The class goes to the outer div, because that div is the only part output writes.
		stringBlock.setCssClass(cssClass);
		return this;
	}

	@Override
	public void output(HtmlWriter html) {
		stringBlock.output(html);
	}

	public UIDiv getStringBlock() {
		return stringBlock;
	}

	public UIImage getImage() {
		return image;
	}

	public UIDiv getBlockLeft() {
		return blockLeft;
	}

	public UIDiv getBlockText() {
		return blockText;
	}

}
