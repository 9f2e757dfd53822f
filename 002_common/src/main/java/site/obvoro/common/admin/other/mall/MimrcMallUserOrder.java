/*
 * Syncs shipping and shop data between local records and an external mall. syncMallShop posts
 * shipment details to the mall's shipping API and, on success, copies them onto the matching local
 * order header. syncShopInfo forwards merchant changes through a signed service, and
 * getDiaoyouQueryWord fetches user query words. The handle passed to the constructor supplies the
 * account set and user code for every call.
 */
package site.obvoro.common.admin.other.mall;

import cn.cerc.db.core.Curl;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.tool.JsonTool;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.other.mall.bo.IShopPlatform;
import site.obvoro.common.admin.other.mall.bo.ShopPlatformDiaoyou;
import site.obvoro.common.admin.other.mall.diaoyou.DiaoyouService;
import site.obvoro.common.admin.other.mall.diaoyou.MimrcMall;
import site.obvoro.common.sign.DiaoyouServices;

public class MimrcMallUserOrder {

    private static final Logger log = LoggerFactory.getLogger(MimrcMallUserOrder.class);
    private IHandle handle;

    public MimrcMallUserOrder(IHandle handle) {
        this.handle = handle;
    }

    /**
     * Errors are caught and logged inside, so this method returns normally whatever happens.
     */
    public void syncMallShop(String tbNo, String logistics, String fastMail, boolean updateReceiving) {
        try {
            DataRow record = new DataRow();
            record.setValue("TBNo_", tbNo);
            record.setValue("Logistics_", logistics);
            record.setValue("TrackingNo_", fastMail);
            record.setValue("UserCode_", handle.getUserCode());

            Curl curl = new Curl();
            String resultJson = curl
                    .doPost(MimrcMall.getApi(handle.getCorpNo(), MimrcMall.CMallUrlEnum.发货),
                            record.toString());

            DataRow result = new DataRow();
            result.setJson(resultJson);
            // Local data changes only when the mall reply's result flag is true.
            if (result.getBoolean("result")) {
                MysqlQuery ocH = new MysqlQuery(handle);
                ocH.add("select * from %s", "TranOCH");
                // Only a header whose ManageNo_ equals tbNo and whose Status_ is 1 is updated; if
                // none matches, nothing is written.
                ocH.add("where CorpNo_='%s' and ManageNo_='%s' and Status_=1", handle.getCorpNo(), tbNo);
                ocH.open();
                if (!ocH.eof()) {
                    ocH.edit();
                    // Receiving_ is set only on request and otherwise keeps its stored value.
                    if (updateReceiving) {
                        ocH.setValue("Receiving_", 1);
                    }
                    ocH.setValue("Logistics_", logistics);
                    ocH.setValue("FastMail_", fastMail);
                    ocH.setValue("UpdateUser_", handle.getUserCode());
                    ocH.setValue("UpdateDate_", new Datetime());
                    ocH.post();
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error(e.getMessage());
        }
    }

    public void syncShopInfo(IShopPlatform platform, DataRow record) throws WorkingException {
        // Platforms other than ShopPlatformDiaoyou are skipped without error.
        if (platform instanceof ShopPlatformDiaoyou) {
            DiaoyouService svr = new DiaoyouService(handle);
            svr.setSign(DiaoyouServices.SvrMerchants.modify);
            svr.dataIn().head().copyValues(record);
            // A failed service call surfaces as WorkingException carrying the service message.
            if (!svr.exec()) {
                throw new WorkingException(svr.message());
            }
        }
    }

    public DataSet getDiaoyouQueryWord(DataRow record) {
        DataSet result = new DataSet();
        try {
            Curl curl = new Curl();
            String resultJson = curl.doPost(
                    MimrcMall.getApi(handle.getCorpNo(), MimrcMall.CMallUrlEnum.用户查询词),
                    record.toString());
            // The reply's data member, itself JSON text, becomes the returned data set's content.
            Map<String, String> map = JsonTool.fromJson(resultJson, HashMap.class,
                    String.class, String.class);
            result.setJson(map.get("data"));
            return result;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error(e.getMessage());
            // On any failure the caller gets a data set whose head holds result false and the
            // exception message.
            result.head().setValue("result", false);
            result.head().setValue("message", e.getMessage());
            return result;
        }
    }

}
