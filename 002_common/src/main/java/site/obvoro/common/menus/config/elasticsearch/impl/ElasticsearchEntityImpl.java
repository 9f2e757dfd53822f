/*
 * Contract for entities mirrored in Elasticsearch: two no-op hooks, one after insert and one after
 * update, for implementers to override, and a default conversion into a DataRow that reads the
 * field map ElasticsearchHelper holds for the runtime class.
 */
package site.obvoro.common.menus.config.elasticsearch.impl;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.menus.config.elasticsearch.ElasticsearchHelper;

/**
 * 与 ES 对应的Entity对接接口
 **/
public interface ElasticsearchEntityImpl {
    Logger log = LoggerFactory.getLogger(ElasticsearchEntityImpl.class);

    /**
     * 插入记录后所执行的内容
     *
     * @param handle IHandle
     */
    default void onInsertPost(IHandle handle) {
    }

    /**
     * 修改记录后所执行的内容
     *
     * @param handle IHandle
     */
    default void onUpdatePost(IHandle handle) {
    }

    /**
     * 将字段内容转成DataRow
     *
     * @return 转换的结果
     */
    default DataRow asDataRow() {
        DataRow dataRow = new DataRow();
        try {
            ElasticsearchHelper<?> helper = ElasticsearchHelper.get(this.getClass());
            for (Field field : helper.getFields().values()) {
                // Each value is keyed by the Java field name, not by a column label.
                dataRow.setValue(field.getName(), field.get(this));
            }
        } catch (Exception e) {
            // A failure in the helper or in reflection is only logged, and the caller gets the row
            // built so far, which may be empty.
            log.error(e.getMessage(), e);
        }
        return dataRow;
    }
}
