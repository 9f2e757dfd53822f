/*
 * Serves three draft-document checks as web methods. search and detail each hand the request to a
 * new helper object. getDraftNum sums the per-type counts that search returns for the calling
 * user. It caches that total in Redis, keyed by user, so repeated calls within three minutes skip
 * the queries.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.WebMethod;
import cn.cerc.mis.core.WebService;
import cn.cerc.mis.other.MemoryBuffer;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;

import redis.clients.jedis.Jedis;

/**
 * 各业务类别草稿状态单据检查
 */
@WebService(describe = "各类草稿单据检查")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SvrCheckDraftTB extends CustomService {

    /**
     * Expiry in seconds for the cached draft total, passed to setex.
     */
    private static final int TIMEOUT_3_MINUTES = 180;

    @WebMethod("汇总所有草稿单据")
    public DataSet search(IHandle handle, DataSet dataIn) throws ServiceException {
        return new SvrCheckDraftTB_search(handle).execute(dataIn);
    }

    @WebMethod("查询草稿单据明细")
    public DataSet detail(IHandle handle, DataSet dataIn) throws ServiceException, DataException {
        return new SvrCheckDraftTB_detail(handle).execute(dataIn);
    }

    @WebMethod("查询当前草稿单据总笔数")
    public DataSet getDraftNum(IHandle handle, DataSet dataIn) throws ServiceException {
        // The key combines this class and the user code, so each user has a separate cached total.
        String key = MemoryBuffer.buildObjectKey(SvrCheckDraftTB.class, handle.getUserCode(), 10);

        String value = null;
        try (Jedis redis = JedisFactory.getJedis()) {
            value = redis.get(key);
        }
        // A cached "0" is not empty, so a zero total is also served from cache until it expires.
        if (!Utils.isEmpty(value)) {
            DataSet dataOut = new DataSet();
            dataOut.head().setValue("draftNum", Integer.valueOf(value));
            return dataOut.setOk();
        }

        int draftNum = 0;
        // Overwrites any UserCode_ the caller sent, so the count is always limited to drafts of
        // the current user.
        dataIn.head().setValue("UserCode_", handle.getUserCode());
        DataSet dataOut = search(handle, dataIn);
        // Each search row is one document type with its Num_. If search fails because there are no
        // TBOptions rows, the loop adds nothing and 0 is cached.
        for (dataOut.first(); dataOut.fetch(); ) {
            draftNum += dataOut.getInt("Num_");
        }

        try (Jedis redis = JedisFactory.getJedis()) {
            redis.setex(key, TIMEOUT_3_MINUTES, String.valueOf(draftNum));
        }
        DataSet out = new DataSet().setState(1);
        out.head().setValue("draftNum", draftNum);
        return out;
    }

}
