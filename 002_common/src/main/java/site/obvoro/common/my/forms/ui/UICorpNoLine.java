/*
 * Builds a clickable line with an image on the left, a name and a number stacked in the centre,
 * and an operation image on the right.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;

public class UICorpNoLine extends UIOperateLine {

    public UICorpNoLine(UIComponent owner) {
        super(owner);
    }

    /**
     * Each call adds new child components, so calling it twice duplicates the content.
     */
    public void setInfo(String herf, String cropImageSrc, String cropName, String cropNumber, String operateImageSrc) {
        new UIImage(this.getLineLeft()).setSrc(cropImageSrc);
        this.setHref(herf);
        new UIDiv(this.getLineCenter()).setText(cropName);
        new UIDiv(this.getLineCenter()).setText(cropNumber);
        new UIImage(this.getLineRight()).setSrc(operateImageSrc);
    }

}
