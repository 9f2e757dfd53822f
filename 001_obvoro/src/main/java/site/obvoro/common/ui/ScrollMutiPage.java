/*
 * A grid pager that caches each rendered row's HTML in a MongoDB page-storage collection, so later
 * requests can fetch pages and sort them without rendering again. The expected order is: init,
 * then buildHead for each column, then saveLineContent for each row starting at recNo 1. The first
 * row also writes a header document with rec_no_ 0 holding the total, fields and page size. After
 * the last row, a cleanup of the storage is queued. getContentByPageNo then serves pages by
 * reading and updating that header. Rows inside the first pageNo pages are also kept in memory,
 * for requests that carry no storage id.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.mis.core.IService;
import cn.cerc.ui.grid.ColumnHead;
import cn.cerc.ui.grid.IMutiPage;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.core.VuiComponent;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.grid.ISupportGridPage;
import cn.cerc.ui.ssr.grid.VuiGrid;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Sorts;
import com.mongodb.client.model.Updates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.MongoTable;

@Component
@Description("滚动式翻页器")
@VuiCommonComponent
@Scope("prototype")
public class ScrollMutiPage extends VuiComponent implements IMutiPage, ISupportGridPage, IService {
    private DataSet dataSet;
    // 每 pageSize 条记录作为一页
    private List<String> contents = new ArrayList<>();
    private int pageNo = 1;
    @Column
    int pageSize = 100;
    private MongoCollection<Document> table;
    private String storageId;
    private List<String> fields = new ArrayList<>();
    private List<Document> docs;
    private IHandle handle;

    public ScrollMutiPage() {
        // A fresh GUID for each instance keeps each grid's rows apart in the shared collection.
        this.storageId = Utils.getGuid();
        MongoDatabase mongo = MongoConfig.getDatabase();
        this.table = mongo.getCollection(MongoTable.getPageStorage());

    }

    public void init(IHandle handle, DataSet dataSet) {
        this.handle = handle;
        // A null data set keeps the one already held. Later methods use dataSet directly, so one
        // must have been supplied.
        if (dataSet != null) {
            this.dataSet = dataSet;
        }
    }

    public String getInitScript() {
        // Passes the class's simple name, the storage id, the total row count and the page size to
        // the client initialiser.
        return String.format("<script>$(function() { initScrollMutiPage('%s', '%s', %s, %s) });</script>", this.getClass().getSimpleName(), storageId, dataSet.size(), pageSize);
    }

    public ColumnHead buildHead(String field) {
        StringBuilder builder = new StringBuilder();
        // Sort arrows appear only when there is more than one row and the field exists in the data
        // set or is "_it_". Each such field gets the alias field1_, field2_ and so on, in the
        // order it was registered. saveLineContent writes row values under these same aliases, so
        // every buildHead call must come before the first row.
        if (dataSet.size() > 1 && (dataSet.fields(field) != null || "_it_".equals(field))) {
            fields.add(field);
            String fieldKey = String.format("field%s_", fields.size());
            builder.append("<div class='sortBox'>");
            builder.append("<span class='asc");
            // "_it_" starts marked as sorted ascending, because rows are stored in row order.
            if ("_it_".equals(field)) {
                builder.append(" sorted");
            }
            builder.append(String.format("' onclick='sortScrollMutiPage(this, \"%s\", \"%s\", \"%s\", \"ASC\")'></span>", this.getClass().getSimpleName(), storageId, fieldKey));
            builder.append(String.format("<span class='desc' onclick='sortScrollMutiPage(this, \"%s\", \"%s\", \"%s\", \"DESC\")'></span>", this.getClass().getSimpleName(), storageId, fieldKey));
            builder.append("</div>");
        }
        return new ColumnHead("", builder.toString());
    }

    /**
     * 设置当前页码
     *
     * @param pageNo
     */
    public void setCurrentPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * 保存每行内容
     *
     * @param recNo
     * @param html
     */
    public void saveLineContent(int recNo, String html) {
        // 不跳页则只缓存一页的内容
        if (docs == null) {
            docs = new ArrayList<>();
        }
        // Example: with pageSize 100 and pageNo 1, rows 1 to 100 are also kept in memory, and
        // later rows go only to MongoDB.
        int endIndex = pageSize * pageNo;
        if (recNo <= endIndex) {
            contents.add(html);
        }
        // 首次缓存，生成 rec_no_ = 0 的首条记录
        if (recNo == 1) {
            Document docTotal = new Document();
            docTotal.append("storage_id_", storageId);
            docTotal.append("rec_no_", 0);
            docTotal.append("total_", dataSet.size());
            docTotal.append("fields_", String.join(",", fields));
            docTotal.append("page_size_", pageSize);
            table.insertOne(docTotal);
        }
        Document doc = new Document();
        doc.append("storage_id_", storageId);
        doc.append("rec_no_", recNo);
        doc.append("html_", html);
        // 设置当前记录行号
        dataSet.setRecNo(recNo);

        for (int i = 0; i < fields.size(); i++) {
            String filed = fields.get(i);
            // 字段别名
            String fieldKey = String.format("field%s_", i + 1);
            // 行号排序
            if ("_it_".equals(filed)) {
                doc.append(fieldKey, recNo);
            }
            // 字段排序
            else {
                doc.append(fieldKey, dataSet.getValue(filed));
            }
        }
        table.insertOne(doc);
        // 最后一条记录，发送队列清理数据
        if (recNo >= dataSet.size()) {
            new QueueDeletePageStorage().appendToLocal(handle, new QueueDeletePageStorage.DeletePageStorageData(storageId));
        }
    }

    /**
     * 根据页码获得内容
     *
     * @param pageNo
     * @return
     */
    public String getContentByPageNo(IHandle handle, int pageNo) {
        // The storage id comes from the request, not from this instance's field, so any instance
        // can serve a page of a cache that was written earlier.
        String storageId = handle.getRequest().getParameter("storageId");
        // 没有缓存ID则使用原样输出
        if (Utils.isEmpty(storageId)) {
            return String.join("", contents);
        }
        String requestType = handle.getRequest().getParameter("type");
        String requestField = handle.getRequest().getParameter("field");
        String pageSize = handle.getRequest().getParameter("pageSize");
        // 构建过滤条件
        Bson find = Filters.and(Arrays.asList(Filters.eq("storage_id_", storageId), Filters.eq("rec_no_", 0)));
        ArrayList<Bson> updates = new ArrayList<>();
        // A pageSize, field or type sent with the request is saved into the header document, so
        // later requests without them reuse the stored values. A pageSize that is not a number
        // makes Integer.valueOf throw.
        if (Utils.isNotEmpty(pageSize)) {
            updates.add(Updates.set("page_size_", Integer.valueOf(pageSize)));
        }
        if (Utils.isNotEmpty(requestField)) {
            updates.add(Updates.set("sort_field_", requestField));
        }
        if (Utils.isNotEmpty(requestType)) {
            updates.add(Updates.set("sort_type_", requestType));
        }
        if (updates.size() > 0) {
            table.updateOne(find, Updates.combine(updates));
        }
        Document docTotal = table.find(find).first();
        if (docTotal == null) {
            return "";
        }
        String sort = docTotal.getString("sort_type_");
        String field = docTotal.getString("sort_field_");
        int total = docTotal.getInteger("total_");
        int size = docTotal.getInteger("page_size_");
        StringBuilder builder = new StringBuilder();
        // 总页数
        int max = total / size;
        if (total % size > 0) {
            max++;
        }
        // 校验最大/最小值
        if (pageNo < 1) {
            pageNo = 1;
        } else if (pageNo > max) {
            pageNo = max;
        }
        // 起始记录默认第一页：1 ～ size， 第二页 size + 1～ size * 2
        int startIndex = (pageNo - 1) * size;
        // 排除掉第一条总记录
        FindIterable<Document> findIterable = table.find(Filters.and(Arrays.asList(Filters.eq("storage_id_", storageId), Filters.ne("rec_no_", 0))));
        // The sort field is a stored alias such as field2_. "DESC" sorts descending and any other
        // value sorts ascending. If either value is missing, no sort is applied.
        if (Utils.isNotEmpty(sort) && Utils.isNotEmpty(field)) {
            findIterable.sort("DESC".equals(sort) ? Sorts.descending(field) : Sorts.ascending(field));
        }
        findIterable.skip(startIndex).limit(size);
        findIterable.forEach(item -> {
            builder.append(item.getString("html_"));
        });
        return builder.toString();
    }

    @Override
    public void setPageSize(int pageSize) {
        // Sizes below 20 are raised to 20; larger sizes are kept as given.
        if (pageSize < 20) {
            pageSize = 20;
        }
        this.pageSize = pageSize;
    }

    public SsrBlock request(ISsrBoard owner) {
        // Attaches this pager to a VuiGrid owner. It always returns null.
        if (owner instanceof VuiGrid) {
            VuiGrid grid = (VuiGrid) owner;
            grid.setPage(this);
        }
        return null;
    }
}
