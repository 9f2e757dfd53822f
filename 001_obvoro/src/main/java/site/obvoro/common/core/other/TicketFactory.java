/*
 * Maps a document type code to a CredentialTicket carrying that type's edit view, and keeps one
 * pending ticket per user in a MemoryBuffer. save, load and clean all open the buffer under the
 * same key (the getTicket buffer type, the user code and "1"), so they write, read and clear one
 * shared entry. copyTicket reads that pending ticket, asks a service to copy its document into a
 * target document, and clears the entry only after the service succeeds.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.other.MemoryBuffer;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pur.services.CredentialTicket;

public class TicketFactory {

    /**
     * Every case builds a new ticket, so callers never share an instance. Any TBType without a
     * case here falls to the default branch, which throws a RuntimeException naming tb.
     */
    public static CredentialTicket create(String tb) {
        TBType type = TBType.of(tb);
        switch (type) {
            
            case DA: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmTranDA.modify");
                return ticket;
            }
            case BE: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmTranBE.modify");
                return ticket;
            }
            case AI: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmTranAI.modify");
                return ticket;
            }
            case BG: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmTranBG.modify");
                return ticket;
            }
            case OP: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmBOMDayProduce.modify");
                return ticket;
            }
            case OD: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmTranOD.modify");
                return ticket;
            }
            case BC: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmTranBC.modify");
                return ticket;
            }
            case DE: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmTranDE.modify");
                return ticket;
            }
            case OE: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmTranOE.modify");
                return ticket;
            }
            case CC: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmTranCC.modify");
                return ticket;
            }
            case BA: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmTranBA.modify");
                return ticket;
            }
            case AB: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmTranAB.modify");
                return ticket;
            }
            case LN: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("FrmLogisticsTemplate.modify");
                return ticket;
            }
            case AC: {
                CredentialTicket ticket = new CredentialTicket(type);
                ticket.setViewUrl("TFrmAccBook.modify");
                return ticket;
            }
            default:
                throw new RuntimeException("暂不支持的单别：" + tb);
        }
    }

    /**
     * Returns null when nothing is stored. Otherwise the stored TB goes through create, so an
     * unsupported stored type raises create's RuntimeException here rather than returning null.
     */
    public static CredentialTicket load(IHandle owner) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getTicket, owner.getUserCode(), "1")) {
            if (buff.isNull()) {
                return null;
            } else {
                String tb = buff.getString("TB");
                String tbNo = buff.getString("TBNo");
                CredentialTicket ticket = create(tb);
                if (ticket != null) {
                    ticket.setTBNo(tbNo);
                }
                return ticket;
            }
        }
    }

    /**
     * Only type and number are stored; load derives the view URL again from TB through create.
     */
    public static void save(IHandle owner, CredentialTicket ticket) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getTicket, owner.getUserCode(), "1")) {
            buff.setValue("TB", ticket.getTB());
            buff.setValue("TBNo", ticket.getTBNo());
        }
    }

    public static void clean(IHandle owner) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getTicket, owner.getUserCode(), "1")) {
            buff.clear();
        }
    }

    /// <summary>
    /// 复制门票
    /// </summary>
    public static void copyTicket(AbstractForm owner, String curCorpNo, String serviceCode, String toTB, String tbNo) throws WorkingException {
        // With no pending ticket there is nothing to copy, so the service is never called.
        CredentialTicket h = load(owner);
        if (h == null) {
            return;
        }
        // Copying a document onto itself is skipped and the ticket stays stored. toTB and tbNo
        // must not be null, since equals is called on them.
        if (toTB.equals(h.getTB()) && tbNo.equals(h.getTBNo())) {
            return;
        }

        DataRow headIn = new DataRow();
        headIn.setValue("srcTB", h.getTB());
        headIn.setValue("srcTBNo", h.getTBNo());
        headIn.setValue("targetTB", toTB);
        headIn.setValue("targetTBNo", tbNo);

        // The service runs in-process when the form's own corporation equals curCorpNo. For
        // example, owner corp A with curCorpNo B takes the remote path through a RemoteToken for
        // B.
        ServiceSign svr = new ServiceSign(serviceCode);
        if (owner.getCorpNo().equals(curCorpNo))
            svr = svr.callLocal(owner, headIn);
        else
            svr = svr.callRemote(new RemoteToken(owner, curCorpNo), headIn);
        // A failure throws before clean runs, so the pending ticket remains stored.
        if (svr.isFail())
            throw new WorkingException(svr.message());

        // Clearing only after success means one ticket serves at most one successful copy.
        clean(owner);
    }

}
