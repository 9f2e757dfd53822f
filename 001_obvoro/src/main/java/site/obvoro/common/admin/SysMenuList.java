/*
 * Loads menus.xml from the classpath once per instance and serves it as DataSets. These cover
 * permission codes, modules, menus, industry-filtered menus, starred and data-card menus, per-menu
 * sample data, industry role maps and grouped database update statements. The constructor parses
 * the document and sets active only on success. The methods that check active throw a
 * RuntimeException when it is false, while getIndustryMenuList, getMenuAccess and getDbUpdate read
 * the document without that check. Menu rows are produced by SysMenuItem.saveTo, and getMenuList
 * caches its result so getStarMenu, getDataCard and checkEmptyPermission share one DataSet.
 */
package site.obvoro.common.admin;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.local.tool.JsonTool;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.MapType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SysMenuList {
    private static final Logger log = LoggerFactory.getLogger(SysMenuList.class);
    private Document document;
    /**
     * Stays false when the resource is missing or parsing fails, leaving document and root null.
     */
    private boolean active = false; // 此选项有效
    private Element root;
    /**
     * Built lazily by getMenuList and returned on every later call for the life of the instance.
     */
    private DataSet menuDataSet;

    public SysMenuList() {
        // A missing resource only logs a warning and returns, and read or parse errors are only
        // logged, so construction does not throw for them. The failure surfaces later as the "not
        // found or malformed" RuntimeException.
        try (InputStream input = SysMenuList.class.getClassLoader().getResourceAsStream("menus.xml")) {
            if (input == null) {
                log.warn("menus.xml 未获取到文件流");
                return;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // 禁止加载外部实体
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                document = factory.newDocumentBuilder().parse(input);
                root = document.getDocumentElement();
                // Set only after parse succeeds, so a file that fails to parse never marks the
                // instance usable.
                active = true;
                String project = root.getAttribute("project");
                log.debug("load {} menus.xml", project);
            } catch (IOException | SAXException | ParserConfigurationException e) {
                log.error("读取 menus.xml 文件失败 {}", e.getMessage(), e);
            }
        } catch (IOException e) {
            log.error("读取 menus.xml 文件失败 {}", e.getMessage(), e);
        }
    }

    // 权限代码清单.getByXml
    public DataSet getPermissionList() {
        if (active) {
            DataSet dataOut = new DataSet();
            // Every access element in the document is scanned, and only its direct permission
            // children become rows. Other child nodes, including whitespace text nodes, are
            // skipped.
            NodeList access = root.getElementsByTagName("access");
            for (int i = 0; i < access.getLength(); i++) {
                Node accessNode = access.item(i);
                NodeList childNodes = accessNode.getChildNodes();
                if (childNodes.getLength() == 0) {
                    continue;
                }
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node node = childNodes.item(j);
                    if ("permission".equals(node.getNodeName()) && node instanceof Element item) {
                        dataOut.append();
                        dataOut.setValue("Group_", item.getAttribute("group"));
                        dataOut.setValue("Code_", item.getAttribute("code"));
                        // kind_ keeps just the first character of the type attribute; for example,
                        // type "0x" stores "0", which checkEmptyPermission compares with 0.
                        dataOut.setValue("kind_", item.getAttribute("type").substring(0, 1));
                        dataOut.setValue("Name_", item.getTextContent());
                    }
                }
            }
            return dataOut;
        } else {
            throw new RuntimeException("menus.xml 沒有找到或格式有误");
        }
    }

    // 取得模块清单，id,group,code,name
    public DataSet getModuleList() {
        if (active) {
            DataSet dataOut = new DataSet();
            // Each module element anywhere in the document yields one row, whether or not it has
            // menus. Attributes it lacks come out as empty strings.
            NodeList nList = document.getElementsByTagName("module");
            for (int i = 0; i < nList.getLength(); i++) {
                Node node = nList.item(i);
                if (node instanceof Element item) {
                    String id = item.getAttribute("id");
                    String group = item.getAttribute("group");
                    String code = item.getAttribute("code");
                    String name = item.getAttribute("name");
                    // 保存到结果集
                    DataRow row = dataOut.append().current();
                    row.setValue("id", id);
                    row.setValue("group", group);
                    row.setValue("code", code);
                    row.setValue("name", name);
                }
            }
            return dataOut;
        } else {
            throw new RuntimeException("menus.xml 沒有找到或格式有误");
        }
    }

    // 获取菜单资料
    public DataSet getMenuList() {
        if (active) {
            // Returns the cached set as is, so a caller that appends to or edits it changes what
            // every later caller sees.
            if (menuDataSet != null) {
                return menuDataSet;
            }
            menuDataSet = new DataSet();
            NodeList nList = document.getElementsByTagName("module");
            for (int i = 0; i < nList.getLength(); i++) {
                Node node = nList.item(i);
                if (node instanceof Element module) {
                    String moduleCode = module.getAttribute("code");
                    // Only direct menu children of each module are read, in document order, and
                    // each row carries its module's code.
                    NodeList menuList = module.getChildNodes();
                    for (int j = 0; j < menuList.getLength(); j++) {
                        Node node2 = menuList.item(j);
                        if (node2 instanceof Element menu && "menu".equals(node2.getNodeName())) {
                            DataRow row = menuDataSet.append().current();
                            SysMenuItem item = new SysMenuItem(menu);
                            item.saveTo(moduleCode, row);
                        }
                    }
                }
            }
            return menuDataSet;
        } else {
            throw new RuntimeException("menus.xml 沒有找到或格式有误");
        }
    }

    // 检查没有被使用的权限
    public int checkEmptyPermission() {
        DataSet permissions = this.getPermissionList();
        DataSet menus = this.getMenuList();
        int result = 0;
        for (DataRow item : permissions) {
            // Only permissions whose kind_ reads as 0 are checked. Each one is searched linearly
            // against every menu's ProcCode_, so the cost grows with permissions times menus.
            if (item.getInt("kind_") != 0) {
                continue;
            }
            String permission = item.getString("Code_");
            boolean find = false;
            for (DataRow menu : menus) {
                if (permission.equals(menu.getString("ProcCode_"))) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                log.info("此权限代码没有被任何菜单使用: {}", permission);
                result++;
            }
        }
        // The unused codes themselves are only logged; the caller gets just their count.
        if (result > 0) {
            log.warn("共有 {} 个权限代码没有被使用", result);
        }
        return result;
    }

    // 菜单行业访问权限
    public DataSet getIndustryAccessMenu(String industryName, String roleName, boolean openDefault) {
        // With openDefault true, a menu with no access element at all is included for every
        // industry and role.
        return getIndustryMenu(industryName, roleName, "access", openDefault);
    }

    // 菜单行业由我收藏
    public DataSet getIndustryFavoritesMenu(String industryName, String roleName) {
        // Unlike the access variant, a null role is rejected here, so favorites are always
        // filtered by a role attribute.
        if (roleName == null) {
            throw new RuntimeException("roleName 不允许为空");
        }
        return getIndustryMenu(industryName, roleName, "favorites", false);
    }

    // 行业菜单
    private DataSet getIndustryMenu(String industryName, String roleName, String flag, boolean openDefault) {
        if (active) {
            DataSet dataOut = new DataSet();
            NodeList nList = document.getElementsByTagName("module");
            for (int i = 0; i < nList.getLength(); i++) {
                Node node = nList.item(i);
                if (node instanceof Element module) {
                    String moduleCode = module.getAttribute("code");
                    NodeList menuList = module.getChildNodes();
                    for (int j = 0; j < menuList.getLength(); j++) {
                        Node node2 = menuList.item(j);
                        if (node2 instanceof Element menu && "menu".equals(node2.getNodeName())) {
                            // Searches all descendants of the menu for the flag element. If there
                            // is more than one, neither branch below matches and the menu is left
                            // out.
                            NodeList industryNode = menu.getElementsByTagName(flag);
                            // 未配置行业，则默认开放菜单，解决行业后续建立时，补录数据很复杂的问题（例如 水果超市）
                            if (openDefault && industryNode.getLength() == 0) {
                                SysMenuItem item = new SysMenuItem(menu);
                                // Rows are filled through SysMenuItem.saveTo, so they have the
                                // same columns as getMenuList rows.
                                item.saveTo(moduleCode, dataOut.append().current());
                            } else if (industryNode.getLength() == 1) {
                                // 即便配置了行业，但也有可能配置时遗漏，需判断是否已授权
                                NodeList industryList = industryNode.item(0).getChildNodes();
                                for (int k = 0; k < industryList.getLength(); k++) {
                                    Node item = industryList.item(k);
                                    if (item instanceof Element industryItem) {
                                        // A child element named after the industry admits the menu
                                        // when roleName is null or that element's roleName
                                        // attribute is exactly "1". For example, roleName "admin"
                                        // with admin="0", or with no admin attribute, excludes it.
                                        // Several matching children add the same menu once per
                                        // match.
                                        if (industryName.equals(industryItem.getNodeName()) && (roleName == null || "1".equals(industryItem.getAttribute(roleName)))) {
                                            SysMenuItem item2 = new SysMenuItem(menu);
                                            item2.saveTo(moduleCode, dataOut.append().current());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return dataOut;
        } else
            throw new RuntimeException("menus.xml 沒有找到或格式有误");
    }

    // 取得热门菜单
    public DataSet getStarMenu() {
        DataSet dataOut = new DataSet();
        // Reads the cached getMenuList result, so it throws the same RuntimeException when the
        // file did not load.
        DataSet menus = getMenuList();
        for (DataRow item : menus) {
            if (item.getBoolean("star"))
                dataOut.append().current().copyValues(item);
        }
        return dataOut;
    }

    // 取得有数据卡的菜单
    public DataSet getDataCard() {
        DataSet dataOut = new DataSet();
        // Same filtering as getStarMenu, keyed on the dataCard attribute stored in Element_.
        DataSet menus = getMenuList();
        for (DataRow item : menus) {
            if (item.getBoolean("Element_"))
                dataOut.append().current().copyValues(item);
        }
        return dataOut;
    }

    // 获取菜单案例
    public Optional<DataSet> getSampleData(IHandle handle, String menuCode) {
        if (active) {
            DataSet dataOut = null;
            // Scans every module even after a match. If the same menu code appears more than once,
            // the last matching menu's define replaces the earlier DataSet.
            NodeList nList = document.getElementsByTagName("module");
            for (int i = 0; i < nList.getLength(); i++) {
                Node node = nList.item(i);
                if (node instanceof Element module) {
                    NodeList menuList = module.getChildNodes();
                    for (int j = 0; j < menuList.getLength(); j++) {
                        Node node2 = menuList.item(j);
                        if (node2 instanceof Element menu) {
                            if ("menu".equals(node2.getNodeName()) && menuCode.equals(menu.getAttribute("code"))) {
                                for (int k = 0; k < menu.getChildNodes().getLength(); k++) {
                                    Node node3 = menu.getChildNodes().item(k);
                                    if (node3 instanceof Element node4 && "define".equals(node3.getNodeName())) {
                                        dataOut = new DataSet();
                                        dataOut.setMeta(true);
                                        readSampleData(node4, dataOut);
                                        // 只读取一个 define 结点，让数据集读取读取完成
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (dataOut == null) {
                return Optional.empty();
            }
            // A null handle skips the server and corp check and returns the sample
            // unconditionally.
            if (handle == null) {
                return Optional.of(dataOut);
            }
            String allowCorpList = null;
            // The checks run in order and a later true check overwrites an earlier one, so the
            // alpha list wins over beta and master if several flags are set. If none is set,
            // allowCorpList stays null and no sample is returned.
            if (ServerConfig.isServerMaster()) {
                allowCorpList = dataOut.head().getString("main");
            }
            if (ServerConfig.isServerBeta()) {
                allowCorpList = dataOut.head().getString("beta");
            }
            if (ServerConfig.isServerAlpha()) {
                allowCorpList = dataOut.head().getString("alpha");
            }
            if (allowCorpList == null) {
                return Optional.empty();
            }
            // "1" or "*" allows every corp. Any other value must contain the corp number as a whole
            // token, not as part of a longer number.
            if ("1".equals(allowCorpList) || "*".equals(allowCorpList)) {
                return Optional.of(dataOut);
            }
            // For example, corp "1001" matches "1001,2002" but not "11001" or "1001x".
            // Pattern.quote keeps characters in the corp number from acting as regex syntax.
            if (Pattern.compile("(?<![0-9A-Za-z])" + Pattern.quote(handle.getCorpNo()) + "(?![0-9A-Za-z])")
                    .matcher(allowCorpList).find()) {
                return Optional.of(dataOut);
            }
            return Optional.empty();
        } else
            throw new RuntimeException("menus.xml 沒有找到或格式有误");
    }

    /**
     * Reads field children as columns, using the code attribute and the text as display name. It
     * reads sample children as head values plus records, and each record's item elements set the
     * column named by their field attribute.
     */
    private void readSampleData(Element root, DataSet dataOut) {
        for (int i = 0; i < root.getChildNodes().getLength(); i++) {
            Node node = root.getChildNodes().item(i);
            if (node instanceof Element node2) {
                if ("field".equals(node2.getNodeName())) {
                    FieldMeta meta = dataOut.fields().add(node2.getAttribute("code"));
                    meta.setName(node2.getTextContent());
                }
                if ("sample".equals(node2.getNodeName())) {
                    DataRow headOut = dataOut.head();
                    // An absent attribute stores an empty string. That is neither "1" nor "*" and
                    // contains no corp number, so getSampleData hides the sample on that server.
                    headOut.setValue("main", node2.getAttribute("main"));
                    headOut.setValue("beta", node2.getAttribute("beta"));
                    headOut.setValue("alpha", node2.getAttribute("alpha"));
                    for (int j = 0; j < node2.getChildNodes().getLength(); j++) {
                        Node node3 = node2.getChildNodes().item(j);
                        if (node3 instanceof Element node4 && "record".equals(node3.getNodeName())) {
                            // Several sample elements each append their records, and each one
                            // overwrites the head values, so the last one's values remain.
                            dataOut.append();
                            for (int h = 0; h < node4.getChildNodes().getLength(); h++) {
                                Node node5 = node4.getChildNodes().item(h);
                                if (node5 instanceof Element node6 && "item".equals(node5.getNodeName())) {
                                    dataOut.setValue(node6.getAttribute("field"), node6.getTextContent());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 获取行业菜单清单
    public DataSet getIndustryMenuList(String industry) {
        DataSet dataOut = new DataSet();
        NodeList module = document.getElementsByTagName("module");
        // Read once before the loop. On the master server, menus marked "开发中" are also skipped,
        // while "已停用" menus are skipped on every server.
        boolean isServerMaster = ServerConfig.isServerMaster();
        for (int i = 0; i < module.getLength(); i++) {
            Node item = module.item(i);
            if (item instanceof Element moduleElement) {
                // Unlike getMenuList, menu elements are gathered from all descendants of each
                // module, not just its direct children.
                NodeList menuList = moduleElement.getElementsByTagName("menu");
                for (int j = 0; j < menuList.getLength(); j++) {
                    Node node = menuList.item(j);
                    if (node instanceof Element menu) {
                        String access = getMenuAccess(menu, industry, "access");
                        String favorites = getMenuAccess(menu, industry, "favorites");
                        // A menu is listed when the industry appears under either its access or
                        // favorites elements. Each column holds the JSON role map or an empty
                        // string.
                        if (Utils.isNotEmpty(access) || Utils.isNotEmpty(favorites)) {
                            String used = menu.getAttribute("used");
                            if ("已停用".equals(used)) {
                                continue;
                            }
                            if (isServerMaster && "开发中".equals(used)){
                                continue;
                            }
                            dataOut.append();
                            dataOut.setValue("code", menu.getAttribute("code"));
                            dataOut.setValue("name", menu.getAttribute("name"));
                            dataOut.setValue("access", access);
                            dataOut.setValue("favorites", favorites);
                        }
                    }
                }
            }
        }
        return dataOut;
    }

    // 从xml获取菜单行业权限
    public String getMenuAccess(Element menu, String industry, String type) {
        // Merges attributes from industry-named children of every type element under the menu. A
        // role repeated later overwrites the value but keeps its first position. For example, an
        // access child for the industry with admin="1" clerk="0" gives {"admin":"1","clerk":"0"}.
        NodeList accessList = menu.getElementsByTagName(type);
        Map<String, String> roles = new LinkedHashMap<>();
        for (int i = 0; i < accessList.getLength(); i++) {
            Node node = accessList.item(i);
            if (node instanceof Element access) {
                for (int j = 0; j < access.getChildNodes().getLength(); j++) {
                    Node item = access.getChildNodes().item(j);
                    // 仅获取指定行业的权限
                    if (item instanceof Element item2 && industry.equals(item.getNodeName())) {
                        NamedNodeMap roleMap = item2.getAttributes();
                        for (int k = 0; k < roleMap.getLength(); k++) {
                            Node node2 = roleMap.item(k);
                            roles.put(node2.getNodeName(), node2.getNodeValue());
                        }
                    }
                }
            }
        }
        if (roles.isEmpty()) {
            return "";
        } else {
            return JsonTool.toJson(roles);
        }
    }

    // 获取 dbUpdate 更新内容
    public Map<String, DataSet> getDbUpdate() {
        // Each child element of a dbUpdate is a version group keyed by its value attribute. Groups
        // with the same value, even across dbUpdate elements, merge into one DataSet in first-seen
        // order. Each element under a version adds a row with its text as sql and every attribute
        // as a lower-cased column.
        NodeList dbUpdateList = document.getElementsByTagName("dbUpdate");
        LinkedHashMap<String, DataSet> result = new LinkedHashMap<>();
        for (int i = 0; i < dbUpdateList.getLength(); i++) {
            Node node = dbUpdateList.item(i);
            if (node instanceof Element dbUpdate) {
                NodeList versions = dbUpdate.getChildNodes();
                for (int j = 0; j < versions.getLength(); j++) {
                    Node node2 = versions.item(j);
                    if (node2 instanceof Element version) {
                        String versionValue = version.getAttribute("value");
                        NodeList sqlList = version.getChildNodes();
                        // computeIfAbsent also leaves an empty DataSet for a version that has no
                        // statement elements.
                        DataSet dataSet = result.computeIfAbsent(versionValue, key -> new DataSet());
                        for (int z = 0; z < sqlList.getLength(); z++) {
                            Node node3 = sqlList.item(z);
                            if (node3 instanceof Element sql) {
                                dataSet.append();
                                dataSet.setValue("sql", sql.getTextContent());
                                NamedNodeMap attributes = sql.getAttributes();
                                for (int x = 0; x < attributes.getLength(); x++) {
                                    Node node4 = attributes.item(x);
                                    dataSet.setValue(node4.getNodeName().toLowerCase(), node4.getNodeValue());
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Command-line dump of one industry's menu list. It prints the rows, their total, and how many
     * have access and favorites entries. It then prints the access maps keyed by menu code, the
     * sorted role names parsed back from JSON, and the roles of one menu code.
     */
    public static void main(String[] args) {
        SysMenuList menus = new SysMenuList();


        DataSet dataXML = menus.getIndustryMenuList("平台管理中心");

        System.out.println(dataXML.json());

        int access = dataXML.records().stream()
                .filter(dataRow -> Utils.isNotEmpty(dataRow.getString("access")))
                .toList().size();

        int favorites = dataXML.records().stream()
                .filter(dataRow -> Utils.isNotEmpty(dataRow.getString("favorites")))
                .toList().size();

        System.out.println(dataXML.size());
        System.out.println(access);
        System.out.println(favorites);

        // The merge function keeps the first access value when two rows share a menu code.
        Map<String, String> xml_menu_roles = dataXML.records().stream()
                .filter(dataRow -> Utils.isNotEmpty(dataRow.getString("access")))
                .collect(Collectors.toMap(
                        row -> row.getString("code"),
                        row -> row.getString("access"),
                        (o1, o2) -> o1,
                        LinkedHashMap::new));

        System.out.println(xml_menu_roles);

        TypeFactory typeFactory = new ObjectMapper().getTypeFactory();
        MapType mapType = typeFactory.constructMapType(LinkedHashMap.class, String.class, String.class);

        Set<String> xml_permit_role_names = dataXML.records().stream()
                .map(dataRow -> dataRow.getString("access"))
                .map(json -> JsonTool.<LinkedHashMap<String, String>>fromJson(json, mapType, LinkedHashMap::new))
                .flatMap(items -> items.keySet().stream())
                .sorted(Comparator.comparing(String::new))
                .collect(Collectors.toCollection(LinkedHashSet::new));
        System.out.println(xml_permit_role_names);

        // Without a merge function, Collectors.toMap throws IllegalStateException if two rows
        // share a code.
        Map<String, Map<String, String>> xml_permit_menus = dataXML.records().stream()
                .filter(dataRow -> Utils.isNotEmpty(dataRow.getString("access")))
                .collect(Collectors.toMap(
                        dataRow -> dataRow.getString("code"),
                        dataRow -> JsonTool.fromJson(dataRow.getString("access"), mapType, LinkedHashMap::new)));

        // Throws NullPointerException if that code is not among the rows with access.
        xml_permit_menus.get("TFrmSupInfo").forEach((k, v) -> System.out.println(k + " -> " + v));

    }
}
