/*
 * Issues daily sequence numbers per corp and document type from a Redis counter, returning the
 * type code, today's yyMMdd and the counter padded to at least three digits. Because the key
 * includes the current date, each day starts a new count at 1.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import site.obvoro.common.admin.other.TBType;

public class AtomicOrder {
	private static final Logger log = LoggerFactory.getLogger(AtomicOrder.class);

	private AtomicOrder() {
	}

	public static String get(String corpNo, String tb) {
		if (Utils.isEmpty(corpNo))
			throw new RuntimeException("帐套代码不允许为空");
		if (Utils.isEmpty(tb))
			throw new RuntimeException("单别代码不允许为空");
		String currentDate = new Datetime().format("yyMMdd");
		String key = corpNo + "." + tb + "." + new FastDate();
		log.info("单别 {} key {}", tb, key);
		try (Jedis redis = JedisFactory.getJedis()) {
			// incr is atomic, so concurrent callers always get distinct values.
			long value = redis.incr(key);
			if (value == 1) {
				// Only the call that creates the key sets the 24-hour expiry, so keys from past
				// days are removed.
				redis.expire(key, 60 * 60 * 24);// 24小时自动过期
			}
			String suffix = getNewNo(value);
			return tb + currentDate + suffix;
		}
	}

	private static String getNewNo(long lastNo) {
		// Values of 99999 and above are refused; otherwise 5 gives "005" and 1234 gives "1234".
		if (lastNo >= 99999) {
			throw new RuntimeException("自动编码失败：总编码长度已超出最大长度13位！");
		}
		return String.format("%03d", lastNo);
	}

	public static void main(String[] args) {
		log.info(AtomicOrder.get("911001", TBType.OC.name()));

		log.info(String.format("%03d", 9));
		log.info(String.format("%03d", 89));
		log.info(String.format("%03d", 789));
		log.info(String.format("%03d", 6789));
		log.info(String.format("%03d", 56789));
	}
}
