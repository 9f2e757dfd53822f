/*
 * Declares one method turning a session handle and URL into a URL string.
 */
package site.obvoro.start.login;

import cn.cerc.db.core.IHandle;

public interface ILoginRedirectUrl {

    String getUrl(IHandle sess, String url);
}
