/*
 * Stores each user's column layout for a grid in a Mongo collection, keyed by corp, user and grid
 * id, and applies it to a DataGrid. When given a grid, the constructor registers the manager on
 * the grid's master line, and Reindex then orders, hides or locks cells by the defines list.
 * loadFromMongo fills defines from the stored record. If there is no record it builds defaults
 * from the grid fields; if the grid fields have changed it first merges them into the stored list.
 * saveToMongo rewrites the record's whole column list and deleteFromMongo removes it.
 * setFollowInfo must be called before loadFromMongo, which reads followCell.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.IColumnsManager;
import cn.cerc.ui.grid.RowCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import site.obvoro.common.MongoTable;
import site.obvoro.common.ui.IDynamicField;

/**
 * 功能说明：自定义列功能块类
 */
@LastModified(name = "张三", date = "2023-09-12")
public class GridColumnsManager implements IColumnsManager {
    /**
     * Null with the one-argument constructor; then addDefault adds nothing and loadFromMongo skips
     * the merge step.
     */
    private DataGrid grid;
    private IHandle handle;
    /**
     * Its order is the display order that Reindex and saveToMongo follow; loadFromMongo and
     * addDefault append to it without clearing it first.
     */
    private List<ColumnDefine> defines = new ArrayList<>();
    /**
     * The column after which the follow cells are inserted by Reindex.
     */
    private AbstractField followField;
    /**
     * Cells kept out of the stored list and placed right after followField.
     */
    private List<AbstractField> followCell = new ArrayList<>();
    /**
     * Fields with these codes default to no export and no print in addDefault.
     */
    private final static List<String> NO_EXPORT = List.of("select", "_it_");

    public GridColumnsManager(IHandle handle) {
        this.handle = handle;
    }

    public GridColumnsManager(IHandle handle, DataGrid grid) {
        this.handle = handle;
        this.grid = grid;
        // Hands this manager to the master line so that its cells can be routed through Reindex.
        grid.getMasterLine().setManager(this);
    }

    @Override
    public List<RowCell> Reindex(List<RowCell> cells) {
        // With no defines, for example before anything is loaded, cells come back unchanged.
        if (defines.size() == 0) {
            return cells;
        }

        Map<String, RowCell> args = new HashMap<>();
        for (RowCell column : cells) {
            // Each cell is keyed by the field code of its first field; if two cells share a code,
            // the later one wins.
            args.put(((AbstractField) column.getFields().get(0)).getField(), column);
        }
        List<RowCell> items = new ArrayList<>();
        // The output follows the defines order. Cells without a define are dropped and defines
        // without a cell are skipped. Example: cells [a,b,c] with defines [c,a] give [c,a].
        for (ColumnDefine define : this.defines) {
            if (args.containsKey(define.getField())) {
                var column = args.get(define.getField());
                if (define.isVisible()) {
                    // A column that is visible and readonly has its field locked.
                    if (define.isReadonly() && column.getFields().get(0) instanceof AbstractField) {
                        ((AbstractField) column.getFields().get(0)).setReadonly(true);
                    }
                } else {
                    // Hidden columns stay in the list but get display:none and width 0.
                    column.setStyle("display:none");
                    if (column.getFields().get(0) instanceof AbstractField) {
                        ((AbstractField) column.getFields().get(0)).setWidth(0);
                    }
                }
                items.add(column);
            }
            // Right after the follow field's define, every follow cell is appended as readonly,
            // whatever its own define says.
            if (this.followField != null && define.getField().equals(this.followField.getField()) && this.followCell.size() > 0) {
                for (AbstractField item : this.followCell) {
                    var column = args.get(item.getField());
                    ((AbstractField) column.getFields().get(0)).setReadonly(true);
                    items.add(column);
                }
            }
        }
        return items;
    }

    /**
     * Linear search that returns the first define with that field code, or null if none matches.
     */
    public ColumnDefine getDefine(String fieldCode) {
        for (ColumnDefine define : defines) {
            if (define.getField().equals(fieldCode)) {
                return define;
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy; CustomGridPage clears and refills it directly.
     */
    public List<ColumnDefine> getDefines() {
        return defines;
    }

    /**
     * Looks up one record by corp, user and gridId.
     */
    public void loadFromMongo(String gridId, List<AbstractField> defaultHideColumns, boolean saveToMongo) {
        MongoQuery ds = new MongoQuery(handle);
        ds.add("select * from %s", MongoTable.getGridManager());
        ds.add("where corpNo_='%s'", handle.getCorpNo());
        ds.add("and userCode_='%s'", handle.getUserCode());
        ds.add("and gridId_='%s'", gridId);
        ds.open();

        // With no stored record, defaults come from the grid and are saved only when saveToMongo
        // is true; the early return skips the merge.
        if (ds.eof()) {
            this.addDefault(defaultHideColumns);
            if (saveToMongo) {
                saveToMongo(gridId);
            }
            return;
        }

        DataSet columns = ds.getChildDataSet("columns_");
        // Follow field codes are taken from followCell when loading, so setFollowInfo must come
        // first.
        List<String> followList = followCell.stream().map(AbstractField::getField).collect(Collectors.toList());

        if (this.grid != null) {
            boolean updataStatus = false;
            // 网格的栏位有变化时，就更新Mongo物件
            for (AbstractField field : this.grid.getMasterLine().getFields()) {
                // A grid field counts as unchanged only if the same field and title pair is
                // stored, so a renamed title also triggers the merge. Follow fields are ignored.
                if (columns.locate("field;title", field.getField(), field.getName()) ||
                        followList.contains(field.getField())) {
                    continue;
                }
                updataStatus = true;
                break;
            }

            // A count mismatch also triggers the merge; for example, 5 grid fields against 6
            // stored columns.
            if (updataStatus || this.grid.getMasterLine().getFields().size() != columns.size()) {
                // original is a snapshot of the current grid fields, without follow fields,
                // carrying the default flags.
                DataSet original = new DataSet();
                for (AbstractField field : this.grid.getMasterLine().getFields()) {
                    if (followList.contains(field.getField())) {
                        continue;
                    }
                    original.append();
                    original.setValue("field", field.getField());
                    original.setValue("title", field.getName());
                    if (defaultHideColumns != null && defaultHideColumns.contains(field)) {
                        original.setValue("visible", false);
                        original.setValue("exportField", false);
                        original.setValue("printField", false);
                    } else {
                        original.setValue("visible", true);
                        original.setValue("exportField", true);
                        original.setValue("printField", true);
                    }
                    original.setValue("readonly", field.readonly());
                    // Dynamic fields are flagged and always start visible.
                    if (field instanceof IDynamicField) {
                        original.setValue("dynamicField", true);
                        original.setValue("visible", true);
                    }
                }

                // 删除original中已不存在的非动态栏位
                while (columns.fetch()) {
                    // A stored column is deleted when the grid no longer has it, unless it is
                    // dynamic.
                    if (!original.locate("field", columns.getString("field")) && !columns.getBoolean("dynamicField")) {
                        columns.delete();
                    }
                    // 跟随栏位不存
                    if (columns.current() != null && followList.contains(columns.getString("field"))) {
                        columns.delete();
                    }
                }

                original.first();
                while (original.fetch()) {
                    // 查询框的跟随栏位不保存
                    if (followList.contains(original.getString("field"))) {
                        continue;
                    }
                    // Existing columns keep the user's flags and only their title is refreshed;
                    // new columns take the flags from original.
                    if (columns.locate("field", original.getString("field"))) {
                        columns.edit();
                    } else {
                        columns.append();
                        columns.setValue("field", original.getString("field"));
                        columns.setValue("readonly", original.getBoolean("readonly"));
                        columns.setValue("visible", original.getBoolean("visible"));
                        columns.setValue("dynamicField", original.getBoolean("dynamicField"));
                        columns.setValue("exportField", original.getBoolean("exportField"));
                        columns.setValue("printField", original.getBoolean("printField"));
                    }
                    columns.setValue("title", original.getString("title"));
                    columns.post();
                }

                // Writes the merged column list back to the same record.
                ds.edit();
                ds.setChildDataSet("columns_", columns);
                ds.post();
            }
        }

        // Rewinds the list and turns each stored row into a define; width is not read here.
        columns.first();
        while (columns.fetch()) {
            ColumnDefine define = new ColumnDefine();
            define.setField(columns.getString("field"));
            define.setTitle(columns.getString("title"));
            define.setVisible(columns.getBoolean("visible"));
            define.setReadonly(columns.getBoolean("readonly"));
            define.setDynamicField(columns.getBoolean("dynamicField"));
            define.setExportField(columns.getBoolean("exportField"));
            define.setPrintField(columns.getBoolean("printField"));
            // 移除保存到Mongo中的跟随栏位
            if (!followList.contains(define.getField())) {
                defines.add(define);
            }
        }
    }

    public void deleteFromMongo(String gridId) {
        MongoQuery ds = new MongoQuery(handle);
        ds.add("select * from %s", MongoTable.getGridManager());
        ds.add("where corpNo_='%s'", handle.getCorpNo());
        ds.add("and userCode_='%s'", handle.getUserCode());
        ds.add("and gridId_='%s'", gridId);
        ds.open();

        // Deletes only when a record exists; otherwise it does nothing.
        if (!ds.eof()) ds.delete();
    }

    /**
     * 将Grid上的栏位添加到属性集合里
     *
     * @param defaultHideColumns 默认隐藏的栏位，这部分列默认不注入到grid中展示
     */
    protected void addDefault(List<AbstractField> defaultHideColumns) {
        // With no grid, no defaults are added.
        if (this.grid == null) return;
        for (AbstractField field : this.grid.getMasterLine().getFields()) {
            ColumnDefine define = new ColumnDefine();
            define.setField(field.getField());
            define.setTitle(field.getName());
            // Example: a field named select gets exportField and printField set to false.
            define.setExportField(!NO_EXPORT.contains(field.getField()));
            define.setPrintField(!NO_EXPORT.contains(field.getField()));
            define.setWidth(field.getWidth());
            // Hidden columns are matched by equals on the field objects, and they also lose export
            // and print, overriding NO_EXPORT.
            if (defaultHideColumns != null && defaultHideColumns.contains(field)) {
                define.setVisible(false);
                define.setExportField(false);
                define.setPrintField(false);
            } else {
                define.setVisible(true);
            }
            if (field instanceof AbstractField) {
                define.setReadonly(field.readonly());
            }
            // 增加动态栏位的识别
            define.setDynamicField(field instanceof IDynamicField);
            defines.add(define);
        }
    }

    /**
     * 保存值到mongo里
     *
     * @param gridId 表格标识
     */
    public void saveToMongo(String gridId) {
        MongoQuery ds = new MongoQuery(handle);
        ds.add("select * from %s", MongoTable.getGridManager());
        ds.add("where corpNo_='%s'", handle.getCorpNo());
        ds.add("and userCode_='%s'", handle.getUserCode());
        ds.add("and gridId_='%s'", gridId);
        ds.open();

        // A new record gets its key fields set; an existing one is edited in place.
        if (ds.eof()) {
            ds.append();
            ds.setValue("corpNo_", handle.getCorpNo());
            ds.setValue("userCode_", handle.getUserCode());
            ds.setValue("gridId_", gridId);
        } else {
            ds.edit();
        }

        DataSet columns = ds.getChildDataSet("columns_");
        // The stored list is cleared, so the saved columns are replaced by defines rather than
        // merged with them.
        if (columns != null) {
            columns.clear();
        } else {
            columns = new DataSet();
        }

        // Unlike the merge in loadFromMongo, width is saved here too.
        for (ColumnDefine define : defines) {
            columns.append();
            columns.setValue("field", define.getField());
            columns.setValue("title", define.getTitle());
            columns.setValue("visible", define.isVisible());
            columns.setValue("readonly", define.isReadonly());
            columns.setValue("dynamicField", define.isDynamicField());
            columns.setValue("exportField", define.isExportField());
            columns.setValue("printField", define.isPrintField());
            columns.setValue("width", define.getWidth());
        }

        ds.setChildDataSet("columns_", columns);
        ds.post();
    }

    /**
     * 添加一个列
     *
     * @param field 栏位
     * @return 新增的列定义
     */
    public ColumnDefine addDefine(String field) {
        // The new define is visible and readonly, has no title, and goes to the end of the order.
        ColumnDefine define = new ColumnDefine();
        define.setField(field);
        define.setVisible(true);
        define.setReadonly(true);
        this.defines.add(define);
        return define;
    }

    /**
     * The follow list is read by both loadFromMongo and Reindex, so set it before either runs.
     */
    public void setFollowInfo(AbstractField followField, List<AbstractField> followCell) {
        this.followField = followField;
        this.followCell = followCell;
    }
}
