/*
 * Builds a link record whose label is wrapped in a span with an id, and registers a page script
 * that shows a numeric badge on that span. The count is given directly, read from a data row
 * field, or counted from MongoDB template documents for the caller's corp and a given tbNo. The
 * static get method runs these steps in order: count, set site and name, then add the script.
 * setName reads spanId when it is called, so setSpanId must come before setName for the span to
 * get the new id.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UrlRecord;

import com.mongodb.client.model.Filters;

import site.obvoro.common.MongoTable;
import site.obvoro.common.ui.page.UIPage;

@LastModified(name = "王五", date = "2023-11-09")
public class NumBadgeItem extends UrlRecord {
    private String tbNo;
    private String spanId = "fileNum";
    private Integer num;

    public NumBadgeItem(String spanId, Integer num) {
        this.spanId = spanId;
        this.num = num;
    }

    public NumBadgeItem(DataRow data, String field) {
        this.spanId = field;
        this.num = data.getInt(field);
    }

    /**
     * Counts documents that match both corpNo_ and tbNo_, and narrows the long count to int;
     * spanId keeps its default "fileNum".
     */
    public NumBadgeItem(IHandle handle, String tbNo) {
        this.num = (int) MongoConfig.getDatabase()
                .getCollection(MongoTable.getTemplate())
                .countDocuments(Filters.and(Filters.eq("corpNo_", handle.getCorpNo()), Filters.eq("tbNo_", tbNo)));
        this.tbNo = tbNo;
        // tbNo also becomes a URL parameter of the link.
        putParam("tbNo", tbNo);
    }

    public String getTbNo() {
        return tbNo;
    }

    public NumBadgeItem setTbNo(String tbNo) {
        this.tbNo = tbNo;
        return this;
    }

    public String getSpanId() {
        return spanId;
    }

    public NumBadgeItem setSpanId(String spanId) {
        this.spanId = spanId;
        return this;
    }

    @Override
    public NumBadgeItem setName(String name) {
        super.setName(String.format("<span id=\"%s\">%s</span>", this.spanId, name));
        return this;
    }

    public NumBadgeItem addScriptCode(UIPage page) {
        page.addScriptCode(html -> {
            // The script uses the spanId and num held at this moment, so later setter calls do not
            // change it.
            html.println("initNumBadgeById('%s', %d);", spanId, num);
        });
        return this;
    }

    public static NumBadgeItem get(UIPage page, String name, String site, String tbNo) {
        // The page's form serves as the handle, so the count uses that form's corp.
        NumBadgeItem numBadgeItem = new NumBadgeItem(page.getForm(), tbNo);
        numBadgeItem.setSite(site).setName(name).setTarget("_brank");
        return numBadgeItem.addScriptCode(page);
    }

}
