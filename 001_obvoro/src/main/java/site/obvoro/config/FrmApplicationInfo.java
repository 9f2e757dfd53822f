/*
 * Reports the running server's state as JSON for a guest-level web form. The execute method builds
 * an insertion-ordered map with these sections: cluster nodes from the injected service register,
 * operating system and memory figures, configuration properties, processor count, task and queue
 * status, host address, and masked environment variables and system properties. Values whose keys
 * contain password, key, secret or token are passed through Utils.confused before output. The
 * zookeeper method returns the ZooKeeper subtree under the product/version root, read by
 * ZkNodesReader. Prototype scope means each bean lookup gets a new form instance.
 */
package site.obvoro.config;

import cn.cerc.db.core.ClassConfig;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceRegister;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.log.ApplicationEnvironment;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;

@Webform(module = "it", name = "应用信息", autoHelper = false, group = MenuGroupEnum.日常操作)
@Permission("guest")
@Component
@Scope("prototype")
public class FrmApplicationInfo extends CustomForm {
    @Autowired
    private ServiceRegister register;
    /**
     * Built once when the class loads, from the product and version in server config; for example,
     * product "abc" and version "1" give "/abc/1".
     */
    private static String root = String.format("/%s/%s", ServerConfig.getAppProduct(), ServerConfig.getAppVersion());

    @Override
    public IPage execute() {
        // LinkedHashMap keeps the sections in the order they are put here, so the JSON lists them
        // in this order.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("集群信息", register.listNodes());
        map.put("系统信息", cpuinfo());
        map.put("配置文件", getProperties());
        map.put("可用线程", Runtime.getRuntime().availableProcessors());
        map.put("定时任务", Application.enableTaskService() ? "启用" : "停用");
        map.put("队列服务", ServerConfig.getQueueService().name());
        map.put("入口地址", ApplicationEnvironment.hostIP());
        map.put("系统变量", masked(ApplicationEnvironment.getenv()));
        map.put("系统属性", masked(ApplicationEnvironment.properties()));
        return new JsonPage(this).setData(map);
    }

    public IPage zookeeper() {
        // ZkNodesReader reads the whole subtree in its constructor, so a deep tree is walked on
        // every call.
        Map<String, Map<String, Object>> map = new ZkNodesReader(root).getValue();
        return new JsonPage(this).setData(map);
    }

    /**
     * The first four entries are always present; the memory entries are added only when the JVM
     * exposes the com.sun extension of the bean.
     */
    private static Map<String, Object> cpuinfo() {
        var os = ManagementFactory.getOperatingSystemMXBean();
        Map<String, Object> items = new LinkedHashMap<>();
        items.put("可用的处理器核心数", os.getAvailableProcessors());
        items.put("系统负载平均值", os.getSystemLoadAverage());
        items.put("CPU架构", os.getArch());
        items.put("操作系统名称", os.getName());
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            var sunOsBean = (com.sun.management.OperatingSystemMXBean) os;
            var used = sunOsBean.getTotalMemorySize() - sunOsBean.getFreeMemorySize();
            var total = sunOsBean.getTotalMemorySize();
            items.put("可用系统内存MB", total / 1024 / 1024);
            items.put("目前已用内存MB", used / 1024 / 1024);
            // The ratio is rounded to two decimals before scaling, so the percentage has
            // whole-number steps: used 3072 MB of 8192 MB gives 0.375, then 0.38, then 38.0. A
            // zero total would make divide throw ArithmeticException.
            double divide = BigDecimal.valueOf(used).divide(BigDecimal.valueOf(total), 2, RoundingMode.HALF_UP).doubleValue();
            items.put("内存使用百分比", divide * 100);
        }
        return items;
    }

    /**
     * Keys are lowercased before they are stored, so the output keys are lowercase and sorted by
     * TreeMap, and two keys that differ only in case end up as one entry.
     */
    private static Map<String, String> getProperties() {
        List<String> filters = List.of("password", "key", "secret", "token");
        Properties properties = new ClassConfig().getProperties();
        TreeMap<String, String> collect = new TreeMap<>();
        properties.forEach((k, v) -> {
            String key = k.toString().toLowerCase();
            String value = v.toString();
            if (filters.stream().anyMatch(key::contains))
                value = Utils.confused(value);
            collect.put(key, value);
        });
        return collect;
    }

    /**
     * Unlike getProperties, this keeps the original key case and only lowercases for the filter
     * match. String.valueOf turns null keys or values into the text "null".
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
     * Delegates dispatch of the named function to the base form's default handling.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

}
