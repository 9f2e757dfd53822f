/*
 * Implements the AutoLogin hook with an empty execute, so calling it changes nothing.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.ISession;
import cn.cerc.mis.security.AutoLogin;

import org.springframework.stereotype.Component;

@Component
public class AutoLoginImpl implements AutoLogin {

	@Override
	public void execute(ISession session) {
	}

}
