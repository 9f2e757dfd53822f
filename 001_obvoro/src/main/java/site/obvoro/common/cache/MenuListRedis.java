/*
 * Caches the admin center's menu list by code and empties it whenever a message is published on a
 * Redis channel named for this class. The constructor starts one background thread that blocks in
 * subscribe; after any error it clears the cache, waits a second and subscribes again. flush
 * publishes a timestamp, which clears the map in every subscribed process, this one included.
 * Lookups load lazily through the synchronized init, and close unsubscribes and stops the thread.
 */
package site.obvoro.common.cache;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.task.ProducerHandle;

public class MenuListRedis {

    private static final Logger log = LoggerFactory.getLogger(MenuListRedis.class);
    /**
     * Declared before instance, so it already exists when the static instance's constructor
     * submits the listener task.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, MenuInfoEntity> items = new ConcurrentHashMap<>();
    private final String channel;
    private static final MenuListRedis instance = new MenuListRedis();
    private final JedisPubSub jedisPubSub = new JedisPubSub() {
        @Override
        public void onMessage(String channel, String message) {
            log.info("channel {}, message {} ", channel, message);
            // Same monitor as init, so a clear never lands in the middle of a load.
            synchronized (MenuListRedis.this) {
                items.clear();
            }
        }
    };

    public static MenuListRedis create() {
        return instance;
    }

    private MenuListRedis() {
        this.channel = MemoryBuffer.buildObjectKey(MenuListRedis.class, 10);
        executor.submit(() -> {
            // subscribe returns only after an unsubscribe, which ends the task. shutdownNow
            // interrupts the sleep, which also ends it.
            while (!executor.isShutdown()) {
                try (Jedis redis = JedisFactory.getJedis()) {
                    // 阻塞，直到探测到有key在指定的channel内发布
                    redis.subscribe(jedisPubSub, this.channel); // 传入定义好的listener对象，并且传入希望探测的通道名(能同时探测多个通道)
                    return;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    // Inside the lambda, this is the MenuListRedis object, so this takes the same
                    // monitor as init. Messages may have been missed while disconnected, hence the
                    // clear before retrying.
                    synchronized (this) {
                        items.clear();
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        });
    }

    public static String getName(String menuCode) {
        var menuList = MenuListRedis.create();
        if (Utils.isEmpty(menuCode)) {
            return "";
        } else {
            var result = menuList.get(menuCode);
            return result.isEmpty() ? menuCode : result.get().getName_();
        }
    }

    public Optional<MenuInfoEntity> get(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            // Unlike the other menu caches, an empty code is rejected with an exception rather
            // than an empty Optional.
            throw new RuntimeException("菜单代码不允许为空");
        }
        this.init();
        return Optional.ofNullable(this.items.get(menuCode));
    }

    private synchronized void init() {
        // Loads only when empty. A failure throws before any put, unmappable rows are skipped, and
        // a repeated code keeps the last row.
        if (this.items.size() > 0) {
            return;
        }
        // 重新加载缓存
        var handle = new ProducerHandle();
        var svr = AdminServices.ApiMenus.getMenus.callRemote(new CenterToken(handle));
        if (svr.isFail()) {
            throw new RuntimeException(svr.message());
        }
        var cdsMenu = svr.dataOut();
        while (cdsMenu.fetch()) {
            var option = cdsMenu.asEntity(MenuInfoEntity.class);
            if (option.isEmpty()) {
                continue;
            }
            var item = option.get();
            this.items.put(item.getCode_(), item);
        }
    }

    public void flush() {
        // The channel carries only a timestamp; any message at all makes subscribers clear their
        // maps.
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.publish(this.channel, new Datetime().toString());
        }
    }

    public void close() {
        synchronized (MenuListRedis.class) {
            if (jedisPubSub.isSubscribed()) {
                jedisPubSub.unsubscribe();
            }
        }
        executor.shutdownNow();
    }

}
