/*
 * Builds the default chart of accounts from an XML classpath resource chosen by the account
 * version, turning each element that has a code attribute into an AccCodeItem keyed by that code.
 * getItems keeps one parsed instance per version in a static cache, guarded by synchronized, and
 * hands out that instance's map. map instead parses the file again on every call. Both paths throw
 * a RuntimeException when nothing was loaded, so a missing, unreadable or empty file never yields
 * an empty map.
 */
package site.obvoro.common.accounting.services;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.finance.entity.AccCodeItem;
import site.obvoro.common.admin.services.options.corp.AccountVersionSettings;
import site.obvoro.common.admin.services.options.corp.AccountVersionSettings.VersionEnum;

public class AccCodeDefine {
    private final static Logger log = LoggerFactory.getLogger(AccCodeDefine.class);
    /**
     * Per-version cache filled by getItems. Entries are never removed, so each version's file is
     * parsed at most once per loaded class.
     */
    private static Map<VersionEnum, AccCodeDefine> buff = new HashMap<>();
    private Map<String, AccCodeItem> accItems;

    public void init(VersionEnum version) {
        loadItems(version);

    }

    private void loadItems(VersionEnum version) {

        // Parsing happens only on the first call; later calls reuse accItems even if a different
        // version is passed.
        if (this.accItems == null) {
            this.accItems = new HashMap<>();
            SAXReader reader = new SAXReader();
            try (InputStream filepath = TAppAccType2.class
                    .getResourceAsStream("/" + version.getFileName())) {
                Document doc = reader.read(filepath);
                Element root = doc.getRootElement();
                loadAccItem(this.accItems, root);
            } catch (DocumentException | IOException e) {
                log.error(e.getMessage(), e);
            }
        }
        if (this.accItems.size() == 0)
            throw new RuntimeException(Lang.as("默认会计科目配置文件没有读取成功！"));
    }

    /**
     * 递归读取xml中的元素
     *
     * @param element
     */
    @SuppressWarnings("unchecked")
    private void loadAccItem(Map<String, AccCodeItem> accItems, Element element) {
        // Elements without a code attribute are not stored themselves, but their item children are
        // still walked.
        AccCodeItem item = null;
        String accCode = element.attributeValue("code");
        if (accCode != null) {
            item = new AccCodeItem(element.attributeValue("name"));
            String type = element.attributeValue("type");
            // drcr defaults to true and becomes false only for the exact text false. type defaults
            // to 2, and the three flags below are true only for the exact text true.
            item.setDrCr(!"false".equals(element.attributeValue("drcr")));
            item.setAccType(type != null ? Integer.valueOf(type) : 2);
            item.setAccAttribute(element.attributeValue("accAttribute"));
            item.setPLAcc("true".equals(element.attributeValue("profit-and-loss")));
            item.setCOSub("true".equals(element.attributeValue("carryover")));
            item.setBuiltSub("true".equals(element.attributeValue("protect")));
        }

        // count is the number of direct item children, not of all descendants. Each child is
        // stored before its parent, and a repeated code overwrites the earlier entry.
        int count = 0;
        Iterator<Element> it = element.elementIterator("item");
        while (it.hasNext()) {
            loadAccItem(accItems, it.next());
            count++;
        }
        if (item != null) {
            item.setChildren(count);
            accItems.put(accCode, item);
        }

    }

    /**
     * Returns the live map, so in the cached case every caller shares the same mutable instance.
     */
    public final Map<String, AccCodeItem> items() {
        return accItems;
    }


    public static synchronized Map<String, AccCodeItem> getItems(IHandle handle) {
        VersionEnum version = AccountVersionSettings.getVersion(handle);
        AccCodeDefine result = buff.get(version);
        if (result == null) {
            result = new AccCodeDefine();
            result.init(version);
            buff.put(version, result);
        }
        return result.items();
    }

    /**
     * Uncached counterpart of getItems: each call reparses the file for the given version, ignores
     * accItems and returns a new map.
     */
    public Map<String, AccCodeItem> map(VersionEnum version) {
        Map<String, AccCodeItem> map = new HashMap<>();
        SAXReader reader = new SAXReader();
        try (InputStream filepath = TAppAccType2.class
                .getResourceAsStream("/" + version.getFileName())) {
            Document doc = reader.read(filepath);
            Element root = doc.getRootElement();
            loadAccItem(map, root);
        } catch (DocumentException | IOException e) {
            log.error(e.getMessage(), e);
        }
        if (map.size() == 0)
            throw new RuntimeException(Lang.as("默认会计科目配置文件没有读取成功！"));
        return map;
    }

}
