// Stand-in for site.obvoro.u9.entity.dto.U9AGDTO of the client of the outside U9 ERP, written from this program's callers.
package site.obvoro.u9.entity.dto;

import java.util.List;

// The request data sent as JSON to U9.
public class U9AGDTO {
    private String businessDate;
    private U9CodeNameDTO customer;
    private U9DTO.DescFlexFields descFlexField;
    private U9CodeNameDTO documentType;
    private List<?> RMALineDTOList;

    public U9AGDTO() {
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public U9CodeNameDTO getCustomer() {
        return customer;
    }

    public void setCustomer(U9CodeNameDTO customer) {
        this.customer = customer;
    }

    public U9DTO.DescFlexFields getDescFlexField() {
        return descFlexField;
    }

    public void setDescFlexField(U9DTO.DescFlexFields descFlexField) {
        this.descFlexField = descFlexField;
    }

    public U9CodeNameDTO getDocumentType() {
        return documentType;
    }

    public void setDocumentType(U9CodeNameDTO documentType) {
        this.documentType = documentType;
    }

    public List<?> getRMALineDTOList() {
        return RMALineDTOList;
    }

    public void setRMALineDTOList(List<?> RMALineDTOList) {
        this.RMALineDTOList = RMALineDTOList;
    }

    public static class RMALineDTOList {
        private double applyQtyTU1;
        private int freeType;
        private U9BCDTO.ItemInfo_BC itemInfo;
        private double rtnPice;
        private U9CodeNameDTO warehouseDTO;

        public RMALineDTOList() {
        }

        public double getApplyQtyTU1() {
            return applyQtyTU1;
        }

        public void setApplyQtyTU1(double applyQtyTU1) {
            this.applyQtyTU1 = applyQtyTU1;
        }

        public int getFreeType() {
            return freeType;
        }

        public void setFreeType(int freeType) {
            this.freeType = freeType;
        }

        public U9BCDTO.ItemInfo_BC getItemInfo() {
            return itemInfo;
        }

        public void setItemInfo(U9BCDTO.ItemInfo_BC itemInfo) {
            this.itemInfo = itemInfo;
        }

        public double getRtnPice() {
            return rtnPice;
        }

        public void setRtnPice(double rtnPice) {
            this.rtnPice = rtnPice;
        }

        public U9CodeNameDTO getWarehouseDTO() {
            return warehouseDTO;
        }

        public void setWarehouseDTO(U9CodeNameDTO warehouseDTO) {
            this.warehouseDTO = warehouseDTO;
        }
    }
}
