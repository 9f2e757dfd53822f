// Stand-in for the framework's cn.cerc.ui.core.UrlRecord, written from this program's callers.
package cn.cerc.ui.core;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A link: a site (form address), the text shown for it, a target and query parameters. getUrl
 * joins the site and the encoded parameters.
 */
public class UrlRecord {
    private String site;
    private String name;
    private String target;
    private String id;
    private final Map<String, String> params = new LinkedHashMap<>();

    public UrlRecord() {
    }

    public UrlRecord(String site, String name) {
        this.site = site;
        this.name = name;
    }

    public static UrlRecord create(String site, String name) {
        return new UrlRecord(site, name);
    }

    public static Builder builder(String site) {
        return new Builder(site);
    }

    public String getSite() {
        return site;
    }

    public UrlRecord setSite(String site) {
        this.site = site;
        return this;
    }

    public UrlRecord setSite(String format, Object... args) {
        this.site = String.format(format, args);
        return this;
    }

    public String getName() {
        return name;
    }

    public UrlRecord setName(String name) {
        this.name = name;
        return this;
    }

    public String getTarget() {
        return target;
    }

    public UrlRecord setTarget(String target) {
        this.target = target;
        return this;
    }

    /** The id of the element the link is written as. */
    public String getId() {
        return id;
    }

    public UrlRecord setId(String id) {
        this.id = id;
        return this;
    }

    public UrlRecord putParam(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public UrlRecord putParam(String key, Object value) {
        return putParam(key, value == null ? null : String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** The site followed by its parameters, each URL-encoded. */
    public String getUrl() {
        StringBuilder sb = new StringBuilder(site == null ? "" : site);
        String sep = sb.indexOf("?") >= 0 ? "&" : "?";
        for (Map.Entry<String, String> item : params.entrySet()) {
            sb.append(sep).append(item.getKey()).append("=")
                    .append(URLEncoder.encode(item.getValue(), StandardCharsets.UTF_8));
            sep = "&";
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getUrl();
    }

    public static class Builder {
        private final UrlRecord url;

        public Builder(String site) {
            this.url = new UrlRecord().setSite(site);
        }

        public Builder put(String key, Object value) {
            url.putParam(key, value);
            return this;
        }

        public Builder target(String target) {
            url.setTarget(target);
            return this;
        }

        public UrlRecord build() {
            return url;
        }
    }
}
