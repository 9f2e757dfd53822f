/*
 * Consumes import-file tasks from a queue. Each task names a class implementing IimportExcel,
 * which is built by reflection through its public no-argument constructor. The instance is passed
 * with the handle and task to an ImportThread, whose run method is called directly on the current
 * thread.
 */
package site.obvoro.common.core.excel;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.excel.IimportExcel;
import site.obvoro.common.admin.other.excel.ImportFileTaskEntity;

@Component
public class QueueImportExcel extends AbstractObjectQueue<ImportFileTaskEntity> {
    private static final Logger log = LoggerFactory.getLogger(QueueImportExcel.class);

    @Override
    public boolean execute(IHandle handle, ImportFileTaskEntity entity) {
        try {
            IimportExcel impl = (IimportExcel) Class.forName(entity.getClazz()).getConstructor().newInstance();
            if (impl == null)
                return true;

            new ImportThread(handle, impl, entity).run();
        } catch (Exception e) {
            // Any failure is only logged with the company and file id, such as an unknown class
            // name, a missing constructor or an error thrown during the import.
            log.error("corpNo {}, field {}, message {}", handle.getCorpNo(), entity.getFileId(), e.getMessage(), e);
        }

        // Always returns true, so a task is reported as handled even when it failed.
        return true;
    }

    @Override
    public Class<ImportFileTaskEntity> getClazz() {
        return ImportFileTaskEntity.class;
    }

    /**
     * Reports push mode as on to the queue base class.
     */
    public boolean isPushMode() {
        return true;
    }

}
