/*
 * Reads and writes dashboard cache entries through a remote admin service, and wraps a read in
 * `PanelCacheReader`, which merges cached values into newly built data. `readCache` calls the
 * download service with `key_`. When the call fails, returns no rows, or the row has no
 * `modify_value_`, the reader gets null `cacheData`, so the rewrite methods change nothing and
 * `ifCacheNull` runs its callback. `setCache` sends the key, the cache time and the `DataSet` as
 * JSON. A caller gives the reader the fresh `DataSet` with `setDataSet`, optionally calls
 * `setBodyIsNotNull`, then chains `rewrite`, `doubleAdd` or `rewriteHead` to combine the two sets
 * field by field.
 */
package site.obvoro.common.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.client.ServiceSign;

import java.util.function.BiFunction;
import java.util.function.Predicate;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;

/**
 * @describe : 实现看板缓存功能
 */
public class PanelCacheUtils {

    /**
     * 根据key值读取看板缓存
     *
     * @param key 缓存键
     * @return PanelCacheReader
     */
    public static PanelCacheReader readCache(IHandle handle, String key) {
        //根据key值查找出是否存储了该数据
        ServiceSign svr = AdminServices.SvrPanelCache.download.callRemote(new CenterToken(handle),
                DataRow.of("key_", key));
        // A failed call or an empty result both give a reader with no cache data.
        if (svr.isFail() || svr.dataOut().eof()) {
            return new PanelCacheReader();
        }
        // The cached payload is the JSON text in `modify_value_`, which is parsed into a new
        // `DataSet`.
        DataSet dataSet = svr.dataOut();
        DataSet result = new DataSet();
        //判断是否有缓存数据
        if (dataSet.current().hasValue("modify_value_")) {
            //返回缓存数据
            return new PanelCacheReader(result.setJson(dataSet.getString("modify_value_"))
            );
        } else if (!dataSet.getDatetime("cache_time_").after(new Datetime())) {
            return new PanelCacheReader();
        } else {
            return new PanelCacheReader();
        }
    }

    /**
     * 存储看板缓存
     *
     * @param key        缓存键
     * @param cacheTime  缓存时间
     * @param handle     IHandle
     * @param dataSet    cacheData
     */
    public static void setCache(IHandle handle, DataSet dataSet, String key, long cacheTime) {
        AdminServices.SvrPanelCache.setCache.callRemote(new CenterToken(handle),
                DataRow.of("key_", key,
                        "cache_time_", cacheTime,
                        "data_", dataSet.json()));
    }

    public static class PanelCacheReader {
        /**
         * Data read back from the cache; null after a cache miss.
         */
        private DataSet cacheData;
        /**
         * Freshly built data that the rewrite methods write into; it stays null until `setDataSet`
         * or the two-argument constructor sets it.
         */
        private DataSet dataSet;
        /**
         * When true, rewrites are skipped while either set's cursor is at its end, e.g. when one
         * body has no rows.
         */
        private boolean bodyIsNotNull;

        public PanelCacheReader() {
        }

        public PanelCacheReader(DataSet cacheData) {
            this.cacheData = cacheData;
        }

        public PanelCacheReader(DataSet cacheData, DataSet dataSet) {
            this.cacheData = cacheData;
            this.dataSet = dataSet;
        }

        public PanelCacheReader rewrite(String field, BiFunction<DataSet, DataSet, Object> funtion) {
            return rewrite(field, funtion, t -> true);
        }

        public PanelCacheReader rewrite(String field, BiFunction<DataSet, DataSet, Object> funtion, Predicate<Variant> verify) {
            // A cache miss or a missing fresh set turns every rewrite into a no-op, so the fresh
            // data stays as built.
            if (cacheData == null || dataSet == null) {
                return this;
            }
            if (bodyIsNotNull && (cacheData.eof() || dataSet.eof())) {
                return this;
            }
            // The function receives the fresh set first and the cached set second, and reads
            // whatever rows their cursors are on.
            Object apply = funtion.apply(dataSet, cacheData);
            Variant variant = new Variant(apply);
            // The computed value is wrapped in a `Variant` for the check; if the check fails, the
            // field keeps its fresh value.
            if (verify.test(variant)) {
                dataSet.setValue(field, apply);
            }
            return this;
        }

        public PanelCacheReader doubleAdd(String field, Predicate<Variant> verify) {
            // Adds the current-row values of both sets and rounds to two decimals, e.g. fresh 12.3
            // plus cached 4.56 gives 16.86.
            return rewrite(field, (t, u) -> Utils.roundTo(t.getDouble(field) + u.getDouble(field), -2), verify);
        }

        public PanelCacheReader rewriteHead(String field, BiFunction<DataSet, DataSet, Object> funtion) {
            return rewriteHead(field, funtion, t -> true);
        }

        /**
         * Same rules as `rewrite`, but the value goes to the head of the fresh set; the
         * end-of-data check still looks at the body cursors.
         */
        public PanelCacheReader rewriteHead(String field, BiFunction<DataSet, DataSet, Object> funtion, Predicate<Variant> verify) {
            if (cacheData == null || dataSet == null) {
                return this;
            }
            if (bodyIsNotNull && (cacheData.eof() || dataSet.eof())) {
                return this;
            }
            Object apply = funtion.apply(dataSet, cacheData);
            Variant variant = new Variant(apply);
            if (verify.test(variant)) {
                dataSet.head().setValue(field, apply);
            }
            return this;
        }

        public DataSet getCacheData() {
            return cacheData;
        }

        public DataSet getDataSet() {
            return dataSet;
        }

        public PanelCacheReader setDataSet(DataSet dataSet) {
            this.dataSet = dataSet;
            return this;
        }

        public boolean isBodyIsNotNull() {
            return bodyIsNotNull;
        }

        public PanelCacheReader setBodyIsNotNull(boolean bodyIsNotNull) {
            this.bodyIsNotNull = bodyIsNotNull;
            return this;
        }

        public PanelCacheReader setBodyIsNotNull() {
            this.bodyIsNotNull = true;
            return this;
        }

        /**
         * Runs the callback only when no cache data was loaded, and returns the reader so the
         * chain can continue.
         */
        public PanelCacheReader ifCacheNull(Runnable runnable) {
            if (cacheData == null) {
                runnable.run();
            }
            return this;
        }
    }
}
