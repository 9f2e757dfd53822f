/*
 * Loads the classpath resource menus.xml into a DOM tree and answers queries over it as DataSet
 * tables: permissions, modules, menus, industry and role filtered menus, sample data definitions
 * and database update statements. The constructor sets active only after a successful parse, and
 * every query that checks active throws while it is false. getMenuList builds its table once and
 * caches it. checkEmptyPermission, getStarMenu and getDataCard all read that cache. getSampleData
 * also uses the shared ServerConfig to decide, for each server environment, which accounts may see
 * a sample. main exports menu names and remarks to a properties file.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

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

    /**
     * Parsed tree of menus.xml; stays null when the resource is missing or fails to parse.
     */
    private Document document;
    /**
     * Turns true only after parsing succeeds, and the query methods that check it throw until
     * then.
     */
    private boolean active = false;
    private Element root;
    /**
     * Filled by the first getMenuList call and returned as the same instance afterwards, so
     * changes a caller makes to it show up in later results.
     */
    private DataSet menuDataSet;
    /**
     * Static and fetched from Spring by the first constructor call, then shared by every instance.
     */
    private static ServerConfig serverConfig;

    public SysMenuList() {
        if (serverConfig == null) {
            serverConfig = SpringBean.get(ServerConfig.class);
        }
        try (InputStream input = SysMenuList.class.getClassLoader().getResourceAsStream("menus.xml")) {
            // A missing resource is only logged and the object stays inactive, so the failure
            // surfaces later as the exception thrown by a query.
            if (input == null) {
                log.warn("menus.xml 未获取到文件流");
                return;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // 禁止解析外部实体
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // Both entity features are set on the factory before newDocumentBuilder is called,
                // so the builder created below parses with them turned off.
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                this.document = factory.newDocumentBuilder().parse(input);
                // getPermissionList searches from this element, while the other queries search
                // from document.
                root = document.getDocumentElement();
                // Set only after parse has returned, so any exception above leaves the object
                // inactive.
                active = true;
                // getAttribute returns an empty string, not null, when the attribute is absent;
                // the value is only logged.
                String project = root.getAttribute("project");
                log.debug("load {} menus.xml", project);
            } catch (IOException | SAXException | ParserConfigurationException e) {
                log.error("读取 menus.xml 文件失败 {}", e.getMessage(), e);
            }
        } catch (IOException e) {
            log.error("读取 menus.xml 文件失败 {}", e.getMessage(), e);
        }
    }

    // 取得权限代码
    public DataSet getPermissionList() {
        if (!active)
            throw new RuntimeException(Lang.as("menus.xml 沒有找到或格式有誤"));

        DataSet dataOut = new DataSet();
        // Takes every access element anywhere in the tree, including those nested in menus, but
        // only their direct permission children become rows, so industry entries under a menu's
        // access element add nothing here.
        var access = this.root.getElementsByTagName("access");
        for (int i = 0; i < access.getLength(); i++) {
            var accessNode = access.item(i);
            var childNodes = accessNode.getChildNodes();
            if (childNodes.getLength() == 0)
                continue;
            for (int j = 0; j < childNodes.getLength(); j++) {
                var node = childNodes.item(j);
                if ("permission".equals(node.getNodeName())) {
                    if (node instanceof Element item) {
                        dataOut.append();
                        dataOut.setValue("Group_", item.getAttribute("group"));
                        dataOut.setValue("Code_", item.getAttribute("code"));
                        // kind_ keeps only the first character of type, e.g. type="0abc" gives
                        // "0"; an empty or absent type attribute makes substring throw
                        // StringIndexOutOfBoundsException.
                        dataOut.setValue("kind_", item.getAttribute("type").substring(0, 1));
                        // getTextContent joins all the text beneath the element, including text
                        // inside nested elements.
                        dataOut.setValue("Name_", item.getTextContent());
                    }
                }
            }
        }
        return dataOut;
    }

    // 取得模块列表
    public DataSet getModuleList() {
        if (!active)
            throw new RuntimeException(Lang.as("menus.xml 沒有找到或格式有誤"));

        DataSet dataOut = new DataSet();
        // Finds module elements at any depth, and an absent attribute comes out as an empty string
        // in its column.
        var list = this.document.getElementsByTagName("module");
        for (int i = 0; i < list.getLength(); i++) {
            var node = list.item(i);
            if (node instanceof Element item) {
                DataRow row = dataOut.append().current();
                row.setValue("id", item.getAttribute("id"));
                row.setValue("group", item.getAttribute("group"));
                row.setValue("code", item.getAttribute("code"));
                row.setValue("name", item.getAttribute("name"));
            }
        }
        return dataOut;
    }

    /**
     * 取得菜单列表
     *
     * @return
     */
    public DataSet getMenuList() {
        if (!active)
            throw new RuntimeException(Lang.as("menus.xml 沒有找到或格式有誤"));
        // Later calls return the cached table, and the document is never changed after
        // construction, so the cache stays in step with it.
        if (menuDataSet != null)
            return menuDataSet;

        menuDataSet = new DataSet();
        var list = this.document.getElementsByTagName("module");
        for (int i = 0; i < list.getLength(); i++) {
            // Only menu elements that are direct children of a module are taken;
            // SysMenuItem.saveTo fills each row together with the module's code.
            if (list.item(i) instanceof Element module) {
                String moduleCode = module.getAttribute("code");
                var menuList = module.getChildNodes();
                for (int j = 0; j < menuList.getLength(); j++) {
                    if (menuList.item(j) instanceof Element menu) {
                        if ("menu".equals(menu.getNodeName())) {
                            var row = menuDataSet.append().current();
                            SysMenuItem item = new SysMenuItem(menu);
                            item.saveTo(moduleCode, row);
                        }
                    }
                }
            }
        }
        return menuDataSet;
    }

    /**
     * 检查权限代码在菜单中是否有使用
     *
     * @return 返回未使用的权限数
     */
    public int checkEmptyPermission() {
        // Both calls throw when the file was not loaded, so this method throws too.
        DataSet permissions = getPermissionList();
        DataSet menus = getMenuList();
        int result = 0;
        for (DataRow item : permissions) {
            // Reads the "kind_" and "Code_" fields that getPermissionList writes. Only rows whose
            // kind reads as 0 are counted.
            if (item.getInt("kind_") != 0)
                continue;
            String permission = item.getString("Code_");
            boolean find = false;
            // Scans every menu row for each permission, so the work grows with permissions times
            // menus.
            for (var menu : menus) {
                // Exact, case-sensitive match against the menu rows' ProcCode_ column.
                if (permission.equals(menu.getString("ProcCode_"))) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                log.info("此权限代码没有被任何菜单使用: {}", permission);
                // A code that appears in two permission rows is counted twice.
                result++;
            }
        }
        if (result > 0) {
            log.warn("共有 {} 个权限代码没有被使用", result);
        }
        return result;
    }

    // 取得菜单列表
    public DataSet getIndustryAccessMenu(String industryName, String roleName, boolean openDefault) {
        // With openDefault true, menus that have no access element at all are included as well.
        return getIndustryMenu(industryName, roleName, "access", openDefault);
    }

    // 取得收藏菜单列表
    public DataSet getIndustryFavoritesMenu(String industryName, String roleName) {
        // A null role is refused here, although getIndustryMenu itself treats null as accepting
        // any role.
        if (roleName == null)
            throw new RuntimeException(Lang.as("roleName 不允许为空"));
        return getIndustryMenu(industryName, roleName, "favorites", false);
    }

    /**
     * Walks the direct menu children of every module and appends one row, filled by
     * SysMenuItem.saveTo, for each accepted match.
     */
    private DataSet getIndustryMenu(String industryName, String roleName, String flag, boolean openDefault) {
        if (!active)
            throw new RuntimeException(Lang.as("menus.xml 沒有找到或格式有誤"));

        DataSet dataOut = new DataSet();
        var list = this.document.getElementsByTagName("module");
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i) instanceof Element module) {
                String moduleCode = module.getAttribute("code");
                var menuList = module.getChildNodes();
                for (int j = 0; j < menuList.getLength(); j++) {
                    if (menuList.item(j) instanceof Element menu) {
                        if ("menu".equals(menu.getNodeName())) {
                            // Searches all descendants of the menu for the flag element, access or
                            // favorites.
                            var industryNode = menu.getElementsByTagName(flag);
                            // With openDefault, a menu that lacks the flag element is added
                            // without any industry or role filter.
                            if (openDefault && (industryNode.getLength() == 0)) {
                                SysMenuItem item = new SysMenuItem(menu);
                                item.saveTo(moduleCode, dataOut.append().current());
                                continue;
                            }
                            // Exactly one flag element is required; a menu with two or more is
                            // skipped, and so is one with none when openDefault is false.
                            if (industryNode.getLength() == 1) {
                                var industryList = industryNode.item(0).getChildNodes();
                                for (int k = 0; k < industryList.getLength(); k++) {
                                    if (industryList.item(k) instanceof Element industryItem) {
                                        // Matches children by tag name against industryName, and
                                        // one row is added per matching child, so a repeated
                                        // industry tag adds the same menu more than once.
                                        if (industryName.equals(industryItem.getNodeName())) {
                                            // A null roleName accepts any matching industry;
                                            // otherwise the role attribute must equal "1". For
                                            // example, <access><X r1="1"/></access> admits
                                            // industry X with role r1 but not role r2, whose
                                            // absent attribute reads as "".
                                            if ((roleName == null) || ("1".equals(industryItem.getAttribute(roleName)))) {
                                                SysMenuItem item = new SysMenuItem(menu);
                                                item.saveTo(moduleCode, dataOut.append().current());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return dataOut;
    }

    public DataSet getStarMenu() {
        DataSet dataOut = new DataSet();
        DataSet menus = getMenuList();
        // Copies the rows into a new table, so callers can change the result without touching the
        // cached menu list.
        for (DataRow item : menus) {
            if (item.getBoolean("star"))
                dataOut.append().current().copyValues(item);
        }
        return dataOut;
    }

    public DataSet getDataCard() {
        DataSet dataOut = new DataSet();
        DataSet menus = getMenuList();
        for (DataRow item : menus) {
            // The Element_ column, read as a boolean, selects the rows.
            if (item.getBoolean("Element_"))
                dataOut.append().current().copyValues(item);
        }
        return dataOut;
    }

    /**
     * 取得菜单的示例数据定义，并按当前服务器环境检查帐套是否允许使用
     *
     * @param menuCode
     */
    public Optional<DataSet> getSampleData(IHandle handle, String menuCode) {
        if (!active)
            throw new RuntimeException(Lang.as("menus.xml 沒有找到或格式有誤"));
        // 取出示例档的定义
        DataSet dataOut = null;
        // Looks at every module's direct menu children for one whose code attribute equals
        // menuCode; a null menuCode throws NullPointerException once any menu is reached.
        var list = this.document.getElementsByTagName("module");
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i) instanceof Element module) {
                var menuList = module.getChildNodes();
                for (int j = 0; j < menuList.getLength(); j++) {
                    if (menuList.item(j) instanceof Element menu) {
                        if ("menu".equals(menu.getNodeName())) {
                            if (menuCode.equals(menu.getAttribute("code"))) {
                                for (int k = 0; k < menu.getChildNodes().getLength(); k++) {
                                    if (menu.getChildNodes().item(k) instanceof Element node) {
                                        if ("define".equals(node.getNodeName())) {
                                            // Builds a fresh table with metadata enabled, so the
                                            // field definitions read from define travel with the
                                            // data.
                                            dataOut = new DataSet();
                                            dataOut.setMeta(true);
                                            readSampleData(node, dataOut);
                                            // The break leaves only the loop over this menu's
                                            // children and the outer scan goes on, so a later menu
                                            // with the same code and its own define would replace
                                            // this table.
                                            break;
                                        }
                                    }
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

        // Without a handle there is no account to check, so the definition is returned as it is.
        if (handle == null) {
            return Optional.of(dataOut);
        }

        String allowCorpList = null;

        // The three checks run in order and each overwrites the one before, so when several
        // environment flags are true, alpha wins over beta and beta wins over main.
        if (serverConfig.isServerMaster()) {
            allowCorpList = dataOut.head().getString("main");
        }

        if (serverConfig.isServerBeta()) {
            allowCorpList = dataOut.head().getString("beta");
        }

        if (serverConfig.isServerAlpha()) {
            allowCorpList = dataOut.head().getString("alpha");
        }

        // Stays null when none of the three environment checks holds, and the sample is then
        // withheld.
        if (allowCorpList == null) {
            return Optional.empty();
        }

        // "1" or "*" opens the sample to every account.
        if ("1".equals(allowCorpList) || "*".equals(allowCorpList)) {
            return Optional.of(dataOut);
        }

        // The account must stand in the list as a whole token, so "0001" does not match "00012".
        if (Pattern.compile("(?<![0-9A-Za-z])" + Pattern.quote(handle.getCorpNo()) + "(?![0-9A-Za-z])")
                .matcher(allowCorpList).find()) {
            // For the list "0001,0002" and account 0002, the comma before it and the end of the
            // string satisfy both lookarounds, so it matches; Pattern.quote keeps any regex
            // characters in the account number literal.
            return Optional.of(dataOut);
        }

        return Optional.empty();
    }

    /**
     * Reads a define element. Each direct field child adds a column named by its code attribute,
     * with its text as the display name. Each sample child copies its main, beta and alpha
     * attributes into the head (absent ones become empty strings) and appends one row per record.
     */
    private void readSampleData(Element root, DataSet dataOut) {
        for (int i = 0; i < root.getChildNodes().getLength(); i++) {
            if (root.getChildNodes().item(i) instanceof Element node) {
                if ("field".equals(node.getNodeName())) {
                    FieldMeta meta = dataOut.fields().add(node.getAttribute("code"));
                    meta.setName(node.getTextContent());
                }
                if ("sample".equals(node.getNodeName())) {
                    DataRow headOut = dataOut.head();
                    headOut.setValue("main", node.getAttribute("main"));
                    headOut.setValue("beta", node.getAttribute("beta"));
                    headOut.setValue("alpha", node.getAttribute("alpha"));
                    for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                        if (node.getChildNodes().item(j) instanceof Element record) {
                            if ("record".equals(record.getNodeName())) {
                                // The new row is filled by the record's item children, one value
                                // per field attribute, taken from the item's text.
                                dataOut.append();
                                for (int h = 0; h < record.getChildNodes().getLength(); h++) {
                                    if (record.getChildNodes().item(h) instanceof Element recordItem) {
                                        if ("item".equals(recordItem.getNodeName())) {
                                            dataOut.setValue(recordItem.getAttribute("field"),
                                                    recordItem.getTextContent());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 取得行业可访问菜单
     */
    public DataSet getIndustryMenuList(String industry) {
        DataSet dataOut = new DataSet();
        var module = document.getElementsByTagName("module");
        // Read once before the loop; it decides whether menus marked as in development are
        // dropped.
        boolean isServerMaster = serverConfig.isServerMaster();
        for (int i = 0; i < module.getLength(); i++) {
            if (module.item(i) instanceof Element moduleElement) {
                // getElementsByTagName reaches menus at any depth under the module, unlike
                // getMenuList, which takes only direct children.
                var menuList = moduleElement.getElementsByTagName("menu");
                for (int j = 0; j < menuList.getLength(); j++) {
                    if (menuList.item(j) instanceof Element menu) {
                        // A menu is kept when the industry has role attributes under either access
                        // or favorites; each result comes back as JSON text or "".
                        String access = getMenuAccess(menu, industry, "access");
                        String favorites = getMenuAccess(menu, industry, "favorites");
                        if (Utils.isNotEmpty(access) || Utils.isNotEmpty(favorites)) {
                            String used = menu.getAttribute("used");
                            // 过滤掉已停用的菜单，master 环境下再过滤开发中的菜单
                            if (Lang.as("已停用").equals(used) ||
                                    (isServerMaster && Lang.as("开发中").equals(used))) {
                                continue;
                            }
                            // Each row holds the menu code and name plus the two JSON role maps,
                            // e.g. access {"r1":"1"} and favorites "".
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

    /**
     * Merges the attributes of every child of the menu's type elements whose tag equals industry
     * into one map keyed by attribute name. A name seen again overwrites the earlier value but
     * keeps its first position. For example, <access><X r1="1" r2="0"/></access> with industry X
     * gives a two-entry map that JsonTool serializes.
     */
    public String getMenuAccess(Element menu, String industry, String type) {
        var accessList = menu.getElementsByTagName(type);
        Map<String, String> roles = new LinkedHashMap<String, String>();
        for (int i = 0; i < accessList.getLength(); i++) {
            if (accessList.item(i) instanceof Element access) {
                for (int j = 0; j < access.getChildNodes().getLength(); j++) {
                    if (access.getChildNodes().item(j) instanceof Element item) {
                        if (industry.equals(item.getNodeName())) {
                            var roleMap = item.getAttributes();
                            for (int k = 0; k < roleMap.getLength(); k++) {
                                var node = roleMap.item(k);
                                roles.put(node.getNodeName(), node.getNodeValue());
                            }
                        }
                    }
                }
            }
        }
        // An empty string, not "{}", signals no match, and getIndustryMenuList's isNotEmpty test
        // depends on this.
        if (roles.isEmpty()) {
            return "";
        }
        return JsonTool.toJson(roles);
    }

    // 取得数据库升级语句
    public Map<String, DataSet> getDbUpdate() {
        // Reads every dbUpdate element in the document; each element child is a version keyed by
        // its value attribute.
        var dbUpdateList = document.getElementsByTagName("dbUpdate");
        Map<String, DataSet> result = new LinkedHashMap<String, DataSet>();
        for (int i = 0; i < dbUpdateList.getLength(); i++) {
            if (dbUpdateList.item(i) instanceof Element dbUpdate) {
                // 版本节点列表
                var versions = dbUpdate.getChildNodes();
                for (int j = 0; j < versions.getLength(); j++) {
                    if (versions.item(j) instanceof Element version) {
                        // 版号
                        String versionValue = version.getAttribute("value");
                        // 实际的 SQL 节点列表
                        var sqlList = version.getChildNodes();
                        // 将 dataSet 放到 map（版号、dataSet），按版号将内容存放到 map 中
                        DataSet dataSet = result.computeIfAbsent(versionValue, key -> new DataSet());
                        // Every element child of a version becomes one row. Versions with the same
                        // value, even under different dbUpdate elements, append to the same table,
                        // and the map keeps the order in which each version value is first seen.
                        for (int z = 0; z < sqlList.getLength(); z++) {
                            if (sqlList.item(z) instanceof Element sql) {
                                dataSet.append();
                                dataSet.setValue("sql", sql.getTextContent());
                                // 保存 SQL 节点的全部属性
                                var attributes = sql.getAttributes();
                                for (int x = 0; x < attributes.getLength(); x++) {
                                    var node = attributes.item(x);
                                    // Names are lower-cased, so an attribute spelled SQL or sql is
                                    // written after the text and replaces the sql column.
                                    dataSet.setValue(node.getNodeName().toLowerCase(), node.getNodeValue());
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
     * Builds the menu list and writes each menu's name, plus its remark when present, as
     * properties lines.
     */
    public static void main(String[] args) throws IOException {
        DataSet dataOut = new SysMenuList().getMenuList();
        StringBuilder content = new StringBuilder();
        String separator = System.lineSeparator();
        for (DataRow item : dataOut) {
            // Code A named Orders gives the line A.name=Orders, followed by A.remark=... when
            // Remark_ holds a value.
            String code = item.getString("Code_");
            content.append(String.format("%s.name=%s%s", code, item.getString("Name_"), separator));
            if (item.hasValue("Remark_"))
                content.append(String.format("%s.remark=%s%s", code, item.getString("Remark_"), separator));
        }
        // 确定文件保存路径
        Path projectDir = Paths.get(System.getProperty("user.dir"));
        // Resolved against the working directory, so the file lands in the resources folder of
        // whichever module the program is started from.
        Path resourcesPath = projectDir.resolve("src").resolve("main").resolve("resources");
        // getBytes below uses the platform default charset, and TRUNCATE_EXISTING replaces any
        // earlier content of the file.
        Path filePath = resourcesPath.resolve("obvoro-temp-cn.properties");
        // 写入文件
        Files.write(filePath, content.toString().getBytes(),
                StandardOpenOption.WRITE,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING);
        System.out.println("菜单共计：" + dataOut.size());
        System.out.println("文件路径：" + filePath);
    }
}
