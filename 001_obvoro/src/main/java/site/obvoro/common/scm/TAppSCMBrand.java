/*
 * Maintains a company's brand records in SCMSupBrand: listing, searching, adding, changing and
 * deleting them, with every query limited to getCorpNo(). A brand's ShareMode_ decides which rows
 * it has in CusShareBrand, and SaveToShareList rebuilds those rows whenever Append adds a brand or
 * Modify changes its mode. Each local change to a brand or share row is also sent to the B2C mall
 * through PushMallB2C. getBrandUsed and the PartInfo check in delete stop a brand that parts still
 * reference from being disabled or removed. getShareBrand merges brands shared with everyone and
 * brands shared with one given customer into a single output.
 */
package site.obvoro.common.scm;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.crm.services.TAppCusShareBrand;

/**
 * 品牌的维护
 * 1，ShareMode=0 表示不给客户（B2C）分享该品牌
 * 2，ShareMode=1 表示只共享给指定客户
 * 3，ShareMode=2 表示共享给所有的B2C客户
 * <br>
 * 1，StockShare(0=不参与库存共享,1=参与库存共享) <br>
 * 2，Disable 0=正常使用,1=已经停用
 */
@Component
@Scope("prototype")
@LastModified(name = "王明", date = "2024-03-15")
public class TAppSCMBrand extends CustomService {

    // 取得品牌列表
    public boolean GetBrandList() {
        // Returns distinct enabled brand names; converting Brand_ to gbk makes Chinese names sort
        // by their GBK byte order rather than by Unicode order.
        BuildQuery f = new BuildQuery(this);
        DataRow headIn = dataIn().head();
        f.add("select distinct sb.Brand_ from %s sb", "SCMSupBrand");
        // The PartInfo join is added only when a part code is sent, narrowing the list to brands
        // that have a part row with that Code_.
        if (headIn.hasValue("Marque_")) {
            f.add("inner join %s pi on sb.CorpNo_=pi.CorpNo_ and sb.Brand_=pi.Brand_", "PartInfo");
            f.byField("pi.Code_", headIn.getString("Marque_"));
        }
        f.byField("sb.CorpNo_", this.getCorpNo());
        f.byParam("sb.Disable_=0");
        f.setOrderText("order by sb.It_,convert(sb.Brand_ using gbk)");
        MysqlQuery cdsTmp = f.open();

        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    // 录入品牌（StockShare，ShareMode，Disable)
    public boolean Append() throws DataQueryException {
        // 第一步：检查brand是否重复，如重复则提示，并撤销操作
        // 第二步：添加 品牌信息
        // 第三步：如ShareMode<>0，则根据shareMode进行品牌分享处理
        // 第四步：推送B2C数据库
        String Brand = this.dataIn().head().getString("Brand_");
        // The duplicate check, the insert and the share-list rebuild share this transaction, and
        // the mall push runs only after commit, so a push failure leaves the local brand already
        // saved.
        try (Transaction tx = new Transaction(this)) {
            BuildQuery fb = new BuildQuery(this);
            fb.byField("CorpNo_", getCorpNo());
            fb.byField("Brand_", Brand);
            fb.add("select * from %s", "SCMSupBrand");
            MysqlQuery cdsBrand = fb.open();
            // A brand counts as a duplicate per company and brand name; when none exists, the same
            // empty query is reused below as the target of the insert.
            if (!cdsBrand.eof()) {
                throw new DataQueryException(String.format("此品牌 %s 已经存在，无法继续增加！", Brand));
            }
            int ShareMode = this.dataIn().head().getInt("ShareMode_"); // 品牌分享类型
            cdsBrand.append();
            cdsBrand.setValue("CorpNo_", getCorpNo());
            // Brands created here are owned by the current company; Search_Brand's FromBrandCorp
            // filter and SearchSupBrand look for rows whose owner differs.
            cdsBrand.setValue("BrandCorpNo_", getCorpNo()); // 品牌所属供应商
            cdsBrand.setValue("Brand_", Brand);
            cdsBrand.setValue("Public_", 0);

            // Only Remark_ and BrandLogo_ are copied from the request head; every other column is
            // set explicitly.
            cdsBrand.copyRecord(this.dataIn().head(), "Remark_", "BrandLogo_");
            // 品牌分享类型
            cdsBrand.setValue("ShareMode_", ShareMode);
            // 停用判断 0=正常使用,1=停用
            cdsBrand.setValue("Disable_", this.dataIn().head().getBoolean("Disable_"));
            // 参与库存共享
            cdsBrand.setValue("StockShare_", this.dataIn().head().getBoolean("StockShare_"));
            // The short code is what Search_Brand's text search matches together with Brand_.
            cdsBrand.setValue("PYCode_", PyIme.GetShortCode(Brand));
            cdsBrand.setValue("UpdateUser_", this.getUserCode());
            cdsBrand.setValue("UpdateDate_", new Datetime());
            cdsBrand.setValue("AppUser_", this.getUserCode());
            cdsBrand.setValue("AppDate_", new Datetime());
            // Every write to the brand stamps a fresh GUID in UpdateKey_.
            cdsBrand.setValue("UpdateKey_", Utils.newGuid());
            cdsBrand.post();
            // 按照分享模式保存到相应的共享表
            SaveToShareList(Brand, ShareMode);
            tx.commit();
            PushMallB2C.appendBrandInfo(getSession(), cdsBrand.current());
        }
        return true;
    }

    // 品牌修改（Disable_停用判断 0=正常使用,1=停用，Remark_,It_,BrandLogo_,ShareMode)
    public boolean Modify() throws DataQueryException {
        DataRow headIn = this.dataIn().head();

        String brand = headIn.getString("Brand_");

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Brand_", brand);
        f.add("select * from %s", "SCMSupBrand");
        MysqlQuery ds = f.open();

        // Modify never creates a brand; an unknown name fails here before anything is written.
        if (ds.eof()) {
            throw new DataQueryException(String.format("此品牌 %s 不存在，无法进行修改！", brand));
        }
        //由启用变为停用
        if (!ds.getBoolean("Disable_") && headIn.getBoolean("Disable_")) {
            if (headIn.getInt("ShareMode_") > 0)
                throw new DataQueryException("已分享于客户的品牌不允许停用！");
            if (getBrandUsed(brand))
                throw new DataQueryException("无法停用该品牌，因为该品牌下存在相应物料！");
        }
        // Decided before edit() from stored versus requested mode: stored 2, requested 1 gives
        // true and a rebuild; stored 1, requested 1 gives false, so new customer rows in the body
        // are ignored.
        boolean updateShareList = ds.getInt("ShareMode_") != headIn.getInt("ShareMode_");

        ds.edit();
        if (updateShareList)
            ds.setValue("ShareMode_", headIn.getInt("ShareMode_"));

        // These four fields are always overwritten from the head, unlike BrandLogo_, which keeps
        // its old value when the request has none.
        ds.setValue("StockShare_", headIn.getBoolean("StockShare_"));
        ds.setValue("Disable_", headIn.getBoolean("Disable_"));
        ds.setValue("Remark_", headIn.getString("Remark_"));
        ds.setValue("It_", headIn.getInt("It_"));
        if (headIn.hasValue("BrandLogo_")) {
            ds.setValue("BrandLogo_", headIn.getString("BrandLogo_"));
        }

        //最后修改人 最后修改日期
        ds.setValue("UpdateUser_", this.getUserCode());
        ds.setValue("UpdateDate_", new Datetime());
        ds.setValue("UpdateKey_", Utils.newGuid());
        ds.post();

        // Modify has no transaction; the brand is pushed to the mall before its share rows are
        // rebuilt.
        PushMallB2C.updateBrandInfo(this.getSession(), ds.current());

        if (updateShareList)
            //按照分享模式保存到相应的共享表
            SaveToShareList(brand, headIn.getInt("ShareMode_"));

        // The saved row is echoed back with the app and update user codes resolved to display
        // names through UserList.
        DataSet dataOut = dataOut();
        dataOut.appendDataSet(ds);
        dataOut.first();
        while (dataOut.fetch()) {
            String appUser = dataOut.getString("AppUser_");
            dataOut.setValue("AppUserName_", UserList.getName(appUser));
            String updateUser = dataOut.getString("UpdateUser_");
            dataOut.setValue("UpdateUserName_", UserList.getName(updateUser));
        }
        return true;
    }

    /**
     * 通过品牌Brand查找物料表中此品牌使用状况
     */
    private boolean getBrandUsed(String Brand) {
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());
        f.byField("pi.Brand_", Brand);
        // Only parts whose Used_ is below 2 count as using the brand; one row is enough, hence the
        // maximum of 1.
        f.byParam("pi.Used_<2");
        f.setMaximum(1);
        f.add("select pi.Code_ from %s pi ", "PartInfo");
        f.open();
        return f.open().size() > 0;
    }

    // 按品牌的分享方式，保存至表CusShareBrand相应的指定位置
    // 形成分享品牌清单
    private void SaveToShareList(String brand, int shareMode) {
        // Loads every existing share row for this brand; one brand may be shared with many
        // customers.
        MysqlQuery cdsTmp;
        BuildQuery fc = new BuildQuery(this);
        fc.byField("CorpNo_", getCorpNo());
        fc.byField("Brand_", brand);
        fc.add("select * from %s", "CusShareBrand");
        MysqlQuery cdsCusBrand = fc.open(); // 客户品牌清单（一个品牌可以有多个客户）
        TAppCusShareBrand obj = Application.getBean(this, TAppCusShareBrand.class);
        // Each known mode first removes all current share rows and their mall copies; a mode other
        // than 0, 1 or 2 matches no case and leaves the list untouched.
        switch (shareMode) {
            case 0:// 不共享的情况下，删除共享表里的相应数据， 并同时删除B2C数据库的共享表里的对应数据
                // The loop has no next(); it relies on delete() removing the current row so the
                // following one becomes current until eof.
                while (!cdsCusBrand.eof()) {
                    PushMallB2C.deleteBrandShare(getSession(), cdsCusBrand.current());
                    cdsCusBrand.delete();
                }
                break;
            // Mode 1 first removes the rows already in CusShareBrand for this brand, then adds
            // the customers sent.
            case 1:// 只共享给指定客户，根据前端发送过来的数据，更新CusShareBrand，并推送B2C数据库
                while (!cdsCusBrand.eof()) {
                    PushMallB2C.deleteBrandShare(getSession(), cdsCusBrand.current());
                    cdsCusBrand.delete();
                }
                // One share row is added per body row, taking CusCode_ from it and LinkCard_ from
                // TAppCusShareBrand; an empty body leaves the brand in mode 1 shared with nobody.
                dataIn().first();
                while (!dataIn().eof()) {
                    cdsCusBrand.append();
                    cdsCusBrand.setValue("CorpNo_", getCorpNo());
                    cdsCusBrand.setValue("Brand_", brand);
                    cdsCusBrand.setValue("LinkCard_", obj.GetLinkCardByCusCode(dataIn().getString("CusCode_")));
                    cdsCusBrand.setValue("CusCode_", dataIn().getString("CusCode_"));
                    cdsCusBrand.setValue("UpdateUser_", this.getUserCode());
                    cdsCusBrand.setValue("UpdateDate_", new Datetime());
                    cdsCusBrand.setValue("AppUser_", this.getUserCode());
                    cdsCusBrand.setValue("AppDate_", new Datetime());
                    cdsCusBrand.setValue("UpdateKey_", Utils.newGuid());
                    cdsCusBrand.post();
                    PushMallB2C.appendBrandShare(getSession(), cdsCusBrand.current());
                    dataIn().next();
                }
                break;
            case 2:// 共享给所有的B2C客户，需要判断用户是否已注册成为了B2C客户
                while (!cdsCusBrand.eof()) {
                    PushMallB2C.deleteBrandShare(getSession(), cdsCusBrand.current());
                    cdsCusBrand.delete();
                }
                // 遍历当前用户所有的下游客户
                cdsTmp = new MysqlQuery(this);
                // Candidates are this company's customers whose VineCorp_ is not null.
                cdsTmp.add("select Code_,VineCorp_ from %s where CorpNo_=N'%s' and VineCorp_ is not null", "cusinfo",
                        getCorpNo());
                cdsTmp.open();
                while (!cdsTmp.eof()) {
                    // Customers with an empty VineCorp_ are skipped too, so only customers linked
                    // to a company receive the brand.
                    if (!"".equals(cdsTmp.getString("VineCorp_"))) {
                        cdsCusBrand.append();
                        cdsCusBrand.setValue("CorpNo_", this.getCorpNo());
                        cdsCusBrand.setValue("Brand_", brand);
                        cdsCusBrand.setValue("LinkCard_", obj.GetLinkCardByCusCode(cdsTmp.getString("Code_")));
                        cdsCusBrand.setValue("CusCode_", cdsTmp.getString("Code_"));
                        cdsCusBrand.setValue("UpdateUser_", this.getUserCode());
                        cdsCusBrand.setValue("UpdateDate_", new Datetime());
                        cdsCusBrand.setValue("AppUser_", this.getUserCode());
                        cdsCusBrand.setValue("AppDate_", new Datetime());
                        cdsCusBrand.setValue("UpdateKey_", Utils.newGuid());
                        cdsCusBrand.post();
                        PushMallB2C.appendBrandShare(getSession(), cdsCusBrand.current());
                    }
                    cdsTmp.next();
                }
                break;
        }
    }

    // 品牌删除
    public boolean delete() throws DataQueryException {
        // 检查品牌是否存在
        String Brand = this.dataIn().head().getString("Brand_");
        // Deletion needs an existing brand, then no referencing part, then removes share rows
        // before the brand itself.
        BuildQuery fb = new BuildQuery(this);
        fb.byField("CorpNo_", getCorpNo());
        fb.byField("Brand_", Brand);
        fb.add("select * from %s", "SCMSupBrand");
        MysqlQuery cdsBrand = fb.open();
        if (cdsBrand.eof()) {
            throw new DataQueryException(String.format("此品牌 %s 不存在，无法进行删除！", Brand));
        }
        // 品牌被使用就不能删除
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Brand_", Brand);
        f.setMaximum(1);
        f.add("select Code_ ");
        f.add("from %s", "PartInfo");
        f.open();
        if (!f.dataSet().eof())
            throw new DataQueryException(String.format("此品牌 %s 已被1个或更多商品料号所使用，不能删除！", Brand));

        // 删除CusShareBrand中品牌对应记录，并同步删除B2C数据库中的记录
        BuildQuery fc = new BuildQuery(this);
        fc.byField("CorpNo_", getCorpNo());
        fc.byField("Brand_", Brand);
        fc.add("select * from %s", "CusShareBrand");
        MysqlQuery cdsCusBrand = fc.open();
        // The same delete-until-eof pattern as in SaveToShareList; each share row is removed from
        // the mall before it is removed locally.
        while (!cdsCusBrand.eof()) {
            PushMallB2C.deleteBrandShare(getSession(), cdsCusBrand.current());
            cdsCusBrand.delete();
        }
        // 删除B2C数据库中的品牌
        PushMallB2C.deleteBrandInfo(getSession(), cdsBrand.current());
        cdsBrand.delete();
        return true;
    }

    // 查询（返回当前品牌信息）
    public boolean Search() {
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        // The brand name is read from the head field Brand, not Brand_ as in the other methods.
        f.byField("Brand_", this.dataIn().head().getString("Brand"));
        f.add("select * from %s", "SCMSupBrand");
        MysqlQuery cdsTmp = f.open();
        DataSet dataOut = dataOut().appendDataSet(cdsTmp);
        dataOut.first();
        // Each returned row gains AppUserName_ and UpdateUserName_ resolved through UserList.
        while (dataOut.fetch()) {
            String appUser = dataOut.getString("AppUser_");
            dataOut().setValue("AppUserName_", UserList.getName(appUser));
            String updateUser = dataOut.getString("UpdateUser_");
            dataOut().setValue("UpdateUserName_", UserList.getName(updateUser));
        }
        return true;
    }

    /**
     * Filters on ShareMode_, BrandCorpNo_, Disable_ (sent as i) and text in Brand_ or PYCode_ are
     * each applied only when the head carries that field. FromBrandCorp keeps only brands owned by
     * another company. The order puts enabled brands before disabled ones within an It_ and owner,
     * and ShareMode_ 2 before 1 before 0.
     */
    public boolean Search_Brand() {
        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        if (headIn.hasValue("ShareMode_"))
            f.byField("ShareMode_", headIn.getInt("ShareMode_"));
        if (headIn.hasValue("BrandCorpNo_"))
            f.byField("BrandCorpNo_", headIn.getString("BrandCorpNo_"));
        if (headIn.hasValue("SearchText_"))
            f.byLink(new String[]{"Brand_", "PYCode_"}, headIn.getString("SearchText_"));
        if (headIn.hasValue("i"))
            f.byField("Disable_", headIn.getInt("i"));
        if (headIn.getBoolean("FromBrandCorp"))
            f.byParam(String.format("BrandCorpNo_<>N'%s'", this.getCorpNo()));
        f.add("select * from %s ", "SCMSupBrand");
        f.setOrderText("order by It_,BrandCorpNo_,Disable_,ShareMode_ desc, convert(Brand_ using gbk)");
        MysqlQuery cdsTmp = f.open();

        dataOut().appendDataSet(cdsTmp);

        return true;
    }

    /**
     * The output is empty or one row, showing whether this company holds any brand owned by
     * another company.
     */
    public boolean SearchSupBrand() {
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byParam(String.format("BrandCorpNo_<>'%s'", this.getCorpNo()));
        f.setMaximum(1);
        f.add("select Brand_ ");
        f.add("from %s ", "SCMSupBrand");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    // 取得可分享于下游帐套的品牌
    public boolean getShareBrand() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        // stopRun throws when the downstream account is missing, so cusCorpNo is never empty
        // below.
        DataValidateException.stopRun("下游帐套不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = headIn.getString("CusCorpNo_");
        String supCorpNo = this.getCorpNo();

        // 上级公司给全部下级，则直接返回即可
        BuildQuery f1 = new BuildQuery(this);
        // First part: every enabled brand in mode 2, which applies to all downstream customers.
        f1.add("select Brand_,BrandLogo_,It_");
        f1.add("from %s", "SCMSupBrand");
        f1.byField("CorpNo_", supCorpNo);
        f1.byField("ShareMode_", 2);
        f1.byField("Disable_", false);
        MysqlQuery cdsTmp1 = f1.open();
        DataSet dataOut = dataOut();
        dataOut.appendDataSet(cdsTmp1);

        // 上级公司分享给指定，则需要进行筛选
        BuildQuery f2 = new BuildQuery(this);
        // Second part: brands with a share row for this customer, whose CusCode_ is matched
        // against the request's CusCorpNo_; logo and It_ come from the joined brand row.
        f2.add("select bs.Brand_,bi.BrandLogo_,bi.It_ from %s bs", "CusShareBrand");
        f2.add("inner join %s bi on bs.CorpNo_=bi.CorpNo_ and bs.Brand_=bi.Brand_", "SCMSupBrand");
        f2.byField("bs.CorpNo_", supCorpNo);
        f2.byField("bs.CusCode_", cusCorpNo);
        MysqlQuery cdsTmp2 = f2.open();
        // 如果已分享指定的品牌为空，则直接返回即可
        if (cdsTmp2.eof())
            return true;
        while (cdsTmp2.fetch()) {
            // locate drops names already present: mode 2 brands A and B plus specific rows B and C
            // give A, B and C, with B only once.
            if (!dataOut.locate("Brand_", cdsTmp2.getString("Brand_"))) {
                dataOut.append();
                dataOut.copyRecord(cdsTmp2.current());
            }
        }
        // The merged list is reordered by It_ because the two parts were appended one after the
        // other.
        dataOut.setSort("It_");
        return true;
    }

}
