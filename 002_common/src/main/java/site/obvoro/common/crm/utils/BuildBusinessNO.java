package site.obvoro.common.crm.utils;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;

import redis.clients.jedis.Jedis;

public class BuildBusinessNO{

    /**
     * The yyMM prefix computed at class load; getNo recomputes the date part and both Redis keys
     * on each call, so they follow the current month.
     */
    private static String date = new FastDate().setOptions(Datetime.yyyyMM).toString().substring(2);
    private static String REDIS_LOSE_KEY = date+".BuildBusinessNO.NOUSE";
    private static String REDIS_MAX_NO_KEY = date+".BuildBusinessNO.MAXNO";
    /**
     * 2678400 seconds is 31 days (31 × 86400).
     */
    private static long expireTime = 2678400L;


    public String getNo(){
        String date = new FastDate().setOptions(Datetime.yyyyMM).toString().substring(2);
        String REDIS_LOSE_KEY = date+".BuildBusinessNO.NOUSE";
        String REDIS_MAX_NO_KEY = date+".BuildBusinessNO.MAXNO";
        try (Jedis redis = JedisFactory.getJedis()) {
            String maxNoStr = redis.get(REDIS_MAX_NO_KEY);
            long maxNo = 1;
            // A missing counter starts at 1; a stored counter resumes at the stored value plus
            // one.
            if (!Utils.isEmpty(maxNoStr)){
                if (Utils.isNotNumeric(maxNoStr))
                    throw new RuntimeException("业务单号生成失败，请重试");
                else
                    maxNo = Long.parseLong(maxNoStr) + 1;
            }
            // Up to 20 consecutive sequence numbers are tried before giving up.
            int index = 0;
            while(index < 20){
                String s = String.format("%06d", maxNo);
                // Example: date "2401", sequence 42 and random digit 7 give "YW2401-0000427".
                String no = "YW"+date+"-" + s + Utils.getNumRandom(1);
                // The check and the add are one Redis call, so only one caller can claim a
                // given number.
                if (redis.sadd(REDIS_LOSE_KEY, no) == 1) {
                    redis.set(REDIS_MAX_NO_KEY, String.valueOf(maxNo));
                    // The expiry is set only when the set has none yet (ttl -1) or does not exist
                    // (ttl -2), so later adds never extend it.
                    long ttl = redis.ttl(REDIS_LOSE_KEY);
                    if (ttl<=0)
                        redis.expire(REDIS_LOSE_KEY, expireTime);
                    return no;
                }else {
                    index++;
                    maxNo++;
                }
            }
            throw new RuntimeException("业务单号生成失败，请重试");
        }
    }
}
