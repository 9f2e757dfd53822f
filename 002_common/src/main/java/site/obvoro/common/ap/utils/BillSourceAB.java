package site.obvoro.common.ap.utils;

import org.springframework.stereotype.Component;

import site.obvoro.common.ar.services.DocumentBillSource;

/** 进货单 (TranA2H): adds its amount to the supplier's payable. */
@Component("billSourceAB")
public class BillSourceAB extends DocumentBillSource implements ApBillSource {
    public BillSourceAB() {
        super(BillType.AP, "TranA2H", "AB", "SupCode_", "TOriAmount_", 1, null, "Tax_", "Currency_", null);
    }
}
