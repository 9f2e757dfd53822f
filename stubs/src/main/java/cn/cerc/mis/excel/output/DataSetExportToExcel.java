// Stand-in for the framework's cn.cerc.mis.excel.output.DataSetExportToExcel, written from this program's callers.
package cn.cerc.mis.excel.output;

import java.io.IOException;
import java.io.OutputStream;

import cn.cerc.db.core.DataSet;
import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/** Writes every field of a DataSet as a text column of one sheet. */
public class DataSetExportToExcel {

    public static void output(DataSet dataSet, OutputStream output) throws IOException, WriteException {
        ExcelTemplate template = new ExcelTemplate();
        for (String field : dataSet.fields().names())
            template.addColumn(new StringColumn(field, field, 0));
        template.setDataSet(dataSet);
        WritableWorkbook workbook = Workbook.createWorkbook(output);
        WritableSheet sheet = workbook.createSheet("Sheet1", 0);
        template.output(sheet);
        workbook.write();
        workbook.close();
    }
}
