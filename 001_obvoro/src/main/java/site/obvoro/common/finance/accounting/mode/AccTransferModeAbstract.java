/*
 * Base for accounting transfer modes that turn a queued source document into draft ledger entries.
 * getMode collects the mode beans into an array indexed by their getOrde value. init stores the
 * handle, source, shared draft list, open template set and message row, and it must run before the
 * helpers, since they read those fields. Subclasses build each line with createTemplate, which
 * decodes a template against a data row, then getAcTranDraftEntity, which turns the line into a
 * draft entity. Their results leave the mode only by being appended to the shared draft list.
 */
package site.obvoro.common.finance.accounting.mode;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import site.obvoro.common.finance.accounting.AccTranHelper;
import site.obvoro.common.finance.accounting.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.entity.AcTemplateEntity;
import site.obvoro.common.finance.accounting.entity.AcTranDraftEntity;

@LastModified(main = "王建国", name = "赵晓东", date = "2024-04-07")
public abstract class AccTransferModeAbstract {

    private IHandle handle;
    private QueueAccSource source;
    /**
     * Draft list shared with the caller by reference; it gives the running line number and
     * receives the drafts the subclasses build.
     */
    private List<AcTranDraftEntity> acTranDraftList;
    private DataRow msg;
    private EntityMany<AcTemplateEntity> acTnplateOpen;

    /**
     * Index of this mode in the array from getMode; a value outside 0 to bean count minus one
     * leaves the mode out.
     */
    public abstract int getOrde();

    /**
     * 判断是否执行
     */
    public abstract boolean isCreateAccTran(AcTemplateEntity item);

    /**
     * Appends drafts for one template to the shared list and reports success as a boolean.
     */
    public abstract boolean createAccTran(DataSet cdsTranH, DataSet cdsTranB, AcTemplateEntity tmplate);

    public void init(IHandle handle, QueueAccSource source, List<AcTranDraftEntity> acTranDraftList, EntityMany<AcTemplateEntity> acTnplateOpen, DataRow msg) {
        this.handle = handle;
        this.source = source;
        this.acTranDraftList = acTranDraftList;
        this.msg = msg;
        this.acTnplateOpen = acTnplateOpen;
    }

    /**
     * The array length equals the bean count, so unused slots stay null, and a bean whose index is
     * out of range or already taken is dropped. Example: three beans with orders 0, 2 and 2 give
     * length 3, slot 1 null, and only the first bean seen for order 2 kept.
     */
    public static AccTransferModeAbstract[] getMode() {
        String[] beanNames = Application.getContext().getBeanNamesForType(AccTransferModeAbstract.class);
        AccTransferModeAbstract[] modes = new AccTransferModeAbstract[beanNames.length];
        for (String bean : beanNames) {
            AccTransferModeAbstract mode = Application.getBean(bean, AccTransferModeAbstract.class);
            Integer orde = mode.getOrde();
            if (orde >= 0 && orde < modes.length && modes[orde] == null) {
                modes[orde] = mode;
            }
        }
        return modes;
    }

    /**
     * Decodes the template's subject, account, amounts and codes against the data row through
     * AccTranHelper. It then copies the transfer-detail, fixed-detail and group values onto the
     * decoded line, because AccTranTemplate.of is not given them.
     */
    public AccTranTemplate createTemplate(AcTemplateEntity tmplate, DataRow data) {
        AccTranHelper helper = new AccTranHelper(source, data, handle);
        // 分录模板
        AccTranTemplate accTranTemplate = AccTranTemplate.of(tmplate.getSubject_(), tmplate.getAcc_code_(),
                tmplate.getDr_amount_(), tmplate.getCr_amount_(), tmplate.getObj_code_(), tmplate.getItem_code_(), tmplate.getCash_code_());
        // 解析值，返回分录模板
        AccTranTemplate line = helper.decode(accTranTemplate);
        line.setTransferDetail(tmplate.getTransfer_detail_());
        line.setFixedDetail(tmplate.getFixed_detail_());
        line.setTempGroup(tmplate.getTemp_group_());
        return line;
    }

    public AcTranDraftEntity getAcTranDraftEntity(AccTranTemplate line, DataRow data) {
        // 设置会计分录参数
        String drAmount = line.getDrAmount();
        String crAmount = line.getCrAmount();
        // 生成会计分录
        AcTranDraftEntity acTranDraft = new AcTranDraftEntity();
        acTranDraft.setCorp_no_(getHandle().getCorpNo());
        acTranDraft.setSource_class_(source.getSourceClass());
        acTranDraft.setTb_no_(msg.getString("tbNo"));
        acTranDraft.setAcc_code_(line.getAccCode());
        acTranDraft.setSubject_(line.getSubject());
        // The line number is one past the current list size, so numbering stays sequential only if
        // each draft is added before the next is built; with three drafts already listed this one
        // gets 4.
        acTranDraft.setIt_(acTranDraftList.size() + 1);
        // Empty amount strings count as zero, while a non-numeric string makes Double.parseDouble
        // throw NumberFormatException.
        if (Utils.isEmpty(drAmount)) {
            drAmount = "0";
        }
        if (Utils.isEmpty(crAmount)) {
            crAmount = "0";
        }
        acTranDraft.setDr_amount_(Double.parseDouble(drAmount));
        acTranDraft.setCr_amount_(Double.parseDouble(crAmount));
        acTranDraft.setObj_code_(line.getObjCode());
        acTranDraft.setItem_code_(line.getItemCode());
        acTranDraft.setCash_code_(line.getCashCode());
        acTranDraft.setNum_(line.getNum() == null ? 0 : line.getNum());
        acTranDraft.setFixed_detail_(line.getFixedDetail());
        return acTranDraft;
    }

    public IHandle getHandle() {
        return handle;
    }

    public QueueAccSource getSource() {
        return source;
    }

    public List<AcTranDraftEntity> getAcTranDraftList() {
        return acTranDraftList;
    }

    public DataRow getMsg() {
        return msg;
    }

    public EntityMany<AcTemplateEntity> getAcTnplateOpen() {
        return acTnplateOpen;
    }
}
