/*
 * Builds a new high-level REST client on every call from the elasticsearch.host setting, falling
 * back to a built-in host when the setting is absent. The caller owns the client and must close
 * it, which Elasticsearch does with try-with-resources.
 */
package site.obvoro.common.menus.config.elasticsearch;

import cn.cerc.db.core.ConfigReader;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.nio.client.HttpAsyncClientBuilder;
import org.apache.http.protocol.HttpContext;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.elasticsearch.client.RestHighLevelClient;

public class ElasticsearchFactory {
    
    /**
     * 10 minutes is 600000 ms, and the keep-alive strategy returns this for every response,
     * whatever the server sends.
     */
    private static final long keep_alive_time = TimeUnit.MINUTES.toMillis(10);
    private static final int connect_time_out = 5000;
    private static final int socket_time_out = 90000;// 1分半
    
    public static RestHighLevelClient getClient() {
        ConfigReader config = ConfigReader.instance();
        // HttpHost.create parses the value, so it may carry a scheme, and without one http is
        // assumed.
        String host = config.getProperty("elasticsearch.host", "es.example:9200");
        RestClientBuilder builder = RestClient
                .builder(HttpHost.create(host))
                .setHttpClientConfigCallback((HttpAsyncClientBuilder httpClientBuilder) -> httpClientBuilder
                        .setKeepAliveStrategy((HttpResponse response, HttpContext context) -> keep_alive_time))
                .setRequestConfigCallback((RequestConfig.Builder requestConfigCallback) -> requestConfigCallback
                        .setConnectTimeout(connect_time_out)
                        .setSocketTimeout(socket_time_out)); // 连接超时：5秒，socket超时：90秒
        return new RestHighLevelClient(builder);
    }
}
