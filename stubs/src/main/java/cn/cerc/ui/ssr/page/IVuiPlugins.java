// Stand-in for the framework's cn.cerc.ui.ssr.page.IVuiPlugins, written from this program's callers.
package cn.cerc.ui.ssr.page;

import cn.cerc.mis.core.IForm;

/** A bean that adds data to the environments of the pages its @VuiMatches patterns name. */
public interface IVuiPlugins {

    void install(VuiEnvironment environment, IForm form);

}
