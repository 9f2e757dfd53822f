/*
 * Static helpers over the Elasticsearch high-level REST client: they create an index from an
 * annotated entity class and insert, read, update, delete, search and analyze its documents. Every
 * method opens its own client from ElasticsearchFactory inside try-with-resources, so no
 * connection outlives a call. ElasticsearchHelper supplies the cached index name, id field and
 * annotated fields for each entity class. insert and post run the entity hooks onInsertPost and
 * onUpdatePost before writing, then refresh the index so that a following search sees the change.
 * update reads through get and writes through post, and search builds entities from the DataSet
 * that searchDataSet fills.
 */
package site.obvoro.common.menus.config.elasticsearch;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.elasticsearch.action.DocWriteResponse;
import org.elasticsearch.action.admin.indices.refresh.RefreshRequest;
import org.elasticsearch.action.delete.DeleteRequest;
import org.elasticsearch.action.delete.DeleteResponse;
import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.client.IndicesClient;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.indices.AnalyzeRequest;
import org.elasticsearch.client.indices.AnalyzeResponse;
import org.elasticsearch.client.indices.CreateIndexRequest;
import org.elasticsearch.client.indices.CreateIndexResponse;
import org.elasticsearch.xcontent.XContentType;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.menus.config.elasticsearch.impl.ElasticsearchEntityImpl;

public class Elasticsearch {
    
    private static final Logger log = LoggerFactory.getLogger(Elasticsearch.class);
    
    /**
     * 创建索引，注意：参考此类须在entity中逐一设置字段注解
     * 
     * @param classz entity类，必须已配Document、Field注解
     * @return 创建成功、失败
     */
    public static boolean createIndex(Class<?> classz) {
        // The helper is fetched outside the try so the catch below can log its index name. A class
        // without a Document index name or an Id field therefore throws from here to the caller
        // instead of returning false.
        ElasticsearchHelper<?> helper = ElasticsearchHelper.get(classz);
        try (RestHighLevelClient client = ElasticsearchFactory.getClient()) {
            IndicesClient indicesClient = client.indices();
            CreateIndexRequest createRequest = new CreateIndexRequest(helper.getIndexName());
            Map<String, Object> doc = new LinkedHashMap<>();
            // Each annotated field becomes one mapping entry keyed by its Java field name. The
            // type is the annotation's enum constant name in lower case, so that name must match
            // an Elasticsearch field type. Analyzer and format are added only when they are
            // non-empty.
            for (Field field : helper.getFields().values()) {
                site.obvoro.common.menus.config.elasticsearch.annotation.Field annotation = field
                        .getAnnotation(site.obvoro.common.menus.config.elasticsearch.annotation.Field.class);
                Map<String, Object> fieldProperties = new LinkedHashMap<>();
                fieldProperties.put("type", annotation.type().name().toLowerCase());
                if (Utils.isNotEmpty(annotation.analyzer())) {
                    fieldProperties.put("analyzer", annotation.analyzer());
                }
                if (Utils.isNotEmpty(annotation.format())) {
                    fieldProperties.put("format", annotation.format());
                }
                doc.put(field.getName(), fieldProperties);
            }
            // Wrapping the entries under "properties" produces the mapping body
            // {"properties":{"name":{"type":...}}}.
            createRequest.mapping(JsonTool.toJson(Map.of("properties", doc)), XContentType.JSON);
            CreateIndexResponse createResponse = indicesClient.create(createRequest, RequestOptions.DEFAULT);
            log.info("创建索引 {} 成功", helper.getIndexName());
            // The result is the server's acknowledgement flag for the create request.
            return createResponse.isAcknowledged();
        } catch (Exception e) {
            // Any failure, whether from building the mapping or from the server, is only logged at
            // info level and turned into a false result.
            log.info("创建索引 {} 失败 原因：{}", helper.getIndexName(), e.getMessage());
        }
        return false;
    }
    
    /**
     * 新增数据并刷新索引
     * 
     * @param handle 当前handle
     * @param classz entity类
     * @param consumer 写入数据，id为空时自动生成随机id；复杂业务类请在onInsertPost事件中设置
     * @return 返回entity类对象
     */
    public static <T extends ElasticsearchEntityImpl> T insert(IHandle handle, Class<T> classz,
            Consumer<T> consumer) {
        // classz and consumer must be non-null, while handle is not checked here and goes straight
        // to onInsertPost.
        Objects.requireNonNull(classz);
        Objects.requireNonNull(consumer);
        
        try (RestHighLevelClient client = ElasticsearchFactory.getClient()) {
            ElasticsearchHelper<?> helper = ElasticsearchHelper.get(classz);
            // The entity class needs a no-argument constructor.
            T entity = classz.getDeclaredConstructor().newInstance();
            // The consumer fills the fields first and onInsertPost runs after it. Both run before
            // the id check, so either of them may supply the id.
            consumer.accept(entity);
            entity.onInsertPost(handle);
            // 是否设置id
            Field idField = helper.getIdField();
            Object uid = idField.get(entity);
            // A null id or an empty id string gets a 20-character random string, written back into
            // the entity so the returned object carries the document id.
            if (uid == null || Utils.isEmpty(uid.toString())) {
                uid = Utils.getStrRandom(20);
                idField.set(entity, uid);
            }
            IndexRequest request = new IndexRequest(helper.getIndexName());
            request.id(uid.toString());
            // The document body is the JSON of entity.asDataRow(), not a map built from the
            // helper's annotated fields.
            request.source(entity.asDataRow().json(), XContentType.JSON);
            IndexResponse index = client.index(request, RequestOptions.DEFAULT);
            // Only CREATED counts as success. Reusing an existing id makes the server answer
            // UPDATED, which is rejected here.
            if (index.getResult() != DocWriteResponse.Result.CREATED) {
                throw new RuntimeException(Lang.as("创建文档失败"));
            }
            // The refresh makes the new document searchable at once, at the cost of one more
            // request per insert.
            client.indices().refresh(new RefreshRequest(helper.getIndexName()), RequestOptions.DEFAULT);
            return entity;
        } catch (IOException e) {
            // Every failure, including the one thrown above for a non-CREATED result, leaves this
            // method wrapped in a RuntimeException.
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据id获取一个实体的对象，不存在返回Optional.empty()
     * 
     * @param classz entity类
     * @param id 实体id
     * @return 返回实体对象
     */
    public static <T> Optional<T> get(Class<T> classz, String id) {
        // id为空，必然不存在实体对象
        if (Utils.isEmpty(id)) {
            // An empty id returns before any client is opened.
            return Optional.empty();
        }
        try (RestHighLevelClient client = ElasticsearchFactory.getClient()) {
            ElasticsearchHelper<T> helper = ElasticsearchHelper.get(classz);
            GetResponse response = client.get(new GetRequest(helper.getIndexName(), id), RequestOptions.DEFAULT);
            // A missing document yields Optional.empty(), while server and I/O errors are rethrown
            // wrapped.
            if (response.isExists()) {
                // Only the annotated fields are read from the source map, and any other keys in
                // the stored document are ignored.
                T entity = helper.mapAsEntity(response.getSource());
                return Optional.ofNullable(entity);
            }
            return Optional.empty();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * 修改数据并刷新索引
     * 
     * @param handle 当前handle
     * @param classz entity类
     * @param id 实体id
     * @param consumer 修改数据，不需要修改值的保持不动，需要修改的将其赋值
     * @return 返回应用后的entity类对象
     */
    public static <T extends ElasticsearchEntityImpl> T update(IHandle handle, Class<T> classz, String id,
            Consumer<T> consumer) {
        // Reading first means the consumer edits the stored values. A missing document or an empty
        // id fails with a message built from the id.
        Optional<T> entityOp = get(classz, id);
        if (entityOp.isEmpty()) {
            throw new RuntimeException(String.format("%s is empty", id));
        }
        
        T entity = entityOp.get();
        consumer.accept(entity);
        
        // 提交修改的数据
        return post(handle, classz, id, entity);
    }
    
    /**
     * 根据id修改es记录，不支持增、删
     * 
     * @param handle 当前handle
     * @param classz entity类
     * @param id entity id
     * @param entity 需要更新的entity
     * @return 参数的entity对象
     */
    public static <T extends ElasticsearchEntityImpl> T post(IHandle handle, Class<T> classz, String id, T entity) {
        // All four arguments must be non-null.
        Objects.requireNonNull(handle);
        Objects.requireNonNull(id);
        Objects.requireNonNull(classz);
        Objects.requireNonNull(entity);
        
        try (RestHighLevelClient client = ElasticsearchFactory.getClient()) {
            // onUpdatePost runs before serialisation, so any values it sets are part of the sent
            // JSON.
            entity.onUpdatePost(handle);
            String json = entity.asDataRow().json();
            ElasticsearchHelper<T> helper = ElasticsearchHelper.get(classz);
            // This is a partial update: the JSON is merged into the stored document, and stored
            // fields absent from the JSON keep their values.
            UpdateRequest request = new UpdateRequest(helper.getIndexName(), id).doc(json, XContentType.JSON);
            client.update(request, RequestOptions.DEFAULT);
            client.indices().refresh(new RefreshRequest(helper.getIndexName()), RequestOptions.DEFAULT);
            return entity;
        } catch (IOException e) {
            // Only IOException is wrapped here, and runtime exceptions from the client or the hook
            // pass through unchanged.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * 删除一个文档
     * 
     * @param indexName 索引名称
     * @param id 文档id
     * @return 是否删除成功
     * @throws IOException
     */
    public static boolean delete(String indexName, String id) throws IOException {
        // Deletion takes a raw index name rather than an entity class, and unlike insert and post
        // it does not refresh the index.
        Objects.requireNonNull(indexName);
        Objects.requireNonNull(id);
        
        DeleteRequest request = new DeleteRequest(indexName, id);
        try (RestHighLevelClient client = ElasticsearchFactory.getClient()) {
            DeleteResponse delete = client.delete(request, RequestOptions.DEFAULT);
            // A missing id comes back as NOT_FOUND rather than as an exception, which gives false.
            return delete.getResult() == DocWriteResponse.Result.DELETED;
        }
    }
    
    /**
     * 根据条件搜索
     * 
     * @param classz entity类
     * @param where 过滤条件
     * @return 返回entity类对象列表
     */
    public static <T> List<T> search(Class<T> classz, Consumer<BoolQueryBuilder> where) {
        ElasticsearchHelper<T> helper = ElasticsearchHelper.get(classz);
        DataSet dataSet = searchDataSet(classz, where);
        List<T> list = new ArrayList<>();
        while (dataSet.fetch()) {
            // Each row goes back through mapAsEntity, so the extra score_ column is dropped from
            // the entities.
            list.add(helper.mapAsEntity(dataSet.current().items()));
        }
        return list;
    }
    
    /**
     * 搜索条件
     * 
     * @param classz entity类
     * @param where 过滤条件
     * @return 返回dataSet
     */
    public static <T> DataSet searchDataSet(Class<T> classz, Consumer<BoolQueryBuilder> where) {
        Objects.requireNonNull(classz);
        Objects.requireNonNull(where);
        ElasticsearchHelper<T> helper = ElasticsearchHelper.get(classz);
        // The caller adds clauses to an empty bool query, and a bool query left without clauses
        // matches every document.
        BoolQueryBuilder matchAllQueryBuilder = QueryBuilders.boolQuery();
        where.accept(matchAllQueryBuilder);
        SearchSourceBuilder builder = new SearchSourceBuilder();
        // 最多返回5000条
        builder.size(5000);
        DataSet dataSet = new DataSet();
        try (RestHighLevelClient client = ElasticsearchFactory.getClient()) {
            SearchResponse searchResponse = client
                    .search(new SearchRequest(helper.getIndexName()).source(builder.query(matchAllQueryBuilder)), RequestOptions.DEFAULT);
            // Each hit becomes one row whose columns are the annotated field names. A field
            // missing from the source is set to null, and source keys that are not annotated
            // fields are ignored.
            for (SearchHit hit : searchResponse.getHits().getHits()) {
                Map<String, Object> map = hit.getSourceAsMap();
                // A failure while filling one row is logged and the loop goes on. The row already
                // appended stays in the DataSet with whatever values were set.
                try {
                    dataSet.append();
                    for (Field field : helper.getFields().values()) {
                        dataSet.setValue(field.getName(), map.get(field.getName()));
                    }
                    // 特殊字段，搜索分数
                    dataSet.setValue("score_", hit.getScore());
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The cursor is moved back to the first row before the DataSet is returned.
        dataSet.first();
        return dataSet;
    }

    /**
     * 分词，使用ik_smart模型
     * 
     * @param text 搜索文字
     * @return 返回搜索tokens集合
     */
    public static Set<String> searchAnalyze(String text) {
        // Delegates with the ik_smart analyzer, which must be installed on the cluster.
        return searchAnalyze("ik_smart", text);
    }

    /**
     * 分词，使用自定义模型
     * 
     * @param analyzer 分词类型，如：ik_smart
     * @param text 搜索文字
     * @return 返回搜索tokens集合
     */
    public static Set<String> searchAnalyze(String analyzer, String text) {
        // The analyzer is applied without an index, so it must exist at cluster level.
        AnalyzeRequest request = AnalyzeRequest.withGlobalAnalyzer(analyzer, text);
        try (RestHighLevelClient client = ElasticsearchFactory.getClient()) {
            AnalyzeResponse response = client.indices().analyze(request, RequestOptions.DEFAULT);
            // Collecting into a Set drops repeated tokens and their order.
            return response.getTokens().stream().map(item -> item.getTerm()).collect(Collectors.toSet());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
