package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.ui.core.UIComponent;

import java.lang.reflect.InvocationTargetException;

/**
 * The toolbar beside the page: it holds the sheets (help, related links, menus ...) in order.
 */
public class UIToolbar extends UIComponent {

    public UIToolbar(UIComponent owner) {
        super(owner);
        setRootLabel("div");
        setCssClass("toolbar");
    }

    /** The first sheet of the class in the toolbar; made (with the toolbar as owner) when there is none. */
    public <T extends UISheet> T getSheet(Class<T> clazz) {
        for (UIComponent item : getComponents()) {
            if (clazz.isInstance(item))
                return clazz.cast(item);
        }
        try {
            return clazz.getConstructor(UIComponent.class).newInstance(this);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public UISheetHelp getSheetHelp() {
        return getSheet(UISheetHelp.class);
    }
}
