// Stand-in for the framework's template field settings (cn.cerc.ui.ssr.core), written from this program's callers.
package cn.cerc.ui.ssr.core;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Which blocks of a template are shown: display 0 always, 1 unless the user's settings leave it
 * out, 2 only when the user's settings name it. The settings come from the program's
 * ISsrTemplateConfig bean as the list of shown block ids for the template id.
 */
public class SsrConfig {
    private static final Logger log = LoggerFactory.getLogger(SsrConfig.class);
    private Set<String> shown;

    public void load(IHandle handle, String templateId) {
        if (templateId == null || templateId.isEmpty() || SpringBean.context() == null)
            return;
        var beans = SpringBean.context().getBeansOfType(ISsrTemplateConfig.class);
        if (beans.isEmpty())
            return;
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("template_id_", templateId);
        try {
            List<String> fields = beans.values().iterator().next().getFields(handle, dataIn);
            if (fields != null && !fields.isEmpty())
                shown = new HashSet<>(fields);
        } catch (RuntimeException e) {
            log.warn("template {} settings not read: {}", templateId, e.getMessage());
        }
    }

    public boolean visible(SsrBlock block) {
        int display = block.display();
        if (display == 0)
            return true;
        if (shown == null)
            return display != 2;
        return shown.contains(block.id());
    }
}
