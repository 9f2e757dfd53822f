/*
 * Spring-registered queue consumer for ImportFileTaskEntity messages. The task names an
 * IimportExcel class, which is instantiated through its no-argument constructor and handed to an
 * ImportThread. The import runs synchronously inside execute. Any exception is logged with the
 * corp and file id, and execute returns true in every case.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class QueueImportExcel extends AbstractObjectQueue<ImportFileTaskEntity> {
    private static final Logger log = LoggerFactory.getLogger(QueueImportExcel.class);

    @Override
    public boolean execute(IHandle handle, ImportFileTaskEntity entity, MessageProps props) {
        try {
            // The named class must have a public no-argument constructor and implement
            // IimportExcel. Otherwise the reflective call or the cast throws, and the catch below
            // logs the error.
            IimportExcel impl = (IimportExcel) Class.forName(entity.getClazz()).getConstructor().newInstance();
            if (impl == null)
                return true;
            // run is called directly instead of starting a thread, so execute returns only after
            // the whole import and its notices are finished.
            new ImportThread(handle, impl, entity).run();
        } catch (Exception e) {
            log.error("corpNo {}, field {}, message {}", handle.getCorpNo(), entity.getFileId(), e.getMessage(), e);
        }
        return true;
    }

    @Override
    public Class<ImportFileTaskEntity> getClazz() {
        return ImportFileTaskEntity.class;
    }
}
