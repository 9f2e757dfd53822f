/*
 * Resolves a service id to a VuiServiceEnvironment when the remote service catalog lists it as a
 * visual service, and returns null otherwise. The shared 30-minute cache only limits the warning
 * log to roughly once per service id per expiry window. It does not cache the lookup itself, which
 * goes to the remote server on every call.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.ServiceSupplier;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.csp.api.ApiServiceDownload;
import site.obvoro.csp.api.CspServer;

@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class SupplierService implements ServiceSupplier {
    private static final Logger log = LoggerFactory.getLogger(SupplierService.class);
    /**
     * Static, so it is shared across all prototype instances. It holds at most 10,000 ids, and
     * each entry expires 30 minutes after it is written.
     */
    public static final Cache<String, String> cache30 = Caffeine
            .newBuilder()
            .maximumSize(10_000)
            .expireAfterWrite(30, TimeUnit.MINUTES)
            .build();

    public IService findService(IHandle handle, String serviceId) {
        // Keeps only the part before the first dot, so "SvcA.search" is looked up as "SvcA".
        if (serviceId.contains(".")) {
            serviceId = serviceId.split("\\.")[0];
        }
        // 查找服务定义是否存在
        DataSet svr = CspServer.target(ApiServiceDownload.class).execute(handle, DataRow
                .of("service_", serviceId, "visual_", true)
                .toDataSet());
        // The service counts as found only when the call did not fail and returned at least one
        // row. The values below are read from the current row.
        if (!svr.isFail() && !svr.eof()) {
            if (cache30.getIfPresent(serviceId) == null) {
                cache30.put(serviceId, "true");
                log.warn("数据元素服务使用了虚拟服务: {}, 此处需要增加缓存支持！", serviceId);
            }

            // The catalog's proc_code_ becomes the permission the environment enforces, and the
            // page code follows the same "<id>.execute" pattern as SupplierForm.
            String permission = svr.getString("proc_code_");
            VuiServiceEnvironment environment = new VuiServiceEnvironment();
            environment.setPageCode(serviceId + ".execute");
            environment.setPermission(permission);
            return environment;
        }
        return null;
    }
}
