/*
 * Builds a link record that carries a count and shows its label inside a span with a chosen id. It
 * then registers page script that calls initNumBadgeById with that id and the count. The count is
 * either given directly, read from an integer field of a DataRow, or counted as the Mongo rows
 * matching the corp and document number. When no Mongo rows match, the count falls back to the
 * MyOss file links. The static get builds the document-number form from the page's form, sets
 * site, name and target, and attaches the script.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.ui.core.UrlRecord;

import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.my.forms.ui.page.UIPage;
import site.obvoro.common.my.services.MyOss;

@LastModified(name = "王五", date = "2023-11-09")
public class NumBadgeItem extends UrlRecord {
    private String tbNo;
    /**
     * The default id only survives in the document-number constructor, because the other two
     * constructors overwrite it.
     */
    private String spanId = "fileNum";
    private Integer num;

    public NumBadgeItem(String spanId, Integer num) {
        this.spanId = spanId;
        this.num = num;
    }

    public NumBadgeItem(DataRow data, String field) {
        // The field name doubles as the span id, so each field badge gets its own element.
        this.spanId = field;
        this.num = data.getInt(field);
    }

    public NumBadgeItem(IHandle handle, String tbNo) {
        MongoQuery ds = new MongoQuery(handle);
        ds.add("select _id from %s", MongoTable.getTemplate());
        ds.add("where corpNo_='%s' and tbNo_='%s'", handle.getCorpNo(), tbNo);
        ds.open();
        DataSet data = ds;

        // mongodb未找到时再通过MyOss查找文件链接
        if (data.eof()) {
            var myOss = new MyOss(handle);
            data = myOss.getFileLinkList(tbNo);
        }
        // Counts rows of whichever dataset was used, so a Mongo result of zero rows is replaced by
        // the MyOss file-link count.
        this.num = data.size();
        this.tbNo = tbNo;
        // Passes the document number as the tbNo parameter of the link.
        this.putParam("tbNo", tbNo);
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
        // Wraps the label using the span id current at call time, so setSpanId must be called
        // before setName to take effect.
        String span = String.format("<span id=\"%s\">%s</span>", spanId, name);
        super.setName(span);
        return this;
    }

    public NumBadgeItem addScriptCode(UIPage page) {
        // Each call adds one more script line, so calling it twice initialises the badge twice.
        page.addScriptCode(html -> html.println("initNumBadgeById('%s', %d);", spanId, num));
        return this;
    }

    public static NumBadgeItem get(UIPage page, String name, String site, String tbNo) {
        NumBadgeItem numBadgeItem = new NumBadgeItem(page.getForm(), tbNo);
        numBadgeItem.setSite(site).setName(name).setTarget("_brank");
        return numBadgeItem.addScriptCode(page);
    }

    public Integer getNum() {
        return num;
    }
}
