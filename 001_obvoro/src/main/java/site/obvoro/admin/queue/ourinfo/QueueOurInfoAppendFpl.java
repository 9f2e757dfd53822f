/*
 * Queue handler that initialises a new account set's finance data. It sets the accounting version,
 * downloads system subjects, and creates a default driver supplier whose code it saves as an
 * option. It then adds a default ledger and runs each init step listed by the finance init
 * service. Steps run strictly in order, and the first failure is logged with the corp number
 * before the method stops. This class extends AbstractObjectQueue directly, so
 * AbstractOurInfoAppendQueue.getQueue never returns it.
 */
package site.obvoro.admin.queue.ourinfo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.admin.options.corp.AccountVersionSettings;
import site.obvoro.common.admin.options.corp.DefaultDriverSupCode;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.scm.ScmServices;

@Component
public class QueueOurInfoAppendFpl extends AbstractObjectQueue<OurInfoAppendQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueOurInfoAppendFpl.class);

    @Override
    public Class<OurInfoAppendQueueData> getClazz() {
        return OurInfoAppendQueueData.class;
    }

    /**
     * Maps InitMenu_ codes returned by TAppInitSystem.Download to the service run for that code;
     * codes with no entry are skipped in the final loop. The map is filled once in the static
     * block and only read after that.
     */
    private static final Map<String, ServiceSign> SERVICE_SIGN_MAP = new HashMap<>();

    static {
        SERVICE_SIGN_MAP.put("TFrmAccType2", FinanceServices.TAppAccType2.Download);
        SERVICE_SIGN_MAP.put("TFrmTBOptions", AdminServices.TAppTBOptions.Search);
        SERVICE_SIGN_MAP.put("FrmCashFlow", FinanceServices.SvrCashFlow.search);
        SERVICE_SIGN_MAP.put("FrmAssetsFormula", FinanceServices.SvrAssetsFormula.search);
        SERVICE_SIGN_MAP.put("FrmProfitStatementMaintain", FinanceServices.SvrProfitStatementMaintain.search);
    }

    @Override
    public boolean execute(IHandle handle, OurInfoAppendQueueData entity) {
        // The version option is saved through the central service with the target corp given in
        // CorpNo_, and the enum ordinal is stored as text.
        AccountVersionSettings versionSettings = Application.getBean(AccountVersionSettings.class);

        // 1.设置账户版本
        ServiceSign svr = AdminServices.TAppVineOptions.saveOption.callRemote(new CenterToken(handle),
                new DataRow()
                        .setValue("CorpNo_", entity.getCorpNo())
                        .setValue("Code_", versionSettings.getKey())
                        .setValue("Name_", versionSettings.getTitle())
                        .setValue("Value_", AccountVersionSettings.VersionEnum.国家标准会计科目2023.ordinal() + ""));
        // Every failure path returns true, the same value as full success, so a failed setup shows
        // only in the log.
        if (svr.isFail()) {
            log.error("{} 初始化帐套错误 {}", entity.getCorpNo(), svr.message());
            return true;
        }

        // 2.初始化系统科目
        ServiceSign svrAccType2 = FinanceServices.TAppAccType2.Download.callRemote(new RemoteToken(handle, entity.getCorpNo()), DataRow.of("Init_", true));
        // Step 2 runs under a RemoteToken for the new corp, whereas steps 3, 6 and the init loop
        // use callLocal with handle.
        if (svrAccType2.isFail()) {
            log.error("{} 初始化帐套错误 {}", entity.getCorpNo(), svrAccType2.message());
            return true;
        }

        // 3.初始司机信息
        ServiceSign svrSupInfo = ScmServices.TAppSupInfo.Append.callLocal(handle,
                DataRow.of("ShortName_", "其他（个人）", "Name_", "其他（个人）"));
        if (svrSupInfo.isFail()) {
            log.error("{} 初始化帐套错误 {}", entity.getCorpNo(), svrSupInfo.message());
            return true;
        }

        //4.保存司机编码
        String supCode = svrSupInfo.dataOut().head().getString("Code_");
        DefaultDriverSupCode defaultDriverSupCode = Application.getBean(DefaultDriverSupCode.class);
        ServiceSign svrSaveOption = AdminServices.TAppVineOptions.saveOption.callRemote(new CenterToken(handle),
                new DataRow()
                        .setValue("CorpNo_", entity.getCorpNo())
                        .setValue("Code_", defaultDriverSupCode.getKey())
                        .setValue("Name_", defaultDriverSupCode.getTitle())
                        .setValue("Value_", supCode));
        if (svrSaveOption.isFail()) {
            log.error("{} 初始化帐套错误 {}", entity.getCorpNo(), svrSaveOption.message());
            return true;
        }

        //6.创建默认台帐
        ServiceSign svrAddTB = AdminServices.TAppTBOptions.addTB.callLocal(handle);
        if (svrAddTB.isFail()) {
            log.error("{} 初始化帐套错误 {}", entity.getCorpNo(), svrAddTB.message());
            return true;
        }

        // 获取初始化信息
        ServiceSign svrInitSystem = FinanceServices.TAppInitSystem.Download.callLocal(handle, DataRow.of("Final_", false));
        // The rows of this result drive the loop below, one mapped service per InitMenu_ row.
        if (svrInitSystem.isFail()) {
            log.error("{} 初始化帐套错误 {}", entity.getCorpNo(), svrInitSystem.message());
            return true;
        }
        //5.初始化账套其他信息
        DataSet initDataOut = svrInitSystem.dataOut();
        while (initDataOut.fetch()) {
            String initMenuCode = initDataOut.getString("InitMenu_");
            ServiceSign sign = SERVICE_SIGN_MAP.get(initMenuCode);
            if (sign == null) {
                continue;
            }
            DataRow headIn = new DataRow();
            // Only the subject step gets parameters, Level_ 0 and Enable_ true; every other mapped
            // service runs with an empty headIn.
            if ("TFrmAccType2".equals(initMenuCode)) {
                headIn.setValue("Level_", 0).setValue("Enable_", true);
            }
            ServiceSign initSvr = sign.callLocal(handle, headIn);
            if (initSvr.isFail()) {
                // The service id shows which mapped step failed; any rows after it are not run.
                log.error("{} 初始化帐套错误 {} {}", entity.getCorpNo(), initSvr.id(), initSvr.message());
                return true;
            }
        }

        return true;
    }
}
