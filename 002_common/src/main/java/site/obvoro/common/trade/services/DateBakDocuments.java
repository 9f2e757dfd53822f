package site.obvoro.common.trade.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

/**
 * The documents of one kind that the date backup (TFrmDateBak) writes: the lines of final documents of that kind
 * dated TBDate_From..TBDate_To (head), one row a line, ordered by number and line. Rows: TBNo_, TBDate_, the
 * customer's CusCode_ or the supplier's SupCode_ with its ERPCode_ (and a customer's ERPSalesCode_),
 * TOriAmount_, UpdateUser_, UpdateDate_, AppUser_, AppDate_, It_, PartCode_, Desc_, Spec_, Unit_, Num_, OriUp_,
 * SpareNum_, CWCode_, UPControl_, Remark_ (the line's).
 */
final class DateBakDocuments {

    private DateBakDocuments() {
    }

    /** documents of a customer (TranB1H, TranB2H) */
    static DataSet ofCustomers(IHandle handle, DataRow headIn, String tb, String tableH, String tableB) {
        return open(handle, headIn, tb, tableH, tableB,
                "h.CusCode_,c.ERPCode_,c.ERPSalesCode_", "left join cusinfo c on c.CorpNo_=h.CorpNo_ and c.Code_=h.CusCode_");
    }

    /** documents of a supplier (TranA2H) */
    static DataSet ofSuppliers(IHandle handle, DataRow headIn, String tb, String tableH, String tableB) {
        return open(handle, headIn, tb, tableH, tableB,
                "h.SupCode_,s.ERPCode_", "left join supinfo s on s.CorpNo_=h.CorpNo_ and s.Code_=h.SupCode_");
    }

    private static DataSet open(IHandle handle, DataRow headIn, String tb, String tableH, String tableB, String objFields,
            String objJoin) {
        MysqlQuery query = new MysqlQuery(handle);
        query.setMaximum(-1);
        query.add("select h.TBNo_,h.TBDate_,%s,h.TOriAmount_,h.UpdateUser_,h.UpdateDate_,h.AppUser_,h.AppDate_,", objFields);
        query.add("b.It_,b.PartCode_,b.Desc_,b.Spec_,b.Unit_,b.Num_,b.OriUP_ as OriUp_,b.SpareNum_,b.CWCode_,b.UPControl_,b.Remark_");
        query.add("from %s h", tableH);
        query.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", tableB);
        query.add(objJoin);
        query.addWhere().eq("h.CorpNo_", handle.getCorpNo()).eq("h.TB_", tb).eq("h.Final_", true)
                .between("h.TBDate_", headIn.getFastDate("TBDate_From").toDayStart(),
                        headIn.getFastDate("TBDate_To").toDayEnd())
                .build();
        query.add("order by h.TBNo_,b.It_");
        query.openReadonly();
        return query;
    }
}
