/*
 * Paginates grid rows by keeping each record's rendered HTML in a MongoDB collection, so later
 * requests can flip pages, change the page size and sort without the original data set. During
 * rendering, buildHead records the sortable fields and saveLineContent writes one summary document
 * with rec_no_ 0 plus one document per row. getContentByPageNo then serves either this instance's
 * in-memory page or a page read back from Mongo, and appends the pager controls. init must supply
 * the data set before buildHead or saveLineContent read it, and saving the last record queues a
 * delete of the stored rows.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.my.forms.ui.QueueDeletePageStorage;

@Component
@Description("分页式分页器")
@VuiCommonComponent
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class FlipMutiPage extends VuiComponent implements IMutiPage, ISupportGridPage {
    /**
     * Set only by init; a null argument keeps the current data set.
     */
    private DataSet dataSet;

    /**
     * The only allowed page sizes; formSize maps a number back to its constant and throws for
     * anything other than 50, 100 or 200.
     */
    public static enum FlipSizeEnum {
        small(50),
        middle(100),
        big(200);
        private int size;

        private FlipSizeEnum(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        public static FlipSizeEnum formSize(int size) {
            for (FlipSizeEnum number : values()) {
                if (number.getSize() == size) return number;
            }
            throw new IllegalArgumentException("Invalid value: " + size);
        }
    }

    @Column
    FlipSizeEnum pageSize = FlipSizeEnum.middle;
    /**
     * HTML of the rows on the current page, filled by saveLineContent and emptied when message
     * type 3 arrives.
     */
    private List<String> contents = new ArrayList<>();
    private int pageNo = 1;
    /**
     * A new GUID for each instance; it tags every document this pager writes and comes back from
     * the browser as the storageId parameter.
     */
    private String storageId;
    private MongoCollection<Document> table;
    /**
     * Sortable fields in header order; the field at 1-based position n is stored under the key
     * "field<n>_".
     */
    private List<String> fields = new ArrayList<>();
    private List<Document> docs;
    private IHandle handle;

    public FlipMutiPage() {
        this.storageId = Utils.getGuid();
        this.table = MongoConfig.getDatabase().getCollection(MongoTable.getPageStorage());
    }

    public void init(IHandle handle, DataSet dataSet) {
        this.handle = handle;
        if (dataSet != null)
            this.dataSet = dataSet;
    }

    public String getInitScript() {
        return "";
    }

    public ColumnHead buildHead(String field) {
        StringBuilder builder = new StringBuilder();
        // Sort buttons appear only when the data set has more than one row and the field exists in
        // it or is "_it_"; otherwise the head is empty and the field is not recorded.
        if (dataSet.size() > 1 && (dataSet.fields(field) != null || "_it_".equals(field))) {
            fields.add(field);
            // E.g. the third recorded field gets the key "field3_".
            String fieldKey = String.format("field%s_", fields.size());
            builder.append("<div class='sortBox'>");
            builder.append("<span class='asc");
            // "_it_" starts marked as sorted ascending.
            if ("_it_".equals(field)) builder.append(" sorted");
            builder.append(String.format("' onclick='sortFlipMutiPage(this, \"%s\", \"%s\", \"%s\", \"ASC\")'></span>",
                    getClass().getSimpleName(), storageId, fieldKey));
            builder.append(String.format("<span class='desc' onclick='sortFlipMutiPage(this, \"%s\", \"%s\", \"%s\", \"DESC\")'></span>",
                    getClass().getSimpleName(), storageId, fieldKey));
            builder.append("</div>");
        }
        return new ColumnHead("", builder.toString());
    }

    public void setCurrentPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void saveLineContent(int recNo, String html) {
        if (docs == null)
            docs = new ArrayList<>();
        int pageSize = this.pageSize.getSize();
        // Keeps in memory only rows of the current page, e.g. page 2 of size 100 keeps rows
        // 101..200.
        int startIndex = pageSize * (this.pageNo - 1);
        int endIndex = pageSize * this.pageNo;
        if (recNo > startIndex && recNo <= endIndex)
            contents.add(html);
        // The first record also writes the summary document holding the total, the comma-joined
        // field keys and the page size; buildHead has already run for every column by then.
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
        // Moves the data set to this record so getValue reads its values; "_it_" stores the record
        // number instead, so sorting on it restores the original order.
        dataSet.setRecNo(recNo);
        for (int index = 0; index < fields.size(); index++) {
            String field = fields.get(index);
            String fieldKey = String.format("field%s_", index + 1);
            if ("_it_".equals(field))
                doc.append(fieldKey, recNo);
            else
                doc.append(fieldKey, dataSet.getValue(field));
        }
        table.insertOne(doc);
        // After the final record, a delete of this storage id is queued through
        // QueueDeletePageStorage.
        if (recNo >= dataSet.size()) {
            new QueueDeletePageStorage()
                    .appendToLocal(handle, new QueueDeletePageStorage.DeletePageStorageData(storageId));
        }
    }

    public String getContentByPageNo(IHandle handle, int pageNo) {
        StringBuilder builder = new StringBuilder();
        int total = 0;
        int size = pageSize.getSize();
        // No storageId parameter means a first render, served from this instance's memory;
        // otherwise the stored rows are read from Mongo.
        String storageId = handle.getRequest().getParameter("storageId");
        if (Utils.isEmpty(storageId)) {
            builder.append(String.join("", contents));
            total = dataSet.size();
            storageId = this.storageId;
        } else {
            String requestType = handle.getRequest().getParameter("type");
            String requestField = handle.getRequest().getParameter("field");
            String pageSize = handle.getRequest().getParameter("pageSize");
            Bson find = Filters.and(Arrays.asList(Filters.eq("storage_id_", storageId), Filters.eq("rec_no_", 0)));
            ArrayList<Bson> updates = new ArrayList<>();
            // The requested size passes through formSize, so e.g. "75" throws instead of being
            // stored, as does a non-numeric value in parseInt.
            if (Utils.isNotEmpty(pageSize))
                updates.add(Updates.set("page_size_",
                        Integer.valueOf(FlipSizeEnum.formSize(Integer.parseInt(pageSize)).getSize())));
            // Only keys matching field<n>_, with n not starting at 0, are stored as the sort
            // field.
            if (Utils.isNotEmpty(requestField) && isSortFieldKey(requestField))
                updates.add(Updates.set("sort_field_", requestField));
            if (Utils.isNotEmpty(requestType))
                updates.add(Updates.set("sort_type_", requestType));
            // Size and sort settings persist on the summary document, so later requests that omit
            // these parameters keep them.
            if (updates.size() > 0)
                table.updateOne(find, Updates.combine(updates));
            Document docTotal = table.find(find).first();
            // An unknown or already deleted storage id yields empty content.
            if (docTotal == null)
                return builder.toString();
            String sort = docTotal.getString("sort_type_");
            String field = docTotal.getString("sort_field_");
            total = docTotal.getInteger("total_");
            size = docTotal.getInteger("page_size_");
            // The page count rounds up and pageNo is clamped to it; e.g. total 230 with size 100
            // gives 3 pages, so a request for page 5 serves page 3.
            int max = total / size;
            if (total % size > 0) max++;
            if (pageNo < 1)
                pageNo = 1;
            else if (pageNo > max)
                pageNo = max;
            int startIndex = (pageNo - 1) * size;
            // Excludes the summary document; with no stored sort, rows come back in Mongo's
            // natural order.
            FindIterable<Document> findIterable = table.find(Filters.and(
                    Arrays.asList(Filters.eq("storage_id_", storageId), Filters.ne("rec_no_", 0))));
            if (Utils.isNotEmpty(sort) && Utils.isNotEmpty(field))
                findIterable.sort("DESC".equals(sort) ?
                        Sorts.descending(field) :
                        Sorts.ascending(field));
            // E.g. page 3 with size 100 skips 200 row documents and reads up to 100.
            findIterable.skip(startIndex).limit(size);
            findIterable.forEach(item -> builder.append(item.getString("html_")));
        }
        int pagination = total / size;
        if (total % size > 0) pagination++;
        // The pager is drawn only when the total exceeds 50, so smaller lists get no count, no
        // size selector and no page buttons.
        if (total > FlipSizeEnum.small.getSize()) {
            // Off phones the control sits in a table row spanning the grid; on a phone it is a
            // bare div.
            if (!isPhone()) {
                builder.append(String.format("<tr id='trMutiControl' data-current='%s'>", pageNo));
                builder.append("<td colspan='100%'>");
            }
            builder.append("<div id='flipContorlBox'>");
            builder.append(String.format("<span>共%s条</span>", total));
            builder.append(String.format("<select onchange='updateFlipMutiPageSize(this, \"%s\", %s)'>", storageId, pageNo));
            // Sizes are listed up to the first one that covers the total; e.g. a total of 80
            // offers 50 and 100 only.
            for (FlipSizeEnum filpSize : FlipSizeEnum.values()) {
                int val = filpSize.getSize();
                builder.append(String.format("<option value='%s'", val));
                if (val == size)
                    builder.append(" selected");
                builder.append(String.format(">%s条/页</option>", val));
                if (val >= total) break;
            }
            builder.append("</select>");
            if (pagination > 1) {
                builder.append("<ul>");
                builder.append("<li");
                if (pageNo > 1)
                    builder.append(String.format(" onclick='updateFlipMutiPageNo(this, \"%s\", %s)'", storageId, pageNo - 1));
                else
                    builder.append(" class='disabled'");
                builder.append(">&lt;</li>");
                buildControl(builder, pageNo, storageId, 1);
                // The middle buttons run from start to end-1 between the fixed first and last
                // buttons; e.g. with 20 pages, page 1 shows 2-6, page 10 shows 8-12 and page 19
                // shows 15-19.
                int start = pageNo - 2, end = pageNo + 3;
                if (start < 2) {
                    start = 2;
                    end = start + 5;
                    if (end > pagination)
                        end = pagination;
                } else if (end > pagination) {
                    end = pagination;
                    start = pagination - 5;
                    if (start < 2)
                        start = 2;
                }
                // "<<" jumps back five pages, never below 1, and appears only when the window does
                // not begin at page 2.
                if (pageNo > 3 && start > 2)
                    builder.append(String.format("<li onclick='updateFlipMutiPageNo(this, \"%s\", %s)'>&lt;&lt;</li>",
                            storageId, (pageNo - 5) < 1 ? 1 : pageNo - 5));
                for (int ind = start; ind < end; ind++)
                    buildControl(builder, pageNo, storageId, ind);
                // ">>" jumps forward five pages, capped at the last page.
                if (pageNo < pagination - 2 && end > 6)
                    builder.append(String.format("<li onclick='updateFlipMutiPageNo(this, \"%s\", %s)'>&gt;&gt;</li>",
                            storageId, (pageNo + 5) > pagination ? pagination : pageNo + 5));
                // The last page always gets its own button after the window; pagination exceeds 1
                // here, so it differs from page 1.
                buildControl(builder, pageNo, storageId, pagination);
                builder.append("<li");
                if (pageNo < pagination)
                    builder.append(String.format(" onclick='updateFlipMutiPageNo(this, \"%s\", %s)'", storageId, pageNo >= pagination ? pagination : pageNo + 1));
                else
                    builder.append(" class='disabled'");
                builder.append(">&gt;</li>");
                builder.append("</ul>");
            }
            builder.append("</div>");
            if (!isPhone()) {
                builder.append("</td>");
                builder.append("</tr>");
            }
        }
        return builder.toString();
    }

    /**
     * E.g. "field3_" matches, while "field03_" and "html_" do not.
     */
    private static boolean isSortFieldKey(String fieldKey) {
        return fieldKey.matches("field[1-9][0-9]*_");
    }

    private void buildControl(StringBuilder builder, int pageNo, String storageId, int index) {
        builder.append("<li ");
        if (index != pageNo)
            builder.append(String.format(" onclick='updateFlipMutiPageNo(this, \"%s\", %s)'", storageId, index));
        else
            builder.append(" class='checked'");
        builder.append(String.format(">%s</li>", index));
    }

    /**
     * Registers itself as the owning grid's pager and adds no block of its own.
     */
    public SsrBlock request(ISsrBoard owner) {
        if (owner instanceof VuiGrid) {
            VuiGrid grid = (VuiGrid) owner;
            grid.setPage(this);
        }
        return null;
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 3:
                contents = new ArrayList<>();
                if (msgData instanceof IHandle) {
                    IHandle h = (IHandle) msgData;
                    this.init(h, null);
                }
                break;
        }
    }

    public int size() {
        return pageSize.getSize();
    }

    public DataSet dataSet() {
        return this.dataSet;
    }

    @Override
    public void setPageSize(int size) {
        // Throws for any size other than 50, 100 or 200.
        this.pageSize = FlipSizeEnum.formSize(size);
    }

    public FlipMutiPage setPageSize(FlipSizeEnum pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public int pageNo() {
        return this.pageNo;
    }
}
