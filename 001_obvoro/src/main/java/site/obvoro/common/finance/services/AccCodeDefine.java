/*
 * Builds a map of account items, keyed by account code, from an XML resource chosen by the account
 * version, and caches one such map per version. getItems gets the version from the handle, then
 * creates and initializes an instance once and keeps it in the static buffer. map parses the same
 * resource into a fresh map on every call, without caching. Both paths use the recursive
 * loadAccItem walk, and both throw when the result is empty.
 */
package site.obvoro.common.finance.services;

import cn.cerc.db.core.IHandle;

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
import org.xml.sax.SAXException;

import site.obvoro.common.admin.options.corp.AccountVersionSettings;
import site.obvoro.common.admin.options.corp.AccountVersionSettings.VersionEnum;
import site.obvoro.common.finance.entity.AccCodeItem;

public class AccCodeDefine {
	private static final Logger log = LoggerFactory.getLogger(AccCodeDefine.class);
	/**
	 * Read and written only inside synchronized getItems. An entry is added only after init
	 * succeeds, so a failed load is retried on the next call.
	 */
	private static Map<VersionEnum, AccCodeDefine> buff = new HashMap<>();
	private Map<String, AccCodeItem> accItems;

	public void init(VersionEnum version) {
		loadItems(version);
	}

	private void loadItems(VersionEnum version) {
		// The null check makes repeat init calls on one instance reuse the first parse.
		if (accItems == null) {
			accItems = new HashMap<>();
			SAXReader reader = new SAXReader();
			// The leading slash makes the version's file name an absolute classpath path.
			try (InputStream filepath = TAppAccType2.class.getResourceAsStream("/" + version.getFileName())) {
				// 禁止解析外部实体
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = reader.read(filepath);
				Element root = doc.getRootElement();
				loadAccItem(accItems, root);
			} catch (DocumentException | SAXException | IOException e) {
				log.error(e.getMessage(), e);
			}
		}

		// Parse errors above are only logged, so they surface here as an empty map and a
		// RuntimeException.
		if (accItems.size() == 0)
			throw new RuntimeException("默认会计科目配置文件没有读取成功！");
	}

	/**
	 * Walks depth first, storing children before their parent; an element without a code
	 * attribute, such as a bare root, is only traversed. drcr is true unless it is exactly
	 * "false", and type defaults to 2. The three flags are true only for the exact text "true". A
	 * non-numeric type throws NumberFormatException, which the callers' catch does not cover.
	 */
	@SuppressWarnings("unchecked")
	private void loadAccItem(Map<String, AccCodeItem> accItems, Element element) {
		AccCodeItem item = null;
		String accCode = element.attributeValue("code");
		if (accCode != null) {
			item = new AccCodeItem(element.attributeValue("name"));
			String type = element.attributeValue("type");
			item.setDrCr(!"false".equals(element.attributeValue("drcr")));
			item.setAccType(type != null ? Integer.valueOf(type) : 2);
			item.setAccAttribute(element.attributeValue("accAttribute"));
			item.setPLAcc("true".equals(element.attributeValue("profit-and-loss")));
			item.setCOSub("true".equals(element.attributeValue("carryover")));
			item.setBuiltSub("true".equals(element.attributeValue("protect")));
		}

		int count = 0;
		// 看是否有下级科目
		for (Iterator<Element> j = element.elementIterator("item"); j.hasNext();) {
			loadAccItem(accItems, j.next());
			count++;
		}

		if (item != null) {
			item.setChildren(count);
			// A repeated code replaces the earlier item.
			accItems.put(accCode, item);
		}
	}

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

	public Map<String, AccCodeItem> map(VersionEnum version) {
		Map<String, AccCodeItem> map = new HashMap<>();
		SAXReader reader = new SAXReader();
		try (InputStream filepath = TAppAccType2.class.getResourceAsStream("/" + version.getFileName())) {
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = reader.read(filepath);
			Element root = doc.getRootElement();
			loadAccItem(map, root);
		} catch (DocumentException | SAXException | IOException e) {
			log.error(e.getMessage(), e);
		}

		if (map.size() == 0)
			throw new RuntimeException("默认会计科目配置文件没有读取成功！");

		return map;
	}

}
