/*
 * One company row in a list. setInfo puts the company image on the left, the name and number as
 * two blocks in the centre and an operation image on the right, and links the line to herf. Each
 * call adds new components rather than replacing earlier ones.
 */
package site.obvoro.common.ui;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;

/**
 * 公司列表 一行
 */
public class UICorpNoLine extends UIOperateLine {

    public UICorpNoLine(UIComponent owner) {
        super(owner);
    }

    public void setInfo(String herf, String cropImageSrc, String cropName, String cropNumber, String operateImageSrc) {

        new UIImage(this.getLineLeft()).setSrc(cropImageSrc);
        this.setHref(herf);
        new UIDiv(this.getLineCenter()).setText(cropName);
        new UIDiv(this.getLineCenter()).setText(cropNumber);
        new UIImage(this.getLineRight()).setSrc(operateImageSrc);
    }
}
