package site.obvoro.common.mall.diaoyou;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.RemoteService;

/**
 * Remote-service client of the Heritage mall.
 */
public class HeritageService extends RemoteService {

    public HeritageService(IHandle handle) {
        super(handle);
    }
}
