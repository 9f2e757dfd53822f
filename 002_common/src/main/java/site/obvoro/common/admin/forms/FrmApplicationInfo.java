/*
 * Returns a JSON snapshot of the running application: server config values, OS and memory figures,
 * language, processor count, task-service state, host IP, and the environment variables and system
 * properties. execute collects each section into an ordered map. masked replaces sensitive-looking
 * values and sorts the keys before they are added.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.other.ApplicationEnvironment;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;

// 显示应用运行环境的一些配置
@Webform(module = "it", name = "应用信息", autoHelper = false, group = MenuGroupEnum.日常操作)
@Permission("guest")
@Component
@Scope("prototype")
public class FrmApplicationInfo extends CustomForm {

    @Override
    public IPage execute() {
        // LinkedHashMap keeps the sections in this insertion order in the JSON output.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("基础信息", this.baseinfo());
        map.put("系统信息", this.cpuinfo());
        map.put("应用语言", Lang.id());
        // Reported as threads, but the value is the JVM's available processor count.
        map.put("可用线程", Runtime.getRuntime().availableProcessors());
        map.put("定时任务", ConfigReader.instance().enableTaskService() ? "启用" : "停用");
        map.put("入口地址", ApplicationEnvironment.hostIP());
        // Both sources go through masked so that values under keys that look secret are not shown
        // as they are.
        map.put("系统变量", masked(ApplicationEnvironment.getenv()));
        map.put("系统属性", masked(ApplicationEnvironment.properties()));
        return new JsonPage(this).setData(map);
    }

    /**
     * Values come from the ServerConfig Spring bean, plus the host IP that is also shown under
     * 入口地址.
     */
    private Map<String, Object> baseinfo() {
        Map<String, Object> items = new LinkedHashMap<>();
        var config = SpringBean.get(ServerConfig.class);
        items.put("industry", config.getIndustry());
        items.put("branch", config.getBranch());
        items.put("host", ApplicationEnvironment.hostIP());
        items.put("port", config.getPort());
        items.put("version", config.getVersion());
        return items;
    }


    /* 取出来说明 ：

     getAvailableProcessors():可用的处理器核心数。

     getSystemLoadAverage():系统负载平均值。

     getArch():获取系统CPU的架构。

     getName():系统名称。

     getTotalMemorySize():系统可用内存。

     getFreeMemorySize():系统可用空闲内存。
     */
    // 操作系统及内存使用信息
    private Map<String, Object> cpuinfo() {
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();

        Map<String, Object> items = new LinkedHashMap<>();
        items.put("可用的处理器核心数", os.getAvailableProcessors());
        // The JDK returns a negative value here when the load average is not available, such as on
        // some platforms.
        items.put("系统负载平均值", os.getSystemLoadAverage());
        items.put("CPU架构", os.getArch());
        items.put("操作系统名称", os.getName());
        // Memory figures are added only when the bean is the com.sun.management subtype. Otherwise
        // the map holds just the four entries above.
        if (os instanceof com.sun.management.OperatingSystemMXBean sunOsBean) {
            long used = (sunOsBean.getTotalMemorySize() - sunOsBean.getFreeMemorySize());
            long total = sunOsBean.getTotalMemorySize();
            // Bytes are converted to MB by integer division, so 17179869184 becomes 16384.
            items.put("可用系统内存MB", total / 1024 / 1024);
            items.put("目前已用内存MB", used / 1024 / 1024);
            // The ratio is rounded half-up to two places and then multiplied by 100. For example,
            // 6 GB used of 16 GB gives 0.375, which becomes 0.38 and then 38.0.
            var divide = BigDecimal.valueOf(used).divide(BigDecimal.valueOf(total), 2, RoundingMode.HALF_UP);
            double value = divide.doubleValue();
            items.put("内存使用百分比", value * 100);
        }
        return items;
    }

    /**
     * A key is matched by substring, ignoring case, against password, key, secret and token. For
     * example, DB_PASSWORD and MONKEY both match, and their values go through Utils.confused. The
     * TreeMap returns the keys in sorted order.
     */
    private static Map<String, String> masked(Map<?, ?> source) {
        List<String> filters = List.of("password", "key", "secret", "token");
        TreeMap<String, String> collect = new TreeMap<>();
        source.forEach((k, v) -> {
            String key = String.valueOf(k);
            String value = String.valueOf(v);
            if (filters.stream().anyMatch(key.toLowerCase()::contains))
                value = Utils.confused(value);
            collect.put(key, value);
        });
        return collect;
    }

    /**
     * Routes funcId through the framework's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
