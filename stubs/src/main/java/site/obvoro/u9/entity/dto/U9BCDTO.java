// Stand-in for site.obvoro.u9.entity.dto.U9BCDTO of the client of the outside U9 ERP, written from this program's callers.
package site.obvoro.u9.entity.dto;

import java.util.List;

// The request data sent as JSON to U9.
public class U9BCDTO {
    private String businessDate;
    private String customerCode;
    private U9DTO.DescFlexFields descFlexField;
    private String docTypeCode;
    private int isPriceIncludeTax;
    private String saleDeptCode;
    private String sellerCode;
    private List<?> shipLines;

    public U9BCDTO() {
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public U9DTO.DescFlexFields getDescFlexField() {
        return descFlexField;
    }

    public void setDescFlexField(U9DTO.DescFlexFields descFlexField) {
        this.descFlexField = descFlexField;
    }

    public String getDocTypeCode() {
        return docTypeCode;
    }

    public void setDocTypeCode(String docTypeCode) {
        this.docTypeCode = docTypeCode;
    }

    public int getIsPriceIncludeTax() {
        return isPriceIncludeTax;
    }

    public void setIsPriceIncludeTax(int isPriceIncludeTax) {
        this.isPriceIncludeTax = isPriceIncludeTax;
    }

    public String getSaleDeptCode() {
        return saleDeptCode;
    }

    public void setSaleDeptCode(String saleDeptCode) {
        this.saleDeptCode = saleDeptCode;
    }

    public String getSellerCode() {
        return sellerCode;
    }

    public void setSellerCode(String sellerCode) {
        this.sellerCode = sellerCode;
    }

    public List<?> getShipLines() {
        return shipLines;
    }

    public void ShipLines(List<?> shipLines) {
        this.shipLines = shipLines;
    }

    public static class DescFlexField {
        private String pubDescSeg1;
        private String pubDescSeg2;
        private String pubDescSeg3;

        public DescFlexField(String pubDescSeg1, String pubDescSeg2, String pubDescSeg3) {
            this.pubDescSeg1 = pubDescSeg1;
            this.pubDescSeg2 = pubDescSeg2;
            this.pubDescSeg3 = pubDescSeg3;
        }

        public String getPubDescSeg1() {
            return pubDescSeg1;
        }

        public void setPubDescSeg1(String pubDescSeg1) {
            this.pubDescSeg1 = pubDescSeg1;
        }

        public String getPubDescSeg2() {
            return pubDescSeg2;
        }

        public void setPubDescSeg2(String pubDescSeg2) {
            this.pubDescSeg2 = pubDescSeg2;
        }

        public String getPubDescSeg3() {
            return pubDescSeg3;
        }

        public void setPubDescSeg3(String pubDescSeg3) {
            this.pubDescSeg3 = pubDescSeg3;
        }
    }

    public static class ItemInfo_BC {
        private String itemCode;
        private Integer itemGrade; // no grade sent unless set

        public ItemInfo_BC(String itemCode) {
            this.itemCode = itemCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public Integer getItemGrade() {
            return itemGrade;
        }

        public void setItemGrade(int itemGrade) {
            this.itemGrade = itemGrade;
        }
    }

    public static class ShipLines {
        private DescFlexField descFlexField;
        private double finallyPriceTC;
        private String freeType;
        private ItemInfo_BC itemInfo;
        private double shipQtyTUAmount;
        private String whCode;

        public ShipLines() {
        }

        public DescFlexField getDescFlexField() {
            return descFlexField;
        }

        public void setDescFlexField(DescFlexField descFlexField) {
            this.descFlexField = descFlexField;
        }

        public double getFinallyPriceTC() {
            return finallyPriceTC;
        }

        public void setFinallyPriceTC(double finallyPriceTC) {
            this.finallyPriceTC = finallyPriceTC;
        }

        public String getFreeType() {
            return freeType;
        }

        public void setFreeType(String freeType) {
            this.freeType = freeType;
        }

        public ItemInfo_BC getItemInfo() {
            return itemInfo;
        }

        public void setItemInfo(ItemInfo_BC itemInfo) {
            this.itemInfo = itemInfo;
        }

        public double getShipQtyTUAmount() {
            return shipQtyTUAmount;
        }

        public void setShipQtyTUAmount(double shipQtyTUAmount) {
            this.shipQtyTUAmount = shipQtyTUAmount;
        }

        public String getWhCode() {
            return whCode;
        }

        public void setWhCode(String whCode) {
            this.whCode = whCode;
        }
    }
}
