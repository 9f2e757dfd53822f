/*
 * Builds an .xls export from an ExcelTemplate, uploads it to MongoOSS and records history. The
 * template is either a bean in export-excel.xml or an import form class looked up by id, or it is
 * assembled from a DataSet of column descriptions. write() checks the template's accredit manager,
 * writes the sheet under the user's home folder, uploads it under a dated object name and then
 * calls the history writer. buildUrl turns that object name into a download address on the
 * ObvoroOss host.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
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

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.utils.ExportHistoryWriter;
import site.obvoro.common.my.services.ObvoroOss;

public class ExportExcelFile {
    private static final Logger log = LoggerFactory.getLogger(ExportExcelFile.class);
    private static final String xmlFile = "classpath:export-excel.xml";
    /**
     * Loaded once when the class initializes and shared by every instance; both constructors fetch
     * templates, accredit managers and history writers from it by bean name.
     */
    private static final ApplicationContext app = new FileSystemXmlApplicationContext(xmlFile);

    private final IHandle handle;
    private ExcelTemplate template;
    /**
     * Both timings stay 0 until write() runs; fileWriteTime covers folder creation and sheet
     * writing, and fileUploadTime covers only the upload.
     */
    private long fileWriteTime = 0; // 生成文件时间
    private long fileUploadTime = 0; // 上传文件时间

    public ExportExcelFile(IHandle handle, String templateId) {
        this.handle = handle;

        if (templateId == null) {
            throw new RuntimeException("templateId is null");
        }

        // 第一步，从SpringBean模板数据集合中查找
        ExcelTemplate templateExcel;
        // A missing bean, or one that is not an ExcelTemplate, raises BeansException and falls
        // through to the class-name path below.
        try {
            templateExcel = app.getBean(templateId, ExcelTemplate.class);
        } catch (BeansException e) {
            templateExcel = null;
        }
        if (templateExcel != null) {
            template = templateExcel;
        } else {
            // 第二步，判断若是导入模板，则用导入模板的窗体填充模板配置
            Object bean;
            try {
                // Here templateId is treated as a fully qualified class name and instantiated
                // through its no-argument constructor; any failure becomes a RuntimeException.
                bean = Class.forName(templateId)
                        .getDeclaredConstructor()
                        .newInstance();
            } catch (Exception e) {
                throw new RuntimeException("templateId is null");
            }
            // If the instance belongs to any other class, no template is assigned here.
            if (bean instanceof AbstractImportForm form) {
                ExcelTemplate newTemplate = new ExcelTemplate();
                Webform webform = form.getClass().getAnnotation(Webform.class);
                newTemplate.setFileName(webform == null ? form.getClass().getSimpleName() : webform.name());
                List<Column> columns = new ArrayList<>();
                // The result column comes first at width 12, followed by one width-5 column for
                // each defineFields entry, in the map's iteration order.
                columns.add(new StringColumn("status_", Lang.as("导入结果"), 12));
                form.defineFields().forEach((code, name) -> {
                    columns.add(new StringColumn(code, name, 5));
                });
                newTemplate.setColumns(columns);
                template = newTemplate;
            }
        }
    }

    /**
     * The accreditManager value names the permission bean, defaulting to AllowExportOther, and
     * fileName defaults to the localized 导出文件; the rows of dataIn describe the columns.
     */
    public ExportExcelFile(IHandle handle, DataSet dataIn) throws WorkingException {
        this.handle = handle;
        ExcelTemplate template = new ExcelTemplate();
        // 获取对应的导出数据权限检测类
        ExportAccreditManager manager;
        if (!Utils.isEmpty(dataIn.getString("accreditManager"))) {
            manager = app.getBean(dataIn.getString("accreditManager"), ExportAccreditManager.class);
        } else {
            manager = app.getBean("AllowExportOther", ExportAccreditManager.class); // 默认的检测类
        }
        if (manager == null) {
            throw new WorkingException(Lang.as("导出失败！无法获取指定AccreditManager！"));
        }
        template.setAccreditManager(manager);

        ExportHistoryWriter writer = app.getBean("ExportHistoryWriter", ExportHistoryWriter.class);
        template.setHistoryWriter(writer);

        template.setFileName(Utils.isEmpty(dataIn.getString("fileName")) ? Lang.as("导出文件") : dataIn.getString("fileName"));
        // 解析excel模板内容
        List<Column> columns = new ArrayList<>();
        // enableIndex is read from the first row, so a leading _index_ column of width 5 is added
        // only when that row sets it.
        dataIn.first();
        // 可选的列 - 序号
        if (dataIn.getBoolean("enableIndex")) {
            columns.add(new StringColumn("_index_", Lang.as("次序"), 5));
        }
        // Rows with an empty field are skipped; a width of 0 means 10, so a row with width 0 gives
        // a column 10 wide while a width of 20 stays 20.
        while (dataIn.fetch()) {
            // 字段
            String field = dataIn.getString("field");
            if (Utils.isEmpty(field)) {
                continue;
            }

            // 列名
            String name = dataIn.getString("name");
            // 宽度
            int tempWidth = 0 == dataIn.getInt("width") ? 10 : dataIn.getInt("width");

            columns.add(new StringColumn(field, name, tempWidth));
        }
        template.setColumns(columns);
        this.template = template;
    }

    /**
     * Returns the object name the file was uploaded under; pass it to buildUrl to get a download
     * address.
     */
    public String write() throws AccreditException, IOException, WriteException {
        String userCode = handle.getUserCode();
        String corpNo = handle.getCorpNo();

        IAccreditManager manager = template.getAccreditManager();
        // The permission check runs before any file is created; when the template has no accredit
        // manager, the export goes ahead.
        if (manager != null && !manager.isPass(handle)) {
            throw new AccreditException(String.format(Lang.as("%s 没有导出 %s 的权限"), userCode, manager.getDescribe()));
        }

        long startTime = System.currentTimeMillis();
        // 生成excel文件
        Path folder = Paths.get(System.getProperty("user.home"), "export-excel",
                corpNo, userCode, Utils.getGuid()).normalize();
        Path path = folder.resolve(template.getFileName() + ".xls").normalize();
        // The file name comes from the template or from dataIn; a name such as ../x normalizes to
        // a path outside folder, fails startsWith and raises IOException instead of writing there.
        if (!path.startsWith(folder)) {
            throw new IOException("invalid file name: " + template.getFileName());
        }
        if (!Files.exists(path)) {
            Files.createDirectories(path.getParent());
        }
        String excelFile = path.toString();
        // If building or writing the sheet throws, the exception is logged, the partly written
        // local file is deleted and the export fails with that cause.
        try (final BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(excelFile))) {
            final WritableWorkbook workbook = Workbook.createWorkbook(output);
            final WritableSheet sheet = workbook.createSheet("Sheet1", 0);
            template.output(sheet);
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            Files.delete(Paths.get(excelFile));
            log.warn("创建Excel文件失败, 删除本地文件 {}", excelFile);
            throw new IOException(Lang.as("创建Excel文件失败：") + e.getMessage(), e);
        }
        fileWriteTime = System.currentTimeMillis() - startTime;
        // 上传文件
        String objectName = new FastDate().getDate() + "/" + corpNo + "/" + Utils.getGuid() + "/" + template.getFileName() + ".xls";
        log.debug(objectName);
        try (FileInputStream inputStream = new FileInputStream(excelFile)) {
            MongoOSS.upload(objectName, inputStream, null);
        }
        fileUploadTime = System.currentTimeMillis() - startTime - fileWriteTime;

        // 记录导出历史记录
        HistoryWriter writer = template.getHistoryWriter();
        if (writer != null) {
            writer.finish(handle, template);
        }

        return objectName;
    }

    /**
     * Example: 2024/a b.xls gains a leading slash and splits into /2024/ and a b.xls; only the
     * file name part is encoded and appended to the OSS host, and every '+' in the encoded name
     * becomes %20.
     */
    public static String buildUrl(String objectName, Date expiration) {
        if (!objectName.startsWith("/")) {
            objectName = "/" + objectName;
        }
        String fileStuff = objectName.substring(0, objectName.lastIndexOf("/") + 1);
        String fileName = objectName.substring(objectName.lastIndexOf("/") + 1);

        String encodeName = Utils.encode(fileName, StandardCharsets.UTF_8.name());
        ObvoroOss obvoroOss = SpringBean.get(ObvoroOss.class);
        String fileUrl = obvoroOss.host() + fileStuff + encodeName.replaceAll("\\+", "%20");
        return fileUrl;
    }

    /**
     * Prints encoded forms of sample file names containing a space and a plus sign, so the output
     * of Utils.encode can be compared for each.
     */
    public static void main(String[] args) {
        String a = "2023-06-03_212012_张三 配件（甲方）_采购对账单-明细.xls";
        String b = "2023-06-03_212012_张三+配件（甲方）_采购对账单-明细.xls";
        System.out.println(Utils.encode("2023-06-03_212012_张三", StandardCharsets.UTF_8.name()));
        System.out.println(Utils.encode("配件", StandardCharsets.UTF_8.name()));
        String aa = Utils.encode(a, StandardCharsets.UTF_8.name());
        String bb = Utils.encode(b, StandardCharsets.UTF_8.name());
        System.out.println(bb);
        System.out.println(aa.replaceAll(" ", "%20").replaceAll("\\+", "%20"));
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
