/*
 * Holds the jt808.consumer.host setting, which Spring injects at startup and leaves blank when the
 * property is unset.
 */
package site.obvoro.common.sign;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 808消费者的设置：jt808.consumer.host 为其请求地址
 */
@Component
public class JT808ConsumerProperties {
    @Value("${jt808.consumer.host:}")
    private String host;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
