/*
 * Keeps a per-corporation, per-user column layout for a grid in the grid-manager Mongo collection,
 * as a document keyed by grid id with a columns_ child set. loadFromMongo fills the in-memory
 * ColumnDefine list. It builds defaults from the grid when nothing is stored and, when a grid is
 * attached, merges the stored rows with the grid's current fields. Reindex then uses that list to
 * order, hide and lock the grid's cells, and saveToMongo writes the list back in its current
 * order. Follow columns set through setFollowInfo stay out of the list and are re-inserted after
 * their leader in Reindex.
 */
package site.obvoro.common.pdm.forms;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.IColumnsManager;
import cn.cerc.ui.grid.RowCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.my.forms.ui.IDynamicField;

@LastModified(name = "王明", date = "2023-09-12")
public class GridColumnsManager implements IColumnsManager {
    private DataGrid grid;
    private IHandle handle;
    private List<ColumnDefine> defines = new ArrayList<>();
    private AbstractField followField;
    private List<AbstractField> followCell = new ArrayList<>();

    /**
     * Field codes whose default define excludes export and printing.
     */
    private static final List<String> NO_EXPORT = List.of("select", "_it_");

    public GridColumnsManager(IHandle handle) {
        this.handle = handle;
    }

    /**
     * Registers itself on the grid's master line so the grid hands its cells to Reindex.
     */
    public GridColumnsManager(IHandle handle, DataGrid grid) {
        this.handle = handle;
        this.grid = grid;
        grid.getMasterLine().setManager(this);
    }

    @Override
    public List<RowCell> Reindex(List<RowCell> cells) {
        // With no loaded defines the grid keeps its own order and visibility.
        if (defines.size() == 0)
            return cells;
        //转换成 map
        Map<String, RowCell> args = new HashMap<>();
        // Cells are keyed by their first field's code; a later cell with the same code replaces an
        // earlier one.
        for (RowCell column : cells)
            args.put(column.getFields().get(0).getField(), column);
        //重新排序显示字段
        List<RowCell> items = new ArrayList<>();
        // Output follows the defines order: a cell whose field has no define is dropped, and a
        // define with no cell adds nothing.
        for (ColumnDefine define : defines) {
            if (args.containsKey(define.getField())) {
                RowCell column = args.get(define.getField());
                if (define.isVisible()) {
                    if (define.isReadonly() && column.getFields().get(0) instanceof AbstractField)
                        column.getFields().get(0).setReadonly_2(true);
                } else {
                    // Hidden columns stay in the list, styled display:none with zero width, rather
                    // than being removed.
                    column.setStyle("display:none");
                    if (column.getFields().get(0) instanceof AbstractField) {
                        var indexField = column.getFields().get(0);
                        indexField.setWidth(0);
                    }
                }
                items.add(column);
            }
            // 处理跟随列
            if (followField != null && define.getField().equals(followField.getField())) {
                if (followCell.size() > 0) {
                    for (var item : followCell) {
                        var column = args.get(item.getField());
                        column.getFields().get(0).setReadonly_2(true);
                        items.add(column);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Linear search; returns the first define with that field code, or null.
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
     * Returns the live list, so callers that clear it or add to it change what Reindex and
     * saveToMongo use.
     */
    public List<ColumnDefine> getDefines() {
        return defines;
    }

    /**
     * defines is appended to and never cleared here, so a second call on the same instance adds
     * each column again. Follower codes are read at the start, so setFollowInfo must come first.
     */
    public void loadFromMongo(String gridId, List<AbstractField> defaultHideColumns, boolean saveToMongo) {
        var ds = new MongoQuery(handle);
        ds.add("select * from %s", MongoTable.getGridManager());
        ds.add("where corpNo_='%s'", handle.getCorpNo());
        ds.add("and userCode_='%s'", handle.getUserCode());
        ds.add("and gridId_='%s'", gridId);
        ds.open();
        // Nothing stored: build defaults from the grid, persist them if asked, and skip the merge.
        if (ds.eof()) {
            addDefault(defaultHideColumns);
            if (saveToMongo) {
                saveToMongo(gridId);
            }
            return;
        }
        var columns = ds.getChildDataSet("columns_");
        var followList = followCell.stream()
                .map(AbstractField::getField).collect(Collectors.toList());
        if (grid != null) {
            boolean updataStatus = false;
            // A change is any non-follower grid field whose code and title pair is not stored, or
            // a grid field count that differs from the stored row count.
            for (var field : grid.getMasterLine().getFields()) {
                if (!columns.locate("field;title", field.getField(), field.getName())
                        && !followList.contains(field.getField())) {
                    updataStatus = true;
                    break;
                }
            }
            // 如果有新增或删除字段，则更新表中数据
            if (updataStatus || grid.getMasterLine().getFields().size() != columns.size()) {
                // original describes the grid's current non-follower fields with default flags;
                // dynamic fields are marked and forced visible.
                var original = new DataSet();
                for (var field : grid.getMasterLine().getFields()) {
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
                    if (field instanceof IDynamicField) {
                        original.setValue("dynamicField", true);
                        original.setValue("visible", true);
                    }
                }

                // Drops stored rows for fields no longer in the grid unless marked dynamic, and
                // drops any follower rows.
                while (columns.fetch()) {
                    if (!original.locate("field", columns.getString("field"))
                            && !columns.getBoolean("dynamicField")) {
                        columns.delete();
                    }
                    // current() is checked so the follower test is skipped when no current row
                    // remains after the delete above.
                    if (columns.current() != null && followList.contains(columns.getString("field"))) {
                        columns.delete();
                    }
                }

                original.first();
                while (original.fetch()) {
                    if (followList.contains(original.getString("field"))) {
                        continue;
                    }
                    // Existing rows keep the user's flags and only take the new title; new fields
                    // are appended at the end with the defaults from original.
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

                // Writes the merged child set back so the next load finds it already matching.
                ds.edit();
                ds.setChildDataSet("columns_", columns);
                ds.post();
            }
        }

        // Rewinds and turns each stored row into a define, skipping followers; width is read only
        // from the stored row.
        columns.first();
        while (columns.fetch()) {
            var define = new ColumnDefine();
            define.setField(columns.getString("field"));
            define.setTitle(columns.getString("title"));
            define.setVisible(columns.getBoolean("visible"));
            define.setReadonly(columns.getBoolean("readonly"));
            define.setDynamicField(columns.getBoolean("dynamicField"));
            define.setExportField(columns.getBoolean("exportField"));
            define.setPrintField(columns.getBoolean("printField"));
            define.setWidth(columns.getInt("width"));
            if (!followList.contains(define.getField())) {
                defines.add(define);
            }
        }
    }

    /**
     * Removes this user's stored layout for gridId and does nothing when none exists, so the next
     * load rebuilds defaults.
     */
    public void deleteFromMongo(String gridId) {
        var ds = new MongoQuery(handle);
        ds.add("select * from %s", MongoTable.getGridManager());
        ds.add("where corpNo_='%s'", handle.getCorpNo());
        ds.add("and userCode_='%s'", handle.getUserCode());
        ds.add("and gridId_='%s'", gridId);
        ds.open();
        if (!ds.eof()) {
            ds.delete();
        }
    }

    /**
     * Without a grid this adds nothing. Followers are skipped, select and _it_ default to no
     * export or print, and fields in defaultHideColumns start hidden with export and print off.
     */
    protected void addDefault(List<AbstractField> defaultHideColumns) {
        if (grid == null)
            return;
        for (AbstractField field : grid.getMasterLine().getFields()) {
            if (followCell.stream().anyMatch(item -> item.getField().equals(field.getField())))
                continue;
            var define = new ColumnDefine();
            define.setField(field.getField());
            define.setTitle(field.getName());
            define.setExportField(!NO_EXPORT.contains(field.getField()));
            define.setPrintField(!NO_EXPORT.contains(field.getField()));
            define.setWidth(field.getWidth());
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
            define.setDynamicField(field instanceof IDynamicField);
            defines.add(define);
        }
    }

    /**
     * Creates or updates this user's document for gridId and replaces its columns_ rows with
     * defines, so the list order becomes the stored column order.
     */
    public void saveToMongo(String gridId) {
        var ds = new MongoQuery(handle);
        ds.add("select * from %s", MongoTable.getGridManager());
        ds.add("where corpNo_='%s'", handle.getCorpNo());
        ds.add("and userCode_='%s'", handle.getUserCode());
        ds.add("and gridId_='%s'", gridId);
        ds.open();
        if (ds.eof()) {
            ds.append();
            ds.setValue("corpNo_", handle.getCorpNo());
            ds.setValue("userCode_", handle.getUserCode());
            ds.setValue("gridId_", gridId);
        } else
            ds.edit();
        var columns = ds.getChildDataSet("columns_");
        if (columns != null) {
            columns.clear();
        } else {
            columns = new DataSet();
        }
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
     * Appends a visible, read-only define at the end and returns it for further setup; it is
     * stored only when saveToMongo runs.
     */
    public ColumnDefine addDefine(String field) {
        ColumnDefine define = new ColumnDefine();
        define.setField(field);
        define.setVisible(true);
        define.setReadonly(true);
        this.defines.add(define);
        return define;
    }

    /**
     * Replaces the follow leader and follower list; loadFromMongo, addDefault and Reindex read
     * them, so set them before those calls.
     */
    public void setFollowInfo(AbstractField followField, List<AbstractField> followCell) {
        this.followField = followField;
        this.followCell = followCell;
    }
}
