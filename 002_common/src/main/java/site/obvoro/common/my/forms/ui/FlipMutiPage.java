/*
 * Renders a grid's rows page by page and also stores every rendered row in a MongoDB collection,
 * so later requests can change the page, sort order or page size without rebuilding the grid.
 * While the grid renders, buildHead is called per column and records the sortable fields, then
 * saveLineContent is called per record. saveLineContent keeps the current page's HTML in memory
 * and inserts one document per row, plus a header document with rec_no_ 0 holding the total, the
 * field list and the page size. getContentByPageNo serves either the in-memory page or a page
 * queried from the stored rows, and then appends the pager bar.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoConfig;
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
 * Prototype scope gives each grid its own instance, and so its own storageId, collection handle
 * and row buffers.
 */
@Component
@Description("分页式分页器")
@VuiCommonComponent
@Scope("prototype")
public class FlipMutiPage extends VuiComponent implements IMutiPage, ISupportGridPage {
    /**
     * Rows being rendered; it is replaced only by a non-null argument to init.
     */
    private DataSet dataSet;

    /**
     * Allowed rows-per-page choices; the pager's size selector lists these in declaration order.
     */
    public enum FlipSizeEnum {
        small(50), middle(100), big(200);
        private int size;

        FlipSizeEnum(int size) {
            this.size = size;
        }

        public int getSize() {
            return this.size;
        }

        /**
         * Maps a raw size back to a constant; any other value, e.g. 75, throws
         * IllegalArgumentException.
         */
        public static FlipSizeEnum formSize(int size) {
            for (FlipSizeEnum number : FlipSizeEnum.values()) {
                if (number.getSize() == size) {
                    return number;
                }
            }
            throw new IllegalArgumentException("Invalid value: " + size); // 未找到匹配值时抛出异常
        }
    }

    /**
     * Defaults to 100 rows per page.
     */
    @Column
    FlipSizeEnum pageSize = FlipSizeEnum.middle;
    /**
     * HTML of the rows that fall on the current page, filled by saveLineContent and reset by
     * message type 3.
     */
    private List<String> contents = new ArrayList<>();
    private int pageNo = 1;
    /**
     * A fresh GUID per instance; it tags every Mongo document of this grid and is embedded in the
     * client-side sort and page calls.
     */
    private String storageId;
    private MongoCollection<Document> table;
    /**
     * Sortable columns in buildHead call order; position i maps to the document key "field(i+1)_"
     * used both in row documents and in sort requests.
     */
    private List<String> fields = new ArrayList<>();
    private List<Document> docs;
    private IHandle handle;

    public FlipMutiPage() {
        storageId = Utils.getGuid();
        table = MongoConfig.getDatabase().getCollection(MongoTable.getPageStorage());
    }

    @Override
    public void init(IHandle handle, DataSet dataSet) {
        this.handle = handle;
        if (dataSet != null) {
            this.dataSet = dataSet;
        }
    }

    @Override
    public String getInitScript() {
        return "";
    }

    @Override
    public ColumnHead buildHead(String field) {
        StringBuilder builder = new StringBuilder();
        // Sort buttons appear only when there is more than one row and the field exists in the
        // dataset or is the pseudo field _it_. For _it_ the stored row number is used and the
        // ascending button starts marked as sorted.
        if (dataSet.size() > 1 && (dataSet.fields(field) != null || "_it_".equals(field))) {
            fields.add(field);
            // E.g. the third sortable field gets the key "field3_".
            String fieldKey = String.format("field%s_", fields.size());
            builder.append("<div class='sortBox'>");
            builder.append("<span class='asc");
            if ("_it_".equals(field)) {
                builder.append(" sorted");
            }
            builder.append(String.format("' onclick='sortFlipMutiPage(this, \"%s\", \"%s\", \"%s\", \"ASC\")'></span>", this.getClass().getSimpleName(), storageId, fieldKey));
            builder.append(String.format("<span class='desc' onclick='sortFlipMutiPage(this, \"%s\", \"%s\", \"%s\", \"DESC\")'></span>", this.getClass().getSimpleName(), storageId, fieldKey));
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
        // Keeps only rows on the current page: with size 100 and pageNo 2, endIndex is 200 and
        // rows 101..200 are buffered.
        int pageSize = this.pageSize.getSize();
        int endIndex = pageSize * pageNo;
        if (recNo > endIndex - pageSize && recNo <= endIndex) {
            contents.add(html);
        }
        // recNo is 1-based; the first row writes the header document, so every buildHead call must
        // come before it for fields_ to be complete.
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
        // Moves the dataset cursor so getValue below reads this row's values.
        dataSet.setRecNo(recNo);
        for (int index = 0; index < fields.size(); index++) {
            String field = fields.get(index);
            String fieldKey = String.format("field%s_", index + 1);
            if ("_it_".equals(field)) {
                doc.append(fieldKey, recNo);
            } else {
                doc.append(fieldKey, dataSet.getValue(field));
            }
        }
        table.insertOne(doc);
        // Once the last row is stored, the storageId is handed to QueueDeletePageStorage.
        if (recNo >= dataSet.size()) {
            QueueDeletePageStorage bean = SpringBean.get(QueueDeletePageStorage.class);
            bean.appendToLocal(handle, new QueueDeletePageStorage.DeletePageStorageData(storageId));
        }
    }

    /**
     * Has two modes: without a storageId request parameter it serves the first render from memory;
     * with one it reads the stored rows, applying any new page size or sort from the request.
     */
    public String getContentByPageNo(IHandle handle, int pageNo) {
        StringBuilder builder = new StringBuilder();
        int total = 0;
        int size = this.pageSize.getSize();
        String storageId = handle.getRequest().getParameter("storageId");
        // First render: uses the buffered page and this instance's own storageId for the pager
        // links.
        if (Utils.isEmpty(storageId)) {
            builder.append(String.join("", contents));
            total = dataSet.size();
            storageId = this.storageId;
        } else {
            String requestType = handle.getRequest().getParameter("type");
            String requestField = handle.getRequest().getParameter("field");
            String pageSize = handle.getRequest().getParameter("pageSize");
            // The header document is matched by storageId and rec_no_ 0. New page size or sort
            // settings are saved there so later page clicks keep them.
            Bson find = Filters.and(Arrays.asList(Filters.eq("storage_id_", storageId), Filters.eq("rec_no_", 0)));
            ArrayList<Bson> updates = new ArrayList<>();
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
            // Returns an empty string when no header document exists for the storageId.
            if (docTotal == null) {
                return "";
            }
            String sort = docTotal.getString("sort_type_");
            String field = docTotal.getString("sort_field_");
            total = docTotal.getInteger("total_");
            size = docTotal.getInteger("page_size_");
            // Page count rounds up: total 250 with size 100 gives 2, plus 1 for the remainder, so
            // 3. The requested pageNo is then clamped into 1..max.
            int max = total / size;
            if (total % size > 0) {
                max++;
            }
            if (pageNo < 1) {
                pageNo = 1;
            } else if (pageNo > max) {
                pageNo = max;
            }
            int startIndex = (pageNo - 1) * size;
            // Excludes the header document. It sorts by the saved fieldN_ key when both sort
            // settings exist, then takes one page: page 3 of size 100 skips 200 and takes 100.
            FindIterable<Document> findIterable = table.find(Filters.and(Arrays.asList(Filters.eq("storage_id_", storageId), Filters.ne("rec_no_", 0))));
            if (Utils.isNotEmpty(sort) && Utils.isNotEmpty(field)) {
                findIterable.sort("DESC".equals(sort) ? Sorts.descending(field) : Sorts.ascending(field));
            }
            findIterable.skip(startIndex).limit(size);
            findIterable.forEach(item -> builder.append(item.getString("html_")));
        }
        int pagination = total / size;
        if (total % size > 0) {
            pagination++;
        }
        // The pager is shown only above 50 rows; outside phone layout it is wrapped in a table row
        // spanning all columns.
        if (total > FlipSizeEnum.small.getSize()) {
            if (!this.isPhone()) {
                builder.append(String.format("<tr id='trMutiControl' data-current='%s'>", pageNo));
                builder.append("<td colspan='100%'>");
            }
            builder.append("<div id='flipContorlBox'>");
            builder.append(String.format(Lang.as("%s共%s条%s"), "<span>", total, "</span>"));
            builder.append(String.format("<select onchange='updateFlipMutiPageSize(this, \"%s\", %s)'>", storageId, pageNo));
            // Options stop after the first size not below the total: with total 80 only 50 and 100
            // are offered.
            for (FlipSizeEnum filpSize : FlipSizeEnum.values()) {
                int val = filpSize.getSize();
                builder.append(String.format("<option value='%s'", val));
                if (val == size) {
                    builder.append(" selected");
                }
                builder.append(String.format(">%s%s</option>", val, Lang.as("条/页")));
                if (val >= total) {
                    break;
                }
            }
            builder.append("</select>");
            if (pagination > 1) {
                builder.append("<ul>");
                builder.append("<li");
                if (pageNo > 1) {
                    builder.append(String.format(" onclick='updateFlipMutiPageNo(this, \"%s\", %s)'", storageId, pageNo - 1));
                } else {
                    builder.append(" class='disabled'");
                }
                builder.append(">&lt;</li>");
                // Links always include page 1 and the last page, plus a window of up to five
                // middle pages. E.g. 10 pages on page 6 gives start 4 and end 9, so the links are
                // 1, «, 4..8, », 10, with « jumping to 1 and » to 10.
                buildControl(builder, pageNo, storageId, 1);
                int start = pageNo - 2;
                int end = pageNo + 3;
                if (start < 2) {
                    start = 2;
                    end = start + 5;
                    if (end > pagination) {
                        end = pagination;
                    }
                } else if (end > pagination) {
                    end = pagination;
                    start = pagination - 5;
                    if (start < 2) {
                        start = 2;
                    }
                }
                if (pageNo > 3 && start > 2) {
                    builder.append(String.format("<li onclick='updateFlipMutiPageNo(this, \"%s\", %s)'>&lt;&lt;</li>", storageId, pageNo - 5 < 1 ? 1 : pageNo - 5));
                }
                for (int ind = start; ind < end; ind++) {
                    buildControl(builder, pageNo, storageId, ind);
                }
                if (pageNo < pagination - 2 && end > 6) {
                    builder.append(String.format("<li onclick='updateFlipMutiPageNo(this, \"%s\", %s)'>&gt;&gt;</li>", storageId, pageNo + 5 > pagination ? pagination : pageNo + 5));
                }
                buildControl(builder, pageNo, storageId, pagination);
                builder.append("<li");
                if (pageNo < pagination) {
                    builder.append(String.format(" onclick='updateFlipMutiPageNo(this, \"%s\", %s)'", storageId, pageNo >= pagination ? pagination : pageNo + 1));
                } else {
                    builder.append(" class='disabled'");
                }
                builder.append(">&gt;</li>");
                builder.append("</ul>");
            }
            builder.append("</div>");
            if (!this.isPhone()) {
                builder.append("</td>");
                builder.append("</tr>");
            }
        }
        return builder.toString();
    }

    /**
     * Emits one page link; the current page is marked checked and gets no click handler.
     */
    private void buildControl(StringBuilder builder, int pageNo, String storageId, int index) {
        builder.append("<li ");
        if (index != pageNo) {
            builder.append(String.format(" onclick='updateFlipMutiPageNo(this, \"%s\", %s)'", storageId, index));
        } else {
            builder.append(" class='checked'");
        }
        builder.append(String.format(">%s</li>", index));
    }

    /**
     * Attaches itself as the pager of a VuiGrid owner and contributes no block of its own.
     */
    @Override
    public SsrBlock request(ISsrBoard owner) {
        if (owner instanceof VuiGrid) {
            VuiGrid grid = (VuiGrid) owner;
            grid.setPage(this);
        }
        return null;
    }

    /**
     * Message type 3 clears the buffered page and, when the data is an IHandle, re-inits with that
     * handle while keeping the current dataset.
     */
    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        // 消息事件，3 为初始化消息
        switch (msgType) {
            case 3 ->
                contents = new ArrayList<>();
        }
        if (msgType == 3) {
            if (msgData instanceof IHandle) {
                IHandle handle = (IHandle) msgData;
                init(handle, null);
            }
        }
    }

    /**
     * Current rows per page, not the row count.
     */
    public int size() {
        return pageSize.getSize();
    }

    public DataSet dataSet() {
        return dataSet;
    }

    /**
     * Accepts only 50, 100 or 200; other values throw from formSize.
     */
    @Override
    public void setPageSize(int size) {
        this.pageSize = FlipSizeEnum.formSize(size);
    }

    public FlipMutiPage setPageSize(FlipSizeEnum pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    @Override
    public int pageNo() {
        return pageNo;
    }

}
