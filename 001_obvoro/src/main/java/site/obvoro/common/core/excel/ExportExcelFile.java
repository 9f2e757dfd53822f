/*
 * Builds an ExcelTemplate and turns it into an uploaded .xls file. One constructor resolves a
 * template id as a Spring bean, or else as an import form class. The other builds the columns from
 * a DataSet of column definitions. write() then checks export permission, writes the sheet to a
 * fresh directory under the user's home, uploads it to Mongo OSS and records history. It returns
 * the object name, which buildUrl turns into a download address. The timing fields can only be
 * read meaningfully after write() has run.
 */
package site.obvoro.common.core.excel;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.excel.output.AccreditException;
import cn.cerc.mis.excel.output.Column;
import cn.cerc.mis.excel.output.ExcelTemplate;
import cn.cerc.mis.excel.output.HistoryWriter;
import cn.cerc.mis.excel.output.IAccreditManager;
import cn.cerc.mis.excel.output.StringColumn;
import cn.cerc.mis.security.Webform;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.ExportAccreditManager;
import site.obvoro.common.core.WorkingException;
import site.obvoro.mis.tools.ExportHistoryWriter;

public class ExportExcelFile {
    private final static Logger log = LoggerFactory.getLogger(ExportExcelFile.class);
    private static final String xmlFile = "classpath:export-excel.xml";
    /**
     * Created once when the class loads and shared by every instance; the template, accredit
     * manager and history writer beans are all looked up in it.
     */
    private static final ApplicationContext app = new FileSystemXmlApplicationContext(xmlFile);
    private final IHandle handle;
    /**
     * Assigned by the constructors; write() reads its accredit manager, file name, columns and
     * history writer.
     */
    private ExcelTemplate template;
    /**
     * Both timings are in milliseconds and stay 0 until the matching step of write() completes.
     */
    private long fileWriteTime = 0;
    private long fileUploadTime = 0;

    /**
     * Lookup order is the bean id first, then a class name. For an import form class the first
     * column is always status_ at width 12, followed by one width-5 column per defineFields entry
     * in the map's iteration order. If the class loads but is not an AbstractImportForm, template
     * is left unassigned.
     */
    public ExportExcelFile(IHandle handle, String templateId) {
        this.handle = handle;
        if (templateId == null) {
            throw new RuntimeException("templateId is null");
        }

        ExcelTemplate templateExcel;
        try {
            templateExcel = app.getBean(templateId, ExcelTemplate.class);
        } catch (BeansException e) {
            templateExcel = null;
        }
        if (templateExcel == null) {
            Object bean;
            try {
                bean = Class.forName(templateId).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // Any reflection failure, such as an unknown class or no usable no-arg
                // constructor, ends up as this one exception.
                throw new RuntimeException("templateId is null");
            }
            if (bean instanceof AbstractImportForm) {
                var form = (AbstractImportForm) bean;
                ExcelTemplate template2 = new ExcelTemplate();
                var webform = form.getClass().getAnnotation(Webform.class);
                template2.setFileName(webform == null ? form.getClass().getSimpleName() : webform.name());
                List<Column> columns = new ArrayList<>();
                columns.add(new StringColumn("status_", "导入结果", 12));
                form.defineFields().forEach((code, name) -> {
                    columns.add(new StringColumn(code, name, 5));
                });
                template2.setColumns(columns);
                template = template2;
            }
        } else {
            template = templateExcel;
        }
    }

    /**
     * dataIn carries accreditManager, fileName and enableIndex, and each record defines one column
     * through field, name and width. When accreditManager is empty, the AllowExportOther bean is
     * used.
     */
    public ExportExcelFile(IHandle handle, DataSet dataIn) throws WorkingException {
        this.handle = handle;
        var template = new ExcelTemplate();
        ExportAccreditManager manager;
        if (!Utils.isEmpty(dataIn.getString("accreditManager"))) {
            manager = app.getBean(dataIn.getString("accreditManager"), ExportAccreditManager.class);
        } else {
            manager = app.getBean("AllowExportOther", ExportAccreditManager.class);
        }
        if (manager == null)
            throw new WorkingException("导出失败！无法获取指定AccreditManager！");
        template.setAccreditManager(manager);
        var writer = app.getBean("ExportHistoryWriter", ExportHistoryWriter.class);
        template.setHistoryWriter(writer);
        // An empty fileName falls back to the default export name.
        template.setFileName(Utils.isEmpty(dataIn.getString("fileName")) ? "导出文件" : dataIn.getString("fileName"));
        List<Column> columns = new ArrayList<>();
        // The cursor is rewound before the fetch loop. When enableIndex is true, an _index_ column
        // of width 5 is added ahead of the data columns.
        dataIn.first();
        // 先查是否支持次序输出
        if (dataIn.getBoolean("enableIndex"))
            columns.add(new StringColumn("_index_", "次序", 5));
        while (dataIn.fetch()) {
            var field = dataIn.getString("field");
            // Records without a field name are skipped and produce no column.
            if (Utils.isEmpty(field))
                continue;
            var name = dataIn.getString("name");
            // A width of 0 becomes DEFAULT_WIDTH, so 0 gives 10 while 20 stays 20.
            int tempWidth = 0 == dataIn.getInt("width") ? ExportExcelQueue.DEFAULT_WIDTH : dataIn.getInt("width");
            columns.add(new StringColumn(field, name, tempWidth));
        }
        template.setColumns(columns);
        this.template = template;
    }

    /* 写入excel文件 */
    public String write() throws AccreditException, IOException, WriteException {
        // The steps must run in this order: check permission, write locally, upload, then write
        // history. Any failure stops the steps that come after it.
        String userCode = handle.getUserCode();
        String corpNo = handle.getCorpNo();

        IAccreditManager manager = template.getAccreditManager();
        // A null manager means no permission check is made.
        if (manager != null && !manager.isPass(handle)) {
            throw new AccreditException(
                    String.format("%s 没有导出 %s 的权限", userCode, manager.getDescribe()));
        }

        long startTime = System.currentTimeMillis();

        // The directory is ~/export-excel/corpNo/userCode/guid, with a new guid on each call, so
        // two exports with the same file name get separate folders.
        Path baseDir = Paths.get(System.getProperty("user.home"), "export-excel", corpNo, userCode,
                Utils.getGuid()).toAbsolutePath().normalize();
        Path path = baseDir.resolve(template.getFileName() + ".xls").normalize();
        // After normalizing, a file name containing "../" or path separators that resolves outside
        // baseDir is rejected here. For example, "../x" lands one level above baseDir.
        if (!path.startsWith(baseDir)) {
            throw new IOException("导出文件名无效：" + template.getFileName());
        }
        if (!Files.exists(path)) {
            Files.createDirectories(path.getParent());
        }
        String excelFile = path.toString();

        // The workbook is written and closed inside the try, so the stream flushes all workbook
        // bytes before it closes.
        try (var output = new BufferedOutputStream(new FileOutputStream(excelFile))) {
            WritableWorkbook workbook = Workbook.createWorkbook(output);
            WritableSheet sheet = workbook.createSheet("Sheet1", 0);
            template.output(sheet);
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // The partly written file is removed, and the error is rethrown as an IOException that
            // keeps the original cause.
            Files.delete(Paths.get(excelFile));
            log.warn("创建Excel文件失败, 删除本地文件 {}", excelFile);
            throw new IOException("创建Excel文件失败: " + e.getMessage(), e);
        }

        // Measured from after the permission check, so it covers creating the directory and
        // writing the workbook.
        fileWriteTime = System.currentTimeMillis() - startTime;

        // The object name has the form date/corpNo/guid/fileName.xls; this guid is separate from
        // the one in the local directory.
        String objectName = new FastDate().getDate() + "/" + corpNo + "/" + Utils.getGuid() + "/"
                + template.getFileName() + ".xls";
        log.debug(objectName);
        try (FileInputStream inputStream = new FileInputStream(excelFile)) {
            // The upload reads from the local copy, which this method leaves in place.
            MongoOSS.upload(objectName, inputStream, null);
        }

        // The elapsed total minus the write time, so this covers only the upload.
        fileUploadTime = System.currentTimeMillis() - startTime - fileWriteTime;

        HistoryWriter writer = template.getHistoryWriter();
        // History is recorded only once the upload has succeeded.
        if (writer != null) {
            writer.finish(handle, template);
        }
        return objectName;
    }

    /**
     * A leading slash is ensured, then only the part after the last slash is encoded while the
     * directory part is kept as is, and every '+' in the encoded name becomes %20. For example,
     * "d/c.xls" becomes host + "/d/" + encoded "c.xls". The result is prefixed with
     * ObvoroOss.host().
     */
    public static String buildUrl(String objectName, Date expiration) {
        if (!objectName.startsWith("/")) {
            objectName = "/" + objectName;
        }
        String fileStuff = objectName.substring(0, objectName.lastIndexOf("/") + 1);// 文件的目录
        String fileName = objectName.substring(objectName.lastIndexOf("/") + 1);// 文件名
        String encodeName = Utils.encode(fileName, StandardCharsets.UTF_8.name());
        String fileUrl = ObvoroOss.host() + fileStuff + encodeName.replaceAll("\\+", "%20");
        return fileUrl;
    }

    /**
     * Prints sample file names, one with a space and one with a '+', after Utils.encode and after
     * the %20 replacements, so the outputs can be compared.
     */
    public static void main(String[] args) {
        String plainName = "2023-06-03_212012_示例客户 配件（示例公司）_采购对账单-明细.xls";
        String plusName = "2023-06-03_212012_示例客户+配件（示例公司）_采购对账单-明细.xls";
        System.out.println(Utils.encode("2023-06-03_212012_示例客户", StandardCharsets.UTF_8.name()));
        System.out.println(Utils.encode("配件", StandardCharsets.UTF_8.name()));
        String encodedPlain = Utils.encode(plainName, StandardCharsets.UTF_8.name());
        String encodedPlus = Utils.encode(plusName, StandardCharsets.UTF_8.name());
        System.out.println(encodedPlus);
        System.out.println(encodedPlain.replaceAll(" ", "%20").replaceAll("\\+", "%20"));
    }

    public IHandle getHandle() {
        return handle;
    }

    public ExcelTemplate getTemplate() {
        return template;
    }

    public long getFileWriteTime() {
        return fileWriteTime;
    }

    public long getFileUploadTime() {
        return fileUploadTime;
    }
}
