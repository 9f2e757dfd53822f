package site.obvoro.common.trade.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.entity.Tranb1hEntity;

/**
 * 销售单: only the signs of TradeServices.TAppTranBC that SvrMyOrder.makeBCOrder calls (append, modify), over
 * TranB1H (head) and TranB1B (lines). The fields handed in are kept as their entities (Tranb1hEntity, Tranb1bEntity)
 * type them; those the entities lack are not kept.
 */
@Description("销售单")
@Component
@Scope("prototype")
public class TAppTranBC extends CustomService {

    /**
     * 新增草稿: the head handed in becomes a draft sales document (TB_ BC, Status_ 0) under a new number, its
     * TOriAmount_, Amount_ and SumNum_ 0. Head out: the document's head as written, with TBNo_.
     */
    public boolean append() {
        return DraftDocuments.append(this, TBType.BC, "TranB1H", Tranb1hEntity.class, "TOriAmount_", "Amount_",
                "SumNum_");
    }

    /**
     * 保存草稿: head TBNo_ (a draft) and its other head fields; body rows, the document's lines, which take the
     * place of its former lines (TBNo_ and CorpNo_ are the document's). The head's TOriAmount_ and Amount_
     * become the sum of the lines' OriAmount_, SumNum_ that of their Num_.
     */
    public boolean modify() {
        return DraftDocuments.modify(this, Lang.as("销售单"), "TranB1H", Tranb1hEntity.class, "TranB1B",
                Tranb1bEntity.class, true);
    }
}
