/*
 * Finds the upstream account that supplies the current account for a given supplier code, then
 * reads the current account's customer record held by that upstream account. open resolves the
 * account through getSupCorpNo, calls the upstream ApiCusInfo or ApiVipCard service through
 * ErpServer, and stores the role level, discount and customer code, which the getters return.
 * Failed calls and missing records stop with DataValidateException. getSupCode works in the other
 * direction: it asks a customer account which supplier code it uses for a given upstream account.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.trade.api.ApiCusInfo;
import site.obvoro.trade.api.ApiSupInfo;
import site.obvoro.trade.api.ApiVipCard;

public class MySupCorpInfo {
    private final IHandle handle;
    /**
     * Both open overloads set this before any upstream call, so it stays filled even if a later
     * step fails.
     */
    private String supCorpNo;
    /**
     * outUPLevel, discount and cusCode stay at 0, 0.0 and null until an open call reads them from
     * an upstream response.
     */
    private int outUPLevel;
    private double discount;
    private String cusCode;

    public MySupCorpInfo(IHandle handle) {
        this.handle = handle;
    }

    /**
     * 按供应商代码打开，以当前帐套在上游供应商的客户资料中读取角色等级、折扣及客户代码
     *
     * @param supCode 供应商代码
     * @throws DataValidateException
     * @throws SupNotFindException
     */
    public void open(String supCode) throws DataValidateException, SupNotFindException {
        // Only the exact empty string is rejected here; other blank input is left to the
        // Utils.isEmpty check inside getSupCorpNo.
        if ("".equals(supCode)) {
            throw new DataValidateException(Lang.as("供应商代码不允许为空！"));
        }

        // The session's own account is the customer side and is sent upstream as CusCorpNo_ to
        // find its customer record.
        String cusCorpNo = handle.getCorpNo();

        // 供应帐套
        supCorpNo = getSupCorpNo(handle, cusCorpNo, supCode);

        // 获取角色等级（查询的是客户的角色等级）
        DataSet cdsCus = ErpServer.target(ApiCusInfo.class, supCorpNo).getOutUpLevelByCorpNo(handle,
                DataRow.of("CusCorpNo_", cusCorpNo));
        // A call can succeed and still return no rows, so failure and emptiness are checked
        // separately before the first row's fields are read.
        DataValidateException.stopRun(cdsCus.message(), cdsCus.isFail());
        if (cdsCus.eof()) {
            DataValidateException.stopRun(Lang.as("未在上游供应商的客户资料中找到您的资料，请确认！"), true);
        }
        outUPLevel = cdsCus.getInt("OutUPLevel_");
        discount = cdsCus.getDouble("Discount_");
        cusCode = cdsCus.getString("Code_");
    }

    /**
     * 使用供应商编号进行查询
     *
     * @param supCode 供应商代码
     * @param cusType 客户类型，1 为会员
     * @throws DataValidateException
     * @throws WorkingException
     * @throws SupNotFindException
     */
    public void open(String supCode, int cusType) throws DataValidateException, WorkingException, SupNotFindException {
        // Unlike the single-argument open, this overload raises WorkingException for an empty
        // code.
        if ("".equals(supCode)) {
            throw new WorkingException(Lang.as("供应商代码不允许为空！"));
        }

        String cusCorpNo = handle.getCorpNo();
        supCorpNo = getSupCorpNo(handle, cusCorpNo, supCode);
        // 是会员
        if (cusType == 1) {
            // 获取会员卡上的客户资料编号
            DataSet cdsVip = new DataSet();
            DataSet svr1 = ErpServer.target(ApiVipCard.class, supCorpNo).getDiscount(handle,
                    DataRow.of("CusCorpNo_", cusCorpNo));
            DataValidateException.stopRun(svr1.message(), svr1.isFail());
            cdsVip.appendDataSet(svr1);
            DataValidateException.stopRun(Lang.as("调用错误，找不到会员信息，请联系上游确认！"), cdsVip.eof());
            // 客户资料编号
            cusCode = cdsVip.getString("CusCode_");
            discount = cdsVip.getDouble("Discount_");
            // 获取角色等级（查询的是客户的角色等级）
            DataSet cdsCus = ErpServer.target(ApiCusInfo.class, supCorpNo).getOutUpLevelByCusCode(handle,
                    DataRow.of("SupCorpNo_", supCorpNo, "CusCode_", cusCode));
            DataValidateException.stopRun(cdsCus.message(), cdsCus.isFail());

            if (cdsCus.eof()) {
                DataValidateException.stopRun(Lang.as("未在上游供应商的客户资料中找到您的资料，请确认！"), true);
            }
            outUPLevel = cdsCus.getInt("OutUPLevel_");
        } else {
            // 获取角色等级（查询的是客户的角色等级）
            DataSet cdsCus = new DataSet();
            DataSet svr1 = ErpServer.target(ApiCusInfo.class, supCorpNo).getOutUpLevelByCorpNo(handle,
                    DataRow.of("CusCorpNo_", cusCorpNo));
            DataValidateException.stopRun(svr1.message(), svr1.isFail());
            cdsCus.appendDataSet(svr1);
            if (cdsCus.eof()) {
                DataValidateException.stopRun(Lang.as("未在上游供应商的客户资料中找到您的资料，请确认！"), true);
            }
            outUPLevel = cdsCus.getInt("OutUPLevel_");
            discount = cdsCus.getDouble("Discount_");
            cusCode = cdsCus.getString("Code_");
        }
    }

    /**
     * 从当前租户帐套中，读取供应商所属帐套
     *
     * @param handle  当前会话
     * @param cusCorpNo 客户帐套代码
     * @param supCode 供应商代码
     * @return 供应商所属帐套代码
     * @throws DataValidateException 与业务有关的异常
     */
    public static String getSupCorpNo(IHandle handle, String cusCorpNo, String supCode)
            throws DataValidateException, SupNotFindException {
        // Checks run in this order: empty code, unknown code (SupNotFindException), disabled
        // supplier, and no linked VineCorp_ account. Only a record that passes all four returns
        // its VineCorp_.
        DataValidateException.stopRun(Lang.as("供应商代码不允许为空！"), Utils.isEmpty(supCode));
        SupInfoEntity entity = EntityQuery
                .findOne(handle, SupInfoEntity.class, supCode).orElseThrow(() -> new SupNotFindException(supCode));
        if (entity.getDisable_())
            throw new DataValidateException(Lang.as("供应商代码已停用"));
        String supCorpNo = entity.getVineCorp_();
        if (Utils.isEmpty(supCorpNo))
            throw new DataValidateException(Lang.as("您没有开通此供应商的在线交易权限！"));
        return supCorpNo;
    }

    /**
     * 获取上游供应商代码
     * @param handle 会话
     * @param cusCorpNo 客户帐套代码，即下游帐套
     * @param supCorpNo 供应商帐套代码，即上游帐套
     * @return 上游供应商代码
     */
    public static String getSupCode(IHandle handle, String cusCorpNo, String supCorpNo) throws DataValidateException {
        DataSet svr;
        // When cusCorpNo is the session's own account, the ApiSupInfo bean is called in-process;
        // otherwise the call goes through ErpServer to cusCorpNo.
        if (handle.getCorpNo().equals(cusCorpNo)) {
            // 本机获取
            svr = SpringBean.get(ApiSupInfo.class).getSupCode(handle, DataRow.of("SupCorpNo_", supCorpNo));
        } else {
            // RPC 远程获取
            svr = ErpServer.target(ApiSupInfo.class, cusCorpNo)
                    .getSupCode(handle, DataRow.of("SupCorpNo_", supCorpNo));
        }
        if (svr.isFail())
            throw new DataValidateException(svr.message());
        // The code is read from the response head; an empty value counts as a failure even when
        // the call succeeded.
        String supCode = svr.head().getString("SupCode_");
        if (Utils.isEmpty(supCode))
            throw new DataValidateException(Lang.as("无法获取上游供应商代码"));
        return supCode;
    }

    /**
     * These getters return whatever the last open stored, so they give default values if open has
     * not succeeded.
     */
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
