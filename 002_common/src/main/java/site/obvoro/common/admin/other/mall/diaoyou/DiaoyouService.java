/*
 * Remote-service client whose setService signs calls with DiaoyouServer, so requests go to the
 * mall site carrying its token.
 */
package site.obvoro.common.admin.other.mall.diaoyou;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.RemoteService;
import cn.cerc.mis.client.ServiceSign;

public class DiaoyouService extends RemoteService {

    public DiaoyouService(IHandle handle) {
        super(handle);
    }

    public DiaoyouService setService(String serviceId) {
        super.setSign(new ServiceSign(serviceId, DiaoyouServer.class));
        return this;
    }

}
