/*
 * Plain mutable holder for a stock-related document: organisation and document-type references,
 * document number, department, dates, quantities, warehouse, number and date ranges, and nested
 * line lists. It has no logic, since each getter and setter just reads or assigns its field, and
 * no field has an initializer, so anything never set stays null. Reference values are ContentEntry
 * objects holding only a Code. Line data lives in the nested classes PickListDTOs, RmaSrcDocDeta
 * and ShipLines, extra segments in DescFlexFields, and user and enterprise identifiers in
 * DataContext. Lists are stored and returned as given, so a caller holding a list shares it with
 * this object.
 */
package site.obvoro.common.u9.data;

import cn.cerc.mis.core.LastModified;

import java.util.List;

@LastModified(main = "王明", name = "王明", date = "2024-04-29")
public class TStockToU9DTO {
    /**
     * Header references like this one are ContentEntry objects that carry only a Code string. A
     * reference is set by creating an entry, calling setCode on it, and passing it in; an unset
     * reference stays null.
     */
    private ContentEntry IssueOrg;
    private ContentEntry DocType;
    private String DocNo;
    private ContentEntry Dept;
    /**
     * Kept as a plain string, like CompleteDate, ActualRcvTime and the range bounds below; nothing
     * in this class parses or checks the date format.
     */
    private String BusinessDate;
    private List<ContentEntry> MOs;
    /**
     * This field shares its name with the nested class PickListDTOs. Java reads the name as the
     * type in declarations such as List<PickListDTOs> and as this field in expressions, so
     * renaming either one needs care.
     */
    private List<PickListDTOs> PickListDTOs;
    /**
     * A boxed Integer, so an unset value is null rather than 0. Direction, DocStatus and the
     * Double quantities behave the same way and need a null check before unboxing.
     */
    private Integer BusinessType;
    private ContentEntry Org;
    private ContentEntry ItemMaster;
    /**
     * Its code is held in a Msupplier wrapper through m_code rather than in a ContentEntry.
     * Reading it as getM_supplier().getM_code() throws NullPointerException if the wrapper was
     * never set.
     */
    private Msupplier m_supplier;
    private String Code;
    private ContentEntry CompleteDocType;
    private String CompleteDate;
    private Integer Direction;
    private ContentEntry MO;
    private Double CompleteQty;
    private String ActualRcvTime;
    private ContentEntry RcvWh;
    private ContentEntry HandleDept;
    /**
     * DocNoFrom/DocNoTo and DocDateFrom/DocDateTo are independent string bounds. Nothing here
     * checks that both ends are set or that a from value comes before its to value.
     */
    private String DocNoFrom;
    private String DocNoTo;
    private String DocDateFrom;
    private String DocDateTo;
    /**
     * This is a separate property from BusinessDate despite the near-identical name. Setting
     * either one leaves the other unchanged, so each must be filled on its own.
     */
    private String BussinessDate;
    private String RMADocTypeCode;
    /**
     * Each RmaSrcDocDeta entry carries a source document type, document number, line number and
     * Amount1.
     */
    private List<RmaSrcDocDeta> rmaSrcDocDetailInfos;
    private Integer DocStatus;
    /**
     * A boxed Boolean with three states: true, false, or null when never set.
     */
    private Boolean OperateType;
    /**
     * Each element is a complete TStockToU9DTO, so this object can nest instances of its own type.
     * The type puts no limit on depth, and an element may even be this same object.
     */
    private List<TStockToU9DTO> DocNoList;

    /**
     * Reuses the PickListDTOs line type, so a field added to that class becomes available both in
     * this list and in PickListDTOs.
     */
    private List<PickListDTOs> CompleteRptRcvLines;
    private DescFlexFields DescFlexField;
    private String RcvDocNo;
    private String OrgCode;
    private String OtherID;

    private List<ShipLines> shipLines;

    /**
     * Holds a DataContext with user and enterprise identifiers alongside the document data; it is
     * null until setContext is called.
     */
    private DataContext Context;
    /**
     * Stored independently of Org and OrgCode. The class does not keep these three in step, so
     * setting one leaves the others as they were.
     */
    private String Org_ID;

    public ContentEntry getDept() {
        return Dept;
    }

    public void setDept(ContentEntry dept) {
        Dept = dept;
    }

    public String getBusinessDate() {
        return BusinessDate;
    }

    public void setBusinessDate(String businessDate) {
        BusinessDate = businessDate;
    }

    public Integer getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(Integer businessType) {
        BusinessType = businessType;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public ContentEntry getCompleteDocType() {
        return CompleteDocType;
    }

    public void setCompleteDocType(ContentEntry completeDocType) {
        CompleteDocType = completeDocType;
    }

    public String getCompleteDate() {
        return CompleteDate;
    }

    public void setCompleteDate(String completeDate) {
        CompleteDate = completeDate;
    }

    public Integer getDirection() {
        return Direction;
    }

    public void setDirection(Integer direction) {
        Direction = direction;
    }

    public Double getCompleteQty() {
        return CompleteQty;
    }

    public void setCompleteQty(Double completeQty) {
        CompleteQty = completeQty;
    }

    public String getActualRcvTime() {
        return ActualRcvTime;
    }

    public void setActualRcvTime(String actualRcvTime) {
        ActualRcvTime = actualRcvTime;
    }

    public String getDocNo() {
        return DocNo;
    }

    public void setDocNo(String docNo) {
        DocNo = docNo;
    }

    public String getDocNoFrom() {
        return DocNoFrom;
    }

    public void setDocNoFrom(String docNoFrom) {
        DocNoFrom = docNoFrom;
    }

    public String getDocNoTo() {
        return DocNoTo;
    }

    public void setDocNoTo(String docNoTo) {
        DocNoTo = docNoTo;
    }

    public String getDocDateFrom() {
        return DocDateFrom;
    }

    public void setDocDateFrom(String docDateFrom) {
        DocDateFrom = docDateFrom;
    }

    public String getDocDateTo() {
        return DocDateTo;
    }

    public void setDocDateTo(String docDateTo) {
        DocDateTo = docDateTo;
    }

    public ContentEntry getIssueOrg() {
        return IssueOrg;
    }

    public void setIssueOrg(ContentEntry issueOrg) {
        IssueOrg = issueOrg;
    }

    public ContentEntry getDocType() {
        return DocType;
    }

    public void setDocType(ContentEntry docType) {
        DocType = docType;
    }

    /**
     * Returns the stored list itself, not a copy, and the setter keeps the caller's list. Every
     * list getter and setter in these classes works this way, so a change made through either
     * reference is seen through both.
     */
    public List<ContentEntry> getMOs() {
        return MOs;
    }

    public void setMOs(List<ContentEntry> mOs) {
        MOs = mOs;
    }

    public ContentEntry getOrg() {
        return Org;
    }

    public void setOrg(ContentEntry org) {
        Org = org;
    }

    public ContentEntry getItemMaster() {
        return ItemMaster;
    }

    public void setItemMaster(ContentEntry itemMaster) {
        ItemMaster = itemMaster;
    }

    public Msupplier getM_supplier() {
        return m_supplier;
    }

    public void setM_supplier(Msupplier m_supplier) {
        this.m_supplier = m_supplier;
    }

    public ContentEntry getMO() {
        return MO;
    }

    public void setMO(ContentEntry mO) {
        MO = mO;
    }

    public ContentEntry getHandleDept() {
        return HandleDept;
    }

    public void setHandleDept(ContentEntry handleDept) {
        HandleDept = handleDept;
    }

    public List<PickListDTOs> getPickListDTOs() {
        return PickListDTOs;
    }

    public void setPickListDTOs(List<PickListDTOs> pickListDTOs) {
        PickListDTOs = pickListDTOs;
    }

    public ContentEntry getRcvWh() {
        return RcvWh;
    }

    public void setRcvWh(ContentEntry rcvWh) {
        RcvWh = rcvWh;
    }

    public String getBussinessDate() {
        return BussinessDate;
    }

    public void setBussinessDate(String bussinessDate) {
        this.BussinessDate = bussinessDate;
    }

    public String getRMADocTypeCode() {
        return RMADocTypeCode;
    }

    public void setRMADocTypeCode(String rMADocTypeCode) {
        this.RMADocTypeCode = rMADocTypeCode;
    }

    public List<RmaSrcDocDeta> getRmaSrcDocDetailInfos() {
        return rmaSrcDocDetailInfos;
    }

    public void setRmaSrcDocDetailInfos(List<RmaSrcDocDeta> rmaSrcDocDetailInfos) {
        this.rmaSrcDocDetailInfos = rmaSrcDocDetailInfos;
    }

    public Integer getDocStatus() {
        return DocStatus;
    }

    public void setDocStatus(Integer docStatus) {
        this.DocStatus = docStatus;
    }

    public Boolean getOperateType() {
        return OperateType;
    }

    public void setOperateType(Boolean operateType) {
        this.OperateType = operateType;
    }

    public List<TStockToU9DTO> getDocNoList() {
        return DocNoList;
    }

    public void setDocNoList(List<TStockToU9DTO> docNoList) {
        DocNoList = docNoList;
    }

    public List<PickListDTOs> getCompleteRptRcvLines() {
        return CompleteRptRcvLines;
    }

    public void setCompleteRptRcvLines(List<PickListDTOs> completeRptRcvLines) {
        CompleteRptRcvLines = completeRptRcvLines;
    }

    public DescFlexFields getDescFlexField() {
        return DescFlexField;
    }

    public void setDescFlexField(DescFlexFields descFlexField) {
        DescFlexField = descFlexField;
    }

    public String getRcvDocNo() {
        return RcvDocNo;
    }

    public void setRcvDocNo(String rcvDocNo) {
        RcvDocNo = rcvDocNo;
    }

    public String getOrgCode() {
        return OrgCode;
    }

    public void setOrgCode(String orgCode) {
        OrgCode = orgCode;
    }

    public String getOtherID() {
        return OtherID;
    }

    public void setOtherID(String otherID) {
        OtherID = otherID;
    }

    public List<ShipLines> getShipLines() {
        return shipLines;
    }

    public void setShipLines(List<ShipLines> shipLines) {
        this.shipLines = shipLines;
    }

    public DataContext getContext() {
        return Context;
    }

    public void setContext(DataContext context) {
        Context = context;
    }

    public String getOrg_ID() {
        return Org_ID;
    }

    public void setOrg_ID(String org_ID) {
        Org_ID = org_ID;
    }

    /**
     * One line entry, used for both PickListDTOs and CompleteRptRcvLines. Item and ItemCode, and
     * IssueWh and WhCode, are independent fields, so filling the ContentEntry does not fill the
     * matching string, nor the reverse.
     */
    public static class PickListDTOs {
        private ContentEntry Item;
        private ContentEntry IssueWh;
        private Double IssueQty;
        /**
         * Separate from IssueQty above despite the one-letter difference in name. Each has its own
         * getter and setter, and neither is derived from the other.
         */
        private Double IssuedQty;
        private ContentEntry IssueUOM;
        private Integer Degree;
        private String MOPickList;
        private Double RecedeQty;
        private ContentEntry MO;
        private String ItemCode;
        private String WhCode;
        private String PickID;
        private ContentEntry IssueDocType;
        private String MODocNo;
        /**
         * Because this is a boxed Boolean, its accessor uses the get prefix (getIsNoPickLine);
         * JavaBeans tools recognise the is prefix only for primitive boolean.
         */
        private Boolean IsNoPickLine;
        private Integer StorageType;
        private Integer Grade;
        private Double RcvQtyByProductUOM;
        /**
         * A boxed Integer like Degree, StorageType and Grade, so null means not set rather than
         * zero.
         */
        private Integer LineNum;
        private String SCMPickList;
        public ContentEntry getItem() {
            return Item;
        }

        public void setItem(ContentEntry item) {
            Item = item;
        }

        public ContentEntry getIssueWh() {
            return IssueWh;
        }

        public void setIssueWh(ContentEntry issueWh) {
            IssueWh = issueWh;
        }

        public Double getIssueQty() {
            return IssueQty;
        }

        public void setIssueQty(Double issueQty) {
            IssueQty = issueQty;
        }

        public Double getIssuedQty() {
            return IssuedQty;
        }

        public void setIssuedQty(Double issuedQty) {
            IssuedQty = issuedQty;
        }

        public ContentEntry getIssueUOM() {
            return IssueUOM;
        }

        public void setIssueUOM(ContentEntry issueUOM) {
            IssueUOM = issueUOM;
        }

        public Integer getDegree() {
            return Degree;
        }

        public void setDegree(Integer degree) {
            Degree = degree;
        }

        public String getMOPickList() {
            return MOPickList;
        }

        public void setMOPickList(String mOPickList) {
            MOPickList = mOPickList;
        }

        public Double getRecedeQty() {
            return RecedeQty;
        }

        public void setRecedeQty(Double recedeQty) {
            RecedeQty = recedeQty;
        }

        public ContentEntry getMO() {
            return MO;
        }

        public void setMO(ContentEntry mO) {
            MO = mO;
        }

        public String getItemCode() {
            return ItemCode;
        }

        public void setItemCode(String itemCode) {
            ItemCode = itemCode;
        }

        public String getWhCode() {
            return WhCode;
        }

        public void setWhCode(String whCode) {
            WhCode = whCode;
        }

        public String getPickID() {
            return PickID;
        }

        public void setPickID(String pickID) {
            PickID = pickID;
        }

        public ContentEntry getIssueDocType() {
            return IssueDocType;
        }

        public void setIssueDocType(ContentEntry issueDocType) {
            IssueDocType = issueDocType;
        }

        public String getMODocNo() {
            return MODocNo;
        }

        public void setMODocNo(String mODocNo) {
            MODocNo = mODocNo;
        }

        public Boolean getIsNoPickLine() {
            return IsNoPickLine;
        }

        public void setIsNoPickLine(Boolean isNoPickLine) {
            IsNoPickLine = isNoPickLine;
        }

        public Integer getStorageType() {
            return StorageType;
        }

        public void setStorageType(Integer storageType) {
            StorageType = storageType;
        }

        public Integer getGrade() {
            return Grade;
        }

        public void setGrade(Integer grade) {
            Grade = grade;
        }

        public Double getRcvQtyByProductUOM() {
            return RcvQtyByProductUOM;
        }

        public void setRcvQtyByProductUOM(Double rcvQtyByProductUOM) {
            RcvQtyByProductUOM = rcvQtyByProductUOM;
        }
        public Integer getLineNum() {
            return LineNum;
        }
        public void setLineNum(Integer lineNum) {
            LineNum = lineNum;
        }

        public String getSCMPickList() {
            return SCMPickList;
        }

        public void setSCMPickList(String sCMPickList) {
            SCMPickList = sCMPickList;
        }
    }

    /**
     * Wraps a single Code string, which is the only value any ContentEntry-typed field in these
     * classes carries.
     */
    public static class ContentEntry {
        private String Code;

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

    }

    /**
     * Holds one m_code string; within these classes it is used only as the type of the header's
     * m_supplier field.
     */
    public static class Msupplier {
        private String m_code;

        public String getM_code() {
            return m_code;
        }

        public void setM_code(String m_code) {
            this.m_code = m_code;
        }
    }

    /**
     * Source-document line entry: the type as an Integer, the document and line numbers as
     * strings, and Amount1 as a Double. All are boxed and stay null until set.
     */
    public static class RmaSrcDocDeta {
        private Integer SrcDocType;
        private String SrcDocNo;
        private String SrcDocLineNo;
        private Double Amount1;

        public Integer getSrcDocType() {
            return SrcDocType;
        }

        public void setSrcDocType(Integer srcDocType) {
            SrcDocType = srcDocType;
        }

        public String getSrcDocNo() {
            return SrcDocNo;
        }

        public void setSrcDocNo(String srcDocNo) {
            SrcDocNo = srcDocNo;
        }

        public String getSrcDocLineNo() {
            return SrcDocLineNo;
        }

        public void setSrcDocLineNo(String srcDocLineNo) {
            SrcDocLineNo = srcDocLineNo;
        }

        public Double getAmount1() {
            return Amount1;
        }

        public void setAmount1(Double amount1) {
            Amount1 = amount1;
        }
    }

    /**
     * Two free string segments, PrivateDescSeg1 and PrivateDescSeg2, attached to the header
     * through DescFlexField.
     */
    public static class DescFlexFields {
        private String PrivateDescSeg1;
        private String PrivateDescSeg2;

        public String getPrivateDescSeg1() {
            return PrivateDescSeg1;
        }

        public void setPrivateDescSeg1(String privateDescSeg1) {
            PrivateDescSeg1 = privateDescSeg1;
        }

        public String getPrivateDescSeg2() {
            return PrivateDescSeg2;
        }

        public void setPrivateDescSeg2(String privateDescSeg2) {
            PrivateDescSeg2 = privateDescSeg2;
        }

    }

    /**
     * Per-line entry identified by DocLineNo as a string, with two Double amounts; a list of these
     * sits in the header's shipLines field.
     */
    public static class ShipLines {
        private String DocLineNo;
        private Double ShipQtyInvAmount;
        private Double ShipQtyTUAmount;
        /**
         * Typed Double here, unlike the String segments in DescFlexFields, so this segment can
         * hold only numeric values.
         */
        private Double privateDescSeg4;

        public String getDocLineNo() {
            return DocLineNo;
        }

        public void setDocLineNo(String docLineNo) {
            DocLineNo = docLineNo;
        }

        public Double getShipQtyInvAmount() {
            return ShipQtyInvAmount;
        }

        public void setShipQtyInvAmount(Double shipQtyInvAmount) {
            ShipQtyInvAmount = shipQtyInvAmount;
        }

        public Double getShipQtyTUAmount() {
            return ShipQtyTUAmount;
        }

        public void setShipQtyTUAmount(Double shipQtyTUAmount) {
            ShipQtyTUAmount = shipQtyTUAmount;
        }
        public Double getPrivateDescSeg4() {
            return privateDescSeg4;
        }
        public void setPrivateDescSeg4(Double privateDescSeg4) {
            this.privateDescSeg4 = privateDescSeg4;
        }

    }

    /**
     * Four string values holding user and enterprise identifiers. UserID and EnterpriseID are
     * strings too, so no numeric conversion happens in this class.
     */
    public static class DataContext {
        private String UserCode;
        private String UserName;
        private String UserID;
        private String EnterpriseID;

        public String getUserCode() {
            return UserCode;
        }

        public void setUserCode(String userCode) {
            UserCode = userCode;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }

        public String getEnterpriseID() {
            return EnterpriseID;
        }

        public void setEnterpriseID(String enterpriseID) {
            EnterpriseID = enterpriseID;
        }
    }
}
