package site.obvoro.common.ar.services;

import org.springframework.stereotype.Component;

/** 销售单 (TranB1H): adds its amount to the customer's receivable. */
@Component("billSourceBC")
public class BillSourceBC extends DocumentBillSource implements ArBillSource {
    public BillSourceBC() {
        super(BillType.AR, "TranB1H", "BC", "CusCode_", "TOriAmount_", 1, null, "Tax_", "Currency_", null);
    }
}
