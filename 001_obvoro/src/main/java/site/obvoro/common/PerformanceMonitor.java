/*
 * Records the running time of each form and service call after it finishes. When an MQTT server is
 * present, every call is published as a "record" log. Otherwise only calls that exceed
 * TimeoutException.Timeout are posted as "warn" logs. Form calls also queue a menu-usage log
 * outside development servers, unless the form and function pair is whitelisted, and add one hit
 * per corp, user and form to a Redis sorted set. Service calls add one hit per function code to
 * another sorted set.
 */
package site.obvoro.common;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.log.KnowallLog;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPerformanceMonitor;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.exception.FormTimeoutException;
import cn.cerc.mis.exception.ServiceTimeoutException;
import cn.cerc.mis.exception.TimeoutException;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.Objects;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.admin.other.VineBufferType;
import site.obvoro.common.queue.QueueSaveMenuLogs;
import site.obvoro.common.admin.queue.data.MenuLogsData;
import site.obvoro.mqtt.MqttLogger;

@Component
public class PerformanceMonitor implements IPerformanceMonitor {

    @Override
    public void writeFormExecuteTime(IForm form, String funcCode, long startTime, String dataIn) {
        // Elapsed milliseconds since the caller-supplied start time. Both the log branches and the
        // usage record use this value.
        long total = System.currentTimeMillis() - startTime;
        String beanId = form.getClass().getSimpleName();
        // 当存在MQTT服务器时，将报警级别调整为record，以确保所有服务器的连接耗时都能被监控到
        boolean hasMqtt = MqttLogger.hasMqtt();
        if (hasMqtt) {
            // The log key is the form's simple class name joined to the function code, for example
            // "FrmUser.execute".
            var formId = String.join(".", beanId, funcCode);
            var e = new FormTimeoutException(form, formId, dataIn, total);
            var knowallLog = new KnowallLog(formId);
            knowallLog.setLevel("record");
            knowallLog.setMessage(e.getMessage());
            knowallLog.setType(e.getClass().getSimpleName());
            for (String data : e.getData()) {
                knowallLog.addData(data);
            }
            // The last data entry names this method as the source of the log.
            knowallLog.addData("PerformanceMonitor.writeFormExecuteTime");
            MqttLogger.publish(knowallLog.json());
        } else if (total > TimeoutException.Timeout) {
            var formId = String.join(".", beanId, funcCode);
            var e = new FormTimeoutException(form, formId, dataIn, total);
            var knowallLog = new KnowallLog(formId);
            knowallLog.setLevel("warn");
            knowallLog.setMessage(e.getMessage());
            knowallLog.setType(e.getClass().getSimpleName());
            for (String data : e.getData()) {
                knowallLog.addData(data);
            }
            knowallLog.addData("PerformanceMonitor.writeFormExecuteTime");
            knowallLog.post();
        }

        if (!ServerConfig.isServerDevelop()) {
            String frm = beanId + "." + funcCode;
            // The whitelist match ignores case. A form and function listed in
            // QueueSaveMenuLogs.WHITE_MENUS gets no usage record.
            if (QueueSaveMenuLogs.WHITE_MENUS.stream().noneMatch(frm::equalsIgnoreCase)) {
                var data = new MenuLogsData(form.getCorpNo(), form.getUserCode(), beanId, funcCode, total);
                new QueueSaveMenuLogs().appendToRemote(form, new CenterToken(form), data);
            }
        }

        // Hits are counted only for forms with a corp number, and never for TFrmUserMenu. Forms
        // without a menu entry, or at the home-page level, are skipped as well.
        if (!Utils.isEmpty(form.getCorpNo()) && !"TFrmUserMenu".equalsIgnoreCase(beanId)) {
            MenuList.create().get(beanId)
                    .filter(item -> item.getLevel_() != MenuInfoEntity.MenuLevelEnum.首页)
                    .ifPresent((item) -> {
                        boolean isMC = item.getLevel_() == MenuInfoEntity.MenuLevelEnum.一级;
                        // The member looks like "C01~U01~FrmUser~true", where true marks a
                        // first-level menu. zincrby raises that member's score by one.
                        String member = String.join("~", form.getCorpNo(), form.getUserCode(), beanId, String.valueOf(isMC));
                        try (var redis = new Redis()) {
                            redis.zincrby(
                                    MemoryBuffer.buildKey(VineBufferType.User.MenuHit),
                                    1, member);
                        }
                    });
        }
    }

    @Override
    public void writeServiceExecuteTime(IHandle handle, IService service, DataSet dataIn, String funcCode, long startTime) {
        long total = System.currentTimeMillis() - startTime;
        // 当存在MQTT服务器时，将报警级别调整为record，以确保所有服务器的连接耗时都能被监控到
        boolean hasMqtt = MqttLogger.hasMqtt();
        if (hasMqtt) {
            var e = new ServiceTimeoutException(handle, funcCode, dataIn.json(), total);
            var knowallLog = new KnowallLog(funcCode);
            knowallLog.setLevel("record");
            knowallLog.setMessage(e.getMessage());
            knowallLog.setType(e.getClass().getSimpleName());
            for (String data : e.getData()) {
                // The data entry equal to the function code is replaced by this method's name.
                // Every other entry is cut to its first 400 characters, so a 1000-character
                // request JSON keeps only 400.
                if (Objects.equals(funcCode, data)) {
                    knowallLog.addData("PerformanceMonitor.writeServiceExecuteTime");
                } else {
                    if (data != null && data.length() > 400)
                        data = data.substring(0, 400);
                    knowallLog.addData(data);
                }
            }
            MqttLogger.publish(knowallLog.json());
        } else if (total > TimeoutException.Timeout) {
            var e = new ServiceTimeoutException(handle, funcCode, dataIn.json(), total);
            var knowallLog = new KnowallLog(funcCode);
            knowallLog.setLevel("warn");
            knowallLog.setMessage(e.getMessage());
            knowallLog.setType(e.getClass().getSimpleName());
            for (String data : e.getData()) {
                if (Objects.equals(funcCode, data)) {
                    knowallLog.addData("PerformanceMonitor.writeServiceExecuteTime");
                } else {
                    if (data != null && data.length() > 400)
                        data = data.substring(0, 400);
                    knowallLog.addData(data);
                }
            }
            knowallLog.post();
        }
        // Runs on every service call, whatever its duration. It adds one to the function code's
        // score under the ExecService key.
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.zincrby(MemoryBuffer.buildKey(VineBufferType.User.ExecService),
                    1, funcCode);
        }
    }
}
