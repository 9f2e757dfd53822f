// Stand-in for the framework's cn.cerc.mis.excel.output.ExcelTemplate, written from this program's callers.
package cn.cerc.mis.excel.output;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.cerc.db.core.DataSet;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCellFormat;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/** Writes a DataSet to a sheet: a title row of the column names, then one row per record. */
public class ExcelTemplate {
    private static final Logger log = LoggerFactory.getLogger(ExcelTemplate.class);
    private String fileName;
    private List<Column> columns = new ArrayList<>();
    private DataSet dataSet;
    private int row = 0;
    private IAccreditManager accreditManager;
    private HistoryWriter historyWriter;

    public void output(WritableSheet sheet) throws WriteException {
        boolean hasImage = false;
        for (int col = 0; col < columns.size(); col++) {
            Column column = columns.get(col);
            if (column.getWidth() > 0)
                sheet.setColumnView(col, column.getWidth());
            if (column instanceof ImageColumn)
                hasImage = true;
            sheet.addCell(new Label(col, row, column.getName()));
        }
        if (dataSet == null)
            return;
        WritableCellFormat numberFormat = new WritableCellFormat(new jxl.write.NumberFormat("#,##0.####"));
        dataSet.first();
        while (dataSet.fetch()) {
            row++;
            if (hasImage)
                sheet.setRowView(row, 650, false);
            for (int col = 0; col < columns.size(); col++) {
                Column column = columns.get(col);
                column.setRecord(dataSet.current());
                writeColumn(sheet, col, row, column, numberFormat);
            }
        }
    }

    /** Writes one cell: numbers as numbers, pictures as pictures where they load, the rest as text. */
    protected void writeColumn(WritableSheet sheet, int col, int row, Column column, WritableCellFormat format)
            throws WriteException {
        if (column instanceof NumberColumn) {
            double value = (Double) column.getValue();
            if (format != null)
                sheet.addCell(new Number(col, row, value, format));
            else
                sheet.addCell(new Number(col, row, value));
        } else if (column instanceof ImageColumn) {
            String url = column.getString();
            byte[] image = url.isEmpty() ? null : readImage(url);
            if (image != null)
                sheet.addImage(new WritableImage(col, row, 1, 1, image));
            else
                sheet.addCell(new Label(col, row, url));
        } else {
            sheet.addCell(new Label(col, row, column.getString()));
        }
    }

    // The sheet format takes PNG pictures only; anything else is written as its address.
    private static byte[] readImage(String url) {
        try (InputStream input = URI.create(url).toURL().openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            byte[] data = out.toByteArray();
            if (data.length > 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
                return data;
        } catch (Exception e) {
            log.warn("picture {} not read: {}", url, e.getMessage());
        }
        return null;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public void addColumn(Column column) {
        columns.add(column);
    }

    public DataSet dataSet() {
        return dataSet;
    }

    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public IAccreditManager getAccreditManager() {
        return accreditManager;
    }

    public void setAccreditManager(IAccreditManager accreditManager) {
        this.accreditManager = accreditManager;
    }

    public HistoryWriter getHistoryWriter() {
        return historyWriter;
    }

    public void setHistoryWriter(HistoryWriter historyWriter) {
        this.historyWriter = historyWriter;
    }
}
