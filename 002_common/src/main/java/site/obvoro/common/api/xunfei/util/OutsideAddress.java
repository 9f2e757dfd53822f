package site.obvoro.common.api.xunfei.util;

import cn.cerc.db.core.ConfigReader;

import java.net.URI;

/**
 * Where a request to one of the XunFei addresses is sent: the setting outside.url.&lt;host&gt; (as the program's Curl
 * reads it) replaces scheme://host[:port] and keeps the path and query; without it the address itself. The request
 * is still signed for the address the code names.
 */
public class OutsideAddress {

    public static String of(String url) {
        URI uri = URI.create(url);
        String base = uri.getHost() == null ? "" : ConfigReader.instance().getProperty("outside.url." + uri.getHost(), "");
        if (base.isEmpty())
            return url;
        return base.replaceAll("/$", "") + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
