/*
 * Adds one voucher draft per template from the document's header data, and it applies to every
 * template. It runs in the last ordering position, after the detail modes have added their lines
 * to the shared draft list. On any exception it logs the error and returns false without adding a
 * draft.
 */
package site.obvoro.common.finance.accounting.mode;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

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
public class SourceOrderHeadMode extends AccTransferModeAbstract {

    private static final Logger log = LoggerFactory.getLogger(SourceOrderHeadMode.class);

    @Override
    public int getOrde() {
        // 主档模式最后执行，保证多表制单在主档生成凭证之前执行
        return Application.getContext().getBeanNamesForType(AccTransferModeAbstract.class).length - 1;
    }

    @Override
    public boolean isCreateAccTran(AcTemplateEntity item) {
        return true;
    }

    @Override
    public boolean createAccTran(DataSet cdsTranH, DataSet cdsTranB, AcTemplateEntity tmplate) {
        try {
            QueueAccSource source = super.getSource();
            IHandle handle = super.getHandle();
            DataRow data = source.getData(handle, cdsTranH, cdsTranB);

            List<AcTranDraftEntity> acTranDraftList = super.getAcTranDraftList();
            AccTranTemplate createTemplate = createTemplate(tmplate, data);
            AcTranDraftEntity acTranDraft = getAcTranDraftEntity(createTemplate, data);
            // A draft is added only when building the template and the entity both succeed.
            acTranDraftList.add(acTranDraft);
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.warn("报错信息 {} 帐套为 {}", e.getMessage(), super.getHandle().getCorpNo());
            return false;
        }
    }
}
