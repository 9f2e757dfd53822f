/*
 * Writes a dataset to a jxl sheet as an optional merged title row, a column header row and one row
 * per record, and can insert extra title rows among the data. The inherited row counter is the
 * shared cursor: each write step advances it. beforeWriteRow runs before each record, so an
 * inserted title takes the record's intended row and pushes the record down. Inserted rows come
 * from customCol, keyed by target row number, and a header can be repeated after such a title.
 */
package site.obvoro.common.export;

import cn.cerc.mis.excel.output.Column;
import cn.cerc.mis.excel.output.ExcelTemplate;
import cn.cerc.mis.excel.output.ImageColumn;

import java.util.List;
import java.util.Map;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class CustomExcelTemplate extends ExcelTemplate{
    private Column title;
    /**
     * Keys are sheet row indices; an entry is used when its key equals the row the next record
     * would occupy, and its code must match an ExcelRowType.
     */
    private Map<Integer, Column> customCol;
    public static enum ExcelRowType{
        标题("title");

        private String code;

        ExcelRowType(String code) {
            this.code = code;
        }
        /**
         * Exact, case-sensitive match on code; returns null when no constant has it.
         */
        public static ExcelRowType getType(String code) {
            for (ExcelRowType type : values()) {
                if (type.getCode().equals(code)){
                    return type;
                }
            }
            return null;
        }

        public String getCode() {
            return code;
        }
    }

    public void setCustomCol(Map<Integer, Column> col){
        this.customCol = col;
    }

    public Map<Integer, Column> getCustomCol() {
        return customCol;
    }

    public void setTitle(Column title) {
        this.title = title;
    }

    public Column getTitle() {
        return title;
    }

    @Override
    public void output(WritableSheet sheet) throws WriteException {
        final List<Column> columns = this.getColumns();
        // 标题行
        if (title != null) {
            // The title always goes to sheet row 0 whatever the counter holds; the counter then
            // moves down one so the header follows.
            this.writeTitle(sheet, 0, title);
            this.setRow(this.getRow() + 1);
        }
        boolean changeRowHeight = writeColumnHeader(sheet);

        if (this.dataSet() != null) {
            this.dataSet().first();
            NumberFormat nf = new NumberFormat("#,###0;(#,###0)");
            // 设置单元格式
            WritableCellFormat wc = new WritableCellFormat(nf);
            while (this.dataSet().fetch()) {
                // Runs before the counter advances, so it sees the last written row; e.g. with the
                // counter at 5 and a customCol key of 6, the title lands on row 6, a repeated
                // header on 7, and this record on 8.
                this.beforeWriteRow(sheet);
                this.setRow(this.getRow() + 1);
                for (int col = 0; col < columns.size(); col++) {
                    final Column column = columns.get(col);
                    column.setRecord(this.dataSet().current());
                    // 如果有图片，说明行高需要调整
                    if (changeRowHeight)
                        sheet.setRowView(this.getRow(), 650, false);

                    // An .xls sheet holds at most 65536 rows, so the export stops with a
                    // user-facing message once the sheet grows past that.
                    if (sheet.getRows() > 65535) {
                        throw new RuntimeException("你导出的数据量过大，超过了Excel的上限，请调整查询条件");
                    }
                    writeColumn(sheet, col, this.getRow(), column, wc);
                }
            }
        }
    }

    /**
     * Writes the names at the current row without moving the counter, and reports whether any
     * ImageColumn exists so that output can make each data row taller.
     */
    private boolean writeColumnHeader(WritableSheet sheet) throws RowsExceededException, WriteException {
        boolean changeRowHeight = false;
        final List<Column> columns = this.getColumns();
        for (int col = 0; col < columns.size(); col++) {
            Column column = columns.get(col);
            if (column instanceof ImageColumn)
                changeRowHeight = true;

            Label item = new Label(col, this.getRow(), column.getName());
            sheet.addCell(item);
        }
        return changeRowHeight;
    }

    private void beforeWriteRow(WritableSheet sheet) throws WriteException {
        if(customCol != null && !customCol.isEmpty()){
            // Only one entry is checked per record, so an entry whose key falls on the row this
            // record then occupies is never used.
            Column column = customCol.get(this.getRow() + 1);
            if(column == null){
                return;
            }
            // 位移先执行，让整体的数据保持同步
            this.setRow(this.getRow() + 1);
            ExcelRowType type = ExcelRowType.getType(column.getCode());
            switch (type) {
            case 标题:
                writeTitle(sheet, this.getRow(), column);
                // 记录中 writeHeader 为 true 时，在标题后再写一次列头
                if(column.getRecord().getBoolean("writeHeader")){
                    this.setRow(this.getRow() + 1);
                    writeColumnHeader(sheet);
                }
                break;
            default:
                break;
            }
        }
    }

    private void writeTitle(WritableSheet sheet, int row, Column value) throws WriteException {
        // Compose a WritableCellFormat
        // 创建格式（字体、颜色、背景，边框等）
        WritableFont font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false,
                UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
        // 定义格式 字体 下划线 斜体 粗体 颜色)
        WritableCellFormat wcf_title = new WritableCellFormat(font);
        wcf_title.setAlignment(Alignment.CENTRE);// 对齐方式
        wcf_title.setBorder(Border.ALL, BorderLineStyle.NONE, Colour.BLACK);
        // 具体的处理
        Label title = new Label(0, row, value.getString(), wcf_title);
        sheet.addCell(title);
        // Spans from column 0 to the last data column, so the centred title sits over the whole
        // table.
        sheet.mergeCells(0, row, this.getColumns().size() - 1, row);// 合并标题栏
    }
}
