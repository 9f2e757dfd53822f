/*
 * Keeps, for each corporation, one document in a Mongo collection that lists the columns of
 * lot-number information, and seeds it from a fixed built-in list. The constructor fills `defines`
 * with sixteen entries through `addItem`, and each entry is numbered by its position.
 * `loadLotNoInfo` reads the corporation's document. If the document is missing or its `columns_`
 * child set is empty, it first writes `defines` through `saveToMongo` and reopens the query.
 * `saveToMongo` replaces the whole `columns_` set. `delete` removes the document, so the next load
 * seeds the defaults again.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;

import site.obvoro.common.admin.config.MongoTable;

@LastModified(name = "张三", date = "2024-04-12")
public class LotNoInfoManager {

    private IHandle handle;
    /**
     * Holds the default columns in insertion order; each entry's `it_` is its 1-based position in
     * this list.
     */
    private List<LotNoInfo> defines;

    public LotNoInfoManager(IHandle handle) {
        this.handle = handle;
        this.defines = new ArrayList<>();
        // Must run after `defines` is created, because `addItem` appends to it and uses its size.
        this.init();
    }

    /**
     * The call order here fixes the numbering: `Desc_` gets `it_` 1 and `Remark_` gets 16, and the
     * boolean becomes `show_`.
     */
    private void init() {
        addItem("Desc_", "品名", true);
        addItem("Spec_", "规格", true);
        addItem("Brand_", "客户信息", false);
        addItem("OldBarcode_", "客户料号", false);
        addItem("PartCode_", "内部料号", false);
        addItem("Class1_", "大类", false);
        addItem("Class2_", "中类", false);
        addItem("Class3_", "系列", false);
        addItem("Num_", "数量", true);
        addItem("Unit_", "单位", true);
        addItem("FK_", "宽幅", true);
        addItem("JTS_", "接头数", true);
        addItem("Worker_", "操作员", false);
        addItem("TBDate_", "生产日期", true);
        addItem("WarrantyDay_", "保质期", true);
        addItem("Remark_", "备注", true);
    }

    /**
     * Builds the result from the stored child rows rather than from `defines`, so a stored
     * document with other columns wins over the built-in list.
     */
    public List<LotNoInfo> loadLotNoInfo() {
        MongoQuery ds = new MongoQuery(handle);
        ds.add("select * from %s", MongoTable.getLotNoInfo());
        ds.add("where corpNo_='%s'", handle.getCorpNo());
        ds.open();
        // No document exists yet for this corporation, so the defaults are written and the query
        // is reopened to pick up the new record.
        if (ds.eof()) {
            this.saveToMongo();
            ds.open();
        }

        DataSet dataSet = ds.getChildDataSet("columns_");
        // The document exists but has no column rows, so the defaults are rewritten and the child
        // set is fetched again from the reopened query.
        if (dataSet == null || dataSet.eof()) {
            this.saveToMongo();
            ds.open();
            dataSet = ds.getChildDataSet("columns_");
        }
        List<LotNoInfo> list = new ArrayList<>();
        // Rows come back in stored order, which `saveToMongo` sorts by `it_` before posting.
        dataSet.forEach(item -> {
            LotNoInfo lot = new LotNoInfo();
            lot.setIt_(item.getInt("it_"));
            lot.setField_(item.getString("field_"));
            lot.setTitle_(item.getString("title_"));
            lot.setShow_(item.getBoolean("show_"));
            list.add(lot);
        });
        return list;
    }

    public LotNoInfoManager addItem(String field, String title, boolean show) {
        LotNoInfo lot = new LotNoInfo();
        // Numbering is size plus one: the first item gets 1 and the third gets 3. A repeated field
        // code is not checked and gets a new number.
        lot.setIt_(defines.size() + 1);
        lot.setField_(field);
        lot.setTitle_(title);
        lot.setShow_(show);
        defines.add(lot);
        // Returns the manager itself so that calls can be chained.
        return this;
    }

    public boolean saveToMongo() {
        MongoQuery ds = new MongoQuery(handle);
        ds.add("select * from %s", MongoTable.getLotNoInfo());
        ds.add("where corpNo_='%s'", handle.getCorpNo());
        ds.open();
        // Appends a new document keyed by `corpNo_` when none is found; otherwise it edits the
        // existing one in place.
        if (ds.eof()) {
            ds.append();
            ds.setValue("corpNo_", handle.getCorpNo());
        } else {
            ds.edit();
        }

        DataSet columns = ds.getChildDataSet("columns_");

        // Clearing the old rows means that columns absent from `defines` do not survive the save.
        if (columns != null) {
            columns.clear();
        } else {
            columns = new DataSet();
        }

        // Writes every entry of `defines`, including any added after construction through
        // `addItem`.
        for (LotNoInfo lotNo : this.defines) {
            columns.append();
            columns.setValue("it_", lotNo.it_);
            columns.setValue("field_", lotNo.field_);
            columns.setValue("title_", lotNo.title_);
            columns.setValue("show_", lotNo.show_);
        }
        columns.setSort(new String[]{"it_"});
        ds.setChildDataSet("columns_", columns);
        ds.post();
        return true;
    }

    /**
     * Deletes only when a document for the corporation exists; otherwise it does nothing.
     */
    public void delete() {
        MongoQuery ds = new MongoQuery(handle);
        ds.add("select * from %s", MongoTable.getLotNoInfo());
        ds.add("where corpNo_='%s'", handle.getCorpNo());
        ds.open();
        if (!ds.eof()) {
            ds.delete();
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller reach the next
     * `saveToMongo`.
     */
    public List<LotNoInfo> getDefines() {
        return defines;
    }

    /**
     * Non-static inner class, so each instance belongs to a manager; it carries one column's
     * number, field code, caption and visibility flag.
     */
    public class LotNoInfo extends CustomEntity {
        @Column(name = "序号", length = 20, nullable = false)
        private int it_;
        @Column(name = "字段代码", length = 20, nullable = false)
        private String field_;
        @Column(name = "字段名称", length = 20, nullable = false)
        private String title_;
        @Column(name = "显示否", length = 1, nullable = false)
        private boolean show_;

        public int getIt_() {
            return it_;
        }

        public void setIt_(int it_) {
            this.it_ = it_;
        }

        public String getField_() {
            return field_;
        }

        public void setField_(String field_) {
            this.field_ = field_;
        }

        public String getTitle_() {
            return title_;
        }

        public void setTitle_(String title_) {
            this.title_ = title_;
        }

        public boolean isShow_() {
            return show_;
        }

        public void setShow_(boolean show_) {
            this.show_ = show_;
        }
    }
}
