package site.obvoro.common.ord.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.core.entity.T_coupon_h;

/**
 * 优惠券: the signs of TradeServices.SvrCoupon that the coupon pages (FrmCoupon and the coupon kinds' configuration
 * pages) call, over t_coupon_h. A coupon's Class_ names the bean of its kind (couponClass, couponDiscount, ...),
 * its Config_ holds that kind's settings as the kind writes them (the JSON of a DataSet).
 */
@Description("优惠券")
@Component
@Scope("prototype")
public class SvrCoupon extends CustomService {

    /** 优惠券列表: head SearchText_ (in code or subject), optional -> rows of the firm's coupons, the newest first */
    public boolean search() {
        DataRow headIn = dataIn().head();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select Code_,Subject_,BeginDate_,EndDate_,Status_,Num_,Class_,Config_,Remark_ from %s", "t_coupon_h");
        SqlWhere where = query.addWhere().eq("CorpNo_", getCorpNo());
        if (headIn.hasValue("SearchText_")) {
            String text = headIn.getString("SearchText_").trim();
            where.AND().or().like("Code_", text, SqlWhere.LinkOptionEnum.All).like("Subject_", text, SqlWhere.LinkOptionEnum.All);
        }
        where.build();
        query.add("order by BeginDate_ desc,Code_");
        query.openReadonly();
        dataOut().appendDataSet(query);
        return true;
    }

    /** 优惠券: head Code_ -> head Code_, Subject_, BeginDate_, EndDate_, Status_, Num_, Class_, Config_, Remark_ */
    public boolean download() {
        String code = dataIn().head().getString("Code_");
        EntityOne<T_coupon_h> row = open(code);
        if (row.isEmpty())
            return fail(Lang.as("优惠券 %s 不存在"), code);
        dataOut().head().copyValues(row.current());
        return true;
    }

    /** 新增优惠券 (草稿): head Code_, Subject_, Class_, BeginDate_, EndDate_, Num_, Remark_ */
    public boolean append() {
        DataRow headIn = dataIn().head();
        String code = headIn.getString("Code_").trim();
        EntityOne<T_coupon_h> row = open(code);
        if (row.isPresent())
            return fail(Lang.as("优惠券 %s 已存在"), code);
        row.insert(item -> {
            item.setCorpNo_(getCorpNo());
            item.setCode_(code);
            item.setClass_(headIn.getString("Class_"));
            item.setStatus_(0);
            item.setFinal_(false);
            item.setConfig_("");
            item.setAppUser_(getUserCode());
            item.setAppDate_(new Datetime());
            setHead(item, headIn);
        });
        dataOut().head().setValue("Code_", code);
        return true;
    }

    /** 修改优惠券: head Code_ and its Subject_, BeginDate_, EndDate_, Num_, Remark_ */
    public boolean modify() {
        DataRow headIn = dataIn().head();
        String code = headIn.getString("Code_");
        EntityOne<T_coupon_h> row = open(code);
        if (row.isEmpty())
            return fail(Lang.as("优惠券 %s 不存在"), code);
        row.update(item -> setHead(item, headIn));
        return true;
    }

    /** 保存配置: head Code_, Config_ */
    public boolean saveConfig() {
        DataRow headIn = dataIn().head();
        String code = headIn.getString("Code_");
        EntityOne<T_coupon_h> row = open(code);
        if (row.isEmpty())
            return fail(Lang.as("优惠券 %s 不存在"), code);
        row.update(item -> {
            item.setConfig_(headIn.getString("Config_"));
            item.setUpdateUser_(getUserCode());
            item.setUpdateDate_(new Datetime());
        });
        return true;
    }

    /** 选择商品: head SearchText_ (in code, name or spec) -> rows Code_, Desc_, Spec_, Unit_ of parts in use, 100 at most */
    public boolean searchPart() {
        String text = dataIn().head().getString("SearchText_").trim();
        MysqlQuery query = new MysqlQuery(this);
        query.setMaximum(100);
        query.add("select Code_,Desc_,Spec_,Unit_ from %s", "PartInfo");
        query.addWhere().eq("CorpNo_", getCorpNo()).add("Used_<2").AND().or()
                .like("Code_", text, SqlWhere.LinkOptionEnum.All).like("Desc_", text, SqlWhere.LinkOptionEnum.All)
                .like("Spec_", text, SqlWhere.LinkOptionEnum.All).build();
        query.add("order by Code_");
        query.openReadonly();
        dataOut().appendDataSet(query);
        return true;
    }

    private void setHead(T_coupon_h item, DataRow headIn) {
        item.setSubject_(headIn.getString("Subject_"));
        item.setBeginDate_(headIn.getDatetime("BeginDate_"));
        item.setEndDate_(headIn.getDatetime("EndDate_"));
        item.setNum_(headIn.getInt("Num_"));
        item.setRemark_(headIn.getString("Remark_"));
        item.setUpdateUser_(getUserCode());
        item.setUpdateDate_(new Datetime());
    }

    // t_coupon_h declares no entity key: a coupon is found by CorpNo_ and Code_ (Index1_)
    private EntityOne<T_coupon_h> open(String code) {
        return EntityOne.open(this, T_coupon_h.class, where -> where.eq("CorpNo_", getCorpNo()).eq("Code_", code));
    }
}
