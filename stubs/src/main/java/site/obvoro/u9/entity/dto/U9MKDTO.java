// Stand-in for site.obvoro.u9.entity.dto.U9MKDTO of the client of the outside U9 ERP, written from this program's callers.
package site.obvoro.u9.entity.dto;

// The request data sent as JSON to U9.
public class U9MKDTO {
    private U9DTO.ContentEntry org;
    private U9DTO.ContentEntry itemMaster;
    private U9DTO.ContentEntry docType;
    private U9DTO.ContentEntry department;
    private double productQty;
    private String docNo;
    private U9DTO.DescFlexFields descFlexField;

    public U9MKDTO() {
    }

    public U9DTO.ContentEntry getOrg() {
        return org;
    }

    public void setOrg(U9DTO.ContentEntry org) {
        this.org = org;
    }

    public U9DTO.ContentEntry getItemMaster() {
        return itemMaster;
    }

    public void setItemMaster(U9DTO.ContentEntry itemMaster) {
        this.itemMaster = itemMaster;
    }

    public U9DTO.ContentEntry getDocType() {
        return docType;
    }

    public void setDocType(U9DTO.ContentEntry docType) {
        this.docType = docType;
    }

    public U9DTO.ContentEntry getDepartment() {
        return department;
    }

    public void setDepartment(U9DTO.ContentEntry department) {
        this.department = department;
    }

    public double getProductQty() {
        return productQty;
    }

    public void setProductQty(double productQty) {
        this.productQty = productQty;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public U9DTO.DescFlexFields getDescFlexField() {
        return descFlexField;
    }

    public void setDescFlexField(U9DTO.DescFlexFields descFlexField) {
        this.descFlexField = descFlexField;
    }
}
