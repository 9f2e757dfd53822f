package site.obvoro.common.trade.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.mis.core.CustomService;
import site.obvoro.common.admin.other.TBType;

/**
 * 进货单: only the sign of TradeServices.TAppTranA2H that the date backup (TFrmDateBak) calls.
 */
@Description("进货单")
@Component
@Scope("prototype")
public class TAppTranA2H extends CustomService {

    /** 备份的进货单 (AB, TranA2H/TranA2B): head TBDate_From, TBDate_To; rows as DateBakDocuments gives them */
    public boolean Get_ABInfo() {
        dataOut().appendDataSet(DateBakDocuments.ofSuppliers(this, dataIn().head(), TBType.AB.name(), "TranA2H", "TranA2B"));
        return true;
    }
}
