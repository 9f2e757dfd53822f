/*
 * Queue handler that gives a newly added corporation its default setup. It sets the account
 * version option, downloads account subjects, adds an other (personal) supplier and makes it the
 * default driver supplier, and adds TB options. It then runs each initial-setup menu service the
 * system reports. The steps run in a fixed order, each failure logs the corpNo and stops the
 * remaining steps, and every path returns true. It has no industry key, so
 * AbstractOurInfoAppendQueue.getQueue never returns it.
 */
package site.obvoro.common.admin.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.services.options.corp.AccountVersionSettings;
import site.obvoro.common.admin.services.options.corp.DefaultDriverSupCode;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.sign.ScmServices;
import site.obvoro.csp.api.ApiVineOptions;
import site.obvoro.csp.api.CspServer;

@Component
public class QueueOurInfoAppendFpl extends AbstractObjectQueue<OurInfoAppendQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueOurInfoAppendFpl.class);
    /**
     * Maps the InitMenu_ codes returned by TAppInitSystem.Download to the service to call for
     * each; codes missing from this map are skipped.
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
    public Class<OurInfoAppendQueueData> getClazz() {
        return OurInfoAppendQueueData.class;
    }

    @Override
    public boolean execute(IHandle handle, OurInfoAppendQueueData entity, MessageProps props) {

        // 设置会计科目版本为国家标准会计科目2023
        AccountVersionSettings versionSettings = Application.getBean(AccountVersionSettings.class);
        // The stored value is the enum ordinal as text, so reordering VersionEnum changes what
        // this saves.
        DataSet svr = CspServer.target(ApiVineOptions.class).saveOption(handle, new DataRow()
                .setValue("CorpNo_", entity.getCorpNo())
                .setValue("Code_", versionSettings.getKey())
                .setValue("Name_", versionSettings.getTitle())
                .setValue("Value_", AccountVersionSettings.VersionEnum.国家标准会计科目2023.ordinal() + ""));
        if (svr.isFail()) {
            log.error("{} 初始化帐套错误 {}", entity.getCorpNo(), svr.message());
            return true;
        }


        // 下载会计科目
        ServiceSign svrAccType = FinanceServices.TAppAccType2.Download.callRemote(new RemoteToken(handle, entity.getCorpNo()),
                DataRow.of("Init_", true));
        // The subject download is called remotely under a token for entity's corpNo, while the
        // later local calls run on the handle as given.
        if (svrAccType.isFail()) {
            log.error("{} 初始化帐套错误 {}", entity.getCorpNo(), svrAccType.message());
            return true;
        }


        // 增加供应商
        ServiceSign svrSupInfo = ScmServices.TAppSupInfo.Append.callLocal(handle, DataRow.of("ShortName_", Lang.as("其他（个人）"), "Name_", Lang.as("其他（个人）")));
        if (svrSupInfo.isFail()) {
            log.error("{} 初始化帐套错误 {}", entity.getCorpNo(), svrSupInfo.message());
            return true;
        }
        // The new supplier's code is read from the response head and saved below as the default
        // driver supplier, so this step must come before that option save.
        String supCode = svrSupInfo.dataOut().head().getString("Code_");

        // 将其他（个人）设为默认司机供应商
        DefaultDriverSupCode defaultDriverSupCode = Application.getBean(DefaultDriverSupCode.class);
        DataSet svrSaveOption = CspServer.target(ApiVineOptions.class).saveOption(handle, new DataRow()
                .setValue("CorpNo_", entity.getCorpNo()).setValue("Code_", defaultDriverSupCode.getKey())
                .setValue("Name_", defaultDriverSupCode.getTitle()).setValue("Value_", supCode));
        if (svrSaveOption.isFail()) {
            log.error("{} 初始化帐套错误 {}", entity.getCorpNo(), svrSaveOption.message());
            return true;
        }

        ServiceSign svrAddTB = AdminServices.TAppTBOptions.addTB.callLocal(handle);
        if (svrAddTB.isFail()) {
            log.error("{} 初始化帐套错误 {}", entity.getCorpNo(), svrAddTB.message());
            return true;
        }

        // Called with Final_ false; its rows, one per InitMenu_ code, drive the loop below.
        ServiceSign svrInitSystem = FinanceServices.TAppInitSystem.Download.callLocal(handle, DataRow.of("Final_", false));
        if (svrInitSystem.isFail()) {
            log.error("{} 初始化帐套错误 {}", entity.getCorpNo(), svrInitSystem.message());
            return true;
        }
        DataSet initDataOut = svrInitSystem.dataOut();
        while (initDataOut.fetch()) {
            String initMenuCode = initDataOut.getString("InitMenu_");
            ServiceSign sign = SERVICE_SIGN_MAP.get(initMenuCode);
            if (sign == null) {
                continue;
            }
            DataRow headIn = new DataRow();
            // Only the account subject service gets parameters (Level_ 0 and Enable_ true); every
            // other service gets an empty head.
            if ("TFrmAccType2".equals(initMenuCode)) {
                headIn.setValue("Level_", 0).setValue("Enable_", true);
            }
            ServiceSign initSvr = sign.callLocal(handle, headIn);
            if (initSvr.isFail()) {
                // The failing service's id is logged as well, because several services share this
                // loop; steps that already finished stay done.
                log.error("{} 初始化帐套错误 {} {}", entity.getCorpNo(), initSvr.id(), initSvr.message());
                return true;
            }
        }
        return true;
    }
}
