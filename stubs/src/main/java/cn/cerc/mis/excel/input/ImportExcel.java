// Stand-in for the framework's cn.cerc.mis.excel.input.ImportExcel, written from this program's callers.
package cn.cerc.mis.excel.input;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.excel.output.Column;
import cn.cerc.mis.excel.output.ExcelTemplate;
import cn.cerc.mis.excel.output.NumberColumn;
import cn.cerc.mis.excel.output.StringColumn;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.Part;
import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Reads a sheet uploaded with a form, and writes the blank template for it. The request's form
 * values go into the head of dataSet(), each uploaded file into one of its rows. The template, an
 * ExcelTemplate bean named by the template id (in import-excel.xml or the program's context),
 * maps the column titles of the first sheet row to field codes; without one the titles are the
 * field codes.
 */
public class ImportExcel {
    private static final String FILE_KEY = "_FileKey_";
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final Map<String, byte[]> files = new HashMap<>();
    private DataSet dataSet = new DataSet();
    private String templateId;
    private ExcelTemplate template;

    public ImportExcel(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void init(IHandle handle) throws IOException {
        init();
    }

    /** Reads the request's form values and uploaded files. */
    public void init() throws IOException {
        DataSet result = new DataSet();
        Enumeration<String> names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            result.head().setValue(name, request.getParameter(name));
        }
        String contentType = request.getContentType();
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            try {
                for (Part part : request.getParts()) {
                    if (part.getSubmittedFileName() == null) {
                        if (!result.head().exists(part.getName()))
                            result.head().setValue(part.getName(),
                                    new String(part.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                        continue;
                    }
                    if (part.getSize() == 0)
                        continue;
                    String key = String.valueOf(files.size() + 1);
                    try (InputStream input = part.getInputStream()) {
                        files.put(key, input.readAllBytes());
                    }
                    result.append();
                    result.setValue("_FieldName_", part.getName());
                    result.setValue("_FileName_", part.getSubmittedFileName());
                    result.setValue("_Size_", part.getSize());
                    result.setValue(FILE_KEY, key);
                }
            } catch (jakarta.servlet.ServletException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
        result.first();
        this.dataSet = result;
    }

    public DataSet dataSet() {
        return dataSet;
    }

    /** The rows written under the template's titles by exportTemplate. */
    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Reads the first sheet of one uploaded file: row one holds the titles, each later row one record. */
    public DataSet readFileData(DataRow fileRow) throws IOException, ColumnValidateException {
        byte[] data = files.get(fileRow.getString(FILE_KEY));
        if (data == null)
            throw new IOException("uploaded file not found: " + fileRow.getString("_FileName_"));
        Workbook workbook;
        try {
            workbook = Workbook.getWorkbook(new ByteArrayInputStream(data));
        } catch (BiffException e) {
            throw new IOException("not an excel (xls) file: " + fileRow.getString("_FileName_"), e);
        }
        try {
            Sheet sheet = workbook.getSheet(0);
            List<Column> columns = new ArrayList<>();
            for (int col = 0; col < sheet.getColumns(); col++)
                columns.add(findColumn(sheet.getCell(col, 0).getContents().trim(), col));
            DataSet result = new DataSet();
            for (int row = 1; row < sheet.getRows(); row++) {
                boolean empty = true;
                for (Cell cell : sheet.getRow(row)) {
                    if (!cell.getContents().isBlank())
                        empty = false;
                }
                if (empty)
                    continue;
                result.append();
                for (int col = 0; col < columns.size(); col++) {
                    Column column = columns.get(col);
                    if (column == null)
                        continue;
                    String text = col < sheet.getRow(row).length ? sheet.getCell(col, row).getContents().trim() : "";
                    if (column instanceof NumberColumn) {
                        try {
                            result.setValue(column.getCode(), text.isEmpty() ? 0 : Double.parseDouble(text.replace(",", "")));
                        } catch (NumberFormatException e) {
                            throw new ColumnValidateException(column.getName() + " 不是数字：" + text, row, col);
                        }
                    } else {
                        result.setValue(column.getCode(), text);
                    }
                }
            }
            result.first();
            return result;
        } finally {
            workbook.close();
        }
    }

    /** Writes the template's titles, and the rows of dataSet(), to the response as an xls file. */
    public void exportTemplate() throws IOException, WriteException {
        ExcelTemplate source = getTemplate();
        ExcelTemplate output = new ExcelTemplate();
        if (source != null && !source.getColumns().isEmpty()) {
            output.setColumns(source.getColumns());
            output.setFileName(source.getFileName());
        } else {
            for (String field : dataSet.fields().names())
                output.addColumn(new StringColumn(field, field, 0));
        }
        if (output.getFileName() == null)
            output.setFileName(templateId == null ? "template" : templateId);
        if (dataSet.size() > 0)
            output.setDataSet(dataSet);
        response.reset();
        response.setContentType("application/vnd.ms-excel");
        response.setHeader("Content-Disposition", "attachment;filename="
                + URLEncoder.encode(output.getFileName() + ".xls", StandardCharsets.UTF_8).replace("+", "%20"));
        WritableWorkbook workbook = Workbook.createWorkbook(response.getOutputStream());
        WritableSheet sheet = workbook.createSheet("Sheet1", 0);
        output.output(sheet);
        workbook.write();
        workbook.close();
    }

    // The template column titled so, else the column at that place, else a text column of the title.
    private Column findColumn(String title, int index) {
        if (title.isEmpty())
            return null;
        ExcelTemplate source = getTemplate();
        if (source != null) {
            for (Column column : source.getColumns()) {
                if (title.equals(column.getName()) || title.equals(column.getCode()))
                    return column;
            }
            if (index < source.getColumns().size())
                return source.getColumns().get(index);
        }
        return new StringColumn(title, title, 0);
    }

    private ExcelTemplate getTemplate() {
        if (template != null || templateId == null)
            return template;
        if (new ClassPathResource("import-excel.xml").exists()) {
            try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("import-excel.xml")) {
                if (context.containsBean(templateId))
                    template = context.getBean(templateId, ExcelTemplate.class);
            }
        }
        ApplicationContext context = SpringBean.context();
        if (template == null && context != null && context.containsBean(templateId))
            template = context.getBean(templateId, ExcelTemplate.class);
        return template;
    }
}
