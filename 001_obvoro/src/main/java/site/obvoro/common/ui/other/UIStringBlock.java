/*
 * Lays out a block with a left column holding an image and a text column of lines, all built
 * inside a private div tree that output writes. initText adds a first line with the text and an
 * optional date span, plus an optional remark line below it. Each call adds more lines instead of
 * replacing earlier ones. Callers reach the inner parts through the getters, for example to set
 * the image source.
 */
package site.obvoro.common.ui.other;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

public class UIStringBlock extends UIComponent {
    /**
     * Built with no owner and written only by output; setCssClass is redirected here so classes
     * land on the written element.
     */
    private UIDiv stringBlock = new UIDiv();
    private UIDiv blockLeft;
    private UIDiv blockText;
    private UIImage image;

    public UIStringBlock() {
        this(null);
    }

    public UIStringBlock(UIComponent owner) {
        super(owner);
        stringBlock.setCssClass("stringBlock");
        blockLeft = new UIDiv(stringBlock);
        blockLeft.setCssClass("blockLeft");
        blockText = new UIDiv(stringBlock);
        blockText.setCssClass("blockText");
        image = new UIImage(blockLeft);
    }

    public UIComponent initText(String text) {
        return initText(text, null, null);
    }

    /**
     * The date span is created after the remark div, yet it still renders next to the text because
     * it belongs to blockTextTop; a null or empty date or remark is skipped.
     */
    public UIComponent initText(String text, String date, String remark) {
        UIDiv blockTextTop = new UIDiv(blockText);
        blockTextTop.setCssClass("blockTextline1");
        new UISpan(blockTextTop).setText(text);
        
        if(!Utils.isEmpty(remark)) {
            new UIDiv(blockText).setText(remark).setCssClass("blockTextline2");
        }
		if (!Utils.isEmpty(date)) {
			new UISpan(blockTextTop).setText(date);
		}

		return this;
    }

    @Override
    public UIComponent setCssClass(String cssClass) {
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
