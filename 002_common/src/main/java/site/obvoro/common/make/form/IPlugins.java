package site.obvoro.common.make.form;

import cn.cerc.mis.core.AbstractForm;

/**
 * A per-corp plugin of a form: a bean whose id is the form's class name plus "_" plus the corp
 * number (see Plugins), handed the form it serves each time it is fetched.
 */
public interface IPlugins {

    void setOwner(AbstractForm owner);
}
