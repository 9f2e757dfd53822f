// Stand-in for the framework's cn.cerc.mis.core.AppClient, written from this program's callers.
package cn.cerc.mis.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

// The client of the current request: its id, device, token, package and language, read from the
// request parameters first and then from the cookies; set values are kept in cookies.
public class AppClient {
    public static final List<String> phone_devices = List.of("phone", "android", "iphone", "weixin", "android-gps",
            "iphone-gps");
    // package ids of the GPS apps (setting app.client.gps-pkg, comma separated)
    public static final Set<String> gps_pkg = new HashSet<>();

    static {
        try (InputStream in = AppClient.class.getResourceAsStream("/application.properties")) {
            if (in != null) {
                Properties props = new Properties();
                props.load(in);
                for (String item : props.getProperty("app.client.gps-pkg", "").split(",")) {
                    if (!item.isBlank())
                        gps_pkg.add(item.trim());
                }
            }
        } catch (IOException e) {
            // no settings: no GPS packages
        }
    }

    private final HttpServletRequest request;
    private final HttpServletResponse response;

    public AppClient(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public String getId() {
        return read("CLIENTID", "");
    }

    public void setId(String id) {
        write("CLIENTID", id);
    }

    public String getDevice() {
        String device = read("device", null);
        if (device != null && !device.isEmpty())
            return device;
        String agent = request == null ? null : request.getHeader("User-Agent");
        if (agent != null) {
            String text = agent.toLowerCase();
            if (text.contains("micromessenger"))
                return "weixin";
            if (text.contains("ipad"))
                return "pad";
            if (text.contains("iphone"))
                return "iphone";
            if (text.contains("android"))
                return "android";
        }
        return "pc";
    }

    public void setDevice(String device) {
        write("device", device);
    }

    public String getToken() {
        return read("sid", null);
    }

    public String getPkgId() {
        return read("pkgId", null);
    }

    public String getLanguage() {
        return read("language", "cn");
    }

    public boolean isPhone() {
        return phone_devices.contains(getDevice());
    }

    public boolean isKanban() {
        return "kanban".equals(getDevice());
    }

    public boolean isPad() {
        return "pad".equals(getDevice());
    }

    public boolean isGPS() {
        String pkgId = getPkgId();
        return getDevice().endsWith("-gps") || (pkgId != null && gps_pkg.contains(pkgId));
    }

    // Forgets a value kept for this client.
    public void delete(String key) {
        if (request != null)
            request.removeAttribute(key);
        if (response != null) {
            Cookie cookie = new Cookie(key, "");
            cookie.setPath("/");
            cookie.setMaxAge(0);
            response.addCookie(cookie);
        }
    }

    public static String getClientIP(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (ip != null && !ip.isBlank() && !"unknown".equalsIgnoreCase(ip))
            return ip.split(",")[0].trim();
        ip = request.getHeader("X-Real-IP");
        if (ip != null && !ip.isBlank() && !"unknown".equalsIgnoreCase(ip))
            return ip;
        return request.getRemoteAddr();
    }

    private String read(String key, String def) {
        if (request == null)
            return def;
        Object attr = request.getAttribute(key);
        if (attr != null)
            return attr.toString();
        String value = request.getParameter(key);
        if (value != null && !value.isEmpty())
            return value;
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (key.equals(cookie.getName()) && !cookie.getValue().isEmpty())
                    return cookie.getValue();
            }
        }
        return def;
    }

    private void write(String key, String value) {
        if (request != null)
            request.setAttribute(key, value);
        if (response != null && value != null) {
            Cookie cookie = new Cookie(key, value);
            cookie.setPath("/");
            response.addCookie(cookie);
        }
    }
}
