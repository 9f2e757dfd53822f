/*
 * Loads menus.xml from the classpath once, when the class is first initialized, parses it with a
 * Jackson XML mapper, and indexes every module by its code and every menu item from all modules by
 * its own code, both in file order. The three static getters only read these maps and nothing
 * reloads them, so changes to the resource take effect only in a new class loader. A missing,
 * empty or unparsable file is only logged, leaving the maps empty (or holding whatever was added
 * before a parse failure), so lookups then return empty Optionals rather than throwing.
 */
package site.obvoro.common.utils;

import cn.cerc.db.core.Utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.menus.ExportXmlModule;

/**
 * 模块解析
 */
public class ProjectMenusXml {
    private static final Logger log = LoggerFactory.getLogger(ProjectMenusXml.class);
    private static final Map<String, ExportXmlModule> modules;
    private static final Map<String, ExportXmlModule.ExportXmlMenuItem> menus;

    static {
        modules = new LinkedHashMap<>();
        menus = new LinkedHashMap<>();
        String xml = null;
        // getResourceAsStream returns null when the resource is absent; try-with-resources closes
        // the stream once it has been read.
        try(InputStream io = ProjectMenusXml.class.getClassLoader().getResourceAsStream("menus.xml")) {
            if (io == null) {
                log.warn("menus.xml 未获取到文件流");
            } else {
                xml = new String(io.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            log.error("读取 menus.xml 文件失败 {}", e.getMessage(), e);
        }
        // xml stays null both when the resource is missing and when reading failed, so both cases
        // end here with only a warning.
        if (Utils.isEmpty(xml)) {
            log.warn("menus.xml 文件内容为空");
        } else {
            try {
                XmlMapper mapper = XmlMapper.builder()
                        // 集合不使用外层包装节点
                        .defaultUseWrapper(false)
                        // 序列化时忽略空值
                        .serializationInclusion(JsonInclude.Include.NON_NULL)
                        // 使用标准 Bean 命名规则
                        .enable(MapperFeature.USE_STD_BEAN_NAMING)
                        // 反序列化时忽略未知属性
                        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                        // 反序列化单个值为数组
                        .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
                        .build();

                JsonNode tree = mapper.readTree(xml);

                // Only the "module" children of the root are read; if there are none, both maps
                // stay empty.
                JsonNode moduleNode = tree.get("module");
                if (moduleNode == null) {
                    log.error("未读取到xml数据");
                } else {
                    // A single module element is read as an object, not an array, so wrap it.
                    JsonNode moduleList = moduleNode.isArray() ? moduleNode
                            : mapper.createArrayNode().add(moduleNode);
                    for (JsonNode item : moduleList) {
                        ExportXmlModule module = mapper.convertValue(item, ExportXmlModule.class);
                        // A later module with the same code replaces the earlier one, while
                        // LinkedHashMap keeps the position of the first insertion.
                        modules.put(module.getCode(), module);

                        // Modules without menus are still registered above; only the menu index
                        // skips them.
                        if (Utils.isEmpty(module.getMenu())) {
                            continue;
                        }

                        for (ExportXmlModule.ExportXmlMenuItem menu : module.getMenu()) {
                            // Menu codes share one namespace across all modules, so a duplicate
                            // code in a later module overwrites the earlier menu.
                            menus.put(menu.getCode(), menu);
                        }
                    }
                }
            } catch (Exception e) {
                // Catching every exception keeps class initialization from failing on bad XML, at
                // the cost of silently partial maps.
                log.error("解析 menus.xml 失败 {}", e.getMessage(), e);
            }
        }
    }

    public static List<ExportXmlModule> getModules() {
        // List.copyOf returns an unmodifiable snapshot, so callers cannot change the shared module
        // map through it.
        return List.copyOf(modules.values());
    }

    public static Optional<ExportXmlModule> getModule(String code) {
        return Optional.ofNullable(modules.get(code));
    }

    public static Optional<ExportXmlModule.ExportXmlMenuItem> getMenu(String code) {
        return Optional.ofNullable(menus.get(code));
    }

}
