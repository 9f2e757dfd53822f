/*
 * Resolves a company's logo path and caches it per company and slot in one Redis hash, falling
 * back to a built-in image list. getLogo checks the hash first, then the company's book-info
 * record in MongoDB, then the default image for the index. Whatever it settles on is written back
 * to the hash. flush empties both the default list and the hash, so the next call reloads them.
 */
package site.obvoro.common.admin.core.agent;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.MongoTable;
import site.obvoro.common.core.ImageConfig;

//在多账套环境中，如果没有取到LOGO，则返回一个已知的静态文件名，让正常在不同环境下都可以运行
@Component
public class OurInfoAgent implements ICookieCache {
	private static final String CACHE_KEY = MemoryBuffer.buildObjectKey(OurInfoAgent.class, 10);
	private static List<String> menus = new CopyOnWriteArrayList<>();

	/**
	 * Double-checked, so that concurrent first callers add the three defaults only once. The
	 * second size check inside the lock stops a duplicate addAll.
	 */
	private void init() {
		if (menus.size() > 0) {
			return;
		}
		synchronized (OurInfoAgent.class) {
			if (menus.size() > 0) {
				return;
			}
			menus.addAll(List.of(ImageConfig.newDefaultCorpNoLogo(), ImageConfig.Logo_Gray(),
					ImageConfig.Logo_WebDefault_Default()));
		}
	}

	public String getCorpLogo(IHandle handle) {
		return getLogo(handle, 0);
	}

	public String getCorpLogo(IHandle handle, String corpNo) {
		return getLogo(handle, corpNo, 0);
	}

	public String getLogo(IHandle handle, int index) {
		return getLogo(handle, handle.getCorpNo(), index);
	}

	/**
	 * The hash field is corpNo and index joined by an underscore, so "A01" with index 1 gives
	 * "A01_1". A stored productImage_ is used for every index, so only companies without one get
	 * different images per slot.
	 */
	public String getLogo(IHandle handle, String corpNo, int index) {
		String defaultImage = getImage(index);
		String field = String.format("%s_%s", corpNo, index);
		// 从缓存中读取
		String value;
		try (Jedis redis = JedisFactory.getJedis()) {
			value = redis.hget(CACHE_KEY, field);
		}
		if (!Utils.isEmpty(value)) {
			return value;
		}

		// 从账套信息中读取
		MongoQuery mongo = new MongoQuery(handle);
		mongo.add("select * from %s", MongoTable.getBookInfo());
		mongo.add("where corpNo_='%s'", corpNo);
		mongo.open();

		if (!mongo.eof()) {
			// 若有数据则取产品图字段，否则使用默认图片
			var corpLogo = mongo.getString("productImage_");
			if (Utils.isNotEmpty(corpLogo)) {
				defaultImage = corpLogo;
			}
		}

		// 写入到缓存
		try (Jedis redis = JedisFactory.getJedis()) {
			redis.hset(CACHE_KEY, field, defaultImage);
			// The expiry covers the whole hash and restarts on every write, not just for this
			// field.
			redis.expire(CACHE_KEY, RedisRecord.TIMEOUT);
		}

		return defaultImage;
	}

	public String getImage(int index) {
		init();
		// Valid indexes are 0 to 2, in the order added in init. Any other value makes List.get
		// throw IndexOutOfBoundsException.
		return menus.get(index);
	}

	@Override
	public void flush(IHandle handle) {
		if (menus != null) {
			menus.clear();
		}
		init();
		try (Jedis redis = JedisFactory.getJedis()) {
			redis.del(CACHE_KEY);
		}
	}
}
