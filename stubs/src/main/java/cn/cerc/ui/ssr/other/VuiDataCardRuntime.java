// Stand-in for the framework's cn.cerc.ui.ssr.other.VuiDataCardRuntime, written from this program's callers.
package cn.cerc.ui.ssr.other;

import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.ssr.page.VuiEnvironment;

/**
 * Runs one data card (a canvas named by page code "Card.execute") inside another page: getCanvas()
 * builds it, passes it the request, form and page, and makes it ready; the caller places it.
 */
public class VuiDataCardRuntime extends VuiEnvironment {
    private final IPage page;
    private String templateId = "";
    private VuiCanvas canvas;

    public VuiDataCardRuntime(AbstractForm form, IPage page) {
        this.form(form);
        this.page = page;
    }

    public String templateId() {
        return templateId;
    }

    public VuiDataCardRuntime templateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public VuiCanvas getCanvas() {
        if (canvas == null) {
            installPlugins();
            canvas = new VuiCanvas(this);
            canvas.sendMessage(canvas, 1, form.getRequest(), null);
            canvas.sendMessage(canvas, 3, form, null);
            canvas.sendMessage(canvas, 4, page, null);
            canvas.sendMessage(canvas, 5, null, null);
            canvas.ready();
        }
        return canvas;
    }

    @Override
    protected IPage getRuntimePage() {
        getCanvas();
        return page;
    }
}
