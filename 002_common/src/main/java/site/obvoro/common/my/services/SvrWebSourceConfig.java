/*
 * Saves a user's column list for a data-source configuration, builds a copy link for it, and reads
 * the list back. append replaces all rows stored for the user and config id with the incoming
 * rows, numbered from 1. It then forms copy_path_ from the head's url_ and client_id_ plus a
 * token. That token is the session token, or for long-term configs a permanent token, either
 * fetched through ApiOurInfo or created with the user's permissions read from Redis. download
 * returns the stored rows sorted by it_ descending.
 */
package site.obvoro.common.my.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.entity.WebSourceConfigEntity;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.CspServer;

@Component
@Scope("prototype")
public class SvrWebSourceConfig implements IService {

    public DataSet append(IHandle handle, DataSet headIn) {
        DataSet dataOut = new DataSet();
        // An empty input returns a message and leaves stored rows untouched.
        if (headIn.eof()) {
            return dataOut.setMessage(Lang.as("数据源配置不允许为空！"));
        }
        // config_id_ and long_term_ are read from the current record, while url_ and client_id_
        // below come from the head.
        final var configId = headIn.getString("config_id_");
        final var longTerm = headIn.getBoolean("long_term_");
        // Existing rows are deleted before the insert, so each call fully replaces the user's list
        // for this config id.
        EntityMany.open(handle, WebSourceConfigEntity.class,
                where -> where.eq("user_code_", handle.getUserCode()).eq("config_id_", configId)).deleteAll();
        List<WebSourceConfigEntity> configs = new ArrayList<>();
        headIn.forEach(dataRow -> {
            WebSourceConfigEntity config = new WebSourceConfigEntity();
            config.setCorp_no_(handle.getCorpNo());
            config.setUser_code_(handle.getUserCode());
            config.setConfig_id_(configId);
            config.setIt_(configs.size() + 1);
            config.setColumn_name_(dataRow.getString("column_name_"));
            config.setDisplay_(dataRow.getBoolean("display_"));
            config.setLong_term_(longTerm);
            configs.add(config);
        });
        EntityMany.open(handle, WebSourceConfigEntity.class).insert(configs);
        var copyPath = headIn.head().getString("url_");
        var clientId = headIn.head().getString("client_id_");
        // The session token is used unless a long-term token replaces it below.
        String token = handle.getSession().getToken();
        if (longTerm) {
            // 获取固识码对应永久令牌
            DataSet downloadERPToken = CspServer.target(ApiOurInfo.class)
                        .downloadERPToken(handle, new DataRow().setValue("CorpNo_", handle.getCorpNo())
                                .setValue("MachineCode_", clientId)
                                .setValue("Computer_", configId)
                                .toDataSet());
            // No rows back means no permanent token exists yet for this corporation, machine code
            // and config id.
            var isEmpty = downloadERPToken.eof();
            if (isEmpty) {
                // 生成新的永久令牌
                DataRow headIn2 = new DataRow();
                headIn2.setValue("CorpNo_", handle.getCorpNo());
                headIn2.setValue("UserCode_", handle.getUserCode());
                headIn2.setValue("Computer_", configId);
                headIn2.setValue("MachineCode_", clientId);
                // The user's permissions are read from the Redis hash keyed by the session token
                // and passed with the new token request.
                var key = MemoryBuffer.buildKey(SystemBuffer.Token.UserInfoHash, handle.getSession().getToken());
                try (Redis redis = new Redis()) {
                    headIn2.setValue("Permissions_", redis.hget(key, SystemBuffer.UserObject.Permissions.name()));
                }
                var appendERPToken = CspServer.target(ApiOurInfo.class).appendERPToken(handle, headIn2.toDataSet());
                token = appendERPToken.head().getString("Token_");
            } else {
                token = downloadERPToken.getString("Token_");
            }
        }
        dataOut.head().setValue("copy_path_",
                String.format("%s?device=%s&CLIENTID=%s&sid=%s", copyPath, "execl", clientId, token));
        return dataOut.setOk();
    }

    public DataSet download(IHandle handle, String configId) {
        var dataOut = EntityMany.open(handle, WebSourceConfigEntity.class, handle.getUserCode(), configId).dataSet();
        // Descending it_ returns the rows in the reverse of the order append stored them.
        dataOut.setSort(new String[]{"it_ desc"});
        return dataOut.setOk();
    }
}
