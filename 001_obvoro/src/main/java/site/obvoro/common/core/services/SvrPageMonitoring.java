/*
 * Records browser page-load timings for monitoring. monitoring copies the timing fields from the
 * request, adds the company, user, product and version of the caller, serializes the entity to
 * JSON with Gson and pushes it onto one Redis list. Nothing is read back or grouped here; whatever
 * consumes the list gets each entry as a self-contained JSON object.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.Permission;

import com.google.gson.Gson;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.core.entity.PageMonitoringEntity;

@Permission("guest")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SvrPageMonitoring implements IService {

    public boolean monitoring(IHandle handle, DataRow headIn) {
        PageMonitoringEntity item = new PageMonitoringEntity();
        // Company, product, version and user come from the server and handle, not the request, so
        // a client cannot set them.
        item.setCorpNo_(handle.getCorpNo());
        item.setProject_(ServerConfig.getAppProduct());
        item.setVersion_(ServerConfig.getAppVersion());
        // Field names like DOMAanalysis must match what the page sends exactly; a differently
        // spelled name is read as a missing value.
        item.setHref_(headIn.getString("href"));
        item.setRedirect_(headIn.getInt("redirect"));
        item.setDNS_(headIn.getInt("DNS"));
        item.setTCP_(headIn.getInt("TCP"));
        item.setHTTP_(headIn.getInt("HTTP"));
        item.setDOMStart_(headIn.getInt("DOMStart"));
        item.setDOMEnd_(headIn.getInt("DOMEnd"));
        item.setDOMAanalysis_(headIn.getInt("DOMAanalysis"));
        item.setScript_(headIn.getInt("script"));
        item.setPageEnd_(headIn.getInt("pageEnd"));
        item.setAppUser_(handle.getUserCode());

        String json = new Gson().toJson(item);
        // One global key shared by every company and user. Consumers tell entries apart by CorpNo_
        // and AppUser_ inside the JSON.
        String key = MemoryBuffer.buildKey(SystemBuffer.Global.ViewPageTimeout);
        try (Jedis redis = JedisFactory.getJedis()) {
            // lpush puts the newest entry at the head of the list.
            redis.lpush(key, json);
        }

        // Returns true whenever the push does not throw; a Redis error propagates to the caller
        // instead of returning false.
        return true;
    }
}
