package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.stock.entity.LotNoDetailEntity;

/**
 * Lot numbers (t_lotno_detail), the signs of StockServices.SvrLotNo that built code calls.
 * Not here: init (the tree names no lot number or bill for the opening lot of existing stock) and
 * getLotData (called only from ILotNoImpl/LotNoManager, which no class implements).
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SvrLotNo extends CustomService {

    /**
     * The lot rows the lot picker of FrmTranQC.appendLotNo lists: part name (Desc_), date range
     * (startDate_, endDate_ on TBDate_), class path "Class1->Class2->Class3" (PartClass_), spec,
     * lot number and warehouse.
     */
    public boolean lotNodetailed() {
        DataRow headIn = dataIn().head();
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select d.PartCode_,d.LotNo_,d.Num_,d.CWCode_,d.TBNo_,d.TBDate_,p.Desc_,p.Spec_,p.Unit_");
        ds.add("from t_lotno_detail d inner join PartInfo p on p.CorpNo_=d.CorpNo_ and p.Code_=d.PartCode_");
        SqlWhere where = ds.addWhere().eq("d.CorpNo_", getCorpNo());
        if (headIn.hasValue("startDate_"))
            where.gte("d.TBDate_", headIn.getFastDate("startDate_").toDayStart());
        if (headIn.hasValue("endDate_"))
            where.lte("d.TBDate_", headIn.getFastDate("endDate_").toDayEnd());
        if (headIn.hasValue("Desc_"))
            where.like("p.Desc_", headIn.getString("Desc_"), SqlWhere.LinkOptionEnum.All);
        if (headIn.hasValue("Spec_"))
            where.like("p.Spec_", headIn.getString("Spec_"), SqlWhere.LinkOptionEnum.All);
        if (headIn.hasValue("LotNo_"))
            where.like("d.LotNo_", headIn.getString("LotNo_"), SqlWhere.LinkOptionEnum.All);
        if (headIn.hasValue("CWCode_"))
            where.eq("d.CWCode_", headIn.getString("CWCode_"));
        if (headIn.hasValue("PartClass_")) {
            String[] partClass = headIn.getString("PartClass_").split("->");
            String[] fields = { "p.Class1_", "p.Class2_", "p.Class3_" };
            for (int i = 0; i < partClass.length && i < fields.length; i++)
                where.eq(fields[i], partClass[i]);
        }
        where.build();
        ds.add("order by d.TBDate_ desc,d.PartCode_,d.LotNo_");
        ds.openReadonly();
        dataOut().appendDataSet(ds);
        return true;
    }

    /**
     * One lot of a part in a warehouse, for a transfer line (FrmTranQC.createAHByLotNo): the part's
     * Code_, Desc_, Spec_, Unit_, Rate1_ (BoxNum_), and of the lot's receipt record its TBNo_, LotNo_ and
     * what is left of it (Num_ - UsedNum_) as Stock.
     */
    public boolean importLotNo() throws DataValidateException, PartNotFindException {
        DataRow headIn = dataIn().head();
        String partCode = headIn.getString("PartCode_");
        String lotNo = headIn.getString("LotNo");
        String cwCode = headIn.getString("CWCode_");
        PartinfoEntity part = EntityQuery.findOne(this, PartinfoEntity.class, partCode)
                .orElseThrow(() -> new PartNotFindException(partCode));
        LotNoDetailEntity lot = EntityQuery.findOne(this, LotNoDetailEntity.class, (SqlWhere where) -> where
                .eq("PartCode_", partCode).eq("LotNo_", lotNo).eq("CWCode_", cwCode)
                .eq("Type_", LotNoDetailEntity.LotNoTypeEnum.入库.ordinal()))
                .orElseThrow(() -> new DataValidateException(
                        String.format("仓别 %s 中找不到商品 %s 的批号 %s", cwCode, partCode, lotNo)));
        DataSet out = dataOut();
        out.append();
        out.setValue("Code_", part.getCode_());
        out.setValue("Desc_", part.getDesc_());
        out.setValue("Spec_", part.getSpec_());
        out.setValue("Unit_", part.getUnit_());
        out.setValue("Rate1_", part.getBoxNum_()); // the box rate, as SelectProduct_forStock answers Rate1_
        out.setValue("Stock", lot.getNum_() - lot.getUsedNum_());
        out.setValue("TBNo_", lot.getTBNo_());
        out.setValue("LotNo_", lot.getLotNo_());
        return true;
    }
}
