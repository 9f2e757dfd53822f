/*
 * Adds nothing to UIFormEdit; the constructor only hands the owner content to it.
 */
package site.obvoro.common.my.forms.ui.parts;

public class UIFormVertical extends UIFormEdit {

    public UIFormVertical(UIContent owner) {
        super(owner);
    }
}
