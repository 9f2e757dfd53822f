// Stand-in for the framework's cn.cerc.mis.core.RedirectPage, written from this program's callers.
package cn.cerc.mis.core;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import jakarta.servlet.ServletException;

// Sends the browser to another address, with parameters.
public class RedirectPage implements IPage {
    private final IForm form;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public RedirectPage() {
        this.form = null;
    }

    public RedirectPage(IForm form) {
        this.form = form;
    }

    public RedirectPage(IForm form, String url) {
        this.form = form;
        this.url = url;
    }

    public RedirectPage setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public RedirectPage put(String key, Object value) {
        params.put(key, value == null ? "" : value.toString());
        return this;
    }

    @Override
    public IForm getForm() {
        return form;
    }

    // The address with its parameters.
    public String buildUrl() {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        for (Map.Entry<String, String> item : params.entrySet()) {
            sb.append(sb.indexOf("?") >= 0 ? "&" : "?");
            sb.append(URLEncoder.encode(item.getKey(), StandardCharsets.UTF_8)).append("=")
                    .append(URLEncoder.encode(item.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    @Override
    public String execute() throws ServletException, IOException {
        String target = buildUrl();
        if (form != null && form.getResponse() != null) {
            form.getResponse().sendRedirect(target);
            return null;
        }
        return "redirect:" + target;
    }
}
