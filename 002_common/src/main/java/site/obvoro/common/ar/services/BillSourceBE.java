package site.obvoro.common.ar.services;

import org.springframework.stereotype.Component;

/** 零售单 (TranB2H): adds its amount to the customer's receivable, on the member card if any. */
@Component("billSourceBE")
public class BillSourceBE extends DocumentBillSource implements ArBillSource {
    public BillSourceBE() {
        super(BillType.AR, "TranB2H", "BE", "CusCode_", "TOriAmount_", 1, "CardNo_", "Tax_", "Currency_", null);
    }
}
