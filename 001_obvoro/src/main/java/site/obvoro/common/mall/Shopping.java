/*
 * Keeps a per-user shopping cart in one Redis hash, with one field per document type and number,
 * each holding a JSON ShoppingRecord stamped with its write time. setSession derives the hash key
 * from the user code, so it must run, directly or through the IHandle constructor, before any read
 * or write. write and the delete methods change fields, read and getNewest return the record with
 * the largest timestamp, and the page methods turn a record into a URL through ShoppingConfig.
 */
package site.obvoro.common.mall;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UrlRecord;

import com.google.gson.Gson;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.core.ITBConfig;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.other.TBRecord;
import site.obvoro.common.trade.purchase.ShoppingRecord;

@Component
@Scope("prototype")
public class Shopping extends Handle implements ShoppingImpl {
    /**
     * Redis hash key for this user's cart. It stays null after the no-argument constructor until
     * setSession is called.
     */
    private String key;

    public Shopping() {

    }

    public Shopping(IHandle handle) {
        setSession(handle.getSession());
    }

    @Override
    public void setSession(ISession session) {
        String userCode = session.getUserCode();
        this.key = MemoryBuffer.buildObjectKey(this.getClass(), userCode, 10);
    }

    @Override
    public void write(ITBConfig tb, String tbNo, int count) {
        ShoppingRecord record = new ShoppingRecord();
        record.setTimestamp(System.currentTimeMillis());
        record.setTb(tb.name());
        record.setTbNo(tbNo);
        record.setCount(count);
        // 键名：类别.单号
        String field = tb.name() + "." + tbNo;
        String value = new Gson().toJson(record);
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.hset(key, field, value);
            // The expiry of 60*60*8 = 28800 seconds applies to the whole hash and is reset on each
            // write, so the cart lasts eight hours past the latest write.
            redis.expire(key, 60 * 60 * 8);
        }
    }

    @Override
    public void delete(ITBConfig tb, String tbNo) {
        try (Jedis redis = JedisFactory.getJedis()) {
            String field = tb.name() + "." + tbNo;
            redis.hdel(key, field);
        }
    }

    @Override
    public void delete(ITBConfig tb) {
        try (Jedis redis = JedisFactory.getJedis()) {
            // Matching uses the type name plus the dot, so deleting type AB leaves fields of a
            // type named ABC, such as ABC.1, in place.
            Set<String> fields = redis.hkeys(key);
            // Matches fields whose prefix is exactly this type name followed by the separator.
            fields.stream().filter(field -> field.startsWith(tb.name() + ".")).forEach(field -> redis.hdel(key, field));
        }
    }

    @Override
    public ShoppingRecord read(ITBConfig tb) {
        // 未在购物车模式，直接返回空
        if (tb == TBType.NULL) {
            return null;
        }
        // 获取购物车清单
        Map<String, String> items;
        try (Jedis redis = JedisFactory.getJedis()) {
            items = redis.hgetAll(key);
        }
        // 购物车为空，直接返回空
        if (items == null || items.isEmpty()) {
            return null;
        }
        // Starting from 0 with an empty field name means a record wins only if its timestamp is
        // above zero. If no field matches the type, lastField stays empty and null is returned.
        long maxTimestamp = 0;
        String lastField = "";
        // Same prefix matching as delete(tb); the newest matching record by timestamp wins.
        Set<String> fields = items.keySet().stream().filter(field -> field.startsWith(tb.name() + ".")).collect(Collectors.toSet());
        for (String field : fields) {
            String value = items.get(field);
            ShoppingRecord item = new Gson().fromJson(value, ShoppingRecord.class);
            if (item.getTimestamp() > maxTimestamp) {
                maxTimestamp = item.getTimestamp();
                lastField = field;
            }
        }
        if (Utils.isEmpty(lastField)) {
            return null;
        } else {
            return new Gson().fromJson(items.get(lastField), ShoppingRecord.class);
        }
    }

    @Override
    public ShoppingRecord getNewest() {
        // 获取购物车清单
        Map<String, String> items;
        try (Jedis redis = JedisFactory.getJedis()) {
            items = redis.hgetAll(key);
        }
        // 购物车为空，直接返回空
        if (items == null || items.isEmpty()) {
            return null;
        }
        long maxTimestamp = 0;
        String lastField = "";
        // 判断最新时间
        for (Map.Entry<String, String> entry : items.entrySet()) {
            // Every field is parsed whatever its type, so the result is the latest write across
            // the whole cart.
            ShoppingRecord item = new Gson().fromJson(entry.getValue(), ShoppingRecord.class);
            if (item.getTimestamp() > maxTimestamp) {
                maxTimestamp = item.getTimestamp();
                lastField = entry.getKey();
            }
        }
        if (Utils.isEmpty(lastField)) {
            return null;
        } else {
            return new Gson().fromJson(items.get(lastField), ShoppingRecord.class);
        }
    }

    public String getTranSelectPage(ShoppingRecord record) throws DataValidateException {
        // 未在购物车模式
        if (record == null) {
            throw new DataValidateException("未在购物车模式不能调用子函数！");
        }
        // ShoppingConfig maps the type name stored in the record back to its TBRecord. An unknown
        // name raises DataValidateException here but a RuntimeException in getShopPage.
        TBRecord item = ShoppingConfig.get(record.getTb());
        if (item == null) {
            throw new DataValidateException(String.format("不支持的购物类别：%s", record.getTb()));
        }
        return item.getSelectPage();
    }

    public String getClosePage(ShoppingRecord record) {
        // 未在购物车模式
        if (record == null) {
            throw new RuntimeException("未在购物车模式不能调用子函数！");
        }
        // Builds a link to TWebShopping.closeBox with the record's type as the tb parameter. No
        // ShoppingConfig lookup is made, so unknown types still yield a URL.
        UrlRecord url = new UrlRecord();
        url.setSite("TWebShopping.closeBox");
        url.putParam("tb", record.getTb());
        return url.getUrl();
    }

    @Override
    public void clear() {
        try (Jedis redis = JedisFactory.getJedis()) {
            // Deletes the whole hash, removing the entries of every type at once.
            redis.del(key);
        }
    }

    @Override
    public String getShopPage(ShoppingRecord record) {
        // 未在购物车模式
        if (record == null) {
            throw new RuntimeException("未在购物车模式不能调用子函数！");
        }
        TBRecord item = ShoppingConfig.get(record.getTb());
        if (item == null) {
            throw new RuntimeException(String.format("不支持的购物类别：%s", record.getTb()));
        }
        return item.getShopPage() + record.getTbNo();
    }

}
