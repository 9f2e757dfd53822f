/*
 * Carries one queued export from request to finished message. execute opens a TaskHandle as the
 * requesting corp and user and marks the export message as working. It then calls the service,
 * builds the sheet from the chosen template and the returned rows, and lets plugins adjust it
 * before writing. Each outcome goes back to the same message through update: the service's failure
 * text, an exception message, or a JSON entity with the stored object name and expiry. The written
 * object is also queued to QueueDeleteExcel, whose delay sets that expiry.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.AbstractQueue;
import cn.cerc.db.queue.MessageData;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.message.MessageProcess;
import cn.cerc.mis.plugins.PluginFactory;
import cn.cerc.mis.queue.TaskHandle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.Plugin_ExportExcelTread_process;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

/**
 * Runs an export taken from QueueExportExcel: calls the service with the request's input as its
 * user, writes the rows into a sheet (ExportExcelFile), and records the outcome in the waiting
 * export message: on success an ExcelFielEntity (the object name FrmMessages downloads, and its
 * expiry); on failure the reason. The file is deleted by QueueDeleteExcel after its delay.
 */
@Component
public class ExportExcelExecutor implements ExportExcelExecutorImpl {
    private static final Logger log = LoggerFactory.getLogger(ExportExcelExecutor.class);

    @Override
    public boolean execute(ExportExcelData data) {
        // The handle is closed on every exit from this block, including the early return after a
        // failed service call.
        try (TaskHandle handle = new TaskHandle()) {
            handle.buildSession(data.getCorpNo(), data.getUserCode());
            // This status update sits outside the inner try, so if it throws, the exception leaves
            // execute instead of being written back to the message.
            update(handle, data.getMessageId(), null, MessageProcess.working);
            try {
                DataSet dataIn = new DataSet().setJson(data.getDataIn());
                ServiceSign svr = new ServiceSign(data.getServiceId()).callLocal(handle, dataIn);
                // A failing service is recorded as an error with the service's own message, and
                // the method returns without writing any file.
                if (svr.isFail()) {
                    update(handle, data.getMessageId(), svr.message(), MessageProcess.error);
                    return true;
                }
                DataSet dataOut = svr.dataOut();
                // DATASET_TYPE means the template itself travels as JSON in templateDataIn; any
                // other value is a template id to look up.
                ExportExcelFile export = ExportExcelQueue.DATASET_TYPE.equals(data.getTemplateId())
                        ? new ExportExcelFile(handle, new DataSet().setJson(data.getTemplateDataIn()))
                        : new ExportExcelFile(handle, data.getTemplateId());
                if (export.getTemplate() == null)
                    throw new RuntimeException(Lang.as("模板Id未配置：") + data.getTemplateId());
                if (!Utils.isEmpty(data.getTemplateName()))
                    export.getTemplate().setFileName(data.getTemplateName());
                // Plugins run after the service call and before the rows are attached, so they can
                // change the template, the output rows or the export for this template id.
                for (var plugin : PluginFactory.getPlugins(handle, Plugin_ExportExcelTread_process.class))
                    plugin.process_buildExport(handle, data.getTemplateId(), dataIn, dataOut, export);
                export.getTemplate().setDataSet(dataOut);
                String objectName = export.write();

                // QueueDeleteExcel removes the file after its delay; the download is offered until then.
                QueueDeleteExcel deleteQueue = new QueueDeleteExcel();
                // The expiry is now plus the delete queue's delay, taken as seconds; with a delay
                // of 86400 the download is offered for one day.
                Datetime expiry = new Datetime().inc(Datetime.DateType.Second, deleteQueue.getSleep());
                AbstractQueue.send(new MessageData(deleteQueue, objectName));
                String fileName = export.getTemplate().getFileName() + ".xls";
                String html = String.format(Lang.as("系统已经为您导出: %s，请于 %s 之前下载"), fileName, expiry);
                ExcelFielEntity entity = ExcelFielEntity.builder()
                        .htmltext(html)
                        .expiration(expiry.getTimestamp())
                        .object(objectName)
                        .build();
                update(handle, data.getMessageId(), JsonTool.toJson(entity), MessageProcess.ok);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                // When the exception has no message, content stays null and update sends only the
                // error status.
                update(handle, data.getMessageId(), e.getMessage(), MessageProcess.error);
            }
            return true;
        }
    }

    /**
     * Sends the status as its ordinal, and adds content only when it is given. A failed reply is
     * only logged and not thrown, so it does not interrupt execute.
     */
    private void update(TaskHandle handle, String msgId, String content, MessageProcess process) {
        DataRow headIn = DataRow.of("msgId", msgId, "process", process.ordinal());
        if (content != null)
            headIn.setValue("content", content);
        DataSet svr = CspServer.target(ApiMessages.class).updateAsyncService(handle, headIn);
        if (svr.isFail())
            log.error("export message {}: {}", msgId, svr.message());
    }
}
