// Stand-in for the framework's cn.cerc.ui.ssr.source.VuiCustomMapValue, written from this program's callers.
package cn.cerc.ui.ssr.source;

import cn.cerc.ui.ssr.core.VuiComponent;

import java.util.Map;

/** A source of options (key to text) that the program computes. */
public abstract class VuiCustomMapValue extends VuiComponent implements IBinders {
    protected final Binders binders = new Binders(this);

    @Override
    public Binders binders() {
        return binders;
    }

    public abstract Map<String, String> items();

}
