/*
 * Keeps a per-user shopping selection in one Redis hash, with one entry per document type and
 * number, each stored as a JSON record with a write timestamp. setSession must run before other
 * calls, since it derives the hash key from the session's user code; the IHandle constructor does
 * this. Reads pick the most recently written entry, either for one document type or across all of
 * them. The page helpers turn such a record into URLs using the shopping configuration. Each write
 * renews an eight-hour expiry on the whole hash.
 */
package site.obvoro.common.admin.other.mall;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UrlRecord;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.other.ITBConfig;
import site.obvoro.common.admin.other.TBRecord;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.ord.other.ShoppingRecord;

/**
 * Prototype scope gives every injection its own instance and so its own key.
 */
@Component
@Scope("prototype")
public class Shopping extends Handle implements ShoppingImpl {
    private String key;

    public Shopping() {
        super();
    }

    public Shopping(IHandle handle) {
        super();
        this.setSession(handle.getSession());
    }

    @Override
    public void setSession(ISession session) {
        String userCode = session.getUserCode();
        // Only the user code from the session feeds the key set here.
        this.key = MemoryBuffer.buildObjectKey(this.getClass(), userCode, 10);
    }

    @Override
    public void write(ITBConfig tb, String tbNo, int count) {
        ShoppingRecord record = new ShoppingRecord();
        record.setTimestamp(System.currentTimeMillis());
        record.setTb(tb.name());
        record.setTbNo(tbNo);
        record.setCount(count);
        // The hash field is the type name, a dot and the number, so writing the same pair again
        // replaces the earlier entry.
        String field = tb.name() + "." + tbNo;
        String value = JsonTool.toJson(record);
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.hset(key, field, value);
            // 8 * 3600 = 28800 seconds, counted again from the latest write.
            redis.expire(key, 8 * 3600);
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
            // Matching on the name plus a dot keeps a type "A" from removing fields of a type
            // "AB".
            Set<String> fields = redis.hkeys(key);
            fields.stream()
                    .filter(field -> field.startsWith(tb.name() + "."))
                    .forEach(field -> redis.hdel(key, field));
        }
    }

    @Override
    public ShoppingRecord read(ITBConfig tb) {
        // TBType.NULL never has a selection, so no Redis call is made.
        if (tb == TBType.NULL) {
            return null;
        }
        Map<String, String> items;
        try (Jedis redis = JedisFactory.getJedis()) {
            items = redis.hgetAll(key);
        }
        if (items == null || items.isEmpty()) {
            return null;
        }
        long maxTimestamp = 0;
        String lastField = "";
        Set<String> fields = items.keySet().stream()
                .filter(field -> field.startsWith(tb.name() + "."))
                .collect(Collectors.toSet());
        for (String field : fields) {
            String value = items.get(field);
            ShoppingRecord item = JsonTool.fromJson(value, ShoppingRecord.class);
            // Strictly greater keeps the first of equal timestamps in iteration order, and a
            // record with timestamp 0 or less is never chosen, which leads to null.
            if (item.getTimestamp() > maxTimestamp) {
                maxTimestamp = item.getTimestamp();
                lastField = field;
            }
        }
        if (Utils.isEmpty(lastField)) {
            return null;
        }
        return JsonTool.fromJson(items.get(lastField), ShoppingRecord.class);
    }

    @Override
    public ShoppingRecord getNewest() {
        Map<String, String> items;
        try (Jedis redis = JedisFactory.getJedis()) {
            items = redis.hgetAll(key);
        }
        if (items == null || items.isEmpty()) {
            return null;
        }
        long maxTimestamp = 0;
        String lastField = "";
        for (Map.Entry<String, String> entry : items.entrySet()) {
            ShoppingRecord item = JsonTool.fromJson(entry.getValue(), ShoppingRecord.class);
            if (item.getTimestamp() > maxTimestamp) {
                maxTimestamp = item.getTimestamp();
                lastField = entry.getKey();
            }
        }
        if (Utils.isEmpty(lastField)) {
            return null;
        }
        return JsonTool.fromJson(items.get(lastField), ShoppingRecord.class);
    }

    public String getTranSelectPage(ShoppingRecord record) throws DataValidateException {
        if (record == null) {
            throw new DataValidateException(Lang.as("未在购物车模式不能调用子函数！"));
        }
        // The record's type name is looked up in ShoppingConfig; an unknown type is a validation
        // error here, while getShopPage throws RuntimeException for the same case.
        TBRecord item = ShoppingConfig.get(record.getTb());
        if (item == null) {
            throw new DataValidateException(String.format(Lang.as("不支持的购物类别：%s"), record.getTb()));
        }
        return item.getSelectPage();
    }

    public String getClosePage(ShoppingRecord record) {
        if (record == null) {
            throw new RuntimeException(Lang.as("未在购物车模式不能调用子函数！"));
        }
        // Builds a link to TWebShopping.closeBox carrying the record's type as tb.
        UrlRecord url = new UrlRecord();
        url.setSite("TWebShopping.closeBox");
        url.putParam("tb", record.getTb());
        return url.getUrl();
    }

    @Override
    public void clear() {
        try (Jedis redis = JedisFactory.getJedis()) {
            // Deletes the whole hash, clearing every type at once.
            redis.del(key);
        }
    }

    @Override
    public String getShopPage(ShoppingRecord record) {
        if (record == null) {
            throw new RuntimeException(Lang.as("未在购物车模式不能调用子函数！"));
        }
        TBRecord item = ShoppingConfig.get(record.getTb());
        if (item == null) {
            throw new RuntimeException(String.format(Lang.as("不支持的购物类别：%s"), record.getTb()));
        }
        // The document number is appended directly to the configured shop page.
        return item.getShopPage() + record.getTbNo();
    }
}
