/*
 * Resolves a service id to a visual service environment by asking the remote service-download call
 * for it. On success the environment gets the service's page code and permission code; otherwise
 * the lookup yields null.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.ISupplierService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;

@Scope("prototype")
@Component
public class SupplierService implements ISupplierService {

    @Override
    public IService findService(IHandle handle, String serviceId) {
        // Only the part before the first dot is kept, so "SvcA.execute" and "SvcA.b.c" both become
        // "SvcA".
        if (serviceId.contains("."))
            serviceId = serviceId.split("\\.")[0];

        var svr = AdminServices.SvrServiceDownload.execute.callRemote(new CenterToken(handle), DataRow.of("service_", serviceId, "visual_", true));
        if (!svr.isFail() && !svr.dataOut().eof()) {
            // proc_code_ from the first returned row becomes the environment's permission, and the
            // page code is the bare id plus ".execute".
            String permission = svr.dataOut().getString("proc_code_");
            var envServices = new VuiServiceEnvironment();
            envServices.setPageCode(serviceId + ".execute");
            envServices.setPermission(permission);
            return envServices;
        } else {
            // Null is returned both when the remote call fails and when it returns no rows.
            return null;
        }
    }

}
