/*
 * Base for pluggable voucher-building modes. Each Spring bean of this type reports its place
 * through getOrde, and getMode collects the beans into an array indexed by that number. A caller
 * passes the shared context to init. Each mode then decides with isCreateAccTran whether a
 * template applies and builds vouchers in createAccTran, using createTemplate to decode a template
 * entity against the document data and getAcTranDraftEntity to turn the result into a numbered
 * draft row.
 */
package site.obvoro.common.accounting.queue.mode;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.Application;

import java.util.List;

import site.obvoro.common.finance.accounting.entity.AcTemplateEntity;
import site.obvoro.common.finance.accounting.entity.AcTranDraftEntity;
import site.obvoro.common.accounting.queue.AccTranHelper;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;

@LastModified(main = "张三", name = "李四", date = "2024-04-07")
public abstract class AccTransferModeAbstract {
    // 帐套
    private IHandle handle;
    // 凭证来源
    private QueueAccSource source;
    // 凭证草稿列表
    private List<AcTranDraftEntity> acTranDraftList;
    // 转总账消息
    private DataRow msg;
    // 凭证模板
    private EntityMany<AcTemplateEntity> acTnplateOpen;

    /**
     * 执行顺序
     */
    public abstract int getOrde();

    /**
     * 是否创建会计凭证
     *
     * @param tmplate 凭证模板
     */
    public abstract boolean isCreateAccTran(AcTemplateEntity tmplate);

    /**
     * 创建会计凭证
     */
    public abstract boolean createAccTran(DataSet cdsH, DataSet cdsB, AcTemplateEntity tmplate);

    /**
     * Must run before createTemplate or getAcTranDraftEntity, which read source, handle, msg and
     * the draft list from these fields. The list is kept by reference, so drafts added through one
     * mode are seen by another given the same list.
     */
    public void init(IHandle handle, QueueAccSource source, List<AcTranDraftEntity> acTranDraftList,
                     EntityMany<AcTemplateEntity> acTnplateOpen, DataRow msg) {
        this.handle = handle;
        this.source = source;
        this.acTranDraftList = acTranDraftList;
        this.msg = msg;
        this.acTnplateOpen = acTnplateOpen;
    }

    /**
     * The array has one slot per bean, and slot n holds the mode whose getOrde is n. With three
     * beans reporting 0, 2 and 2, the result is [the 0 bean, null, the first 2 bean found]. An
     * order outside 0..length-1 or a repeated order is skipped, leaving null slots that callers
     * must allow for.
     */
    public static AccTransferModeAbstract[] getMode() {
        String[] beanNames = SpringBean.context().getBeanNamesForType(AccTransferModeAbstract.class);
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
     * 创建生成凭证需要的凭证模板
     */
    public AccTranTemplate createTemplate(AcTemplateEntity tmplate, DataRow data) {
        // The helper resolves the raw template fields against the source and the document row.
        AccTranHelper helper = new AccTranHelper(source, data, handle);
        // 创建凭证模板
        AccTranTemplate accTranTemplate = AccTranTemplate.of(
                tmplate.getSubject_(),
                tmplate.getAcc_code_(),
                tmplate.getDr_amount_(),
                tmplate.getCr_amount_(),
                tmplate.getObj_code_(),
                tmplate.getItem_code_(),
                tmplate.getCash_code_());

        AccTranTemplate line = helper.decode(accTranTemplate);
        // 手动对传递明细重新赋值
        line.setTransferDetail(tmplate.getTransfer_detail_());
        // Fixed detail and group are likewise taken straight from the entity rather than from the
        // decoded line.
        line.setFixedDetail(tmplate.getFixed_detail_());
        line.setTempGroup(tmplate.getTemp_group_());
        return line;
    }

    /**
     * 创建会计凭证草稿记录
     *
     * @param line 凭证模板
     */
    public AcTranDraftEntity getAcTranDraftEntity(AccTranTemplate line, DataRow data) {
        String drAmount = line.getDrAmount();
        String crAmount = line.getCrAmount();

        AcTranDraftEntity acTranDraft = new AcTranDraftEntity();
        acTranDraft.setCorp_no_(this.getHandle().getCorpNo());
        acTranDraft.setSource_class_(source.getSourceClass());
        // The document number comes from the message given to init, not from the data row
        // argument.
        acTranDraft.setTb_no_(msg.getString("tbNo"));
        acTranDraft.setAcc_code_(line.getAccCode());
        acTranDraft.setSubject_(line.getSubject());
        // The line number is the current list size plus one. This method does not add the draft,
        // so numbers only advance if the caller adds each draft to the list before building the
        // next.
        acTranDraft.setIt_(acTranDraftList.size() + 1);
        // A blank debit or credit becomes "0" before parsing, so a line with only a debit gets
        // credit 0; a non-numeric amount makes parseDouble throw.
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
        // A missing num is stored as 0.
        acTranDraft.setNum_(line.getNum() == null ? 0 : line.getNum().doubleValue());
        acTranDraft.setFixed_detail_(line.getFixedDetail());
        return acTranDraft;
    }

    // 帐套
    public IHandle getHandle() {
        return handle;
    }

    // 凭证来源
    public QueueAccSource getSource() {
        return source;
    }

    // 凭证草稿列表
    public List<AcTranDraftEntity> getAcTranDraftList() {
        return acTranDraftList;
    }

    public DataRow getMsg() {
        return msg;
    }

    /**
     * The template set handed to init.
     */
    public EntityMany<AcTemplateEntity> getAcTnplateOpen() {
        return acTnplateOpen;
    }
}
