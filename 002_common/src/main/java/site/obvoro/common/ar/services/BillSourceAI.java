package site.obvoro.common.ar.services;

import org.springframework.stereotype.Component;

/** 零售退货单 (TranB2H): takes its amount off the customer's receivable. */
@Component("billSourceAI")
public class BillSourceAI extends DocumentBillSource implements ArBillSource {
    public BillSourceAI() {
        super(BillType.AR, "TranB2H", "AI", "CusCode_", "TOriAmount_", -1, "CardNo_", "Tax_", "Currency_", null);
    }
}
