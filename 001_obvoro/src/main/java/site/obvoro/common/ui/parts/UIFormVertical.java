/*
 * Behaves exactly as UIFormEdit; the UIContent owner goes straight to its constructor.
 */
package site.obvoro.common.ui.parts;

public class UIFormVertical extends UIFormEdit {

    public UIFormVertical(UIContent owner) {
        super(owner);
    }
}
