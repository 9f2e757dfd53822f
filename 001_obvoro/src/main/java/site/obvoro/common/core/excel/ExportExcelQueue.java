/*
 * Queues an Excel export rather than writing it inline. It resolves or builds an ExcelTemplate
 * from a bean id, an import form class or a DataSet of columns, then checks permission, the
 * session token and formId. Next it sends a wait-state export message, and appends an
 * ExportExcelEntity carrying that message id to QueueExportExcel, either locally or remotely. The
 * user is answered with a JSON page holding the message id and unread count, or, in direct mode,
 * with a buffered notice and a redirect. Every export overload ends in the six-argument export.
 */
package site.obvoro.common.core.excel;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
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

import com.aliyun.mns.common.ClientException;
import com.aliyun.mns.common.ServiceException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.Original;
import site.obvoro.common.admin.bo.InstantMessage;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.ExportAccreditManager;
import site.obvoro.common.core.ExportExcelEntity;
import site.obvoro.common.core.WorkingException;
import site.obvoro.mis.tools.ExportHistoryWriter;

public class ExportExcelQueue {
    private final static Logger log = LoggerFactory.getLogger(ExportExcelQueue.class);
    private static final String xmlFile = "classpath:export-excel.xml";
    /**
     * The same bean file that ExportExcelFile uses, loaded once for the class and shared by all
     * instances.
     */
    private static final ApplicationContext app = new FileSystemXmlApplicationContext(xmlFile);

    private final AbstractForm owner;
    private final String service;
    /**
     * Set through setFileName, and copied into the entity only when it is not empty.
     */
    private String templateName;
    /**
     * Starts as an empty DataSet, is replaced by the buffered data or by setDataIn, and is sent as
     * JSON in the entity's dataIn.
     */
    private DataSet dataIn = new DataSet();
    private String downloadService;

    /**
     * Width used for any column whose width is given as 0; ExportExcelFile uses it too.
     */
    public static final int DEFAULT_WIDTH = 10;
    /**
     * Used as the template id when columns come from a DataSet, in which case the column DataSet
     * travels as templateDataIn.
     */
    public static final String DATASET_TYPE = "DATASET_TYPE";

    public ExportExcelQueue(AbstractForm owner, ServiceSign service) {
        this.owner = owner;
        this.service = service.id();
    }

    /**
     * Reads the service and exportKey request parameters and fails if either is empty. The export
     * data is then loaded from the user's ExportKey buffer under exportKey.
     */
    public ExportExcelQueue(AbstractForm owner) throws WorkingException {
        this.owner = owner;
        var request = owner.getRequest();

        service = request.getParameter("service");
        if (Utils.isEmpty(service))
            throw new WorkingException(String.format("错误的调用：%s", "service is null"));
        var exportKey = request.getParameter("exportKey");
        if (Utils.isEmpty(exportKey))
            throw new WorkingException(String.format("错误的调用：%s", "exportKey is null"));
        try (var buff = new MemoryBuffer(SystemBuffer.User.ExportKey, owner.getUserCode(), exportKey)) {
            // setJson's result is assigned back, replacing the default empty DataSet.
            dataIn = dataIn.setJson(buff.getString("data"));
        }
    }

    /**
     * Sets a head field on the export data and returns this, so calls can be chained.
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
     * Direct mode answers with a redirect to formId, and formId is also used as the buffer key for
     * the notice.
     */
    public IPage exportDirect(String formId, String templateId) throws WorkingException {
        return export(formId, formId, templateId, true);
    }

    public IPage exportDirect(String formId, DataSet dataIn) throws WorkingException {
        return export(formId, formId, dataIn, true);
    }

    /**
     * Behaves exactly like export(formId, templateId).
     */
    @Deprecated
    public IPage exportWithJson(String formId, String templateId) throws WorkingException {
        return export(formId, formId, templateId, false);
    }

    public IPage export(String formId, String templateId) throws WorkingException {
        return export(formId, formId, templateId, false);
    }

    public IPage export(String formId, DataSet dataIn) throws WorkingException {
        return export(formId, formId, dataIn, false);
    }

    /**
     * buffKey is only used in direct mode, as the key under which the notice is buffered.
     */
    public IPage export(String formId, String buffKey, String templateId) throws WorkingException {
        return export(formId, buffKey, templateId, false);
    }

    public IPage export(String formId, String buffKey, DataSet dataIn) throws WorkingException {
        return export(formId, buffKey, dataIn, false);
    }
    
    /**
     * Template resolution follows the same bean-then-class order as ExportExcelFile, but a class
     * that is not an AbstractImportForm raises WorkingException. The templateId is passed along
     * and templateDataIn is left empty.
     */
    public IPage export(String formId, String buffKey, String templateId, boolean isDirect) throws WorkingException {
        ExcelTemplate template;
        try {
            template = app.getBean(templateId, ExcelTemplate.class);
        } catch (BeansException e) {
            template = null;
        }
        if (template == null) {
        	Object bean;
			try {
				bean = Class.forName(templateId).getDeclaredConstructor().newInstance();
				// A bean that is an IHandle gets the owner's session before defineFields is called
				// on it.
				if(owner != null && bean instanceof IHandle) {
					IHandle handle = (IHandle) bean;
					handle.setSession(owner.getSession());
				}
			} catch (Exception e) {
				throw new WorkingException("模板Id未配置：" + templateId);
			}
            if (bean == null || !(bean instanceof AbstractImportForm))
                throw new WorkingException("模板Id未配置：" + templateId);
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
        return export(formId, buffKey, template, isDirect, templateId, "");
    }

    /**
     * Failed checks return a failed page rather than throwing. The message is sent before queueing
     * so that its id can go into the entity, and if queueing fails that message is deleted again.
     */
    public IPage export(String formId, String buffKey, ExcelTemplate template, boolean isDirect, String templateId, String templateDataInJson) throws WorkingException {
        var jsonPage = new ExportExcelPage(owner);
        String userCode = owner.getUserCode();
        IAccreditManager manager = template.getAccreditManager();
        if (manager != null && !manager.isPass(owner)) {
            return jsonPage.setResultMessage(false,
                    String.format("%s 没有导出 %s 的权限", userCode, manager.getDescribe()));
        }
        // 参数
        var token = (String) owner.getSession().getProperty("sid");
        // The session's sid must be present.
        if (Utils.isEmpty(token))
            return jsonPage.setResultMessage(false, String.format("错误的调用：%s", "token is null"));
        if (Utils.isEmpty(formId))
            return jsonPage.setResultMessage(false, String.format("错误的调用：%s", "formId is null"));
        // 发送消息
        var subject = template.getFileName() + "导出xls";
        // The export data is captured as JSON at this point, so changes made to dataIn later are
        // not sent.
        var input = dataIn.json();
        var builder = new ExportExcelEntity();
        builder.setCorpNo(owner.getCorpNo());
        builder.setUserCode(owner.getUserCode());
        builder.setServiceId(service);
        builder.setDataIn(input);
        builder.setTemplateId(templateId);
        builder.setTemplateDataIn(templateDataInJson);
        // The optional template name and download service are set only when they are not empty.
        if (!Utils.isEmpty(fileName()))
            builder.setTemplateName(fileName());
        if (!Utils.isEmpty(downloadService()))
            builder.setDownloadService(downloadService());

        var msg = new MessageRecord();
        msg.setCorpNo(owner.getCorpNo());
        msg.setUserCode(owner.getUserCode());
        msg.setLevel(MessageLevel.Export);
        msg.setContent(new Gson().toJson(builder));
        msg.setSubject(subject);
        msg.setUiClass("MVExport");
        // The message is created in the wait state; the consumer of the queued entity reads it by
        // messageId.
        msg.setProcess(MessageProcess.wait);
        var messageId = msg.send(owner);
        builder.setMessageId(messageId);
        // 获取原始网址地址
        try {
            var queue = Application.getBean(QueueExportExcel.class);
            // When the head carries original, a target equal to the CSP ordinal while the current
            // application is something else goes to the remote queue with a CenterToken. Anything
            // else is queued locally, and so is a head without original.
            if (dataIn.head().hasValue("original")) {
                // 获取当前应用的原始网址地址
                int ordinal = Original.getOriginal(ServerConfig.getAppOriginal()).ordinal();
                // 发起导出的原始网址编号
                int target = dataIn.head().getInt("original");

                if (target == Original.CSP.ordinal() && ordinal != target) {//中心调用
                    queue.appendToRemote(owner, new CenterToken(owner), builder);
                } else {
                    queue.appendToLocal(owner, builder);
                }
            } else {
                queue.appendToLocal(owner, builder);
            }
        } catch (ServiceException | ClientException e) {
            // A queue failure deletes the sent message. If that delete fails, its error message is
            // returned instead, and the export error is neither logged nor reported.
            var svr = AdminServices.TAppMessage.delete.callRemote(new CenterToken(owner),
                    DataRow.of("UID_", messageId));
            if (svr.isFail()) {
                return jsonPage.setResultMessage(false, svr.dataOut().message());
            }
            log.error("导出Excel参数 {}", builder);
            log.error(e.getMessage(), e);
            return jsonPage.setResultMessage(false, e.getMessage());
        }
        if (isDirect) {
            // The notice is stored in the getUserForm buffer under buffKey before redirecting to
            // formId.
            try (var buff = new MemoryBuffer(BufferType.getUserForm, owner.getUserCode(), buffKey)) {
                buff.setValue("msg", "你的导出请求已发送，系统处理完成后会发消息通知您，请及时查阅消息传输助手的未读消息。");
            }
            return new RedirectPage(owner, formId);
        }
        // Returns the message id, the user's unread count and a link to that message.
        jsonPage.put("msgId", messageId);
        int unread = InstantMessage.unread(owner);
        jsonPage.put("msgNum", unread);
        jsonPage.put("messageUrl", String.format("FrmMessages.show?msgId=%s", messageId));
        return jsonPage.setResultMessage(true, "你的导出请求已发送，系统处理完成后会发消息通知您，请及时查阅消息传输助手的未读消息。");
    }

    /**
     * The dataIn parameter holds the column definitions and shadows the field; the field is still
     * what gets sent as the entity's dataIn. Unlike ExportExcelFile, records with an empty field
     * are not skipped and there is no _index_ column. A width of 0 still becomes 10.
     */
    public IPage export(String formId, String buffKey, DataSet dataIn, boolean isDirect) throws WorkingException {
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
        template.setFileName(Utils.isEmpty(dataIn.getString("fileName")) ? "导出文件" : dataIn.getString("fileName"));
        List<Column> columns = new ArrayList<>();
        dataIn.first();
        while (dataIn.fetch()) {
            var field = dataIn.getString("field");
            var name = dataIn.getString("name");
            int tempWidth = 0 == dataIn.getInt("width") ? ExportExcelQueue.DEFAULT_WIDTH : dataIn.getInt("width");
            columns.add(new StringColumn(field, name, tempWidth));
        }
        template.setColumns(columns);
        var templateId = DATASET_TYPE;
        return export(formId, buffKey, template, isDirect, templateId, dataIn.json());
    }
}
