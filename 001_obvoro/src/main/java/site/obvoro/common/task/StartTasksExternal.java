/*
 * Servlet filter that logs each request URI and answers with the text OK. in UTF-8; it does not
 * call the filter chain, so nothing further handles the request.
 */
package site.obvoro.common.task;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartTasksExternal implements Filter {
    private static final Logger log = LoggerFactory.getLogger(StartTasksExternal.class);

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;

        String uri = req.getRequestURI();
        log.info(uri);
        try {
            resp.setCharacterEncoding("UTF-8");
            resp.getWriter().print("OK.");
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Only logs the filter's class name; no configuration is read.
     */
    public void init(FilterConfig filterConfig) {
        log.info("{} init.", this.getClass().getName());
    }

    public void destroy() {
        log.info("{} destroy.", this.getClass().getName());
    }

}
