package site.obvoro.common.ar.services;

import org.springframework.stereotype.Component;

/**
 * 收款单 (ARCashH, customer in ObjCode_): takes the receipt off the receivable; the part already offset is BillAmount_.
 * RemainAmount_ counts in Amount_ (the receipt's currency), OriAmount_ is Amount_ at ExRate_, so the part not yet
 * offset is turned to OriAmount_ the same way.
 */
@Component("billSourceAR")
public class BillSourceAR extends DocumentBillSource implements ArBillSource {
    public BillSourceAR() {
        super(BillType.AR, "ARCashH", "AR", "ObjCode_", "OriAmount_", -1, "CardNo_", null, "Currency_",
                "ifnull(RemainAmount_*OriAmount_/Amount_,RemainAmount_)");
    }
}
