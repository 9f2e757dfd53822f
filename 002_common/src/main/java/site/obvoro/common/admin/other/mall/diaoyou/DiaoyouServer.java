/*
 * Spring component that reads the mall site and access token from DiaoyouMall once at startup and
 * serves them to remote calls signed with this class. Service names are appended to the site under
 * /services/, and the token is handed out as an Optional.
 */
package site.obvoro.common.admin.other.mall.diaoyou;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServerOptionImpl;
import cn.cerc.mis.client.ServerSimple;
import cn.cerc.mis.client.ServerSupplier;

import jakarta.annotation.PostConstruct;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.utils.DiaoyouMall;

@Component
public class DiaoyouServer implements ServerOptionImpl {
    @Autowired
    private DiaoyouMall diaoyouMall;
    private String site;
    public String diaoyou_access_token;

    /**
     * Runs after injection, so diaoyouMall is available here; an empty site aborts bean creation
     * with a RuntimeException.
     */
    @PostConstruct
    public void init() {
        site = diaoyouMall.website();
        if (Utils.isEmpty(site)) {
            throw new RuntimeException(Lang.as("钓友商城服务器url未配置"));
        }
        diaoyou_access_token = diaoyouMall.token();
        if (Utils.isEmpty(diaoyou_access_token)) {
            throw new RuntimeException(Lang.as("钓友商城访问token未配置"));
        }
    }

    @Override
    public ServerSupplier getServerSupplier(IHandle handle, String service) {
        return new ServerSimple(String.format("%s/services/%s", site, service));
    }

    @Override
    public Optional<String> getToken() {
        return Optional.ofNullable(diaoyou_access_token);
    }

}
