/*
 * Describes one slow service call and runs on the performance manager's executor. It builds a
 * ServiceTimeoutException for the call and posts it to KnowallLog at a level chosen by duration.
 * It then raises the function code's score in a Redis sorted set. setSerialNumber has to be called
 * before run, because run compares the serial number with the manager's running total.
 */
package site.obvoro.common.admin.utils;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.exception.ServiceTimeoutException;
import cn.cerc.db.exception.TimeoutException;
import cn.cerc.db.log.KnowallLog;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.PerformanceManager;
import cn.cerc.mis.other.MemoryBuffer;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.other.VineBufferType;

public class ServiceExecuteTimeThread implements Runnable {
    private PerformanceManager performanceManager;
    private String corpNo;
    private String userCode;
    private DataSet dataIn;
    private String funcCode;
    /**
     * Elapsed milliseconds of the service call, as measured by the caller.
     */
    private long total;
    private long serialNumber;

    public ServiceExecuteTimeThread(PerformanceManager performanceManager, String corpNo, String userCode, DataSet dataIn, String funcCode, long total) {
        this.performanceManager = performanceManager;
        this.corpNo = corpNo;
        this.userCode = userCode;
        this.dataIn = dataIn;
        this.funcCode = funcCode;
        this.total = total;
    }

    @Override
    public void run() {
        // skip entries that fell more than 100 behind the latest one
        if (serialNumber < performanceManager.getTotal() - 100) {
            return;
        }

        // A null input is recorded as an empty string.
        var json = dataIn != null ? dataIn.json() : "";
        var e = new ServiceTimeoutException(corpNo, userCode, funcCode, json, total);

        KnowallLog logger = new KnowallLog().add(e);
        // Calls longer than TimeoutException.Timeout are posted as warnings; shorter ones, which
        // still passed the 1000 ms queue threshold, are posted as plain records.
        if (total > TimeoutException.Timeout)
            logger.setLevel("warn");
        else
            logger.setLevel("record");
        logger.post();

        // try-with-resources returns the Redis connection once the increment is done.
        try (Jedis redis = JedisFactory.getJedis()) {
            // Each slow call adds 1, so the sorted set ranks function codes by how often they were
            // slow.
            redis.zincrby(MemoryBuffer.buildKey(VineBufferType.User.ExecService), 1, funcCode);
        }
    }

    public void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
    }
}
