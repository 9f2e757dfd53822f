/*
 * Spring-registered queue for the "export-excel" topic carrying ExportExcelData. Each message is
 * passed to the ExportExcelExecutorImpl bean, and that bean's result becomes the return value of
 * execute.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.springframework.stereotype.Component;

@Component
public class QueueExportExcel extends AbstractObjectQueue<ExportExcelData> {

    public QueueExportExcel() {
        setPrefetchCount(10);
    }

    @Override
    public String getTopic() {
        return "export-excel";
    }

    @Override
    public Class<ExportExcelData> getClazz() {
        return ExportExcelData.class;
    }

    @Override
    public boolean execute(IHandle handle, ExportExcelData entity, MessageProps props) {
        // The executor bean is fetched from Spring on every message rather than held in a field.
        ExportExcelExecutorImpl excel = SpringBean.get(ExportExcelExecutorImpl.class);
        return excel.execute(entity);
    }
}
