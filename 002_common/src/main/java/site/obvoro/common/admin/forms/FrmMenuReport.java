/*
 * Accepts a raw request body as a menu report and queues it in Redis. The whole body is read into
 * one string and, if it is not blank, pushed onto a Redis list under a global buffer key. The
 * reply is always an "ok" JSON page, whether or not anything was stored.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.Permission;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

/**
 * qc菜单上报
 */
@Permission("guest")
@Component("qc-report")
@Scope("prototype")
public class FrmMenuReport extends AbstractForm {

    @Override
    public IPage execute() throws Exception {
        // readLine drops the line terminators, so a multi-line body is joined with no separators
        // between its lines.
        BufferedReader br = new BufferedReader(new InputStreamReader(getRequest().getInputStream()));
        String line = null;
        StringBuilder sb = new StringBuilder();
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }

        // An empty or whitespace-only body is acknowledged without touching Redis.
        if (Utils.isBlank(sb.toString())) {
            return new JsonPage(this).setResultMessage(true, "ok");
        }

        String key = MemoryBuffer.buildKey(SystemBuffer.Global.QCMenuReport);
        // try-with-resources returns the Jedis connection even if lpush throws; the report goes to
        // the head of the list.
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.lpush(key, sb.toString());
        }
        return new JsonPage(this).setResultMessage(true, "ok");
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
