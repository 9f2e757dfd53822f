package site.obvoro.common.trade.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.mis.core.CustomService;
import site.obvoro.common.admin.other.TBType;

/**
 * 零售单与退货单: only the signs of TradeServices.TAppTranB2H that the date backup (TFrmDateBak) calls. BE, AG and
 * AI are kept in TranB2H/TranB2B; BG (进货退回单), asked of this service too, in TranA2H/TranA2B, as the backup
 * labels it.
 */
@Description("零售单")
@Component
@Scope("prototype")
public class TAppTranB2H extends CustomService {

    /** 备份的零售单 (BE): head TBDate_From, TBDate_To; rows as DateBakDocuments gives them */
    public boolean Get_BEInfo() {
        dataOut().appendDataSet(DateBakDocuments.ofCustomers(this, dataIn().head(), TBType.BE.name(), "TranB2H", "TranB2B"));
        return true;
    }

    /** 备份的销售退货单 (AG) */
    public boolean Get_AGInfo() {
        dataOut().appendDataSet(DateBakDocuments.ofCustomers(this, dataIn().head(), TBType.AG.name(), "TranB2H", "TranB2B"));
        return true;
    }

    /** 备份的零售退货单 (AI) */
    public boolean get_AIInfo() {
        dataOut().appendDataSet(DateBakDocuments.ofCustomers(this, dataIn().head(), TBType.AI.name(), "TranB2H", "TranB2B"));
        return true;
    }

    /** 备份的进货退回单 (BG, a supplier's document in TranA2H/TranA2B) */
    public boolean Get_BGInfo() {
        dataOut().appendDataSet(DateBakDocuments.ofSuppliers(this, dataIn().head(), TBType.BG.name(), "TranA2H", "TranA2B"));
        return true;
    }
}
