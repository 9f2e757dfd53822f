package site.obvoro.common.gateway.launcher;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

/**
 * The sign of a service of the driver (dpl) server, called through its gateway with a
 * DriverToken; it is a ServiceSign whose property set is kept on it.
 */
public class ChainsLauncherSign extends ServiceSign {

    public ChainsLauncherSign(String id) {
        super(id);
    }

    @Override
    public ChainsLauncherSign setProperties(Set<String> properties) {
        super.setProperties(properties);
        return this;
    }
}
