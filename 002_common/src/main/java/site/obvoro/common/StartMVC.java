/*
 * Spring MVC controller at the site root that serves the favicon, answers retired /dpl/ calls with
 * a JSON notice, and passes /public/WebDefault and /public/install to the frmUpdate form. Spring
 * injects langGroupConfig and the ResourceLoader before init runs, so init can load every language
 * pack once at startup. favicon then reads through the injected loader on every request.
 */
package site.obvoro.common;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.ui.mvc.AbstractStartMvc;
import cn.cerc.ui.mvc.StartForms;

import jakarta.annotation.PostConstruct;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import site.obvoro.common.admin.config.LangGroupConfig;
import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.config.ProductImpl;

@Controller
@RequestMapping("/")
public class StartMVC extends AbstractStartMvc {
    private static final Logger log = LoggerFactory.getLogger(StartMVC.class);

    @Autowired
    private LangGroupConfig langGroupConfig;

    /**
     * 网站生成进去的图标
     *
     * @param response
     * @throws IOException
     */
    @GetMapping("/favicon.ico")
    public void favicon(HttpServletResponse response) throws IOException {
        ProductImpl product = MyConfig.product();
        String facicon = "/favicon.ico";
        // Only a product whose code is exactly 4plc gets the alternate icon. Every other product,
        // including one with a null code, gets /favicon.ico.
        if ("4plc".equals(product.code())) {
            facicon = "/favicon-fpl.ico";
        }
        // The icon is read from the static folder on the classpath. If the file is missing,
        // getInputStream throws and the request fails with that IOException.
        Resource resource = resourceLoader.getResource("classpath:/static" + facicon);
        try (InputStream inputStream = resource.getInputStream()) {
            response.setContentType("image/x-icon");
            // 365 days in seconds is 365 × 86400 = 31536000, so browsers and proxies may cache the
            // icon for a year.
            long timeout = TimeUnit.DAYS.toSeconds(365);
            response.setHeader("Cache-Control", "public, max-age=" + timeout);
            // The whole icon is buffered in memory and written in one call. try-with-resources
            // closes only the input stream, not the response stream.
            response.getOutputStream().write(inputStream.readAllBytes());
        }
    }

    @ResponseBody
    @RequestMapping(value = "/dpl/{service}", produces = "application/json;charset=utf-8")
    public String getDPLService(HttpServletRequest request, HttpServletResponse resp,
                                @PathVariable("service") String serviceId) throws IOException {
        // The service path variable is never read. Every /dpl/ call is logged and answered with
        // the same message, built from the request URI.
        log.warn("不建议使用的请求路径 {}", request.getRequestURI());
        DataSet dataSet = new DataSet().setMessage(String
                .format("不再支持的请求方式 %s", request.getRequestURI()));
        return dataSet.json();
    }

    @RequestMapping({"/public/WebDefault", "/public/install"})
    public String getPublic(HttpServletRequest req, HttpServletResponse resp)
            throws IOException, ServletException {
        // 更新系统表(旧版)
        StartForms forms = context.getBean(StartForms.class);
        // A StartForms bean is looked up from the inherited context on each request. It is asked
        // to run the execute method of frmUpdate, with null as the last argument, and its string
        // result is returned.
        return forms.get("frmUpdate", "execute", null);
    }

    /**
     * Set through the setter below during injection, before any request can reach favicon.
     */
    private ResourceLoader resourceLoader;

    @jakarta.annotation.Resource
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    /**
     * Runs once after injection, so langGroupConfig is already set. The fixed packs general and
     * obvoro.info are loaded alongside the pack names held in that config.
     */
    @PostConstruct
    public void init() {
        //加载语言包
        Lang.load("general");
        Lang.load(langGroupConfig.menus);
        Lang.load(langGroupConfig.menus_remark);
        Lang.load(langGroupConfig.menus_group);
        Lang.load(langGroupConfig.menus_xmlhelp);
        Lang.load("obvoro.info");
        Lang.load(langGroupConfig.options_group);
        Lang.load(langGroupConfig.options_title);
        Lang.load(langGroupConfig.options_user);
        Lang.load(langGroupConfig.system_proc);
        Lang.load(langGroupConfig.system_tranT);
        Lang.load(langGroupConfig.system_industry_name);
        Lang.load(langGroupConfig.system_role_name);
    }
}
