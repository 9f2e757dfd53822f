// Stand-in for site.obvoro.u9.entity.dto.U9ABDTO of the client of the outside U9 ERP, written from this program's callers.
package site.obvoro.u9.entity.dto;

import java.util.List;

// The request data sent as JSON to U9.
public class U9ABDTO {
    private int bizType;
    private String businessDate;
    private U9DTO.DescFlexFields descFlexField;
    private boolean isPriceIncludeTax;
    private U9CodeNameDTO rcvDocType;
    private List<?> rcvLines;
    private int receivementType;
    private U9CodeNameDTO supplier;

    public U9ABDTO() {
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public U9DTO.DescFlexFields getDescFlexField() {
        return descFlexField;
    }

    public void setDescFlexField(U9DTO.DescFlexFields descFlexField) {
        this.descFlexField = descFlexField;
    }

    public boolean getIsPriceIncludeTax() {
        return isPriceIncludeTax;
    }

    public void setIsPriceIncludeTax(boolean isPriceIncludeTax) {
        this.isPriceIncludeTax = isPriceIncludeTax;
    }

    public U9CodeNameDTO getRcvDocType() {
        return rcvDocType;
    }

    public void setRcvDocType(U9CodeNameDTO rcvDocType) {
        this.rcvDocType = rcvDocType;
    }

    public List<?> getRcvLines() {
        return rcvLines;
    }

    public void setRcvLines(List<?> rcvLines) {
        this.rcvLines = rcvLines;
    }

    public int getReceivementType() {
        return receivementType;
    }

    public void setReceivementType(int receivementType) {
        this.receivementType = receivementType;
    }

    public U9CodeNameDTO getSupplier() {
        return supplier;
    }

    public void setSupplier(U9CodeNameDTO supplier) {
        this.supplier = supplier;
    }

    public static class ItemInfo_AB {
        private String m_itemCode;
        private Integer m_itemGrade; // no grade sent unless set

        public ItemInfo_AB() {
        }

        public String getM_itemCode() {
            return m_itemCode;
        }

        public void setM_itemCode(String m_itemCode) {
            this.m_itemCode = m_itemCode;
        }

        public Integer getM_itemGrade() {
            return m_itemGrade;
        }

        public void setM_itemGrade(int m_itemGrade) {
            this.m_itemGrade = m_itemGrade;
        }
    }

    public static class RcvLines {
        private double arriveQtyTU;
        private double finallyPriceTC;
        private boolean isPriceIncludeTax;
        private boolean isPresent;
        private ItemInfo_AB itemInfo;
        private U9CodeNameDTO priceUOM;
        private double rejectQtyTU;
        private double rtnDeductQtyTU;
        private int storageType;
        private double totalNetMnyTC;
        private U9CodeNameDTO wh;

        public RcvLines() {
        }

        public double getArriveQtyTU() {
            return arriveQtyTU;
        }

        public void setArriveQtyTU(double arriveQtyTU) {
            this.arriveQtyTU = arriveQtyTU;
        }

        public double getFinallyPriceTC() {
            return finallyPriceTC;
        }

        public void setFinallyPriceTC(double finallyPriceTC) {
            this.finallyPriceTC = finallyPriceTC;
        }

        public boolean getIsPriceIncludeTax() {
            return isPriceIncludeTax;
        }

        public void setIsPriceIncludeTax(boolean isPriceIncludeTax) {
            this.isPriceIncludeTax = isPriceIncludeTax;
        }

        // the line is a gift
        public boolean getIsPresent() {
            return isPresent;
        }

        public void setIsPresent(boolean isPresent) {
            this.isPresent = isPresent;
        }

        public ItemInfo_AB getItemInfo() {
            return itemInfo;
        }

        public void setItemInfo(ItemInfo_AB itemInfo) {
            this.itemInfo = itemInfo;
        }

        public U9CodeNameDTO getPriceUOM() {
            return priceUOM;
        }

        public void setPriceUOM(U9CodeNameDTO priceUOM) {
            this.priceUOM = priceUOM;
        }

        public double getRejectQtyTU() {
            return rejectQtyTU;
        }

        public void setRejectQtyTU(double rejectQtyTU) {
            this.rejectQtyTU = rejectQtyTU;
        }

        public double getRtnDeductQtyTU() {
            return rtnDeductQtyTU;
        }

        public void setRtnDeductQtyTU(double rtnDeductQtyTU) {
            this.rtnDeductQtyTU = rtnDeductQtyTU;
        }

        public int getStorageType() {
            return storageType;
        }

        public void setStorageType(int storageType) {
            this.storageType = storageType;
        }

        public double getTotalNetMnyTC() {
            return totalNetMnyTC;
        }

        public void setTotalNetMnyTC(double totalNetMnyTC) {
            this.totalNetMnyTC = totalNetMnyTC;
        }

        public U9CodeNameDTO getWh() {
            return wh;
        }

        public void setWh(U9CodeNameDTO wh) {
            this.wh = wh;
        }
    }
}
