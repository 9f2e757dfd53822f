/*
 * Manages how a supplier account shares brands and top-level part classes with linked customer
 * accounts, and serves lookups of linked suppliers, customers and part favourites. Each public
 * boolean method is a service entry point: it reads parameters from the head (or the rows) of
 * dataIn, queries tables filtered by the current account's CorpNo_, then fills dataOut or posts
 * changes and returns true or the result of fail(). Several methods call remote services through
 * CenterToken or RemoteToken and read their dataOut. Grant changes are written to
 * HistoryLevel.Year1, and brand grants are also pushed through PushMallB2C.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.crm.bo.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.pdm.price.SalesUnitPriceField;
import site.obvoro.common.scm.ScmServices;
import site.obvoro.common.scm.bo.SupNotFindException;
import site.obvoro.mis.other.HistoryLevel;

/**
 * Spring's prototype scope creates a new instance on every lookup rather than one shared
 * singleton.
 */
@Component
@Scope("prototype")
public class TAppCusShareBrand extends CustomService {

    /**
     * Asks the supplier account supCorpNo for the customer code it has on file for the current
     * account. The remote call carries a token for that supplier account. A failed call or an
     * empty result both become DataValidateException; otherwise the Code_ of the first row is
     * returned.
     */
    public static String GetMyCusCode(IHandle handle, String supCorpNo) throws DataValidateException {
        var svr = CrmServices.ApiCusInfo.getCusCode.callRemote(
                new RemoteToken(handle, supCorpNo),
                DataRow.of("CusCorpNo_", handle.getCorpNo()));
        if (svr.isFail())
            throw new DataValidateException(svr.message());
        else {
            DataSet cdsTmp = svr.dataOut();
            if (cdsTmp.eof())
                throw new DataValidateException(String.format("没有找到指定的供应商帐套: %s", supCorpNo));
            else
                return cdsTmp.getString("Code_");
        }
    }

    /**
     * Reads VineCorp_, the linked account, of one enabled customer code in the current account's
     * cusinfo. If no enabled row is found it throws CusNotFindException. A row whose VineCorp_ is
     * empty means online trading is not opened, and it throws DataValidateException.
     */
    public static String GetCusVineCorp(IHandle handle, String cusCode) throws CusNotFindException, DataValidateException {
        BuildQuery f = new BuildQuery(handle);
        f.byField("CorpNo_", handle.getCorpNo());
        f.byField("Code_", cusCode);
        f.byParam("Disable_=0");
        f.add("select VineCorp_ from %s", "cusinfo");
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof())
            throw new CusNotFindException(cusCode);
        else if ("".equals(cdsTmp.getString("VineCorp_")))
            throw new DataValidateException("您没有开通此客户的在线交易权限！");
        else
            return cdsTmp.getString("VineCorp_");
    }

    /**
     * Works like GetMyCusCode in the other direction: it asks the customer account for the
     * supplier code it uses for the current account. Call failures and empty results surface as
     * WorkingException.
     */
    public static String GetMySupCode(IHandle handle, String cusCorpNo) throws WorkingException {
        var svr = ScmServices.ApiSupInfo.getMySupCodeByCusCorpNo.callRemote(
                new RemoteToken(handle, cusCorpNo),
                DataRow.of("SupCorpNo_", handle.getCorpNo()));
        if (svr.isFail())
            throw new WorkingException(svr.message());
        else {
            DataSet cdsTmp = svr.dataOut();
            if (cdsTmp.eof())
                throw new WorkingException(String.format("没有找到指定的客户帐套: %s", cusCorpNo));
            else
                return cdsTmp.getString("Code_");
        }
    }

    /**
     * Builds the list of top-level classes with their sort index and grant flag. Rows already
     * saved in cusshareclass are copied in first. Each class from the central list that has no
     * saved row is then added with It_ 100 and Authorize_ false. Finally the set is sorted by It_,
     * so saved classes with It_ 1 and 2 come ahead of unsaved ones at 100.
     */
    public boolean getClassAccredit() {

        // 查询大类，step1
        var svr = AdminServices.SvrPartClass.getClass1.callRemote(new CenterToken(this));
        DataSet dataSet = svr.dataOut();

        // 查询已授权的大类排序，step2
        BuildQuery f2 = new BuildQuery(this);
        f2.byField("CorpNo_", this.getCorpNo());
        f2.add("select Class1_,It_,Authorize_ from %s ", "cusshareclass");
        f2.setOrderText("order by It_");
        MysqlQuery cdsTmp2 = f2.open();

        DataSet dataOut = this.dataOut();
        dataOut.appendDataSet(cdsTmp2);

        // 从step1中进行循环查找，没有找到的大类就添加进dataOut，排序为100，授权状态为否
        dataSet.first();
        while (dataSet.fetch()) {
            // locate matches Class1_ against the rows already in dataOut, so a class that is saved
            // locally is never listed twice.
            if (!dataOut.locate("Class1_", dataSet.getString("Class1_"))) {
                dataOut.append();
                dataOut.setValue("Class1_", dataSet.getString("Class1_"));
                dataOut.setValue("Authorize_", false);
                dataOut.setValue("It_", 100);
            }
        }
        // Sorting happens after the loop so the appended unsaved classes fall into place by It_.
        // Any saved row with It_ above 100 ends up after them.
        dataOut.setSort("It_");
        return true;
    }

    /**
     * Lists the current supplier's enabled brands that have ShareMode_=1. Those already granted to
     * the given link card in CusShareBrand are marked Accredit_ true. LinkCard_ must be given.
     */
    public boolean getAccredit() {

        // 获取供应商配置的品牌
        DataRow headIn = this.dataIn().head();
        String LinkCard = headIn.getString("LinkCard_");
        if ("".equals(LinkCard))
            return this.fail("互联卡号不允许为空!");

        BuildQuery f1 = new BuildQuery(this);
        f1.byField("CorpNo_", this.getCorpNo());
        f1.byField("Disable_", false);
        f1.byParam("ShareMode_=1");
        f1.add("select Brand_,StockShare_ from %s", "SCMSupBrand");
        // 用gbk编码进行排序，提升品牌排序效果
        f1.setOrderText("order by CorpNo_,Disable_,ShareMode_ desc, convert(Brand_ using gbk)");
        MysqlQuery cdsTmp1 = f1.open();

        DataSet dataOut = this.dataOut();
        dataOut.appendDataSet(cdsTmp1);

        BuildQuery f2 = new BuildQuery(this);
        f2.byField("CorpNo_", this.getCorpNo());
        f2.byField("LinkCard_", LinkCard);
        f2.add("select Brand_ from %s ", "CusShareBrand");
        MysqlQuery cdsTmp2 = f2.open();
        // Brands granted to the card but absent from the brand list are skipped. Only the matching
        // rows get Accredit_ set.
        while (cdsTmp2.fetch())
            if (dataOut.locate("Brand_", cdsTmp2.getString("Brand_")))
                dataOut.setValue("Accredit_", true);
        return true;
    }

    /**
     * Switches the grant of one top-level class on or off for the current account. Class1_ is
     * required. Both branches write a history entry naming the user and the class.
     */
    public boolean setClassAccredit() {
        DataRow headIn = this.dataIn().head();
        String class1 = headIn.getString("Class1_");
        if ("".equals(class1))
            return this.fail("授权大类不允许为空！");
        boolean accredit = headIn.getBoolean("Accredit_");

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Class1_", class1);
        f.add("select * from %s ", "cusshareclass");
        MysqlQuery cdsTmp3 = f.open();

        // The upsert branch runs when there is no row or when Accredit_ is true. A missing row is
        // therefore created and marked authorized even when Accredit_ is false.
        if (cdsTmp3.eof() || accredit) {
            if (cdsTmp3.eof()) {
                cdsTmp3.append();
                cdsTmp3.setValue("CorpNo_", this.getCorpNo());
                cdsTmp3.setValue("Class1_", class1);
                // getMaxIt gives the largest It_ of the account plus one, so a new class goes
                // after the existing ones; saved indexes 1 to 5 give 6.
                cdsTmp3.setValue("It_", this.getMaxIt());
                cdsTmp3.setValue("AppUser_", this.getUserCode());
                cdsTmp3.setValue("AppDate_", new Datetime());
            } else {
                cdsTmp3.edit();
            }
            cdsTmp3.setValue("Authorize_", true);
            cdsTmp3.setValue("UpdateUser_", this.getUserCode());
            cdsTmp3.setValue("UpdateDate_", new Datetime());
            cdsTmp3.post();

            String tempStr = String.format("%s 增加了大类【%s】的授权！", this.getSession().getUserName(), class1);
            HistoryLevel.Year1.append(this, tempStr);
        } else {
            // The existing row is only flagged off, never deleted, so the class keeps its It_
            // position if it is granted again.
            cdsTmp3.edit();
            cdsTmp3.setValue("Authorize_", false);
            cdsTmp3.post();
            String tempStr = String.format("%s 取消了大类【%s】的授权！", this.getSession().getUserName(), class1);
            HistoryLevel.Year1.append(this, tempStr);
        }
        return true;
    }

    /**
     * Swaps the sort indexes of two classes that both have saved rows. SrcClass and TarClass are
     * both required. Identical names, or equal It_ values, return true with no change.
     */
    public boolean moveClass() throws DataValidateException, WorkingException {
        DataRow headIn = this.dataIn().head();

        DataValidateException.stopRun("源大类不允许为空！", !headIn.hasValue("SrcClass"));
        DataValidateException.stopRun("目标大类不允许为空！", !headIn.hasValue("TarClass"));

        String srcClass = headIn.getString("SrcClass");
        String tarClass = headIn.getString("TarClass");
        if (srcClass.equals(tarClass))
            return true;

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        // Both classes are fetched in one query through a range filter on Class1_.
        f.byRange("Class1_", new String[] { srcClass, tarClass });
        f.add("select * from %s", "cusshareclass");
        MysqlQuery cdsTmp = f.open();
        // Fewer than two rows means one class has no saved row. The message names the class that
        // is not the current row.
        if (cdsTmp.size() != 2) {
            String class1;
            if (cdsTmp.getString("Class1_").equals(srcClass))
                class1 = tarClass;
            else
                class1 = srcClass;
            throw new WorkingException(String.format("大类 %s 还未授权，无法进行移动", class1));
        }
        // Past the size check the set holds exactly two rows, so indexes 0 and 1 both exist.
        String it1 = cdsTmp.records().get(0).getString("It_");
        String it2 = cdsTmp.records().get(1).getString("It_");
        if (it1.equals(it2))
            return true;

        // 取出源大类与目标大类的排序值
        String srcGroupIt = "";
        String tarGroupIt = "";
        // locate finds each row by name, because the query order does not tell which row is the
        // source.
        if (cdsTmp.locate("Class1_", srcClass))
            srcGroupIt = cdsTmp.getString("It_");

        if (cdsTmp.locate("Class1_", tarClass))
            tarGroupIt = cdsTmp.getString("It_");
        DataValidateException.stopRun("排序失败，原因：未找到配件序！", "".equals(srcGroupIt));

        // The swap reuses the values read above: source It_ 3 and target It_ 7 become 7 and 3
        // after both posts.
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
     * Gets the next sort index for the current account's cusshareclass rows. MAX yields SQL NULL
     * when the account has no rows yet.
     */
    private int getMaxIt() {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select max(It_) as It_ from %s", "cusshareclass");
        ds.add("where CorpNo_='%s'", this.getCorpNo());
        ds.open();
        return ds.getInt("It_")+1;
    }

    /**
     * Grants or revokes one brand for one link card. CardNo_ and Brand_ are required. The code
     * stored on a grant and written to history is the card's CusCode_, or its SupCode_ when
     * Remark_ is present. The card is checked to exist before any row is written.
     */
    public boolean setAccredit() throws DataValidateException, WorkingException {
        DataRow headIn = this.dataIn().head();
        String linkCard = headIn.getString("CardNo_");
        if ("".equals(linkCard))
            return this.fail("互联卡号不允许为空!");

        //检查品牌是否为空：
        String brand = headIn.getString("Brand_");
        if ("".equals(brand))
            return this.fail("授权品牌不允许为空！");

        //根据互联卡获取客户代码
        var cusCode = getVineCorpByLinkCard(linkCard);

        //如果Remark_不为空，则改用互联卡中的供应商代码
        if (headIn.hasValue("Remark_"))
            cusCode = this.getSupVineCorp(linkCard);

        boolean accredit = headIn.getBoolean("Accredit_");

        //检查互联卡是否存在：
        var svr1 = AdminServices.ApiLinkCard.getLinkCardByCardNo.callRemote(new CenterToken(this),
                DataRow.of("CardNo_", linkCard));
        // stopRun throws with the given message when its condition holds. A failed remote call or
        // an unknown card number therefore stops the method before any grant row is touched.
        DataValidateException.stopRun(svr1.message(), svr1.isFail());
        DataSet cdsTmp1 = svr1.dataOut();
        DataValidateException.stopRun(String.format("调用错误，系统找不到互联卡号 %s ", linkCard), cdsTmp1.eof());

        BuildQuery f2 = new BuildQuery(this);
        f2.byField("CorpNo_", this.getCorpNo());
        f2.byField("Brand_", brand);
        f2.add("select Brand_,StockShare_ from %s", "SCMSupBrand");
        MysqlQuery cdsTmp2 = f2.open();

        BuildQuery f3 = new BuildQuery(this);
        f3.byField("CorpNo_", this.getCorpNo());
        f3.byField("LinkCard_", linkCard);
        f3.byField("Brand_", brand);
        f3.add("select * from %s ", "CusShareBrand");
        MysqlQuery cdsTmp3 = f3.open();
        
        // Only a missing row with Accredit_ true creates a grant. Only an existing row with
        // Accredit_ false takes the delete branch. Every other case leaves the grants as they
        // are.
        if (cdsTmp3.eof() && accredit) {
            cdsTmp3.append();
            cdsTmp3.setValue("CorpNo_", this.getCorpNo());
            cdsTmp3.setValue("LinkCard_", linkCard);
            cdsTmp3.setValue("Brand_", brand);
            cdsTmp3.setValue("CusCode_", cusCode);
            // The new grant copies the brand's current StockShare_ setting from the SCMSupBrand
            // query.
            cdsTmp3.setValue("StockShare_", cdsTmp2.getBoolean("StockShare_"));
            cdsTmp3.setValue("UpdateUser_", this.getUserCode());
            cdsTmp3.setValue("UpdateDate_", new Datetime());

            cdsTmp3.setValue("AppUser_", this.getUserCode());
            cdsTmp3.setValue("AppDate_", new Datetime());
            cdsTmp3.setValue("UpdateKey_", Utils.newGuid());
            cdsTmp3.setValue("Remark_", headIn.getString("Remark_"));
            cdsTmp3.post();

            // The push happens after post, so the record handed over is the saved row, including
            // its new UpdateKey_ GUID and the Remark_ text.
            PushMallB2C.appendBrandShare(this.getSession(), cdsTmp3.current());

            String tempStr = String.format("%s 增加了下游客户 【%s】 品牌【%s】的授权！",
                    this.getSession().getUserName(), cusCode, brand);
            HistoryLevel.Year1.append(this, tempStr);
        } else if (!accredit && !cdsTmp3.eof()) {
            // The push happens before delete, while current() still points at the grant being
            // removed.
            PushMallB2C.deleteBrandShare(this.getSession(), cdsTmp3.current());

            cdsTmp3.delete();
            String tempStr = String.format("%s 取消了下游客户 【%s】 品牌【%s】的授权！",
                    this.getSession().getUserName(), cusCode, brand);
            HistoryLevel.Year1.append(this, tempStr);
        }
        return true;
    }

    /**
     * Returns the names of the authorized classes in It_ order, which is the order kept by
     * setClassAccredit and moveClass.
     */
    public boolean getSupShareClass() {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Class1_ from %s", "cusshareclass");
        ds.add("where CorpNo_='%s' and Authorize_=1", this.getCorpNo());
        ds.add("order by It_");
        ds.open();
        this.dataOut().appendDataSet(ds);
        return true;
    }

    /**
     * Returns every PartClass column for the Industry_ given in the request head.
     */
    public boolean getClass1Logo() {
        String industry = this.dataIn().head().getString("Industry_");
        BuildQuery f = new BuildQuery(this);
        f.byField("Industry_", industry);
        f.add("select * from %s", "PartClass");
        MysqlQuery cdsTmp = f.open();
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    /**
     * 查询供应商指定大类下的二级分类列表
     */
    public boolean getClass2List() {
        // Collects Brand_ from each body row of dataIn. It then returns the distinct Class2_
        // values of the account's parts in the head's Class1_ that carry one of those brands and
        // have Used_ below 2.
        DataSet dataIn = this.dataIn();
        //获取客户端传过来的供应商品牌数组
        List<String> items = new ArrayList<>();
        while (dataIn.fetch()) items.add(dataIn.getString("Brand_"));

        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());
        f.byField("pi.Class1_", dataIn.head().getString("Class1_"));
        // The brand list becomes a range filter on pi.Brand_, which limits the second-level
        // classes to parts of the requested brands.
        f.byRange("pi.Brand_", items.toArray(new String[]{}));
        f.byParam("pi.Used_<2");
        f.add("select distinct Class2_ from %s pi", "PartInfo");
        f.openReadonly();
        this.dataOut().appendDataSet(f.dataSet());
        return true;
    }

    /**
     * 获取已与买家建立连接的供应商信息列表
     *
     * @throws DataValidateException
     */
    public boolean GetSupList() throws DataValidateException {
        // Lists enabled suppliers that are linked to an account, meaning VineCorp_ is neither
        // empty nor null. It keeps only those whose VineCorp_ appears as SupCode_ on the link
        // cards returned by the central service for OnlyCus and Final_.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select si.Code_,si.ShortName_ as Name_,si.VineCorp_,si.Contact_,si.Mobile_,si.Tel1_,si.SupType_");
        cdsTmp.add("from %s si", "supinfo");

        //按行业代码过滤上游帐套
        if (dataIn().head().hasValue("Filter"))
            cdsTmp.add("inner join %s o on o.CorpNo_=si.VineCorp_ and o.IndustryCode_ not in('%s','%s')", systemTable.getBookInfo(), "YJ003", "HZJS01");

        cdsTmp.add("where si.CorpNo_='%s' and si.Disable_=0 and VineCorp_<>'' and VineCorp_ is not null", this.getCorpNo());
        cdsTmp.add("order by si.VineCorp_");
        cdsTmp.openReadonly();

        // If the current account has no linked suppliers, it throws before the remote call is
        // made.
        if (cdsTmp.eof())
            throw new DataValidateException("很遗憾，您还没有与任何上游供应商通过系统建立联接！");

        //已赋予权限的供应商
        DataSet dataOut = AdminServices.TAppLinkCard.Download.callRemote(new CenterToken(this),
                DataRow.of("OnlyCus", true, "Final_", true)).dataOut();

        this.dataOut().appendDataSet(cdsTmp);
        while (dataOut().fetch()) {
            // A supplier row whose VineCorp_ matches no card SupCode_ is removed from the output.
            if (!dataOut.locate("SupCode_", dataOut().getString("VineCorp_")))
                dataOut().delete();
        }
        return true;
    }

    /**
     * 获取客户列表
     *
     * @throws WorkingException
     */
    public boolean GetCusList() throws WorkingException {
        // Returns the account's enabled customers ordered by VineCorp_. Unlike GetSupList it does
        // not require VineCorp_ to be filled. An empty list throws WorkingException.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select ci.Code_,ci.ShortName_ as Name_,ci.VineCorp_,ci.Contact_,ci.Mobile_,ci.Tel1_ ");
        cdsTmp.add("from %s ci where ci.CorpNo_='%s' and ci.Disable_=0 ", "cusinfo", this.getCorpNo());
        cdsTmp.add("order by ci.VineCorp_");
        cdsTmp.open();
        if (cdsTmp.eof())
            throw new WorkingException("很遗憾，您还没有与任何下游客户通过系统建立联接！");
        else {
            this.dataOut().appendDataSet(cdsTmp);
            return true;
        }
    }

    /**
     * 获取与供应商绑定的品牌授权
     *
     * @throws DataValidateException
     * @throws SupNotFindException
     */
    public boolean GetSupBrands() throws DataValidateException, SupNotFindException {
        //客户帐套
        String cusCorpNo = this.dataIn().head().getString("CusCorpNo_");
        // The caller passes its own account as CusCorpNo_, and the method finds the current
        // supplier's customer record whose VineCorp_ equals it. The output head receives the
        // customer's price level and the matching price field. The rows are every enabled brand
        // with ShareMode_ 2, plus any brand granted in CusShareBrand, each listed once.
        if ("".equals(cusCorpNo))
            throw new DataValidateException("调用错误，下游公司别不允许为空！");

        BuildQuery fCus = new BuildQuery(this);
        fCus.byField("CorpNo_", this.getCorpNo());
        fCus.byField("VineCorp_", cusCorpNo);
        fCus.add("select OutUPLevel_,Disable_ from %s", "cusinfo");
        MysqlQuery cdsCus = fCus.open();

        //如果还没与此供应商构建合作关系，则提示无法操作
        if (cdsCus.eof())
            return this.fail("此供应商没有开通与您的在线交易权限！");
        if (cdsCus.getBoolean("Disable_"))
            return this.fail("此供应商已设置停用您的客户代码！");

        // 供应商，根据客户代码选择使用上游公司的哪个等级价
        SalesUnitPriceField upf = new SalesUnitPriceField(this);
        upf.setSkipSecurity(true);
        // OutUPLevel_ is used as an ordinal into OutUPLevelEnum.values(). A stored 0 picks the
        // first constant, and a value past the last constant throws
        // ArrayIndexOutOfBoundsException.
        String FUPField = upf.getFieldByLevel(CusInfoEntity.OutUPLevelEnum.values()[cdsCus.getInt("OutUPLevel_")]);
        this.dataOut().head().setValue("OutUPLevel_", cdsCus.getInt("OutUPLevel_"));
        this.dataOut().head().setValue("OutUPField_", FUPField);

        //根据供应商的品牌授权配置信息，返回给客户帐套
        BuildQuery f1 = new BuildQuery(this);
        f1.byField("CorpNo_", this.getCorpNo());
        f1.byField("ShareMode_", 2);
        f1.byField("Disable_", false);
        f1.add("select Brand_ from %s", "SCMSupBrand");
        MysqlQuery cdsTmp1 = f1.open();
        DataSet dataOut = this.dataOut();
        while (cdsTmp1.fetch()) {
            dataOut.append();
            dataOut.setValue("Brand_", cdsTmp1.getString("Brand_"));
        }

        //查询已授权的品牌归档客户，返回给客户帐套
        BuildQuery f2 = new BuildQuery(this);
        f2.byField("CorpNo_", this.getCorpNo());
        f2.byField("CusCode_", cusCorpNo);
        f2.add("select Brand_ from %s", "CusShareBrand");
        MysqlQuery cdsTmp2 = f2.open();
        while (cdsTmp2.fetch()) {
            // locate keeps a brand from appearing twice when it is both shared by mode 2 and
            // granted individually.
            if (!dataOut.locate("Brand_", cdsTmp2.getString("Brand_"))) {
                dataOut.append();
                dataOut.setValue("Brand_", cdsTmp2.getString("Brand_"));
            }
        }
        return true;
    }

    /**
     * 删除品牌及其客户授权
     */
    public boolean Delete() throws WorkingException {
        // 删除主档品牌，必须判断是否有使用到商品料号，若有使用，不能删除，并提示
        // 若删除主档品牌，该品牌的归档客户授权便无多大意义
        // 删除归档客户

        String Brand = this.dataIn().head().getString("Brand_");

        // Deletes a brand only when it exists in SCMSupBrand and no PartInfo row of the account
        // uses it. Its CusShareBrand grants for the account are deleted first, then the brand row.
        BuildQuery fBrand = new BuildQuery(this);
        fBrand.byField("CorpNo_", this.getCorpNo());
        fBrand.byField("Brand_", Brand);
        fBrand.add("select * from %s", "SCMSupBrand");
        MysqlQuery cdsBrand = fBrand.open();

        if (cdsBrand.eof())
            throw new WorkingException(String.format("此品牌 %s 不存在，无法进行删除！", Brand));
        else {
            //检查品牌是否已被商品资料使用：
            BuildQuery f = new BuildQuery(this);
            f.byField("CorpNo_", this.getCorpNo());
            f.byField("Brand_", Brand);
            // One row is enough to know that some part uses the brand, so the query stops there.
            f.setMaximum(1);
            f.add("select Code_ ");
            f.add("from %s", "PartInfo");
            f.open();

            if (!f.dataSet().eof()) {
                throw new WorkingException(String.format("此品牌 %s 已被1个或更多商品料号所使用，不能删除！", Brand));
            }

            BuildQuery fCusBrand = new BuildQuery(this);
            fCusBrand.byField("CorpNo_", this.getCorpNo());
            fCusBrand.byField("Brand_", Brand);
            fCusBrand.add("select * from %s", "CusShareBrand");
            MysqlQuery cdsCusBrand = fCusBrand.open();

            // Each delete removes the current row, and the loop repeats until no grant row is
            // left.
            while (!cdsCusBrand.eof()) {
                cdsCusBrand.delete();
            }
            cdsBrand.delete();

        }

        boolean Result = true;
        return Result;
    }

    /**
     * 接收用户清空商品品牌logo地址
     */
    public boolean delImageUrl() throws WorkingException {
        // Clears BrandLogo_ on the brand row and records who updated it and when. A brand that
        // does not exist throws WorkingException.
        String brand = this.dataIn().head().getString("Brand_");
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Brand_", brand);
        f.add("select * from %s", "SCMSupBrand");
        MysqlQuery ds = f.open();

        if (ds.eof())
            throw new WorkingException(String.format("此品牌 %s 不存在，无法进行删除！", brand));
        else {
            ds.edit();
            ds.setValue("BrandLogo_", "");
            ds.setValue("UpdateUser_", this.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.post();
        }

        return true;
    }

    /**
     * 根据互联卡获取客户代码
     */
    private String getVineCorpByLinkCard(String linkCard) throws WorkingException {
        // Returns the card's CusCode_, or an empty string when the card is not found. Only a
        // failed remote call throws.
        var svr = AdminServices.ApiLinkCard.getLinkCardByCardNo.callRemote(new CenterToken(this),
                DataRow.of("CardNo_", linkCard));
        if (svr.isFail())
            throw new WorkingException(svr.message());
        else {
            String result = "";
            DataSet cdsTmp = svr.dataOut();
            if (!cdsTmp.eof()) {
                result = cdsTmp.getString("CusCode_");

            }
            return result;
        }

    }

    /**
     * 根据互联卡获取供应商代码
     */
    private String getSupVineCorp(String linkCard) {
        // Returns the card's SupCode_, or an empty string when no card row comes back. On a failed
        // call it returns the call's message text in place of a code.
        String result = "";

        var svr = AdminServices.ApiLinkCard.getLinkCardByCardNo.callRemote(new CenterToken(this),
                DataRow.of("CardNo_", linkCard));
        if (svr.isFail())
            return result = svr.message();
        else {
            DataSet cdsTmp = svr.dataOut();
            if (!cdsTmp.eof()) {
                result = cdsTmp.getString("SupCode_");

            }
        }

        return result;
    }

    /**
     * 根据客户代码获取互联卡
     */
    public String GetLinkCardByCusCode(String cusCode) {
        // Looks up the card that links the current account as supplier to cusCode as customer
        // account. It returns CardNo_, an empty string when there is none, or the failure message
        // when the call fails.
        String result = "";
        var svr = AdminServices.ApiLinkCard.getLinkCard.callRemote(new CenterToken(this),
                DataRow.of("SupCorpNo_", this.getCorpNo(), "CusCorpNo_", cusCode));
        if (svr.isFail())
            return result = svr.message();
        else {
            DataSet cdsTmp = svr.dataOut();
            if (!cdsTmp.eof())
                result = cdsTmp.getString("CardNo_");
        }
        return result;
    }

    /**
     * 上游连接供应商数、品牌数、料号数
     */
    public boolean GetNum_BrandAndPartCode() throws WorkingException {
        // Lists linked suppliers. For each one it stores in BrandNum_ the number of brands that
        // supplier granted to the current account, and in PartCodeNum_ the PartInfo row counts
        // summed across those brands.
        DataSet dataOut = this.dataOut();

        //查询与本公司建立联系的上游供应商
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select si.VineCorp_ as SupCode_,si.Code_,si.ShortName_ as SupName_ from %s si", "supinfo");
        cdsTmp.add("where si.CorpNo_='%s'", this.getCorpNo());
        cdsTmp.add("and si.VineCorp_<>'' and si.VineCorp_ is not null");
        cdsTmp.open();

        if (cdsTmp.eof())
            throw new WorkingException("很遗憾，您未与任何上游供应商相连！");
        else {
            dataOut.appendDataSet(cdsTmp);
            dataOut.first();

            while (dataOut.fetch()) {
                //建立连接的供应商拥有的品牌数
                BuildQuery fBrand = new BuildQuery(this);
                // The roles are reversed here: the supplier account is CorpNo_ and the current
                // account is CusCode_, which selects the grants the supplier made to this account.
                fBrand.byField("CusCode_", this.getCorpNo());
                fBrand.byField("CorpNo_", dataOut.getString("SupCode_"));
                fBrand.add("select Brand_ from %s", "CusShareBrand");
                // cdsTmp is reused for the brand list; the supplier rows were already copied into
                // dataOut.
                cdsTmp = fBrand.open();//此供应商拥有的品牌数
                if (!dataOut.eof())
                    dataOut.setValue("BrandNum_", cdsTmp.size());

                cdsTmp.first();
                while (cdsTmp.fetch()) {
                    //每个品牌下有多少个料号
                    BuildQuery fView = new BuildQuery(this);
                    fView.byField("CorpNo_", dataOut.getString("SupCode_"));
                    fView.byField("Brand_", cdsTmp.getString("Brand_"));
                    fView.add("select count(*) as PartCodeNum_ from %s", "PartInfo");//此供应商下该品牌的料号
                    MysqlQuery cdsView = fView.open();
                    //此供应商的料号数
                    int partCodeNum = dataOut.getInt("PartCodeNum_");
                    while (cdsView.fetch())
                        partCodeNum += cdsView.getInt("PartCodeNum_");
                    dataOut.setValue("PartCodeNum_", partCodeNum);
                }
            }
        }
        return true;
    }

    /**
     * 查询本公司的分店所对应客户品牌
     *
     * @throws WorkingException
     */
    public boolean GetCusBrandList() throws WorkingException {
        // For each red link card where the current account is SupCode_, appends the distinct
        // brands of the card's CusCode_ account to the output. The first account found with no
        // brands throws, which ends the whole call.
        var svr = AdminServices.ApiLinkCard.getRedLinkCard.callRemote(new CenterToken(this),
                DataRow.of("SupCode_", this.getCorpNo()));
        if (svr.isFail())
            throw new WorkingException(svr.message());

        DataSet cdsTmp1 = svr.dataOut();
        if (cdsTmp1.eof())
            throw new WorkingException("很遗憾，您未与任何下游商家建立连接！");
        else {
            // This loop moves with explicit next() and eof() checks instead of fetch, advancing
            // once after each account has been processed.
            cdsTmp1.first();
            while (!cdsTmp1.eof()) {
                BuildQuery f2 = new BuildQuery(this);
                f2.byField("CorpNo_", cdsTmp1.getString("CusCode_"));
                f2.add("select distinct CorpNo_,Brand_ from %s", "SCMSupBrand");
                MysqlQuery cdsTmp2 = f2.open();
                if (cdsTmp2.eof())
                    throw new WorkingException("很遗憾，分店暂时还没有任何品牌！");
                else
                    this.dataOut().appendDataSet(cdsTmp2);
                cdsTmp1.next();
            }
        }
        return true;
    }

    /**
     * 收藏料号
     */
    public boolean addCollect() throws DataValidateException {
        // Marks a supplier's part as a favourite of the current account. A missing row is inserted
        // with IsCollect_ true. An existing row that is already flagged throws. Otherwise the
        // row's flag is switched back on. Rows are never deleted, so cancelling and re-adding flip
        // the same row.
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("上游帐套不允许为空！", !headIn.hasValue("SupCorpNo_"));
        DataValidateException.stopRun("商品编号不允许为空！", !headIn.hasValue("PartCode_"));
        String supCorpNo = headIn.getString("SupCorpNo_");
        String partCode = headIn.getString("PartCode_");
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("SupCorpNo_", supCorpNo);
        f.byField("PartCode_", partCode);
        f.add("select * from %s", "collect");

        MysqlQuery ds = f.open();
        if (ds.eof()) {
            ds.append();
            ds.setValue("CorpNo_", this.getCorpNo());
            ds.setValue("SupCorpNo_", supCorpNo);
            ds.setValue("PartCode_", partCode);
            ds.setValue("IsCollect_", true);
            ds.setValue("AppUser_", this.getUserCode());
            ds.setValue("AppDate_", new Datetime());
        } else {
            DataValidateException.stopRun("请勿重复操作！", ds.getBoolean("IsCollect_"));
            ds.edit();
            ds.setValue("IsCollect_", true);
        }
        ds.setValue("UpdateUser_", this.getUserCode());
        ds.setValue("UpdateDate_", new Datetime());
        ds.post();
        return true;
    }

    /**
     * 取消收藏料号
     */
    public boolean cancelCollect() throws DataValidateException {
        //检测检查必填字段
        DataRow headIn = this.dataIn().head();
        // Needs an existing collect row that is currently flagged. A missing row or one already
        // cancelled throws; otherwise IsCollect_ is set to false and the updater is recorded.
        DataValidateException.stopRun("上游帐套不允许为空！", !headIn.hasValue("SupCorpNo_"));
        DataValidateException.stopRun("商品编号不允许为空！", !headIn.hasValue("PartCode_"));
        String supCorpNo = headIn.getString("SupCorpNo_");
        String partCode = headIn.getString("PartCode_");
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("SupCorpNo_", supCorpNo);
        f.byField("PartCode_", partCode);
        f.add("select * from %s", "collect");
        MysqlQuery ds = f.open();
        DataValidateException.stopRun("对不起，出错了，找不到要取消的商品", ds.eof());

        DataValidateException.stopRun("请勿重复操作！", !ds.getBoolean("IsCollect_"));

        ds.edit();
        ds.setValue("IsCollect_", false);
        ds.setValue("UpdateUser_", this.getUserCode());
        ds.setValue("UpdateDate_", new Datetime());
        ds.post();
        return true;
    }

    /**
     * 判断某一个SupCorpNo_供应商的某一个商品编号PartCode_是否被本帐套收藏
     * 如果该商品已被收藏，则返回true
     */
    public boolean collectDownload() throws DataValidateException {
        //检测检查必填字段
        DataRow headIn = this.dataIn().head();
        // Returns true when a flagged collect row exists for this supplier and part. The answer is
        // the method's own return value; nothing is written to dataOut.
        DataValidateException.stopRun("上游帐套不允许为空！", !headIn.hasValue("SupCorpNo_"));
        String supCorpNo = headIn.getString("SupCorpNo_");

        DataValidateException.stopRun("商品编号不允许为空！", !headIn.hasValue("PartCode_"));
        String partCode = headIn.getString("PartCode_");

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("SupCorpNo_", supCorpNo);
        f.byField("PartCode_", partCode);
        f.byParam("IsCollect_=1");
        f.add("select * from %s", "collect");
        MysqlQuery ds = f.open();

        return  !ds.eof();
    }

}
