/*
 * Writes a data set to an Excel sheet, with an optional merged title row and extra title rows
 * inserted between data rows at chosen positions. output writes the title, then a column-name
 * header, then one row per record. Before each record, beforeWriteRow checks customCol for an
 * entry keyed by the next row index; if one is found, it writes that title and may repeat the
 * header. Every step places cells through the shared getRow/setRow counter, advancing it before
 * writing.
 */
package site.obvoro.common.make.report;

import cn.cerc.db.core.Lang;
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

public class CustomExcelTemplate extends ExcelTemplate {

    private Column title;
    /**
     * Keys are sheet row indexes at which a title row is inserted. The Column's code picks the row
     * kind, and its record's writeHeader flag requests a header underneath.
     */
    private Map<Integer, Column> customCol;

    /**
     * Row kinds for customCol entries, found by code; getType returns null for an unknown code.
     */
    public enum ExcelRowType {
        
        标题("title"), 
        
        ;
        
        private String code;

        private ExcelRowType(String code) {
            this.code=code;
        }

        public static ExcelRowType getType(String code) {
            for (ExcelRowType type : ExcelRowType.values()) {
                if (type.getCode().equals(code))
                    return type;
            }
            return null;
        }

        public String getCode() {
            return code;
        }
        
    }
    
    

    public void setCustomCol(Map<Integer, Column> col) {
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
        List<Column> columns = getColumns();
        if (title != null){
            // The title always goes to row 0 whatever the current row is, and the counter is moved
            // on so that the header lands below it.
            writeTitle(sheet,0,title);
            setRow(getRow() + 1);
        }
        
        boolean changeRowHeight = writeColumnHeader(sheet);
        // 导出数据
        if (dataSet() != null) {
            dataSet().first();
            // Positive numbers get thousands grouping and negatives are shown in parentheses; one
            // format object is shared by all data cells.
            NumberFormat nf = new NumberFormat("#,###0;(#,###0)"); // 正数;负数加括号
            WritableCellFormat wc = new WritableCellFormat(nf);
            while (dataSet().fetch()) {
               // 在写行数据之前调用一次,
                beforeWriteRow(sheet);

                // The counter is advanced before writing, so it always points at the last row
                // written.
                setRow(getRow() + 1);
                for (int col = 0; col < columns.size(); col++) {
                    Column column = columns.get(col);
                    column.setRecord(dataSet().current());
                    if (changeRowHeight) {
                        // A row height of 650 is applied only when the header found an image
                        // column.
                        sheet.setRowView(getRow(), 650, false); // 设置行高
                    }
                    // Checks the sheet's row count while writing proceeds; the .xls format caps a
                    // sheet at 65,536 rows.
                    if (sheet.getRows() > 65535) {
                        throw new RuntimeException(Lang.as("你导出的数据量过大，超过了Excel的上限，请调整查询条件"));
                    }
                    writeColumn(sheet, col, getRow(), column,wc);
                }
            }
        }
    }
    
    private boolean writeColumnHeader(WritableSheet sheet) throws RowsExceededException, WriteException {
        boolean changeRowHeight = false;
        List<Column> columns = getColumns();
        for (int col = 0; col < columns.size(); col++) {
            Column column = columns.get(col);
            if (column instanceof ImageColumn) {
                // 当有图片列时，需修改行高
                changeRowHeight = true;

            }
            Label item = new Label(col, getRow(), column.getName());
            sheet.addCell(item);
        }

        return changeRowHeight;
    }

    private void beforeWriteRow(WritableSheet sheet) throws WriteException {
        if (customCol == null || customCol.isEmpty())
            return ;
        // Looks up the row that would come next. With row 4 current and an entry at key 5, the
        // title goes to row 5, a requested header to row 6, and the record to row 7.
        Column column = customCol.get(getRow()+1);
        if (column== null)
            return ;
        
        setRow(getRow()+1);

        var type = ExcelRowType.getType(column.getCode());
        switch (type) {
        case 标题:
            writeTitle(sheet, getRow(), column);
            // 判断是否需要在标题下方写列头
            if (column.getRecord().getBoolean("writeHeader")) {
                setRow(getRow()+1);
                writeColumnHeader(sheet);
            }
            break;
            
        }
        
    }
    
    private void writeTitle(WritableSheet sheet,int row,Column value) throws WriteException {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
        WritableCellFormat wcf_title = new WritableCellFormat(font);
        wcf_title.setAlignment(Alignment.CENTRE);
        wcf_title.setBorder(Border.ALL, BorderLineStyle.NONE, Colour.BLACK);
        Label title = new Label(0, row, value.getString(), wcf_title);
        sheet.addCell(title);
        // Merges the title across every column from 0 to the last, so at least one column must be
        // defined.
        sheet.mergeCells(0, row, getColumns().size() - 1, row);
    }

}
