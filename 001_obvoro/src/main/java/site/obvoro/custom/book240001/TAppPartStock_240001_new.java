/*
 * When a part's description or specification changes for corp 240001, copies the new values into
 * the body lines of three document kinds (TB_ DA, OD and BA) whose header has Status_ 0. After
 * that, it notifies every enabled user of the company. The three queries reuse one SqlText, which
 * is cleared and rebuilt each time. Each query joins header to body on CorpNo_ and TBNo_ and
 * filters on the handle's corp and the given partCode. The notice step calls a remote user-list
 * service and stops if that call fails.
 */
package site.obvoro.custom.book240001;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlText;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;

import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Ordb;
import site.obvoro.common.core.entity.Purb;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.my.utils.sender.MVNoticeSender;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.services.TAppPartStock;

@Component
public class TAppPartStock_240001_new implements TAppPartStock.TAppPartStock_modifyImpl {

    public List<String> getSupportCorpList() {
        return List.of("240001");
    }

    @Override
    public void modify_attachChangeDescSpec(IHandle handle, String partCode, String oldDesc, String oldSpec, String newDesc, String newSpec) throws DataException, UserNotFindException {
        // The select takes only b.*, so the loaded rows map onto the body entity Purb, not onto
        // the header.
        SqlText sqlText = new SqlText(SqlServerType.Mysql);
        sqlText.add("select b.* from %s h", "PurH");
        sqlText.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PurB");
        sqlText.addWhere().eq("h.CorpNo_", handle.getCorpNo()).eq("h.TB_", TBType.DA.name())
                .eq("h.Status_", 0).eq("b.PartCode_", partCode).build();
        EntityMany<Purb> purbMany = EntityMany.open(handle, Purb.class, sqlText);
        // Only Desc_ and Spec_ are rewritten on each matched line; when no line matches, the
        // update is skipped.
        if (purbMany.isPresent()) {
            purbMany.updateAll(item -> {
                item.setDesc_(newDesc);
                item.setSpec_(newSpec);
            });
        }

        // clear empties the text so the next query starts from a fresh statement while keeping the
        // MySQL dialect.
        sqlText.clear();
        sqlText.add("select b.* from %s h", "OrdH");
        sqlText.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB");
        sqlText.addWhere().eq("h.CorpNo_", handle.getCorpNo()).eq("h.TB_", TBType.OD.name())
                .eq("h.Status_", 0).eq("b.PartCode_", partCode).build();
        EntityMany<Ordb> ordbMany = EntityMany.open(handle, Ordb.class, sqlText);
        if (ordbMany.isPresent()) {
            ordbMany.updateAll(item -> {
                item.setDesc_(newDesc);
                item.setSpec_(newSpec);
            });
        }

        // Same pattern a third time, for TranC2H/TranC2B documents of type BA, mapped onto
        // Tranc2bEntity.
        sqlText.clear();
        sqlText.add("select b.* from %s h", "TranC2H");
        sqlText.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B");
        sqlText.addWhere().eq("h.CorpNo_", handle.getCorpNo()).eq("h.TB_", TBType.BA.name())
                .eq("h.Status_", 0).eq("b.PartCode_", partCode).build();
        EntityMany<Tranc2bEntity> tranc2bMany = EntityMany.open(handle, Tranc2bEntity.class, sqlText);
        if (tranc2bMany.isPresent()) {
            tranc2bMany.updateAll(item -> {
                item.setDesc_(newDesc);
                item.setSpec_(newSpec);
            });
        }

        // 取用户列表
        ServiceSign svr = AdminServices.TAppUserInfo.listUsers.callRemote(new CenterToken(handle),
                DataRow.of("CorpNo_", handle.getCorpNo(), "Enabled_", true));
        // A failed user lookup raises with the service message and ends the method; the three
        // updates above have already run by then.
        DataValidateException.stopRun(svr.message(), svr.isFail());
        DataSet dataOut = svr.dataOut();

        // Runs once per returned user row, reading the login code from Code_.
        while (dataOut.fetch()) {
            String userCode = dataOut.getString("Code_");
            // 以SS结尾的用户不发送通知
            if (!userCode.endsWith("SS")) {
                // The text lists partCode, then the old description and spec, then the new ones;
                // each user gets a separate notice.
                new MVNoticeSender(userCode, "商品品名规格变更通知", String.format("%s：由原品名规格：%s，%s 变更为新品名规格：%s，%s", partCode, oldDesc, oldSpec, newDesc, newSpec)).send(handle);
            }
        }
    }
}
