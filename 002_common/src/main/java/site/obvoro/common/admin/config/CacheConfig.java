/*
 * Registers a Spring CacheManager that holds one Caffeine-backed cache named "sample".
 */
package site.obvoro.common.admin.config;

import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.ArrayList;
import java.util.List;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.caffeine.CaffeineCache;
import org.springframework.cache.support.SimpleCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CacheConfig {
    public static final String Sample = "sample";

    @Bean
    public CacheManager cacheManager() {
        var simpleCacheManager = new SimpleCacheManager();
        List<Cache> cacheList = new ArrayList<>();
        cacheList.add(sampleCache());
        simpleCacheManager.setCaches(cacheList);
        return simpleCacheManager;
    }

    @SuppressWarnings("deprecation")
    public Cache sampleCache() {
        // sampleCache is not a bean; cacheManager calls it directly. The Caffeine cache has no
        // size or expiry limit, and the true flag lets it store null values.
        return new CaffeineCache(Sample, Caffeine.newBuilder().build(), true);
    }

}
