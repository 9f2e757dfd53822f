/*
 * A prototype-scoped grid pager that keeps the rendered rows up to the current page in memory. It
 * also writes every row, plus a header document, to a Mongo page-storage collection keyed by a new
 * GUID. Column heads of sortable fields get ASC and DESC spans that call sortScrollMutiPage with
 * keys field1_, field2_ and so on. Requests carrying a storageId save any new page size or sort on
 * the header, then return one page of row html from Mongo. Calls must run in order: init,
 * buildHead for every column, then saveLineContent for rows starting at 1. A cleanup message is
 * queued after the last row.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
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
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Sorts;
import com.mongodb.client.model.Updates;

import jakarta.persistence.Column;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MongoTable;

/**
 * 滚动式翻页器
 * 当前页及之前的行直接缓存在内存中输出
 * 每行内容同时存入mongo的分页缓存表，翻页与排序时从该表中读取
 */
@Component
@Scope("prototype")
@Description("滚动式翻页器")
@VuiCommonComponent
public class ScrollMutiPage extends VuiComponent implements IMutiPage, ISupportGridPage, IService {
    private DataSet dataSet;
    /**
     * Holds the row html returned directly when a request has no storageId.
     */
    private List<String> contents = new ArrayList<>();
    private int pageNo = 1;
    @Column
    int pageSize = 100;

    private MongoCollection<Document> table;
    private String storageId;
    /**
     * Sortable fields in buildHead order; the field at index i is stored under key field{i+1}_.
     */
    private List<String> fields = new ArrayList<>();
    private List<Document> docs;
    private IHandle handle;


    public ScrollMutiPage() {
        // A fresh GUID per instance keeps each render's stored rows apart in the shared
        // collection.
        this.storageId = Utils.getGuid();
        this.table = MongoConfig.getDatabase().getCollection(MongoTable.getPageStorage());
    }

    @Override
    public void init(IHandle handle, DataSet dataSet) {
        this.handle = handle;
        // A null dataset keeps the one set earlier, and later methods call dataSet without a null
        // check.
        if (dataSet != null) {
            this.dataSet = dataSet;
        }
    }

    @Override
    public String getInitScript() {
        return String.format("<script>$(function() { initScrollMutiPage('%s', '%s', %s, %s) });</script>",
                this.getClass().getSimpleName(), storageId, dataSet.size(), pageSize);
    }


    @Override
    public ColumnHead buildHead(String field) {
        StringBuilder builder = new StringBuilder();
        // Sort spans appear only with more than one row, and only for dataset fields or _it_, the
        // record number. For example, heads for _it_, Code_ and Name_ get keys field1_, field2_
        // and field3_.
        if (dataSet.size() > 1 && (dataSet.fields(field) != null || "_it_".equals(field))) {
            fields.add(field);
            String fieldKey = String.format("field%s_", fields.size());
            builder.append("<div class='sortBox'>");
            builder.append("<span class='asc");
            // The record-number column is marked sorted ascending from the start, matching the
            // order rows are saved in.
            if ("_it_".equals(field)) {
                builder.append(" sorted");
            }
            builder.append(String.format("' onclick='sortScrollMutiPage(this, \"%s\", \"%s\", \"%s\", \"ASC\")'></span>",
                    this.getClass().getSimpleName(), storageId, fieldKey));
            builder.append(String.format("<span class='desc' onclick='sortScrollMutiPage(this, \"%s\", \"%s\", \"%s\", \"DESC\")'></span>",
                    this.getClass().getSimpleName(), storageId, fieldKey));
            builder.append("</div>");
        }

        return new ColumnHead("", builder.toString());
    }


    @Override
    public void setCurrentPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public void saveLineContent(int recNo, String html) {
        if (docs == null) {
            docs = new ArrayList<>();
        }
        // For example, page size 100 on page 2 gives 200, so rows 1 to 200 are kept in memory.
        final int endIndex = pageSize * pageNo; //本页最后一条数据
        if (recNo <= endIndex) { // 本页之前都先存起来，以便直接显示
            contents.add(html);
        }
        // The header document with rec_no_ 0 is written once, before row 1. It copies the field
        // list at that moment, so every buildHead must already have run.
        if (recNo == 1) { // 总记录数、每页行数等特殊行数据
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
        // Moves the dataset cursor so that getValue reads this row's sort values.
        dataSet.setRecNo(recNo);
        for (int index = 0; index < fields.size(); index++) {
            String field = fields.get(index);
            String fieldKey = String.format("field%s_", index + 1);
            if ("_it_".equals(field)) { //实际记录号
                doc.append(fieldKey, recNo);
            } else {
                doc.append(fieldKey, dataSet.getValue(field));
            }
        }
        table.insertOne(doc);
        // Once the row number reaches the dataset size, a queue message is added to delete
        // everything stored under this id.
        if (recNo >= dataSet.size()) {
            QueueDeletePageStorage bean = SpringBean.get(QueueDeletePageStorage.class);
            bean.appendToLocal(handle, new QueueDeletePageStorage.DeletePageStorageData(storageId));
        }
    }

    @Override
    public String getContentByPageNo(IHandle handle, int pageNo) {
        // Reads the storage id from the request rather than this instance, since later page
        // requests may reach a different instance.
        String storageId = handle.getRequest().getParameter("storageId");
        if (Utils.isEmpty(storageId)) {
            return String.join("", contents);
        }
        String requestType = handle.getRequest().getParameter("type");
        String requestField = handle.getRequest().getParameter("field");
        String pageSize = handle.getRequest().getParameter("pageSize"); //修改一页显示行数

        Bson find = Filters.and(Arrays.asList(Filters.eq("storage_id_", storageId), Filters.eq("rec_no_", 0)));
        ArrayList<Bson> updates = new ArrayList<>();
        if (Utils.isNotEmpty(pageSize)) {
            // A requested page size below 20 becomes 20; a non-numeric value throws
            // NumberFormatException.
            updates.add(Updates.set("page_size_", Math.max(Integer.valueOf(pageSize), 20)));
        }
        if (Utils.isNotEmpty(requestField)) {
            // The sort field is the fieldN_ key sent by the head spans and is used directly as the
            // Mongo sort key.
            updates.add(Updates.set("sort_field_", requestField));
        }
        if (Utils.isNotEmpty(requestType)) {
            updates.add(Updates.set("sort_type_", requestType));
        }
        // Saving the settings on the header lets later page requests reuse them without resending.
        if (updates.size() > 0) {
            table.updateOne(find, Updates.combine(updates));
        }

        Document docTotal = table.find(find).first(); // 总记录数、每页行数等特殊行数据
        // With no header document, for example after the cleanup has run, an empty string is
        // returned.
        if (docTotal == null) {
            return "";
        }
        String sort = docTotal.getString("sort_type_");
        String field = docTotal.getString("sort_field_");
        int total = docTotal.getInteger("total_");
        int size = docTotal.getInteger("page_size_");

        StringBuilder builder = new StringBuilder();

        // The page count is rounded up: 250 rows at 100 a page give 2 pages plus a remainder, so 3
        // pages.
        int max = total / size;
        if (total % size > 0) {
            max++;
        }
        if (pageNo < 1) {
            pageNo = 1;
        } else if (pageNo > max) {
            pageNo = max;
        }

        // For example, page 3 at size 100 skips 200 rows and returns rows 201 to 250.
        int startIndex = (pageNo - 1) * size;
        FindIterable<Document> findIterable = table
                .find(Filters.and(Arrays.asList(Filters.eq("storage_id_", storageId), Filters.ne("rec_no_", 0))));
        if (Utils.isNotEmpty(sort) && Utils.isNotEmpty(field)) {
            // Only the exact value DESC sorts descending; any other type sorts ascending.
            findIterable = findIterable.sort("DESC".equals(sort) ? Sorts.descending(field) : Sorts.ascending(field));
        }
        findIterable.skip(startIndex).limit(size);
        findIterable.forEach(item -> {
            builder.append(item.getString("html_"));
        });
        return builder.toString();
    }


    @Override
    public void setPageSize(int pageSize) {
        // Page sizes under 20 are raised to 20, the same floor used for request values.
        if (pageSize < 20) {
            pageSize = 20;
        }
        this.pageSize = pageSize;
    }

    @Override
    public SsrBlock request(ISsrBoard owner) {
        // Attaches this pager to the owning grid and returns null, so no block of its own is
        // rendered.
        if (owner instanceof VuiGrid) {
            VuiGrid grid = (VuiGrid) owner;
            grid.setPage(this);
        }
        // document 组件渲染时不渲染到前端
        return null;
    }

}
