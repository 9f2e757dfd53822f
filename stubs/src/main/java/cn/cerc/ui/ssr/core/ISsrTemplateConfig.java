// Stand-in for the framework's cn.cerc.ui.ssr.core.ISsrTemplateConfig, written from this program's callers.
package cn.cerc.ui.ssr.core;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

import java.util.List;

/** Gives the field titles a user chose to show for a template (head: template_id_). */
public interface ISsrTemplateConfig {

    List<String> getFields(IHandle handle, DataSet dataIn);

}
