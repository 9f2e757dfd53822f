package site.obvoro.common.my.services;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServerSupplier;
import cn.cerc.mis.client.TokenSupplier;

import java.util.List;
import java.util.Optional;

/**
 * 客户 ERP 中间件的地址与令牌：远程调用发往中间件所在的 IP，并携带中间件回调的令牌
 */
public class ERPMiddleServer implements ServerSupplier, TokenSupplier {
    private String ip;
    private String token;

    @Override
    public List<String> getHosts() {
        if (ip.startsWith("http://") || ip.startsWith("https://"))
            return List.of(ip);
        return List.of("http://" + ip);
    }

    @Override
    public Optional<String> getToken(IHandle handle) {
        // A null token gives an empty Optional, and the handle is not consulted.
        return Optional.ofNullable(token);
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
