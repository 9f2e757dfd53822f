/*
 * Spring component that resolves corp logo URLs. Three default images from ImageConfig sit in a
 * static list, indexed 0 to 2. For each corp and index, the corp's OSS "productImage" URL is
 * looked up, or the default image if there is none. The answer is cached in one shared Redis hash.
 * flush, from ICookieCache, reloads the defaults and drops the whole hash.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.services.MyOss;

/**
 * 帐套图标代理类
 */
@Component
public class OurInfoAgent implements ICookieCache {
    /**
     * One hash holds every corp; each field is "corpNo_index".
     */
    private static final String CACHE_KEY = MemoryBuffer.buildObjectKey(OurInfoAgent.class, 10);
    /**
     * Static, so all instances share it. CopyOnWriteArrayList lets getImage read without taking
     * the lock.
     */
    private static volatile List<String> menus = new CopyOnWriteArrayList<>();

    /**
     * Double-checked: the unlocked size check is the fast path, and the second check inside the
     * lock stops a second thread adding the images again.
     */
    private void init() {
        if (menus.size() > 0)
            return;

        synchronized(OurInfoAgent.class) {
            // 加锁后再次检测是否已被初始化
            if (menus.size() > 0)
                return;

            menus.addAll(images());
        }
    }

    /** Index 0 is the default corp logo, 1 the gray logo and 2 the web default logo. */
    private static List<String> images() {
        var imageConfig = SpringBean.get(ImageConfig.class);
        return List.of(imageConfig.newDefaultCorpNoLogo(), imageConfig.Logo_Gray(), imageConfig.Logo_WebDefault_Default());
    }

    /**
     * 取得当前帐套的 logo
     *
     * @param handle
     * @return
     */
    public String getCorpLogo(IHandle handle) {
        return getLogo(handle, 0);
    }

    /**
     * 取得特定帐套的 logo
     *
     * @param handle
     * @return
     */
    public String getCorpLogo(IHandle handle, String corpNo) {
        return getLogo(handle, corpNo, 0);
    }

    /**
     * 取得当前帐套指定的 logo 地址
     *
     * @param handle
     * @param index
     * @return
     */
    public String getLogo(IHandle handle, int index) {
        return getLogo(handle, handle.getCorpNo(), index);
    }

    /**
     * 取得指定帐套的 logo 地址
     * @param handle
     * @param corpNo
     * @param index
     * @return
     */
    public String getLogo(IHandle handle, String corpNo, int index) {
        String defaultImage = getImage(index);
        String field;
        // For example, corp "C1" with index 0 uses field "C1_0".
        field = String.format("%s_%s", corpNo, index);
        String value;
        try (Jedis redis = JedisFactory.getJedis()) {
            value = redis.hget(CACHE_KEY, field);
        }
        // A cached default is returned too, so OSS is not queried again until the hash expires or
        // is flushed.
        if(!Utils.isEmpty(value)) {
            return value;
        }

        MyOss myOss = new MyOss(handle);
        // The OSS lookup ignores index, so when a product image exists, every index caches that
        // same URL; index only chooses the fallback.
        DataSet setCorpFile = myOss.getFileLinkList(corpNo, null, corpNo, null, "productImage", true, null, null, "", null);
        if (!setCorpFile.eof()) {
            String corpLogo = setCorpFile.getString("url_");
            if (Utils.isNotEmpty(corpLogo))
                defaultImage = corpLogo;
        }

        try (Jedis redis = JedisFactory.getJedis()) {
            redis.hset(CACHE_KEY, field, defaultImage);
            // Each write resets the expiry of the whole hash, so all fields live until
            // RedisRecord.TIMEOUT after the latest write.
            redis.expire(CACHE_KEY, RedisRecord.TIMEOUT);
        }
        return defaultImage;
    }

    public String getImage(int index) {
        this.init();
        // Indexes outside 0 to 2 throw IndexOutOfBoundsException from List.get.
        return menus.get(index);
    }

    @Override
    public void flush(IHandle handle) {
        // The list is replaced by a freshly loaded one, so defaults changed in ImageConfig take
        // effect and a reader never sees it empty.
        menus = new CopyOnWriteArrayList<>(images());
        // 清除 redis
        try (Jedis redis = JedisFactory.getJedis()) {
            // Deletes cached logos for every corp, not only the handle's corp.
            redis.del(CACHE_KEY);
        }
    }

}
