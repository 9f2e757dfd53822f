/*
 * Upserts one cussales row per body row, looked up by customer code and salesman code, all inside
 * a single transaction. save writes the level, the optional source and the head status the same
 * way for new and existing rows, while only inserts set the key fields and the creating user. The
 * nested head and body entity classes declare the input shapes.
 */
package site.obvoro.common.pdm.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Strict;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.entity.Cussales;

/**
 * Written from its callers (PdmServices.SvrCusSales.append: TAppCusInfo.addCusSales, FrmCusResourceAuth):
 * registers who is responsible for each customer given (table cussales, one row a customer and salesman),
 * with the level and source of each row and the status given in the head.
 */
@Component
@Description("登记客户负责人")
public class SvrCusSalesAppend extends CustomEntityService<SvrCusSalesAppend.HeadInEntity, SvrCusSalesAppend.BodyInEntity, EmptyEntity, EmptyEntity> {

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<BodyInEntity> bodyIn) throws Exception {
        // commit is reached only after every body row has been saved, so an exception on any row
        // skips it for the whole batch.
        try (Transaction tx = new Transaction(handle)) {
            for (BodyInEntity body : bodyIn) {
                // The key order is customer code, then salesman code; two body rows with the same
                // pair target the same record.
                EntityOne<Cussales> one = EntityOne.open(handle, Cussales.class, body.CusCode_, body.SalesCode_);
                if (one.isPresent()) {
                    one.update(row -> save(row, headIn, body));
                } else {
                    // Key fields and AppUser_ are written only on insert, so an existing row keeps
                    // the user who first created it.
                    one.orElseInsert(row -> {
                        row.setCusCode_(body.CusCode_);
                        row.setSalesCode_(body.SalesCode_);
                        row.setAppUser_(body.AppUser_);
                        save(row, headIn, body);
                    });
                }
            }
            tx.commit();
        }
        return new DataSet().setOk();
    }

    private static void save(Cussales row, HeadInEntity headIn, BodyInEntity body) {
        // Level_ is kept as text, for example 2 becomes "2"; SvrCusSales reads it back with
        // Integer.parseInt to find the highest level.
        row.setLevel_(String.valueOf(body.Level_));
        // A null Source_ leaves the stored source untouched instead of clearing it.
        if (body.Source_ != null)
            row.setSource_(body.Source_);
        // Every row in one call gets the same status, taken from the head rather than the body.
        row.setStatus_(headIn.status_);
    }

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "状态", nullable = false)
        Integer status_;
    }

    @Strict(false)
    public static class BodyInEntity extends CustomEntity {
        @Column(name = "客户代码", nullable = false)
        String CusCode_;
        @Column(name = "业务代码", nullable = false)
        String SalesCode_;
        @Column(name = "层级", nullable = false)
        Integer Level_;
        @Column(name = "来源")
        Integer Source_;
        @Column(name = "建档人员")
        String AppUser_;
    }
}
