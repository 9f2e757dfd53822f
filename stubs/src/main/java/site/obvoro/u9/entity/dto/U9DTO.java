// Stand-in for site.obvoro.u9.entity.dto.U9DTO of the client of the outside U9 ERP, written from this program's callers.
package site.obvoro.u9.entity.dto;

import java.util.List;

// The request data sent as JSON to U9.
public class U9DTO {
    private String actualRcvTime;
    private String businessDate;
    private int businessType;
    private String code;
    private String completeDate;
    private ContentEntry completeDocType;
    private double completeQty;
    private List<?> completeRptRcvLines;
    private ContentEntry department;
    private ContentEntry dept;
    private DescFlexFields descFlexField;
    private int direction;
    private String docNo;
    private List<?> docNoList;
    private int docStatus;
    private ContentEntry docType;
    private ContentEntry handleDept;
    private ContentEntry issueOrg;
    private ContentEntry itemMaster;
    private ContentEntry MO;
    private List<?> MOs;
    private String operateBy;
    private String operateQty;
    private boolean operateType;
    private ContentEntry org;
    private String orgCode;
    private String otherID;
    private List<?> pickListDTOs;
    private double productQty;
    private String rcvDocNo;
    private ContentEntry rcvWh;

    public U9DTO() {
    }

    public String getActualRcvTime() {
        return actualRcvTime;
    }

    public void setActualRcvTime(String actualRcvTime) {
        this.actualRcvTime = actualRcvTime;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public ContentEntry getCompleteDocType() {
        return completeDocType;
    }

    public void setCompleteDocType(ContentEntry completeDocType) {
        this.completeDocType = completeDocType;
    }

    public double getCompleteQty() {
        return completeQty;
    }

    public void setCompleteQty(double completeQty) {
        this.completeQty = completeQty;
    }

    public List<?> getCompleteRptRcvLines() {
        return completeRptRcvLines;
    }

    public void setCompleteRptRcvLines(List<?> completeRptRcvLines) {
        this.completeRptRcvLines = completeRptRcvLines;
    }

    public ContentEntry getDepartment() {
        return department;
    }

    public void setDepartment(ContentEntry department) {
        this.department = department;
    }

    public ContentEntry getDept() {
        return dept;
    }

    public void setDept(ContentEntry dept) {
        this.dept = dept;
    }

    public DescFlexFields getDescFlexField() {
        return descFlexField;
    }

    public void setDescFlexField(DescFlexFields descFlexField) {
        this.descFlexField = descFlexField;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public List<?> getDocNoList() {
        return docNoList;
    }

    public void setDocNoList(List<?> docNoList) {
        this.docNoList = docNoList;
    }

    public int getDocStatus() {
        return docStatus;
    }

    public void setDocStatus(int docStatus) {
        this.docStatus = docStatus;
    }

    public ContentEntry getDocType() {
        return docType;
    }

    public void setDocType(ContentEntry docType) {
        this.docType = docType;
    }

    public ContentEntry getHandleDept() {
        return handleDept;
    }

    public void setHandleDept(ContentEntry handleDept) {
        this.handleDept = handleDept;
    }

    public ContentEntry getIssueOrg() {
        return issueOrg;
    }

    public void setIssueOrg(ContentEntry issueOrg) {
        this.issueOrg = issueOrg;
    }

    public ContentEntry getItemMaster() {
        return itemMaster;
    }

    public void setItemMaster(ContentEntry itemMaster) {
        this.itemMaster = itemMaster;
    }

    public ContentEntry getMO() {
        return MO;
    }

    public void setMO(ContentEntry MO) {
        this.MO = MO;
    }

    public List<?> getMOs() {
        return MOs;
    }

    public void setMOs(List<?> MOs) {
        this.MOs = MOs;
    }

    public String getOperateBy() {
        return operateBy;
    }

    public void setOperateBy(String operateBy) {
        this.operateBy = operateBy;
    }

    public String getOperateQty() {
        return operateQty;
    }

    public void setOperateQty(String operateQty) {
        this.operateQty = operateQty;
    }

    public boolean getOperateType() {
        return operateType;
    }

    public void setOperateType(boolean operateType) {
        this.operateType = operateType;
    }

    public ContentEntry getOrg() {
        return org;
    }

    public void setOrg(ContentEntry org) {
        this.org = org;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOtherID() {
        return otherID;
    }

    public void setOtherID(String otherID) {
        this.otherID = otherID;
    }

    public List<?> getPickListDTOs() {
        return pickListDTOs;
    }

    public void setPickListDTOs(List<?> pickListDTOs) {
        this.pickListDTOs = pickListDTOs;
    }

    public double getProductQty() {
        return productQty;
    }

    public void setProductQty(double productQty) {
        this.productQty = productQty;
    }

    public String getRcvDocNo() {
        return rcvDocNo;
    }

    public void setRcvDocNo(String rcvDocNo) {
        this.rcvDocNo = rcvDocNo;
    }

    public ContentEntry getRcvWh() {
        return rcvWh;
    }

    public void setRcvWh(ContentEntry rcvWh) {
        this.rcvWh = rcvWh;
    }

    public static class ContentEntry {
        private String code;

        public ContentEntry() {
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    public static class DescFlexFields {
        private String privateDescSeg1;
        private String privateDescSeg2;

        public DescFlexFields(String privateDescSeg1, String privateDescSeg2) {
            this.privateDescSeg1 = privateDescSeg1;
            this.privateDescSeg2 = privateDescSeg2;
        }

        public String getPrivateDescSeg1() {
            return privateDescSeg1;
        }

        public void setPrivateDescSeg1(String privateDescSeg1) {
            this.privateDescSeg1 = privateDescSeg1;
        }

        public String getPrivateDescSeg2() {
            return privateDescSeg2;
        }

        public void setPrivateDescSeg2(String privateDescSeg2) {
            this.privateDescSeg2 = privateDescSeg2;
        }
    }

    public static class PickListDTOs {
        private int degree;
        private int grade;
        private boolean isNoPickLine;
        private double issueQty;
        private ContentEntry issueUOM;
        private ContentEntry issueWh;
        private double issuedQty;
        private ContentEntry item;
        private int lineNum;
        private ContentEntry MO;
        private double rcvQtyByProductUOM;
        private String SCMPickList;
        private int storageType;

        public PickListDTOs() {
        }

        public int getDegree() {
            return degree;
        }

        public void setDegree(int degree) {
            this.degree = degree;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public boolean getIsNoPickLine() {
            return isNoPickLine;
        }

        public void setIsNoPickLine(boolean isNoPickLine) {
            this.isNoPickLine = isNoPickLine;
        }

        public double getIssueQty() {
            return issueQty;
        }

        public void setIssueQty(double issueQty) {
            this.issueQty = issueQty;
        }

        public ContentEntry getIssueUOM() {
            return issueUOM;
        }

        public void setIssueUOM(ContentEntry issueUOM) {
            this.issueUOM = issueUOM;
        }

        public ContentEntry getIssueWh() {
            return issueWh;
        }

        public void setIssueWh(ContentEntry issueWh) {
            this.issueWh = issueWh;
        }

        public double getIssuedQty() {
            return issuedQty;
        }

        public void setIssuedQty(double issuedQty) {
            this.issuedQty = issuedQty;
        }

        public ContentEntry getItem() {
            return item;
        }

        public void setItem(ContentEntry item) {
            this.item = item;
        }

        public int getLineNum() {
            return lineNum;
        }

        public void setLineNum(int lineNum) {
            this.lineNum = lineNum;
        }

        public ContentEntry getMO() {
            return MO;
        }

        public void setMO(ContentEntry MO) {
            this.MO = MO;
        }

        public double getRcvQtyByProductUOM() {
            return rcvQtyByProductUOM;
        }

        public void setRcvQtyByProductUOM(double rcvQtyByProductUOM) {
            this.rcvQtyByProductUOM = rcvQtyByProductUOM;
        }

        public String getSCMPickList() {
            return SCMPickList;
        }

        public void setSCMPickList(String SCMPickList) {
            this.SCMPickList = SCMPickList;
        }

        public int getStorageType() {
            return storageType;
        }

        public void setStorageType(int storageType) {
            this.storageType = storageType;
        }
    }
}
