/*
 * Consumes export-excel queue messages and hands each one to an export executor chosen by company
 * edition. The edition comes from the company's cached info, unless the message's JSON input
 * carries an original value in its head, which wins. The uppercase edition name then forms the
 * Spring bean id that is looked up.
 */
package site.obvoro.common.core.excel;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.Original;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.ExportExcelEntity;
import site.obvoro.common.core.ExportExcelExecutorImpl;

@Component
public class QueueExportExcel extends AbstractObjectQueue<ExportExcelEntity> {

    @Override
    public String getTopic() {
        return "export-excel";
    }

    @Override
    public Class<ExportExcelEntity> getClazz() {
        return ExportExcelEntity.class;
    }

    @Override
    public boolean execute(IHandle handle, ExportExcelEntity entity) {

        // 获取所属公司的Original
        OurInfoEntity ourInfo = OurInfoList.get(entity.getCorpNo()).get();
        String original = ourInfo.getOriginal_().name().toUpperCase();
        DataSet dataIn = new DataSet().setJson(entity.getDataIn());
        if (dataIn.head().hasValue("original")) {
            // An explicit original in the request head overrides the company's own; for a constant
            // named X the bean id becomes exportExcelThread_X.
            original = Original.get(dataIn.head().getInt("original")).name().toUpperCase();
        }
        // 抓取当前公司所属 Original 的导出执行器
        String beanId = "exportExcelThread_" + original;
        ExportExcelExecutorImpl executor = Application.getBean(beanId, ExportExcelExecutorImpl.class);
        // When no executor is registered for that edition, the message is reported as handled by
        // returning true.
        if (executor == null)
            return true;

        // Otherwise the executor's own result becomes the queue result.
        return executor.execute(entity);
    }

}
