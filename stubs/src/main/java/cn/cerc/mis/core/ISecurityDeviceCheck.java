// Stand-in for the framework's cn.cerc.mis.core.ISecurityDeviceCheck, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.IHandle;

// Decides whether the device of the current session may open a form.
public interface ISecurityDeviceCheck extends IHandle {
    SecurityDevice pass(IForm form);
}
