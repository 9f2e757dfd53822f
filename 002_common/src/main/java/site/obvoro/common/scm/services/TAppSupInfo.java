package site.obvoro.common.scm.services;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.sign.ScmServices;

/**
 * 供应商资料: only the signs of ScmServices.TAppSupInfo that built code calls. The payable account
 * of a supplier is its own AccCode_, else the payables root (ACC_2100_ROOT), as a customer's is its
 * own or the receivables root; new supplier codes are "S" + 5 digits (ScmTools.createCustomerNo).
 */
@Description("供应商资料")
@Component
@Scope("prototype")
public class TAppSupInfo extends CustomService {

    /** 获取供应商的会计科目: head supCode -> head accCode */
    public DataSet getAccCode(IHandle handle, DataRow headIn) throws SupNotFindException {
        SupInfoEntity sup = find(handle, headIn.getString("supCode"));
        String accCode = Utils.isEmpty(sup.getAccCode_()) ? AccBaseFactory.get(handle).ACC_2100_ROOT() : sup.getAccCode_();
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("accCode", accCode);
        return dataOut.setOk();
    }

    /** 获取供应商的会计类型: head supCode -> head objCode ("" when not set) */
    public DataSet getObjCode(IHandle handle, DataRow headIn) throws SupNotFindException {
        SupInfoEntity sup = find(handle, headIn.getString("supCode"));
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("objCode", Utils.isEmpty(sup.getObjCode_()) ? "" : sup.getObjCode_());
        return dataOut.setOk();
    }

    private static SupInfoEntity find(IHandle handle, String supCode) throws SupNotFindException {
        return EntityOne.open(handle, SupInfoEntity.class, supCode).getElseThrow(() -> new SupNotFindException(supCode));
    }

    /** 新增供货商资料: head ShortName_, Name_ -> head Code_ */
    public boolean Append() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String shortName = headIn.getString("ShortName_").trim();
        DataValidateException.stopRun(Lang.as("供应商简称不允许为空"), Utils.isEmpty(shortName));
        DataValidateException.stopRun(Lang.as("供应商全称不允许为空"), !headIn.hasValue("Name_"));
        EntityOne.open(this, SupInfoEntity.class, where -> where.eq("ShortName_", shortName))
                .isPresentThrow(() -> new DataValidateException(String.format(Lang.as("供应商简称 %s 已经存在, 不允许重复"), shortName)));
        String code = ScmTools.createCustomerNo(this, "S");
        EntityOne.open(this, SupInfoEntity.class, code).orElseInsert(item -> {
            item.setCorpNo_(getCorpNo());
            item.setCode_(code);
            item.setShortName_(shortName);
            item.setName_(headIn.getString("Name_"));
            item.setPYCode_(PyIme.GetShortCode(shortName));
            item.setObjType_("1002");
            item.setInitAmount_(0.0);
            item.setSalesCode_(getUserCode());
            item.setInVine_(false);
            item.setDepute_(false);
            item.setDisable_(false);
            item.setGetLastUP_(false);
            item.setAllowCreatePart_(false);
        });
        this.dataOut().head().setValue("Code_", code);
        return true;
    }

    /**
     * 供应商资料查询 (TFrmSupInfo): the firm's suppliers by code, filtered by the head fields given:
     * Code_, SearchText_ (in code, short name, name, contact or mobile).
     */
    public boolean Download() {
        DataRow headIn = dataIn().head();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", "supinfo");
        SqlWhere where = query.addWhere().eq("CorpNo_", getCorpNo());
        if (headIn.hasValue("Code_"))
            where.eq("Code_", headIn.getString("Code_"));
        if (headIn.hasValue("SearchText_")) {
            String text = headIn.getString("SearchText_").trim();
            where.AND().or().like("Code_", text, SqlWhere.LinkOptionEnum.All)
                    .like("ShortName_", text, SqlWhere.LinkOptionEnum.All)
                    .like("Name_", text, SqlWhere.LinkOptionEnum.All)
                    .like("Contact_", text, SqlWhere.LinkOptionEnum.All)
                    .like("Mobile_", text, SqlWhere.LinkOptionEnum.All);
        }
        where.build();
        query.add("order by Code_");
        query.open();
        dataOut().appendDataSet(query);
        return true;
    }

    /**
     * 修改供应商资料 (TFrmSupInfo.modify): head Code_ and the fields changed (ShortName_, Name_,
     * Contact_, Mobile_, Tel1_, Address_, Remark_); the short name is kept as Append keeps it (not
     * empty, not another supplier's) and its spelling code follows it.
     */
    public boolean Modify() throws DataValidateException, SupNotFindException {
        DataRow headIn = this.dataIn().head();
        String code = headIn.getString("Code_");
        String shortName = headIn.getString("ShortName_").trim();
        DataValidateException.stopRun(Lang.as("供应商简称不允许为空"), Utils.isEmpty(shortName));
        EntityOne.open(this, SupInfoEntity.class, where -> where.eq("ShortName_", shortName).neq("Code_", code))
                .isPresentThrow(() -> new DataValidateException(String.format(Lang.as("供应商简称 %s 已经存在, 不允许重复"), shortName)));
        EntityOne<SupInfoEntity> sup = EntityOne.open(this, SupInfoEntity.class, code)
                .isEmptyThrow(() -> new SupNotFindException(code));
        sup.update(item -> {
            item.setShortName_(shortName);
            item.setPYCode_(PyIme.GetShortCode(shortName));
            item.setName_(headIn.getString("Name_"));
            item.setContact_(headIn.getString("Contact_"));
            item.setMobile_(headIn.getString("Mobile_"));
            item.setTel1_(headIn.getString("Tel1_"));
            item.setAddress_(headIn.getString("Address_"));
            item.setRemark_(headIn.getString("Remark_"));
        });
        return true;
    }

    /**
     * 供应商库中对应供应商资料: the suppliers of final purchase documents (AB, BG in TranA2H, the supplier
     * documents the date backup writes) dated TBDate_From..TBDate_To, as Get_CusInfo gives the customers
     * of BC and BE.
     */
    public boolean Get_SupInfo() {
        DataRow headIn = dataIn().head();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select distinct s.Code_,s.ERPCode_,s.ShortName_,s.Name_,s.Contact_,s.Address_,s.SalesCode_ from %s s", "supinfo");
        query.add("inner join %s h on h.CorpNo_=s.CorpNo_ and h.SupCode_=s.Code_", "TranA2H");
        query.addWhere().eq("s.CorpNo_", getCorpNo()).in("h.TB_", List.of(TBType.AB.name(), TBType.BG.name()))
                .eq("h.Final_", true).between("h.TBDate_", headIn.getFastDate("TBDate_From").getDate(),
                        headIn.getFastDate("TBDate_To").getDate()).build();
        query.add("order by s.Code_");
        query.open();
        dataOut().appendDataSet(query);
        return true;
    }

    /**
     * 由客户单个绑定新增: body rows SupCode_ (the supplier's corp no) -> body rows Code_, ShortName_ of the
     * supplier that ApiSupInfo.cusAppendSup makes for that firm (or already holds)
     */
    public boolean AppendSupInfoByCusVineCorp() throws DataValidateException, SupNotFindException {
        DataSet dataIn = this.dataIn();
        for (dataIn.first(); dataIn.fetch();) {
            String supCorpNo = dataIn.getString("SupCode_");
            DataValidateException.stopRun(Lang.as("上游代码不允许为空，请确认！"), Utils.isEmpty(supCorpNo));
            String code = ScmServices.ApiSupInfo.cusAppendSup.callLocal(this, DataRow.of("SupCorpNo_", supCorpNo))
                    .getDataOutElseThrow().head().getString("SupCode_");
            this.dataOut().append().setValue("Code_", code).setValue("ShortName_", find(this, code).getShortName_());
        }
        return true;
    }
}
