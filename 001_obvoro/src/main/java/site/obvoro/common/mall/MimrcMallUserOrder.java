/*
 * Pushes shop-side order and merchant changes to the mall platforms and reads query words back
 * from the Diaoyou mall. syncMallShop posts a shipment to the mall's 发货 endpoint, and only when
 * the reply's result is true does it write the logistics details onto the matching local TranOCH
 * order. syncShopInfo routes a merchant head to the Diaoyou or Heritage service client according
 * to the platform's type. The corp number and user code always come from the handle given to the
 * constructor.
 */
package site.obvoro.common.mall;

import cn.cerc.db.core.Curl;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.other.mall.bo.IShopPlatform;
import site.obvoro.common.mall.bo.ShopPlatformDiaoyou;
import site.obvoro.common.mall.bo.ShopPlatformHeritage;
import site.obvoro.common.admin.other.mall.diaoyou.DiaoyouService;
import site.obvoro.common.mall.diaoyou.HeritageService;
import site.obvoro.common.admin.other.mall.diaoyou.MimrcMall;

public class MimrcMallUserOrder {
    private static final Logger log = LoggerFactory.getLogger(MimrcMallUserOrder.class);
    private IHandle handle;

    public MimrcMallUserOrder(IHandle handle) {
        this.handle = handle;
    }

    /**
     * Doubles each backslash and single quote so the value can sit inside the quoted '%s' literals
     * of the SQL below; for example, a'b becomes a''b, and null becomes an empty string.
     */
    private static String quoteText(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Any failure, including the HTTP call, JSON parsing or the database write, is caught and only
     * logged. The method still returns normally, so the caller cannot tell whether the shipment or
     * the local update happened.
     */
    public void syncMallShop(String tbNo, String logistics, String fastMail, boolean updateReceiving) {
        try {
            DataRow head = new DataRow();
            head.setValue("TBNo_", tbNo);
            head.setValue("Logistics_", logistics);
            head.setValue("TrackingNo_", fastMail);
            head.setValue("UserCode_", handle.getUserCode());
            Curl curl = new Curl();
            String resultJson = curl.doPost(MimrcMall.getApi(handle.getCorpNo(), MimrcMall.CMallUrlEnum.发货), head.toString());
            DataRow result = new DataRow();
            result.setJson(resultJson);
            if (result.getBoolean("result")) {
                MysqlQuery ocH = new MysqlQuery(handle);
                ocH.add("select * from %s", "TranOCH");
                ocH.add("where CorpNo_='%s' and ManageNo_='%s' and Status_=1", quoteText(handle.getCorpNo()),
                        quoteText(tbNo));
                ocH.open();
                // Only the first matching row is edited. If no order with Status_=1 has this
                // number, the remote shipment still stands and nothing is written locally.
                if (!ocH.eof()) {
                    ocH.edit();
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

    /**
     * 将商户信息同步到对应的商城平台
     *
     * @throws WorkingException 平台服务执行失败
     */
    public void syncShopInfo(IShopPlatform platform, DataRow head) throws WorkingException {
        // The two checks are independent ifs, so a platform of any other type passes through
        // without a call or an error.
        if (platform instanceof ShopPlatformDiaoyou) {
            // 调油商城
            DiaoyouService svr = new DiaoyouService(handle);
            svr.setSign(DiaoyouServices.SvrMerchants.modify);
            svr.dataIn().head().copyValues(head);
            if (!svr.exec()) {
                throw new WorkingException(svr.message());
            }
        }

        if (platform instanceof ShopPlatformHeritage) {
            HeritageService svr = new HeritageService(handle);
            svr.setSign(DiaoyouServices.SvrMerchants.modify);
            svr.dataIn().head().copyValues(head);
            if (!svr.exec()) {
                throw new WorkingException(svr.message());
            }
        }
    }

    public DataSet getDiaoyouQueryWord(DataRow head) {
        DataSet result = new DataSet();
        try {
            Curl curl = new Curl();
            String resultJson = curl.doPost(MimrcMall.getApi(handle.getCorpNo(), MimrcMall.CMallUrlEnum.用户查询词), head.toString());
            // The reply is read as a map of string to string, so its data member must itself be
            // JSON held in a string, which is then loaded into the returned DataSet. If data is an
            // object or array, Gson throws, and the catch turns that into a result of false.
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> map = new Gson().fromJson(resultJson, type);
            result.setJson(map.get("data"));
            return result;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error(e.getMessage());
            // Only the failure path writes result and message into the head; on success, the head
            // holds whatever the data JSON supplied.
            result.head().setValue("result", false);
            result.head().setValue("message", e.getMessage());
            return result;
        }
    }
}
