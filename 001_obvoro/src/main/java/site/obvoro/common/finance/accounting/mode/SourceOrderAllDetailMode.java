/*
 * Transfer mode at order 2 that expands every template in the open set stored by init against
 * every body row of the document. It makes one draft per row and template pair and does not send
 * lines to preset targets. Its isCreateAccTran always returns false.
 */
package site.obvoro.common.finance.accounting.mode;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.entity.AcTemplateEntity;
import site.obvoro.common.finance.accounting.entity.AcTranDraftEntity;
import site.obvoro.common.accounting.queue.mode.AccTransferModeAbstract;

@Component
@Scope("prototype")
@LastModified(main = "王建国", name = "赵晓东", date = "2024-04-07")
public class SourceOrderAllDetailMode extends AccTransferModeAbstract {

    private static final Logger log = LoggerFactory.getLogger(SourceOrderAllDetailMode.class);

    @Override
    public int getOrde() {
        return 2;
    }

    @Override
    public boolean isCreateAccTran(AcTemplateEntity item) {
        //直接返回false
        return false;
    }

    @Override
    public boolean createAccTran(DataSet cdsTranH, DataSet cdsTranB, AcTemplateEntity tmplate) {
        IHandle handle = getHandle();
        List<AcTranDraftEntity> acTranDraftList = getAcTranDraftList();
        QueueAccSource source = getSource();
        EntityMany<AcTemplateEntity> acTnplateOpen = getAcTnplateOpen();
        try {
            // Each fetched row gives a fresh data row, and every open template is decoded against
            // it. Three rows and two templates append six drafts, numbered 1 to 6 if the list
            // starts empty.
            while (cdsTranB.fetch()) {
                DataRow dataRow = source.getData(handle, cdsTranH, cdsTranB);
                acTnplateOpen.forEach(item -> {
                    AccTranTemplate createTemplate = createTemplate(item, dataRow);
                    AcTranDraftEntity acTranDraft = getAcTranDraftEntity(createTemplate, dataRow);
                    acTranDraftList.add(acTranDraft);
                });
            }
        } catch (Exception e) {
            // An exception stops the loop, is logged with the corp number and returns false;
            // drafts already added remain in the shared list.
            log.error("帐套 {} 错误信息 {}", handle.getCorpNo(), e.getMessage(), e);
            return false;
        }
        return true;
    }
}
