package site.obvoro.common.ap.utils;

import org.springframework.stereotype.Component;

import site.obvoro.common.ar.services.DocumentBillSource;

/** 进货退回单 (TranA2H): takes its amount off the supplier's payable. */
@Component("billSourceBG")
public class BillSourceBG extends DocumentBillSource implements ApBillSource {
    public BillSourceBG() {
        super(BillType.AP, "TranA2H", "BG", "SupCode_", "TOriAmount_", -1, null, "Tax_", "Currency_", null);
    }
}
