/*
 * Sorts an item code into a virtual or ordinary item by its prefix. It stores the matching
 * caption, price-control code and unit price in the instance fields, and each call overwrites
 * them.
 */
package site.obvoro.common.pdm.bo;

public class TVirtualProduct {
    public final static String VirtualProduct_01 = "{01}";
    public final static String VirtualProduct_02 = "{02}";
    public final static String VirtualProduct_03 = "{03}";
    public final static String VirtualProduct_04 = "{04}";
    public final static String VirtualProduct_05 = "{05}";
    public final static String VirtualProduct_09 = "{09}";
    // 附加说明
    public String Caption = "";
    // 定价控制默认 0=普通商品，-1=代币，-2=消费积分、优惠金额，-4=优惠折扣，-5=维修费，-6=自建虚拟商品，-9=优惠券
    public int UPControl = 0;
    // 单价默认 0=不控制，-1=随输入单价
    public double UnitPrice = 0;

    /**
     * The specific prefixes are tested before the generic brace check. So "{01}A" counts as a
     * token, while "{07}" or "{ABC}" becomes a self-built virtual item (-6). A listed prefix only
     * has to start the code; the code need not end with a brace. Every branch except the last sets
     * a negative UPControl and so returns true. A null code throws from startsWith.
     */
    public boolean IsVirtual(String ACode) {
        if (ACode.startsWith(VirtualProduct_01)) {
            Caption = "代币";
            UPControl = -1;
            UnitPrice = 1;
        } else if (ACode.startsWith(VirtualProduct_02)) {
            Caption = "消费积分";
            UPControl = -2;
            UnitPrice = 0.01;
        } else if (ACode.startsWith(VirtualProduct_03)) {
            Caption = "优惠金额";
            UPControl = -2;
            UnitPrice = 0.01;
        } else if (ACode.startsWith(VirtualProduct_04)) {
            Caption = "优惠折扣";
            UPControl = -4;
            UnitPrice = -1;
        } else if (ACode.startsWith(VirtualProduct_05)) {
            Caption = "维修费";
            UPControl = -5;
            UnitPrice = -1;
        } else if (ACode.startsWith(VirtualProduct_09)) {
            Caption = "优惠券";
            UPControl = -9;
            UnitPrice = -1;
        } else if (ACode.startsWith("{") && ACode.endsWith("}")) {
            Caption = "自建虚拟商品";
            UPControl = -6;
            UnitPrice = 0.01;
        } else {
            Caption = "普通商品";
            UPControl = 0;
            UnitPrice = 0;
        }
        // 任何负数表示虚拟商品
        return (UPControl < 0);
    }
}
