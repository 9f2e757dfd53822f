/*
 * Turns a supplier code into the supplier's own company number, then asks that supplier's system,
 * over a remote call, how it has filed the current company as a customer: its price level,
 * discount and customer code. getSupCorpNo checks the local supplier record and returns the linked
 * company number. Both open overloads use that number to build the RemoteToken for their calls and
 * store the answers in instance fields. The getters read those fields, so they return 0, 0.0 or
 * null until an open call has succeeded. getSupCode asks in the other direction, for the code a
 * given company uses for a supplier company.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.scm.ScmServices;
import site.obvoro.common.scm.bo.SupNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.trade.TradeServices;

public class MySupCorpInfo {
    private final IHandle handle;
    private String supCorpNo;
    private int outUPLevel;
    private double discount;
    private String cusCode;

    public MySupCorpInfo(IHandle handle) {
        this.handle = handle;
    }

    /**
     * An empty code throws at once. A failed remote call stops with the service's own message, and
     * an empty answer means the supplier holds no customer record for this company. Only the first
     * row of the answer is read, and the call always runs in the supplier's system, never locally.
     */
    public void open(String supCode) throws DataValidateException, SupNotFindException {
        if ("".equals(supCode))
            throw new DataValidateException("供应商代码不允许为空！");
        String cusCorpNo = handle.getCorpNo();
        supCorpNo = MySupCorpInfo.getSupCorpNo(handle, cusCorpNo, supCode);

        // 向上级公司别查询本公司的资料在其系统内的编号
        RemoteToken config = new RemoteToken(handle, supCorpNo);
        ServiceSign svr = CrmServices.ApiCusInfo.getOutUpLevelByCorpNo.callRemote(config, DataRow.of("CusCorpNo_", cusCorpNo));
        DataValidateException.stopRun(svr.message(), svr.isFail());
        DataSet rsOther = svr.dataOut();

        if (rsOther.eof())
            DataValidateException.stopRun("未在上游供应商的客户资料中找到您的资料，请确认！", true);
        outUPLevel = rsOther.getInt("OutUPLevel_");
        discount = rsOther.getDouble("Discount_");
        cusCode = rsOther.getString("Code_");
    }

    /**
     * With cusType 1, the discount and customer code come from the supplier's member-card service,
     * and the level is then looked up by that code. Any other cusType, such as 0 or 2, reads all
     * three values from the customer record matched by company number, as the one-argument open
     * does. An empty code throws WorkingException here instead of DataValidateException.
     */
    public void open(String supCode, int cusType) throws DataValidateException, WorkingException, SupNotFindException {
        if ("".equals(supCode))
            throw new WorkingException("供应商代码不允许为空！");
        String cusCorpNo = handle.getCorpNo();
        supCorpNo = MySupCorpInfo.getSupCorpNo(handle, cusCorpNo, supCode);

        // 向上级公司别查询本公司的资料在其系统内的编号
        RemoteToken config = new RemoteToken(handle, supCorpNo);
        if (cusType == 1) {
            DataSet rsVip = new DataSet();
            ServiceSign svr = TradeServices.ApiVipCard.getDiscount.callRemote(config, DataRow.of("CusCorpNo_", cusCorpNo));
            DataValidateException.stopRun(svr.message(), svr.isFail());
            rsVip.appendDataSet(svr.dataOut());
            DataValidateException.stopRun("调用错误，找不到会员信息，请联系上游确认！", rsVip.eof());
            // The member's customer code is kept in the field, so getCusCode returns it.
            cusCode = rsVip.getString("CusCode_");
            discount = rsVip.getDouble("Discount_");

            // This lookup is keyed by the supplier's company number and the member's customer
            // code, not by this company's number.
            ServiceSign svr1 = CrmServices.ApiCusInfo.getOutUpLevelByCusCode.callRemote(config, DataRow.of("SupCorpNo_", supCorpNo, "CusCode_", cusCode));
            DataValidateException.stopRun(svr1.message(), svr1.isFail());
            DataSet rsOther = svr1.dataOut();
            if (rsOther.eof())
                DataValidateException.stopRun("未在上游供应商的客户资料中找到您的资料，请确认！", true);
            outUPLevel = rsOther.getInt("OutUPLevel_");
        } else {
            DataSet rs = new DataSet();
            ServiceSign svr = CrmServices.ApiCusInfo.getOutUpLevelByCorpNo.callRemote(config, DataRow.of("CusCorpNo_", cusCorpNo));
            DataValidateException.stopRun(svr.message(), svr.isFail());
            rs.appendDataSet(svr.dataOut());
            if (rs.eof())
                DataValidateException.stopRun("未在上游供应商的客户资料中找到您的资料，请确认！", true);
            outUPLevel = rs.getInt("OutUPLevel_");
            discount = rs.getDouble("Discount_");
            cusCode = rs.getString("Code_");
        }
    }

    /**
     * The checks run in this order: empty code, no supplier record (SupNotFindException), disabled
     * supplier, then no linked company in VineCorp_. Only a record that passes all four returns a
     * company number; the cusCorpNo argument is not read.
     */
    public static String getSupCorpNo(IHandle handle, String cusCorpNo, String supCode) throws DataValidateException, SupNotFindException {
        DataValidateException.stopRun("供应商代码不允许为空！", Utils.isEmpty(supCode));
        SupInfoEntity supplier = EntityQuery.findOne(handle, SupInfoEntity.class, supCode)
                .orElseThrow(() -> new SupNotFindException(supCode));
        if (supplier.getDisable_())
            throw new DataValidateException("供应商代码已停用");
        String supCorpNo = supplier.getVineCorp_();
        if (Utils.isEmpty(supCorpNo)) {
            throw new DataValidateException("您没有开通此供应商的在线交易权限！");
        }
        return supCorpNo;
    }

    /**
     * Runs the service locally when cusCorpNo is the handle's own company, and remotely in
     * cusCorpNo's system otherwise. The code is read from SupCode_ in the head of the result, and
     * an empty code is treated as a failure.
     */
    public static String getSupCode(IHandle handle, String cusCorpNo, String supCorpNo) throws DataValidateException {
        ServiceSign sign;
        if (handle.getCorpNo().equals(cusCorpNo))
            sign = ScmServices.ApiSupInfo.getSupCode.callLocal(handle, DataRow.of("SupCorpNo_", supCorpNo));
        else
            sign = ScmServices.ApiSupInfo.getSupCode.callRemote(new RemoteToken(handle, cusCorpNo), DataRow.of("SupCorpNo_", supCorpNo));
        if (sign.isFail())
            throw new DataValidateException(sign.message());
        DataRow head = sign.dataOut().head();
        String supCode = head.getString("SupCode_");
        if (Utils.isEmpty(supCode))
            throw new DataValidateException("无法获取上游供应商代码");
        return supCode;
    }

    public int getOutUPLevel() {
        return outUPLevel;
    }

    public double getDiscount() {
        return discount;
    }

    public String getCusCode() {
        return cusCode;
    }

    public String getSupCorpNo() {
        return supCorpNo;
    }
}
