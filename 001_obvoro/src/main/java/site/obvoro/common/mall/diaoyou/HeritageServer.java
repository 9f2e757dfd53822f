package site.obvoro.common.mall.diaoyou;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServerOptionImpl;
import cn.cerc.mis.client.ServerSimple;
import cn.cerc.mis.client.ServerSupplier;

import java.util.Optional;

/**
 * The Heritage mall (非遗公社): its site (heritage.website) and access token (heritage.token);
 * services are called at the site under /services/.
 */
public class HeritageServer implements ServerOptionImpl {
    public static final String site_2 = ConfigReader.instance().getProperty("heritage.website", "");

    @Override
    public ServerSupplier getServerSupplier(IHandle handle, String service) {
        return new ServerSimple(String.format("%s/services/%s", site_2, service));
    }

    @Override
    public Optional<String> getToken() {
        return Optional.ofNullable(ConfigReader.instance().getProperty("heritage.token"));
    }
}
