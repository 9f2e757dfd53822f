/*
 * Spring component implementing ServerOptionImpl that always reports corp number "000000", returns
 * an empty token and gives no server supplier for any handle or service.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServerOptionImpl;
import cn.cerc.mis.client.ServerSupplier;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class UserCenterProxy implements ServerOptionImpl {

	@Override
	public Optional<String> getCorpNo() {
		return Optional.of("000000");
	}

	@Override
	public Optional<String> getToken() {
		return Optional.empty();
	}

	@Override
	public ServerSupplier getServerSupplier(IHandle handle, String service) {
		// Callers of this method receive null and must handle it.
		return null;
	}

}
