/*
 * Turns a document type code into a CredentialTicket that points at that type's edit form. It also
 * moves a saved ticket between a per-user memory buffer and a copy service. load rebuilds the
 * ticket from the buffer's TB and TBNo values through create. copyTicket then asks a named service
 * to copy that source document into a target document: locally when the company matches the
 * caller's, remotely otherwise. The buffer is cleared only after a successful copy, so a failed
 * call leaves the ticket in place for another attempt.
 */
package site.obvoro.common.pur.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.other.MemoryBuffer;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;

public class TicketFactory {

    /**
     * Each supported type code gets a ticket whose view URL is that type's modify form; the number
     * is left unset for the caller.
     */
    public static CredentialTicket create(String tbCode) {
        var tb = TBType.of(tbCode);
        switch (tb) {
        case DA -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmTranDA.modify");
            return ticket;
        }
        case BE -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmTranBE.modify");
            return ticket;
        }
        case AI -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmTranAI.modify");
            return ticket;
        }
        case BG -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmTranBG.modify");
            return ticket;
        }
        case OP -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmBOMDayProduce.modify");
            return ticket;
        }
        case OD -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmTranOD.modify");
            return ticket;
        }
        case BC -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmTranBC.modify");
            return ticket;
        }
        case DE -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmTranDE.modify");
            return ticket;
        }

        case OE -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmTranOE.modify");
            return ticket;
        }
        case CC -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmTranCC.modify");
            return ticket;
        }
        case BA -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmTranBA.modify");
            return ticket;
        }
        case AB -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmTranAB.modify");
            return ticket;
        }
        case LN -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("FrmLogisticsTemplate.modify");
            return ticket;
        }
        case AC -> {
            var ticket = new CredentialTicket(tb);
            ticket.setViewUrl("TFrmAccBook.modify");
            return ticket;
        }
        // Codes outside the listed cases throw, so create never returns null.
        default -> throw new RuntimeException(Lang.as("暂不支持的单别：") + tbCode);
        }
    }

    /**
     * Reads the ticket saved for the current user under the shared buffer version. An empty buffer
     * returns null; otherwise the stored TB goes through create and the stored TBNo is set on the
     * result.
     */
    public static CredentialTicket load(IHandle owner) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getTicket, owner.getUserCode(),
                CredentialTicket.bufferVersion)) {
            if (buff.isNull())
                return null;

            var tb = buff.getString("TB");
            var tbNo = buff.getString("TBNo");
            var info = TicketFactory.create(tb);
            if (info != null)
                info.setTBNo(tbNo);
            return info;
        }
    }

    public static void copyTicket(AbstractForm owner, String corpNo, String serviceCode, String toTB, String tbNo)
            throws WorkingException {
        var ticket = TicketFactory.load(owner);
        if (ticket == null)
            return;

        // Copying a document onto itself is skipped, for example a DA ticket holding the same DA
        // number that is being edited.
        if (toTB.equals(ticket.getTB()) && tbNo.equals(ticket.getTBNo()))
            return;

        DataRow headIn = new DataRow();
        headIn.setValue("srcTB", ticket.getTB());
        headIn.setValue("srcTBNo", ticket.getTBNo());
        headIn.setValue("targetTB", toTB);
        headIn.setValue("targetTBNo", tbNo);
        // 调用服务将来源单据内容复制到目标单据
        ServiceSign svr = new ServiceSign(serviceCode);
        // The same company runs the service in this process; a different company goes through a
        // remote token for corpNo.
        if (owner.getCorpNo().equals(corpNo)) {
            svr = svr.callLocal(owner, headIn);
        } else {
            svr = svr.callRemote(new RemoteToken(owner, corpNo), headIn);
        }
        // On failure the buffer is left untouched, so the ticket remains for a retry.
        if (svr.isFail())
            throw new WorkingException(svr.message());

        // 复制完成后清空缓存
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getTicket, owner.getUserCode(),
                CredentialTicket.bufferVersion)) {
            // Clearing after success means a later load returns null, so one ticket is pasted only
            // once.
            buff.clear();
        }
    }
}
