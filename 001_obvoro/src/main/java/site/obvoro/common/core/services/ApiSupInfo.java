/*
 * Serves supplier records kept in the supinfo table for the current corp, where VineCorp_ links a
 * supplier row to the supplier's own corp. The lookup methods take SupCorpNo_ or SupCode_ from the
 * input head and return either a code or rows, while getSupAD reads enclosure rows for the corp.
 * cusAppendSup creates a supplier row from the linked corp's cached company info and returns its
 * code. updateVineCorp attaches an existing supplier code to a corp.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.jetbrains.annotations.NotNull;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.entity.SupInfoEntity;

@Description("供应商资料服务")
@Component
@Scope("prototype")
public class ApiSupInfo extends CustomService {
    public boolean getSupCode() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("SupCorpNo_ 不允许为空", !headIn.hasValue("SupCorpNo_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));

        MysqlQuery cdsSup = new MysqlQuery(this);
        cdsSup.add("select Code_,Disable_ from %s", "supinfo");
        cdsSup.add("where CorpNo_='%s' and VineCorp_='%s'", this.getCorpNo(), supCorpNo);
        cdsSup.open();
        // A missing or disabled supplier is reported through a message and a false result rather
        // than an exception, and no SupCode_ is written.
        if (cdsSup.eof()) {
            this.dataOut().setMessage(String.format("CorpNo %s 未查询到 %s 供应商", this.getCorpNo(), headIn.getString("SupCorpNo_")));
            return false;
        }

        // The first matching row is the one checked, and its Disable_ flag decides between failing
        // and returning Code_.
        if (cdsSup.getBoolean("Disable_")) {
            this.dataOut().setMessage(String.format("%s 供应商已停用", headIn.getString("SupCorpNo_")));
            return false;
        }

        this.dataOut().head().setValue("SupCode_", cdsSup.getString("Code_"));
        return true;
    }

    /**
     * 根据帐套CorpNo和广告类型调取广告图片
     *
     * @return
     */
    public boolean getSupAD() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String corpNo = this.getCorpNo();
        DataValidateException.stopRun("广告类型不允许为空", !headIn.hasValue("Source_"));
        String source = Utils.safeString(headIn.getString("Source_"));
        // SrcType_ falls back to 5 when the head does not carry it, so leaving it out still
        // filters on a fixed type.
        int srcType = headIn.hasValue("SrcType_") ? headIn.getInt("SrcType_") : 5;

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select FileUrl_,PartCode_,ExternalLinks_,UrlType_ from %s", "enclosure");
        ds.add("where CorpNo_='%s' and Source_='%s' and SrcType_=%d",
                corpNo, source, srcType);
        ds.open();
        this.dataOut().appendDataSet(ds);

        return true;
    }

    public boolean getSupInfoByCorpNo() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("上游帐套不允许为空", !headIn.hasValue("SupCorpNo_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));

        MysqlQuery cdsTmp = new MysqlQuery(this);
        // The corp info comes from the book-info table named by systemTable and is keyed by the
        // supplier corp number, not by the current corp.
        cdsTmp.add("select * from %s where CorpNo_='%s'", systemTable.getBookInfo(), supCorpNo);
        cdsTmp.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    public boolean getSupInfoBySupCorpNo() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("SupCorpNo_ 不允许为空", !headIn.hasValue("SupCorpNo_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));

        String cusCorpNo = getCorpNo();

        // Unlike getSupCode, this returns all columns and does not treat disabled or missing rows
        // as failures; an empty output simply means there is no link.
        MysqlQuery cdsSup = new MysqlQuery(this);
        cdsSup.add("select * from %s where CorpNo_='%s' and VineCorp_='%s'",
                "supinfo", cusCorpNo, supCorpNo);
        cdsSup.open();

        this.dataOut().appendDataSet(cdsSup);

        return true;
    }

    /**
     * 下游创建供应商
     *
     * @return
     * @throws DataValidateException
     * @throws CorpNotFindException
     */
    public boolean cusAppendSup() throws DataValidateException, CorpNotFindException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("SupCorpNo_ 不允许为空", !headIn.hasValue("SupCorpNo_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));

        // The supplier corp must exist in the OurInfoList cache; otherwise CorpNotFindException
        // ends the call before any lookup.
        OurInfoEntity ourInfo = OurInfoList.get(supCorpNo).orElseThrow(() -> new CorpNotFindException(supCorpNo));
        Original original = ourInfo.getOriginal_();
        EntityOne<SupInfoEntity> cdsTmp1 = EntityOne.open(this, SupInfoEntity.class,
                where -> where.eq("VineCorp_", supCorpNo));
        String code;
        // The code is resolved before orElseInsert. An existing row keeps its Code_, and otherwise
        // ScmTools.createCustomerNo issues a new one with prefix S, so the output carries a code
        // in both cases.
        if (cdsTmp1.isPresent()) {
            code = cdsTmp1.get().getCode_();
        } else {
            code = ScmTools.createCustomerNo(this, "S");
        }
        // The initializer supplies the fields of the inserted supplier, copying the name,
        // currency, contact and phones from the supplier corp's info.
        cdsTmp1.orElseInsert(item -> {
            item.setCorpNo_(getCorpNo());
            item.setCode_(code);
            item.setShortName_(ourInfo.getShortName_());
            item.setName_(ourInfo.getName_());
            item.setCurrency_(ourInfo.getCurrency_());
            item.setInitAmount_(0.0);
            // SupType_ is set only for a CSM corp, and for other corps the initializer leaves it
            // unset.
            if (original == Original.CSM) {
                item.setSupType_(SupInfoEntity.SupType.云仓供应商.ordinal());
            }
            item.setContact_(ourInfo.getContact_());
            item.setAddress_(ApiSupInfo.getAddress(ourInfo));
            item.setTel1_(ourInfo.getTel_());
            item.setMobile_(ourInfo.getManagerPhone_());
            item.setSalesCode_(getUserCode());
            item.setInVine_(false);
            item.setDepute_(false);
            item.setObjType_("1002");
            // PYCode_ is derived by PyIme.GetShortCode from the same short name stored in
            // ShortName_.
            item.setPYCode_(PyIme.GetShortCode(ourInfo.getShortName_()));
            item.setPayType_(1);
            item.setAllowCreatePart_(false);
            item.setVineCorp_(supCorpNo);
            item.setDisable_(false);
            item.setGetLastUP_(false);
            item.setAccredit_(3);
            item.setRemark_("上游创建互联");
        });

        this.dataOut().head().setValue("SupCode_", code);

        return true;
    }

    @NotNull
    private static String getAddress(OurInfoEntity ourInfo) {
        // Joins the four area levels and then the street address, each trimmed, skipping empty
        // parts and adding no separator. For example, Area1_ " X " with empty Area2_ to Area4_ and
        // Address_ "Y" gives "XY". When every part is empty the result is "" rather than null.
        String address = "";
        if (Utils.isNotEmpty(ourInfo.getArea1_())) {
            address += ourInfo.getArea1_().trim();
        }
        if (Utils.isNotEmpty(ourInfo.getArea2_())) {
            address += ourInfo.getArea2_().trim();
        }
        if (Utils.isNotEmpty(ourInfo.getArea3_())) {
            address += ourInfo.getArea3_().trim();
        }
        if (Utils.isNotEmpty(ourInfo.getArea4_())) {
            address += ourInfo.getArea4_().trim();
        }
        if (Utils.isNotEmpty(ourInfo.getAddress_())) {
            address += ourInfo.getAddress_().trim();
        }
        return address;
    }


    /**
     * 根据上游帐套，获取本帐套对应的供应商代码
     *
     * @return
     * @throws DataValidateException
     */
    public boolean getMySupCodeByCusCorpNo() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("SupCorpNo_ 不允许为空", !headIn.hasValue("SupCorpNo_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Code_ from %s", "supinfo");
        // Disable_=0 keeps disabled suppliers out, so a disabled link gives an empty output with a
        // true result.
        cdsTmp.add("where CorpNo_='%s' and VineCorp_='%s' and Disable_=0", this.getCorpNo(), supCorpNo);
        cdsTmp.open();
        this.dataOut().appendDataSet(cdsTmp);

        return true;
    }

    /**
     * 互联供应商时需要更新供应商资料中的互联供应商帳套
     *
     * @return
     * @throws DataValidateException
     */
    public boolean updateVineCorp() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("SupCorpNo_ 不允许为空", !headIn.hasValue("SupCorpNo_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));
        DataValidateException.stopRun("SupCode_ 不允许为空", !headIn.hasValue("SupCode_"));
        String supCode = Utils.safeString(headIn.getString("SupCode_"));

        // The supplier is found by its code as the entity key, and a missing code throws with both
        // the corp and the code in the message.
        EntityOne<SupInfoEntity> cdsSup = EntityOne.open(this, SupInfoEntity.class, supCode)
                .isEmptyThrow(() -> new DataValidateException(String.format("【%s】的供应商资料中不存在代码为【%s】的资料", getCorpNo(), supCode)));
        // Writes only when VineCorp_ differs; SupType_ is set to 协力供应商 together with the link.
        if (!supCorpNo.equals(cdsSup.get().getVineCorp_())) {
            cdsSup.update(item -> {
                item.setVineCorp_(supCorpNo);
                item.setSupType_(SupInfoEntity.SupType.协力供应商.ordinal());
            });
        }

        return true;
    }
}
