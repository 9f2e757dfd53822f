/*
 * Supplies the connection options for calls to the 808 consumer service. It is a Spring bean that
 * takes the host from injected properties and uses it as the base address for every request, and
 * it always offers the same fixed, non-empty token.
 */
package site.obvoro.common.sign;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServerOptionImpl;
import cn.cerc.mis.client.ServerSimple;
import cn.cerc.mis.client.ServerSupplier;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 808消费者的代理类
 */
@Component
public class JT808ConsumerProxy implements ServerOptionImpl {
    @Autowired
    private JT808ConsumerProperties properties;

    /**
     * Throws a RuntimeException when Utils.isEmpty reports the host as empty, so a missing setting
     * fails at call time instead of producing a request with an empty address.
     */
    public String website() {
        // 调用方只需传入方法名称，由本类提供请求地址
        String host = properties.getHost();
        if (Utils.isEmpty(host)) {
            throw new RuntimeException("请先配置808消费者的地址 jt808.consumer.host");
        }
        return host;
    }

    @SuppressWarnings("unused")
    public String website_old() {
        ServerConfig serverConfig = SpringBean.get(ServerConfig.class);
        String url;
        if (serverConfig.isServerMaster()) {
            url = "http://192.168.0.13";
        } else if (serverConfig.isServerBeta()) {
            url = "http://203.0.113.10";
        } else {
            url = "http://10.10.0.135";
        }
        return url;
    }

    public Optional<String> getToken() {
        // 指定为静态的token
        return Optional.of("JT808");
    }

    /**
     * The address depends only on the configured host, so every service name gets the same base,
     * <host>/services/.
     */
    public ServerSupplier getServerSupplier(IHandle handle, String service) {
        return new ServerSimple(String.format("%s/services/", website()));
    }

}
