/*
 * Queues an Excel export as a background job and reports back to the user. Export parameters live
 * in dataIn, which is filled either by the request-based constructor or by headIn/setDataIn, and
 * the fluent setters add an optional file name and download service. Every export overload ends in
 * the six-argument export. That method checks permission, token and formId, sends a waiting
 * message, stores its id in the job and appends the job to the local QueueExportExcel. The caller
 * gets either a redirect to formId (direct mode) or a JSON page with the message id and the unread
 * count.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.excel.output.Column;
import cn.cerc.mis.excel.output.ExcelTemplate;
import cn.cerc.mis.excel.output.IAccreditManager;
import cn.cerc.mis.excel.output.StringColumn;
import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;
import cn.cerc.mis.message.MessageRecord;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.Webform;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.utils.ExportHistoryWriter;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

public class ExportExcelQueue {
    private static final Logger log = LoggerFactory.getLogger(ExportExcelQueue.class);
    private static final String xmlFile = "classpath:export-excel.xml";
    /**
     * The bean file is loaded once, when the class is initialised, and every instance shares this
     * context; the classpath: prefix makes the file-system context look the file up on the
     * classpath.
     */
    private static final ApplicationContext xmlContext = new FileSystemXmlApplicationContext(xmlFile);

    private final AbstractForm owner;
    private final String service;
    private String templateName;
    /**
     * The core export always serialises this instance field as the job input; the DataSet
     * overloads leave it alone, because their argument only defines columns.
     */
    private DataSet dataIn = new DataSet(); // 要导出的参数
    private String downloadService;

    /**
     * Used when a column definition row has width 0.
     */
    public static final int DEFAULT_WIDTH = 10;
    public static final String DATASET_TYPE = "DATASET_TYPE";

    public ExportExcelQueue(AbstractForm owner, ServiceSign service) {
        super();
        this.owner = owner;
        this.service = service.id();
    }

    /**
     * Both the service and exportKey request parameters are required, otherwise WorkingException
     * is thrown; dataIn is then restored from the JSON under data in the user's ExportKey buffer,
     * keyed by user code and exportKey.
     */
    public ExportExcelQueue(AbstractForm owner) throws WorkingException {
        super();
        this.owner = owner;

        HttpServletRequest request = owner.getRequest();
        service = request.getParameter("service");
        if (Utils.isEmpty(service)) {
            throw new WorkingException(String.format(Lang.as("错误的调用：%s"), "service is null"));
        }
        // 按 exportKey 从缓存取得导出数据，并赋值 dataIn
        String exportKey = request.getParameter("exportKey");
        if (Utils.isEmpty(exportKey)) {
            throw new WorkingException(String.format(Lang.as("错误的调用：%s"), "exportKey is null"));
        }
        try (MemoryBuffer buff = new MemoryBuffer(SystemBuffer.User.ExportKey,
                new String[]{owner.getUserCode(), exportKey})) {
            dataIn.setJson(buff.getString("data"));
        }
    }

    /**
     * A head field named original, whatever its value, later makes the core export set the
     * center-server flag.
     */
    public ExportExcelQueue headIn(String field, Object value) {
        dataIn.head().setValue(field, value);
        return this;
    }

    public DataSet getDataIn() {
        return dataIn;
    }

    public ExportExcelQueue setDataIn(DataSet dataIn) {
        this.dataIn = dataIn;
        return this;
    }

    public String fileName() {
        return templateName;
    }

    /**
     * The core export passes this to the job as the template name only when it is non-empty.
     */
    public ExportExcelQueue setFileName(String fileName) {
        this.templateName = fileName;
        return this;
    }

    public String downloadService() {
        return downloadService;
    }

    public ExportExcelQueue setDownloadService(ServiceSign downloadService) {
        this.downloadService = downloadService.id();
        return this;
    }

    /**
     * 导出
     *
     * @param formId     将要刷新的界面
     * @param templateId 导出的模板Id
     * @return 返回一个跳转界面，显示导出报表生成的状态
     * @throws WorkingException 运行中的错误
     */
    public IPage exportDirect(String formId, String templateId) throws WorkingException {
        return export(formId, formId, templateId, true);
    }

    public IPage exportDirect(String formId, DataSet dataIn) throws WorkingException {
        return export(formId, formId, dataIn, true);
    }

    @Deprecated
    public IPage exportWithJson(String formId, String templateId) throws WorkingException {
        return export(formId, formId, templateId, false);
    }

    public IPage export(String formId, String templateId) throws WorkingException {
        return export(formId, formId, templateId, false);
    }

    /**
     * The DataSet here is a column definition set, not the export parameters, which still come
     * from the instance's dataIn.
     */
    public IPage export(String formId, DataSet dataIn) throws WorkingException {
        return export(formId, formId, dataIn, false);
    }

    /**
     * 导出
     *
     * @param formId     返回的页面id
     * @param buffKey    PC跳转界面的内存存放键值
     * @param templateId 导出的模板Id
     * @return 返回一个跳转界面，显示导出报表生成的状态
     * @throws WorkingException 运行中的错误
     */
    public IPage export(String formId, String buffKey, String templateId) throws WorkingException {
        return export(formId, buffKey, templateId, false);
    }

    public IPage export(String formId, String buffKey, DataSet dataIn) throws WorkingException {
        return export(formId, buffKey, dataIn, false);
    }

    /**
     * templateId is tried first as a bean name in the shared XML context; a BeansException falls
     * through to the reflective path.
     */
    public IPage export(String formId, String buffKey, String templateId, boolean isDirect)
            throws WorkingException {
        ExcelTemplate template;
        try {
            template = xmlContext.getBean(templateId, ExcelTemplate.class);
        } catch (BeansException e1) {
            template = null;
        }
        // In the fallback, templateId is treated as a class name with a no-argument constructor.
        // Any reflection failure, or an instance that is not an AbstractImportForm, is reported as
        // an unconfigured template id.
        if(template == null) {
            Object bean;
            try {
                // 如果按 spring bean 值未能拿到，则直接实例化
                bean = Class.forName(templateId).getDeclaredConstructor().newInstance();
                if (owner != null && bean instanceof IHandle handle) {
                    handle.setSession(owner.getSession());
                }
            } catch (Exception e) {
                throw new WorkingException(Lang.as("模板Id未配置：") + templateId);
            }

            if (bean == null || !(bean instanceof AbstractImportForm form)) {
                throw new WorkingException(Lang.as("模板Id未配置：") + templateId);
            }
            // The generated template mirrors the import form: a leading status_ column of width
            // 12, then one width-5 column per defineFields entry. It has no accredit manager, so
            // the permission check in the core export is skipped for it.
            var newTemplate = new ExcelTemplate();
            var webform = form.getClass().getAnnotation(Webform.class);
            newTemplate.setFileName(webform == null ? form.getClass().getSimpleName() : webform.name());
            var columns = new ArrayList<Column>();
            columns.add(new StringColumn("status_", Lang.as("导入结果"), 12));
            form.defineFields().forEach((code, name) -> columns.add(new StringColumn(code, name, 5)));
            newTemplate.setColumns(columns);
            template = newTemplate;
        }
        return export(formId, buffKey, template, isDirect, templateId, "");
    }

    /**
     * The order of steps matters. The message is sent first so that its id can be stored in the
     * job before queueing, and if queueing fails that message is deleted again.
     */
    public IPage export(String formId, String buffKey, ExcelTemplate template, boolean isDirect, String templateId,
                        String templateDataInJson) throws WorkingException {
        ExportExcelPage jsonPage = new ExportExcelPage(owner);

        // 判断有没有权限导出
        String userCode = owner.getUserCode();
        IAccreditManager manager = template.getAccreditManager();
        if (manager != null) {
            if (!manager.isPass(owner)) {
                return jsonPage.setResultMessage(false,
                        String.format(Lang.as("%s 没有导出 %s 的权限"), userCode, manager.getDescribe()));
            }
        }

        // 检查 token、formId 等
        String token = owner.getSession().getToken();
        if (Utils.isEmpty(token)) {
            return jsonPage.setResultMessage(false, String.format(Lang.as("错误的调用：%s"), "token is null"));
        }
        if (Utils.isEmpty(formId)) {
            return jsonPage.setResultMessage(false, String.format(Lang.as("错误的调用：%s"), "formId is null"));
        }

        String subject = template.getFileName() + Lang.as("导出xls");
        String input = dataIn.json();
        ExportExcelData builder = new ExportExcelData();
        builder.setCorpNo(owner.getCorpNo());
        builder.setUserCode(owner.getUserCode());
        builder.setServiceId(service);
        builder.setDataIn(input);
        builder.setTemplateId(templateId);
        builder.setTemplateDataIn(templateDataInJson);
        // This flag comes from the instance dataIn head, not from any template definition set.
        builder.setCenterServer(this.dataIn.head().fields().exists("original"));
        if (!Utils.isEmpty(fileName())) {
            builder.setTemplateName(fileName());
        }
        if (!Utils.isEmpty(downloadService())) {
            builder.setDownloadService(downloadService());
        }

        MessageRecord msg = new MessageRecord();
        msg.setCorpNo(owner.getCorpNo());
        msg.setUserCode(owner.getUserCode());
        msg.setContent(JsonTool.toJson(builder));
        msg.setSubject(subject);
        msg.setUiClass("MVExport");
        msg.setProcess(MessageProcess.wait);
        // The message is created in wait state at Export level; the returned id is what ties the
        // queued job to it.
        String messageId = msg.send(owner, MessageLevel.Export);
        builder.setMessageId(messageId);

        try {
            var queue = SpringBean.get(QueueExportExcel.class);
            queue.appendToLocal(owner, builder);
        } catch (Exception e) {
            log.error("导出Excel参数 {}", builder);
            log.error(e.getMessage(), e);
            DataSet svr = CspServer.target(ApiMessages.class).delete(owner, DataRow.of("UID_", messageId).toDataSet());
            if (svr.isFail()) {
                return jsonPage.setResultMessage(false, e.getMessage() + "; " + svr.message());
            }
            return jsonPage.setResultMessage(false, e.getMessage());
        }

        // In direct mode the notice goes into the user-form buffer under buffKey and the user is
        // redirected to formId; otherwise a JSON page carries the message id, the UnRead_ count
        // and a message link.
        if (isDirect) {
            // 向缓存中写入准备好的提示信息
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, owner.getUserCode(), buffKey)) {
                buff.setValue("msg", Lang.as("你的导出请求已发送，系统处理完成后会发消息通知您，请及时查阅消息传输助手的未读消息。"));
            }
            return new RedirectPage(owner, formId);
        } else {
            // 返回消息id与未读消息数量
            jsonPage.put("msgId", messageId);
            int unread = CspServer.target(ApiMessages.class).unread(owner).elseThrow()
                    .getInt("UnRead_");
            jsonPage.put("msgNum", unread);
            jsonPage.put("messageUrl", String.format("FrmMessages.show?msgId=%s", messageId));
            return jsonPage.setResultMessage(true,
                    Lang.as("你的导出请求已发送，系统处理完成后会发消息通知您，请及时查阅消息传输助手的未读消息。"));
        }
    }

    /**
     * Builds a template from a column definition set. accreditManager names a bean in the XML
     * context, defaulting to AllowExportOther. ExportHistoryWriter is always attached, fileName
     * falls back to a localised default, and each row supplies field, name and width.
     */
    public IPage export(String formId, String buffKey, DataSet dataIn, boolean isDirect) throws WorkingException {
        ExcelTemplate template = new ExcelTemplate();
        ExportAccreditManager manager;
        try {
            if (!Utils.isEmpty(dataIn.getString("accreditManager"))) {
                manager = xmlContext.getBean(dataIn.getString("accreditManager"), ExportAccreditManager.class);
            } else {
                manager = xmlContext.getBean("AllowExportOther", ExportAccreditManager.class);
            }
        } catch (BeansException e) {
            manager = null;
        }
        if (manager == null) {
            throw new WorkingException(Lang.as("导出失败！无法获取指定AccreditManager！"));
        }
        template.setAccreditManager(manager);
        ExportHistoryWriter writer = xmlContext.getBean("ExportHistoryWriter", ExportHistoryWriter.class);
        template.setHistoryWriter(writer);

        template.setFileName(Utils.isEmpty(dataIn.getString("fileName")) ? Lang.as("导出文件") : dataIn.getString("fileName"));
        List<Column> columns = new ArrayList<>();
        dataIn.first();
        while (dataIn.fetch()) {
            String field = dataIn.getString("field");
            String name = dataIn.getString("name");
            // Example: width 0 gives 10 (DEFAULT_WIDTH), while width 18 stays 18.
            int tempWidth = 0 == dataIn.getInt("width") ? DEFAULT_WIDTH : dataIn.getInt("width");
            columns.add(new StringColumn(field, name, tempWidth));
        }
        template.setColumns(columns);
        // The definition set travels as templateDataIn JSON with DATASET_TYPE in place of a
        // template id; the job input is still the instance dataIn.
        return export(formId, buffKey, template, isDirect, DATASET_TYPE, dataIn.json());
    }

}
