/*
 * Contract that yields the URL to open after a given user logs in.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.IHandle;

public interface ILoginRedirectUrl {

    String getUrl(IHandle handle, String userCode);
}
