// Stand-in for the framework's cn.cerc.ui.ssr.page.IVuiEnvironment, written from this program's callers.
package cn.cerc.ui.ssr.page;

import cn.cerc.ui.core.UIComponent;

import java.util.List;
import java.util.Map;

/** What a canvas needs from the page that builds it. */
public interface IVuiEnvironment {

    String getPageCode();

    /** The canvas definition (JSON) of the page. */
    String getCanvasData();

    /** Where the canvas puts its visual components. */
    UIComponent getContent();

    /** Classes added to every canvas of this kind (key: the owner class). */
    Map<Class<?>, List<Class<?>>> attachClasses();

    /** Data suppliers added to the canvas under their key. */
    Map<String, Object> attachData();

}
