/*
 * Manages which brands and top-level part classes a company shares with its linked trading
 * partners, and lets a company keep a list of favourite parts from its suppliers. Static helpers
 * turn a partner's account number into the matching customer, supplier or linked code, either by a
 * remote call into that partner's account through ErpServer or by a local cusinfo lookup. Each
 * instance method reads its arguments from the dataIn() head (and sometimes its body rows) and
 * fills dataOut(). A method reports a problem by returning fail(...) or by throwing
 * DataValidateException or WorkingException. Grants and revocations change the cusshareclass or
 * CusShareBrand tables, write a one-year history entry, and for brands also push the change
 * through PushMallB2C.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.ISystemTable;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.common.pdm.price.SalesUnitPriceField;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.csp.api.ApiLinkCard;
import site.obvoro.csp.api.ApiLinkCard2;
import site.obvoro.csp.api.ApiPartClass;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiCusInfo;
import site.obvoro.trade.api.ApiSupInfo;

/**
 * Prototype scope gives each injection its own instance, so the per-call dataIn()/dataOut() held
 * by CustomService are not shared between callers.
 */
@Component
@Scope("prototype")
public class TAppCusShareBrand extends CustomService {

    /**
     * Used only by GetSupList, to get the name of the account-info table it joins when the Filter
     * argument is present.
     */
    @Autowired
    private ISystemTable systemTable;

    // 根据供应商客户帐套代码获取我方的客户代码
    public static String GetMyCusCode(IHandle handle, String supCorpNo) throws DataValidateException {
        // Runs inside the supplier's account: our own corp number goes in as CusCorpNo_, so the
        // Code_ that comes back is the customer code the supplier keeps for us.
        DataRow headIn = new DataRow();
        headIn.setValue("CusCorpNo_", handle.getCorpNo());
        DataSet cdsTmp = ErpServer.target(ApiCusInfo.class, supCorpNo).getCusCode(handle, headIn);
        // A failed remote call and an empty result are kept apart: the first passes on the remote
        // message, the second names the supplier account that had no customer row for us.
        if (cdsTmp.isFail()) {
            throw new DataValidateException(cdsTmp.message());
        }
        if (cdsTmp.eof()) {
            throw new DataValidateException(String.format(Lang.as("没有找到指定的供应商帐套: %s"), supCorpNo));
        }
        return cdsTmp.getString("Code_");
    }

    // 根据客户代码取得客户的互联公司别
    public static String GetCusVineCorp(IHandle handle, String cusCode) throws CusNotFindException,
            DataValidateException {
        // Looks only at enabled customers of the current company, so a disabled customer is
        // reported as CusNotFindException, just like a missing one.
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select VineCorp_ from %s where CorpNo_='%s' and Code_='%s' and Disable_=0", "cusinfo",
                handle.getCorpNo(), Utils.safeString(cusCode));
        cdsTmp.open();
        if (cdsTmp.eof()) {
            throw new CusNotFindException(cusCode);
        }
        // An empty VineCorp_ means the customer row exists but is not linked to an online account,
        // so there is no corp number to return.
        if ("".equals(cdsTmp.getString("VineCorp_"))) {
            throw new DataValidateException(Lang.as("您没有开通此客户的在线交易权限！"));
        }
        return cdsTmp.getString("VineCorp_");
    }

    // 根据供应商客户帐套代码获正当前的公司帐套的供应商代码
    public static String GetMySupCode(IHandle handle, String cusCorpNo) throws WorkingException {
        // The reverse of GetMyCusCode: runs in the customer's account and passes our corp as
        // SupCorpNo_ to get the supplier code that customer uses for us. Errors here are
        // WorkingException, not DataValidateException.
        DataRow headIn = new DataRow();
        headIn.setValue("SupCorpNo_", handle.getCorpNo());
        DataSet cdsTmp = ErpServer.target(ApiSupInfo.class, cusCorpNo).getMySupCodeByCusCorpNo(handle, headIn);
        if (cdsTmp.isFail()) {
            throw new WorkingException(cdsTmp.message());
        }
        if (cdsTmp.eof()) {
            throw new WorkingException(String.format(Lang.as("没有找到指定的客户帐套: %s"), cusCorpNo));
        }
        return cdsTmp.getString("Code_");
    }

    // 取得客户所有的一级分类状态 CusShareClass
    public boolean getClassAccredit() {
        // Joins the remote list of first-level classes with this company's cusshareclass rows, so
        // that every class shows up once with its Authorize_ flag and sort number It_.
        String corpNo = getCorpNo();
        DataSet dataSet = CspServer.target(ApiPartClass.class).getClass1(this);
        {
            BuildQuery f = new BuildQuery(this);
            f.byField("CorpNo_", corpNo);
            f.add("select Class1_,It_,Authorize_ from %s ", "cusshareclass");
            f.setOrderText("order by It_");
            MysqlQuery cdsTmp = f.open();
            DataSet dataOut = dataOut();
            // Local rows are copied first so that locate below can tell which remote classes
            // already have a stored state.
            dataOut.appendDataSet(cdsTmp);
            // Moves back to the start of the remote list so that the fetch loop goes through every
            // class.
            dataSet.first();
            while (dataSet.fetch()) {
                // A class with no local row is added as not authorised with sort number 100. For
                // example, local A(It_ 1) and B(It_ 2) plus remote A, B, C gives a new row C(It_
                // 100, Authorize_ false).
                if (!dataOut.locate("Class1_", dataSet.getString("Class1_"))) {
                    dataOut.append();
                    dataOut.setValue("Class1_", dataSet.getString("Class1_"));
                    dataOut.setValue("Authorize_", false);
                    dataOut.setValue("It_", 100);
                }
            }
        }
        // Sorting on It_ puts the appended placeholder rows in among the stored rows by their sort
        // number.
        dataOut().setSort("It_");
        return true;
    }

    // 根据互联卡取得当前客户所有的授权数据
    public boolean getAccredit() {
        // Lists every enabled brand with ShareMode_ 1 and sets Accredit_ true on those this
        // company has already shared on the given link card. The other rows leave Accredit_ unset.
        // Input key here is LinkCard_, while setAccredit reads CardNo_.
        String corpNo = getCorpNo();
        String LinkCard = dataIn().head().getString("LinkCard_");
        if ("".equals(LinkCard)) {
            return fail(Lang.as("互联卡号不允许为空!"));
        }
        // 取出当前供应商所有的品牌
        BuildQuery f1 = new BuildQuery(this);
        f1.byField("CorpNo_", getCorpNo());
        f1.byField("Disable_", false);
        f1.byParam("ShareMode_=1");
        f1.add("select Brand_,StockShare_ from %s", "SCMSupBrand");
        // The convert(... using gbk) clause sorts brand names by their GBK encoding rather than by
        // the column's own collation.
        f1.setOrderText("order by CorpNo_,Disable_,ShareMode_ desc, convert(Brand_ using gbk)");
        MysqlQuery cdsTmp1 = f1.open();
        DataSet dataOut = dataOut();
        dataOut.appendDataSet(cdsTmp1);
        {
            // 取出当前供应商和当前客户之间已授权的品牌
            BuildQuery f2 = new BuildQuery(this);
            f2.byField("CorpNo_", corpNo);
            f2.byField("LinkCard_", LinkCard);
            f2.add("select Brand_ from %s ", "CusShareBrand");
            MysqlQuery cdsTmp2 = f2.open();
            while (cdsTmp2.fetch()) {
                // Shared brands that are missing from the ShareMode_ 1 list cannot be found with
                // locate, so they do not appear in the output.
                if (dataOut.locate("Brand_", cdsTmp2.getString("Brand_"))) {
                    dataOut.setValue("Accredit_", true);
                }
            }
        }
        return true;
    }

    // 授权大类处理
    public boolean setClassAccredit() {
        // Turns a first-level class share on or off for the whole company. Revoking only clears
        // Authorize_ and keeps the row, so the class keeps its sort number if it is granted again.
        String corpNo = getCorpNo();
        DataRow headIn = dataIn().head();
        String class1 = headIn.getString("Class1_");
        if ("".equals(class1)) {
            return fail(Lang.as("授权大类不允许为空！"));
        }
        boolean accredit = headIn.getBoolean("Accredit_");
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", corpNo);
        f.byField("Class1_", class1);
        f.add("select * from %s ", "cusshareclass");
        MysqlQuery cdsTmp3 = f.open();
        // There are three cases. A row exists and revoke is asked: clear the flag. Grant is asked:
        // insert or update the row. No row exists and revoke is asked: nothing changes, and the
        // call still returns true with no history entry.
        if (!cdsTmp3.eof() && !accredit) {
            // 删除已授权的商品
            cdsTmp3.edit();
            cdsTmp3.setValue("Authorize_", false);
            cdsTmp3.post();
            String tempStr = String.format(Lang.as("%s 取消了大类【%s】的授权！"), getSession().getUserName(), class1);
            HistoryLevel.Year1.append(this, tempStr);
        } else if (accredit) {
            // 授权商品
            if (cdsTmp3.eof()) {
                cdsTmp3.append();
                cdsTmp3.setValue("CorpNo_", corpNo);
                cdsTmp3.setValue("Class1_", class1);
                // A newly granted class gets the next sort number after the company's largest one,
                // so it is listed last by getSupShareClass.
                cdsTmp3.setValue("It_", getMaxIt());
                cdsTmp3.setValue("AppUser_", getUserCode());
                cdsTmp3.setValue("AppDate_", new Datetime());
            } else
                cdsTmp3.edit();
            cdsTmp3.setValue("Authorize_", true);
            cdsTmp3.setValue("UpdateUser_", getUserCode());
            cdsTmp3.setValue("UpdateDate_", new Datetime());
            cdsTmp3.post();
            String tempStr = String.format(Lang.as("%s 增加了大类【%s】的授权！"), getSession().getUserName(), class1);
            HistoryLevel.Year1.append(this, tempStr);
        }
        return true;
    }

    /**
     * Swaps the It_ sort numbers of two classes that are both stored, which moves the source class
     * to the target's place in every list sorted by It_.
     */
    public boolean moveClass() throws DataValidateException, WorkingException {
        DataRow headIn = dataIn().head();
        DataValidateException.stopRun(Lang.as("源大类不允许为空！"), !headIn.hasValue("SrcClass"));
        DataValidateException.stopRun(Lang.as("目标大类不允许为空！"), !headIn.hasValue("TarClass"));

        String srcClass = headIn.getString("SrcClass");
        String tarClass = headIn.getString("TarClass");
        // Moving a class onto itself is a no-op and counts as success.
        if (srcClass.equals(tarClass))
            return true;

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s", "cusshareclass");
        cdsTmp.add("where CorpNo_='%s'", getCorpNo());
        cdsTmp.add("and (Class1_='%s' or Class1_='%s')", Utils.safeString(srcClass), Utils.safeString(tarClass));
        cdsTmp.open();

        // Unless exactly two rows come back, the class not in the current row is reported. For
        // example, if only SrcClass has a row, the current row is SrcClass and TarClass is named
        // as not authorised.
        if (cdsTmp.size() != 2) {
            String class1 = cdsTmp.getString("Class1_").equals(srcClass) ? tarClass : srcClass;
            throw new WorkingException(String.format(Lang.as("大类 %s 还未授权，无法进行移动"), class1));
        }

        // 查找配件序号
        {
            // When both classes already have the same sort number, swapping them would change
            // nothing.
            String it1 = cdsTmp.records().get(0).getString("It_");
            String it2 = cdsTmp.records().get(1).getString("It_");
            if (it1.equals(it2))
                return true;
        }


        String srcGroupIt = "";
        String tarGroupIt = "";
        // Both sort numbers are read before any edit, so the second assignment below still uses
        // the original source value.
        if (cdsTmp.locate("Class1_", srcClass)) {
            srcGroupIt = cdsTmp.getString("It_");
        }
        if (cdsTmp.locate("Class1_", tarClass)) {
            tarGroupIt = cdsTmp.getString("It_");
        }

        DataValidateException.stopRun(Lang.as("排序失败，原因：未找到配件序！"), "".equals(srcGroupIt));

        // srcClass 的排序号拖到 tarClass
        if (cdsTmp.locate("Class1_", srcClass)) {
            cdsTmp.edit();
            cdsTmp.setValue("It_", tarGroupIt);
            cdsTmp.post();
        }

        if (cdsTmp.locate("Class1_", tarClass)) {
            cdsTmp.edit();
            cdsTmp.setValue("It_", srcGroupIt);
            cdsTmp.post();
        }
        return true;
    }

    /**
     * Returns one more than the largest It_ among this company's classes. For example, a largest
     * value of 5 gives 6. Used by setClassAccredit when it inserts a new row.
     */
    private int getMaxIt() {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select max(It_) as It_ from %s", "cusshareclass");
        ds.add("where CorpNo_='%s'", getCorpNo());
        ds.open();
        return ds.getInt("It_") + 1;
    }

    // 授权品牌处理
    public boolean setAccredit() throws DataValidateException, WorkingException {
        // Grants or revokes one brand for one link card. The card, read from CardNo_, and the
        // brand must both be present in the input.
        String corpNo = getCorpNo();
        DataRow headIn = dataIn().head();
        String linkCard = headIn.getString("CardNo_");
        if ("".equals(linkCard)) {
            return fail(Lang.as("互联卡号不允许为空!"));
        }
        String brand = headIn.getString("Brand_");
        if ("".equals(brand)) {
            return fail(Lang.as("授权品牌不允许为空！"));
        }
        // 载入当前供应商对应的互联卡
        String cusCode = this.getVineCorpByLinkCard(linkCard);
        if (headIn.hasValue("Remark_"))
            cusCode = getSupVineCorp(linkCard);
        boolean accredit = headIn.getBoolean("Accredit_");
        // 远程取字段
        DataSet cdsTmp1 = CspServer.target(ApiLinkCard.class).getLinkCardByCardNo(this,
                DataRow.of("CardNo_", linkCard));
        DataValidateException.stopRun(cdsTmp1.message(), cdsTmp1.isFail());
        DataValidateException.stopRun(String.format(Lang.as("调用错误，系统找不到互联卡号 %s "), linkCard), cdsTmp1.eof());
        BuildQuery f2 = new BuildQuery(this);
        f2.byField("CorpNo_", corpNo);
        f2.byField("Brand_", brand);
        f2.add("select Brand_,StockShare_ from %s", "SCMSupBrand");
        // This company's own settings for the brand; only StockShare_ is used, and it is copied
        // onto a new share row.
        MysqlQuery cdsTmp2 = f2.open();

        BuildQuery f3 = new BuildQuery(this);
        f3.byField("CorpNo_", corpNo);
        f3.byField("LinkCard_", linkCard);
        f3.byField("Brand_", brand);
        f3.add("select * from %s ", "CusShareBrand");
        // The existing share row, if any, for this company, card and brand. It decides the case
        // below.
        MysqlQuery cdsTmp3 = f3.open();

        // 如果互联卡未曾授权且要求授权，则增加授权；已授权且要求取消，则删除授权的商品
        if (cdsTmp3.eof() && accredit) {
            cdsTmp3.append();
            cdsTmp3.setValue("CorpNo_", corpNo);
            cdsTmp3.setValue("LinkCard_", linkCard);
            cdsTmp3.setValue("Brand_", brand);
            cdsTmp3.setValue("CusCode_", cusCode);
            // Copies the brand's stock-share flag at the moment of the grant, so the share row
            // keeps the value it had then.
            cdsTmp3.setValue("StockShare_", cdsTmp2.getBoolean("StockShare_"));
            cdsTmp3.setValue("UpdateUser_", getUserCode());
            cdsTmp3.setValue("UpdateDate_", new Datetime());
            cdsTmp3.setValue("AppUser_", getUserCode());
            cdsTmp3.setValue("AppDate_", new Datetime());
            // Every newly granted row gets a fresh GUID in UpdateKey_.
            cdsTmp3.setValue("UpdateKey_", Utils.newGuid());
            cdsTmp3.setValue("Remark_", headIn.getString("Remark_"));
            cdsTmp3.post();
            // 推送授权品牌
            PushMallB2C.appendBrandShare(this.getSession(), cdsTmp3.current());
            String tempStr = String.format(Lang.as("%s 增加了下游客户 【%s】 品牌【%s】的授权！"), getSession().getUserName(), cusCode,
                    brand);
            HistoryLevel.Year1.append(this, tempStr);
        } else if (!accredit && !cdsTmp3.eof()) {
            // 删除授权的品牌
            // 推送删除授权品牌
            PushMallB2C.deleteBrandShare(this.getSession(), cdsTmp3.current());
            cdsTmp3.delete();
            String tempStr = String.format(Lang.as("%s 取消了下游客户 【%s】 品牌【%s】的授权！"), getSession().getUserName(), cusCode,
                    brand);
            HistoryLevel.Year1.append(this, tempStr);
        }
        return true;
    }

    // 提供给客户调取出已授权的大类
    public boolean getSupShareClass() {
        // What a customer sees: only classes with Authorize_ set, in sort-number order. Revoked
        // classes keep their rows but are left out.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Class1_ from %s", "cusshareclass");
        ds.add("where CorpNo_='%s' and Authorize_=1", getCorpNo());
        ds.add("order by It_");
        ds.open();
        dataOut().appendDataSet(ds);
        return true;
    }

    // 取得配件一级标签 Logo 图片
    public boolean getClass1Logo() {
        // Returns every PartClass row for the given Industry_, with no filter on the current
        // company.
        String industry = dataIn().head().getString("Industry_");
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where Industry_='%s'", "PartClass", Utils.safeString(industry));
        cdsTmp.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    // 取得配件二级标签
    public boolean getClass2List() {
        // Brands come from the body rows of the input and the first-level class from its head. The
        // result is the distinct second-level classes of this company's parts that match both and
        // have Used_ below 2.
        DataSet dataIn = dataIn();
        List<String> items = new ArrayList<>();
        while (dataIn.fetch()) {
            items.add(dataIn.getString("Brand_"));
        }
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", getCorpNo());
        f.byField("pi.Class1_", dataIn.head().getString("Class1_"));
        f.byRange("pi.Brand_", items.toArray(new String[]{}));
        f.byParam("pi.Used_<2");
        f.add("select distinct Class2_ from %s pi", "PartInfo");
        f.openReadonly();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    // 得到我的上游供应商列表
    public boolean GetSupList() throws DataValidateException {
        // Lists this company's enabled suppliers that are linked to an online account, then keeps
        // only those that also appear in the link-card download.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select si.Code_,si.ShortName_ as Name_,si.VineCorp_,si.Contact_,si.Mobile_,si.Tel1_,si.SupType_");
        cdsTmp.add("from %s si", "supinfo");
        // With Filter set, the join drops suppliers whose account has the fixed industry code
        // given here.
        if (dataIn().head().hasValue("Filter"))
            cdsTmp.add("inner join %s o on o.CorpNo_=si.VineCorp_ and o.IndustryCode_<>'%s'", systemTable.getBookInfo(),
                    "YJ003");
        cdsTmp.add("where si.CorpNo_='%s' and si.Disable_=0 and VineCorp_<>'' and VineCorp_ is not null", getCorpNo());
        cdsTmp.add("order by si.VineCorp_");
        cdsTmp.openReadonly();
        if (cdsTmp.eof()) {
            throw new DataValidateException(Lang.as("很遗憾，您还没有与任何上游供应商通过系统建立联接！"));
        } else {
            DataRow headIn = new DataRow();
            headIn.setValue("OnlyCus", true); // 只获取客户帐套
            headIn.setValue("Final_", true);// 只获取最后一级
            // 只获取正在使用的客户帐套（互联卡按客户帐套进行判断）
            DataSet dataOut = CspServer.target(ApiLinkCard2.class).Download(this, headIn);
            dataOut().appendDataSet(cdsTmp);
            // An output supplier whose VineCorp_ is not a SupCode_ in the link-card list is
            // removed from the result.
            while (dataOut().fetch()) {
                if (!dataOut.locate("SupCode_", dataOut().getString("VineCorp_")))
                    dataOut().delete();
            }
        }
        return true;
    }

    // 查询自己所有的客户列表
    public boolean GetCusList() throws WorkingException {
        // Returns all enabled customers of this company; with none it throws instead of returning
        // an empty list.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select ci.Code_,ci.ShortName_ as Name_,ci.VineCorp_,ci.Contact_,ci.Mobile_,ci.Tel1_ ");
        cdsTmp.add("from %s ci where ci.CorpNo_='%s' and ci.Disable_=0 ", "cusinfo", getCorpNo());
        cdsTmp.add("order by ci.VineCorp_");
        cdsTmp.open();
        if (cdsTmp.eof()) {
            throw new WorkingException(Lang.as("很遗憾，您还没有与任何下游客户通过系统建立联接！"));
        } else {
            dataOut().appendDataSet(cdsTmp);
        }
        return true;
    }

    // 查询上游供应商的供应的所有品牌
    public boolean GetSupBrands() throws DataValidateException, SupNotFindException {
        // The caller's corp arrives as CusCorpNo_ and is checked against this company's customer
        // list. The answer is the brands shared with that customer plus the price field that
        // applies to it.
        String cusCorpNo = dataIn().head().getString("CusCorpNo_");
        if ("".equals(cusCorpNo)) {
            throw new DataValidateException(Lang.as("调用错误，下游公司别不允许为空！"));
        }
        MysqlQuery cdsCus = new MysqlQuery(this);
        cdsCus.add("select OutUPLevel_,Disable_ from %s where CorpNo_='%s' and VineCorp_='%s'", "cusinfo", getCorpNo(),
                Utils.safeString(cusCorpNo));
        cdsCus.open();
        // A missing customer row and a disabled one give different fail messages. Both return
        // false and leave the brand list empty.
        if (cdsCus.eof()) {
            return fail(Lang.as("此供应商没有开通与您的在线交易权限！"));
        } else if (cdsCus.getBoolean("Disable_")) {
            return fail(Lang.as("此供应商已设置停用您的客户代码！"));
        }
        // 客户读取所取的是自己的价格仓，所以要读取客户表里的OutUPLevel_
        SalesUnitPriceField upf = new SalesUnitPriceField(this);
        upf.setSkipSecurity(true);
        // OutUPLevel_ is used as an index into the enum's values, so 0 picks the first level. A
        // stored number outside the enum's range raises ArrayIndexOutOfBoundsException.
        String FUPField = upf.getFieldByLevel(CusInfoEntity.OutUPLevelEnum.values()[cdsCus.getInt("OutUPLevel_")]);
        dataOut().head().setValue("OutUPLevel_", cdsCus.getInt("OutUPLevel_"));
        dataOut().head().setValue("OutUPField_", FUPField);
        // 取我自己的品牌
        BuildQuery f1 = new BuildQuery(this);
        f1.byField("CorpNo_", getCorpNo());
        // All enabled brands with ShareMode_ 2 are returned to every customer, with no check
        // against CusShareBrand.
        f1.byField("ShareMode_", 2);
        f1.byField("Disable_", false);
        f1.add("select Brand_ from %s", "SCMSupBrand");
        MysqlQuery cdsTmp1 = f1.open();
        DataSet dataOut = dataOut();
        while (cdsTmp1.fetch()) {
            dataOut.append();
            dataOut.setValue("Brand_", cdsTmp1.getString("Brand_"));
        }

        MysqlQuery cdsTmp2 = new MysqlQuery(this);
        cdsTmp2.add("select Brand_ from %s where CorpNo_='%s' and CusCode_='%s'", "CusShareBrand", getCorpNo(),
                Utils.safeString(cusCorpNo));
        cdsTmp2.open();
        while (cdsTmp2.fetch()) {
            // Brands shared only with this customer are added after them; a brand already listed
            // from ShareMode_ 2 is skipped, so no brand appears twice.
            if (!dataOut.locate("Brand_", cdsTmp2.getString("Brand_"))) {
                dataOut.append();
                dataOut.setValue("Brand_", cdsTmp2.getString("Brand_"));
            }
        }
        return true;
    }

    // 删除指定品牌
    public boolean Delete() throws WorkingException {
        // Deletes a brand and every share of it, but only when the brand exists and no part of
        // this company uses it.
        String Brand = dataIn().head().getString("Brand_");
        MysqlQuery cdsBrand = new MysqlQuery(this);
        MysqlQuery cdsCusBrand = new MysqlQuery(this);
        boolean Result = false;

        cdsBrand.add("select * from %s where CorpNo_=N'%s' and Brand_=N'%s'", "SCMSupBrand", getCorpNo(),
                Utils.safeString(Brand));
        cdsBrand.open();
        if (cdsBrand.eof())
            throw new WorkingException(String.format(Lang.as("此品牌 %s 不存在，无法进行删除！"), Brand));
        else {
            BuildQuery f = new BuildQuery(this);
            f.byField("CorpNo_", getCorpNo());
            f.byField("Brand_", Brand);
            // At most one row is fetched, because only whether any part uses the brand matters.
            f.setMaximum(1);
            f.add("select Code_ ");
            f.add("from %s", "PartInfo");
            f.open();
            if (!f.dataSet().eof())
                throw new WorkingException(String.format(Lang.as("此品牌 %s 已被1个或更多商品料号所使用，不能删除！"), Brand));
            else {
                cdsCusBrand.add("select * from %s where CorpNo_=N'%s' and Brand_=N'%s'", "CusShareBrand", getCorpNo(),
                        Utils.safeString(Brand));
                cdsCusBrand.open();
                // Each pass deletes the current share row, and the loop ends once the set is
                // empty.
                while (!cdsCusBrand.eof()) {
                    // 删除已授权的品牌
                    cdsCusBrand.delete();
                }
            }
        }
        // The brand row goes last, after its share rows are gone. The method returns true whenever
        // it gets this far.
        cdsBrand.delete();
        Result = true;
        return Result;
    }

    // 删除品牌图片
    public boolean delImageUrl() throws DataValidateException {
        // Only the first file link listed for the brand is removed, even if there are more.
        String brand = dataIn().head().getString("Brand_");
        MyOss myOss = new MyOss(this);
        DataSet fileData = myOss.getFileLinkList(brand);
        if (fileData.eof()) {
            throw new DataValidateException(String.format(Lang.as("此品牌 %s 不存在图片，无法进行删除！"), brand));
        }
        myOss.deleteLink(fileData.getString("file_id_"), brand, null);
        return true;
    }

    // 由互联卡取下游公司别(cardNo 必须为互联卡号，返回值有可能是空)
    private String getVineCorpByLinkCard(String linkCard) throws WorkingException {
        // Returns the customer account on the card, or an empty string when the card is not found.
        // A failed remote call throws instead.
        DataSet cdsTmp = CspServer.target(ApiLinkCard.class).getLinkCardByCardNo(this,
                DataRow.of("CardNo_", linkCard));
        if (cdsTmp.isFail())
            throw new WorkingException(cdsTmp.message());
        else {
            String result = "";
            if (!cdsTmp.eof())
                result = cdsTmp.getString("CusCode_");
            return result;
        }
    }

    // 由互联卡获取到当前的供应商
    private String getSupVineCorp(String linkCard) {
        // Unlike getVineCorpByLinkCard, a failed remote call does not throw here: the failure
        // message text is returned in place of the supplier account.
        String result = "";
        DataSet cdsTmp = CspServer.target(ApiLinkCard.class).getLinkCardByCardNo(this,
                DataRow.of("CardNo_", linkCard));
        if (cdsTmp.isFail()) {
            return result = cdsTmp.message();
        }
        if (!cdsTmp.eof()) {
            result = cdsTmp.getString("SupCode_");
        }
        return result;
    }

    // 由客户代码获取互联卡
    public String GetLinkCardByCusCode(String cusCode) {
        // Looks up the card with this company as supplier and cusCode as the customer account. An
        // empty string means no card was found.
        String result = "";
        DataSet cdsTmp = CspServer.target(ApiLinkCard.class).getLinkCard(this,
                DataRow.of("SupCorpNo_", this.getCorpNo(), "CusCorpNo_", cusCode));
        if (cdsTmp.isFail()) {
            // On failure an empty string is returned, as when no card is found.
            return result;
        }
        if (!cdsTmp.eof()) {
            result = cdsTmp.getString("CardNo_");
        }
        return result;
    }

    /**
     * For each linked supplier, BrandNum_ counts the supplier's share rows that name this company,
     * and PartCodeNum_ adds up that supplier's parts across those brands. Example: brands X with
     * 10 parts and Y with 5 give BrandNum_ 2 and PartCodeNum_ 15.
     */
    public boolean GetNum_BrandAndPartCode() throws WorkingException {
        DataSet dataOut = dataOut();
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select si.VineCorp_ as SupCode_,si.Code_,si.ShortName_ as SupName_ from %s si", "supinfo");
        cdsTmp.add("where si.CorpNo_='%s'", getCorpNo());
        cdsTmp.add("and si.VineCorp_<>'' and si.VineCorp_ is not null");
        cdsTmp.open();
        if (cdsTmp.eof()) {
            throw new WorkingException(Lang.as("很遗憾，您未与任何上游供应商相连！"));
        } else {
            dataOut.appendDataSet(cdsTmp);
            dataOut.first();
            while (dataOut.fetch()) {
                // The same query object is reused for every supplier, so clear() empties it before
                // the new SQL is added.
                cdsTmp.clear();
                // The format arguments put this company in CusCode_ and the supplier in CorpNo_:
                // the share rows are the ones the supplier stores for us.
                cdsTmp.add("select Brand_ from %s where CusCode_='%s' and CorpNo_='%s'", "CusShareBrand", getCorpNo(),
                        dataOut.getString("SupCode_"));
                cdsTmp.open();
                if (!dataOut.eof())
                    dataOut.setValue("BrandNum_", cdsTmp.size());
                cdsTmp.first();
                while (cdsTmp.fetch()) {
                    MysqlQuery cdsView = new MysqlQuery(this);
                    cdsView.add("select count(*) as PartCodeNum_ from %s where CorpNo_='%s' and Brand_='%s'", "PartInfo",
                            dataOut.getString("SupCode_"), cdsTmp.getString("Brand_"));
                    cdsView.open();
                    // The running total starts from the value already on the supplier row, so the
                    // counts of all brands add up on that one row.
                    int partCodeNum = dataOut.getInt("PartCodeNum_");
                    while (cdsView.fetch()) {
                        partCodeNum += cdsView.getInt("PartCodeNum_");
                    }
                    dataOut.setValue("PartCodeNum_", partCodeNum);
                }
            }
        }
        return true;
    }

    public boolean GetCusBrandList() throws WorkingException {
        // Collects the distinct brands of every customer account on this company's cards.
        DataSet cdsTmp1 = CspServer.target(ApiLinkCard.class).getRedLinkCard(this,
                DataRow.of("SupCode_", this.getCorpNo()));
        if (cdsTmp1.isFail())
            throw new WorkingException(cdsTmp1.message());
        else {
            if (cdsTmp1.eof())
                throw new WorkingException(Lang.as("很遗憾，您未与任何下游商家建立连接！"));
            else {
                cdsTmp1.first();
                MysqlQuery cdsTmp2 = new MysqlQuery(this);
                while (!cdsTmp1.eof()) {
                    cdsTmp2.clear();
                    cdsTmp2.add("select distinct CorpNo_,Brand_ from %s where CorpNo_='%s'", "SCMSupBrand",
                            cdsTmp1.getString("CusCode_"));
                    cdsTmp2.open();
                    // As soon as one customer account has no brands, the whole call stops with an
                    // exception, even if brands from earlier accounts were already added.
                    if (cdsTmp2.eof()) {
                        throw new WorkingException(Lang.as("很遗憾，分店暂时还没有任何品牌！"));
                    } else {
                        dataOut().appendDataSet(cdsTmp2);
                    }
                    // Moving on with next() and checking eof() is what ends the loop once every
                    // card has been visited.
                    cdsTmp1.next();
                }
            }
        }
        return true;
    }

    // 加入收藏
    public boolean addCollect() throws DataValidateException {
        // Marks a supplier's part as a favourite. An old row that was cancelled is switched back
        // on rather than inserted again.
        DataRow headIn = dataIn().head();
        DataValidateException.stopRun(Lang.as("上游帐套不允许为空！"), !headIn.hasValue("SupCorpNo_"));
        DataValidateException.stopRun(Lang.as("商品编号不允许为空！"), !headIn.hasValue("PartCode_"));
        String supCorpNo = headIn.getString("SupCorpNo_");
        String partCode = headIn.getString("PartCode_");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s where CorpNo_='%s' and SupCorpNo_='%s' and PartCode_='%s'", "collect", getCorpNo(),
                Utils.safeString(supCorpNo), Utils.safeString(partCode));
        ds.open();
        if (ds.eof()) {
            ds.append();
            ds.setValue("CorpNo_", getCorpNo());
            ds.setValue("SupCorpNo_", supCorpNo);
            ds.setValue("PartCode_", partCode);
            ds.setValue("IsCollect_", true);
            ds.setValue("AppUser_", getUserCode());
            ds.setValue("AppDate_", new Datetime());
        } else {
            // A part that is already marked stops here, so marking it twice is reported as an
            // error, not ignored.
            DataValidateException.stopRun(Lang.as("请勿重复操作！"), ds.getBoolean("IsCollect_"));
            ds.edit();
            ds.setValue("IsCollect_", true);
        }
        // Both the insert path and the update path stamp the updating user and time before the
        // single post.
        ds.setValue("UpdateUser_", getUserCode());
        ds.setValue("UpdateDate_", new Datetime());
        ds.post();
        return true;
    }

    // 取消收藏
    public boolean cancelCollect() throws DataValidateException {
        // A favourite can only be cancelled if its row exists and is still marked; otherwise one
        // of the checks below stops the call.
        DataRow headIn = dataIn().head();
        DataValidateException.stopRun(Lang.as("上游帐套不允许为空！"), !headIn.hasValue("SupCorpNo_"));
        DataValidateException.stopRun(Lang.as("商品编号不允许为空！"), !headIn.hasValue("PartCode_"));
        String supCorpNo = headIn.getString("SupCorpNo_");
        String partCode = headIn.getString("PartCode_");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s where CorpNo_='%s' and SupCorpNo_='%s' and PartCode_='%s'", "collect", getCorpNo(),
                Utils.safeString(supCorpNo), Utils.safeString(partCode));
        ds.open();
        DataValidateException.stopRun(Lang.as("对不起，出错了，找不到要取消的商品"), ds.eof());
        DataValidateException.stopRun(Lang.as("请勿重复操作！"), !ds.getBoolean("IsCollect_"));
        ds.edit();
        ds.setValue("IsCollect_", false);
        ds.setValue("UpdateUser_", getUserCode());
        ds.setValue("UpdateDate_", new Datetime());
        ds.post();
        return true;
    }

    // 收藏是否曾被收藏
    public boolean collectDownload() throws DataValidateException {
        // The answer is the return value itself: true only when an active favourite row exists.
        // Nothing is written to dataOut().
        DataRow headIn = dataIn().head();
        DataValidateException.stopRun(Lang.as("上游帐套不允许为空！"), !headIn.hasValue("SupCorpNo_"));
        String supCorpNo = headIn.getString("SupCorpNo_");
        DataValidateException.stopRun(Lang.as("商品编号不允许为空！"), !headIn.hasValue("PartCode_"));
        String partCode = headIn.getString("PartCode_");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s where CorpNo_='%s'", "collect", getCorpNo());
        ds.add("and SupCorpNo_='%s' and PartCode_='%s' and IsCollect_=1", Utils.safeString(supCorpNo),
                Utils.safeString(partCode));
        ds.open();
        return !ds.eof();
    }
}
