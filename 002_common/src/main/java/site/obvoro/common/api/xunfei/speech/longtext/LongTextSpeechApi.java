/*
 * Drives long-text speech synthesis in two steps. submitTask sends a create request built by
 * RequestDataTool and returns the task id. awaitDone then polls a query request for that id until
 * the task reports finished. Both steps go through Caller with a client built from the shared
 * builder. The config checked in the constructor supplies the ids and the voice.
 */
package site.obvoro.common.api.xunfei.speech.longtext;

import java.util.Optional;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.api.xunfei.exception.ApiConfigEmptyException;
import site.obvoro.common.api.xunfei.exception.AwaitTimeOutException;
import site.obvoro.common.api.xunfei.util.CryptUtil;
import site.obvoro.common.my.config.OpenAIConfigManager;
import site.obvoro.common.my.config.XunFeiConfig;

/**
 * <pre>
 * {@code
 * // 创建接口对象
 * LongTextSpeechApi api = new LongTextSpeechApi(configManager);
 * // 提交任务
 * String taskID = api.submitTask(text);
 * // 等待任务完成
 * Optional<QueryTaskResp> optionalResp = api.awaitDone(taskID, timeout, sleep);
 * if (optionalResp.isPresent()) {
 *     // 查询语音成功
 *     QueryTaskResp resp = optionalResp.get();
 *     // 是base64编码过的，需要先解码再保存文件
 *     String audioBase64 = resp.getPayload().getAudio().getAudio();
 * } else {
 *     // 查询语音失败
 * }
 * }
 * </pre>
 */

public class LongTextSpeechApi {
    private static final Logger log = LoggerFactory.getLogger(LongTextSpeechApi.class);

    /**
     * Each call builds a fresh client from this builder, so settings added through
     * getClientBuilder apply to later calls.
     */
    private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private final XunFeiConfig config;
    /**
     * Null unless setCallBackUrl was called; it replaces the template's empty callback_url on
     * every submit.
     */
    private String callBackUrl;

    public LongTextSpeechApi(OpenAIConfigManager configManager) throws ApiConfigEmptyException {
        config = configManager.getXunFeiConfig();
        if (config == null || config.isEmpty()) {
            throw new ApiConfigEmptyException(config);
        }
    }

    /**
     * 提交语音合成任务
     *
     * @param text 需要合成的字符串
     * @return taskID
     */
    public String submitTask(String text) {
        var req = RequestDataTool.getCreateRequest(config);
        req.getHeader().setCallbackURL(callBackUrl);
        // The text is sent Base64-encoded, replacing the template's placeholder text.
        req.getPayload().getText().setText(CryptUtil.base64Encode(text));
        var resp = new Caller(config, clientBuilder.build()).create(req);
        return resp.getHeader().getTaskID();
    }

    /**
     * 等待任务完成
     *
     * @param taskId  任务ID
     * @param timeout 超时时间
     * @param sleep   间隔时间
     * @return 等待完成结果，结果可用不代表语音合成成功，需要检查返回体中的状态。
     * @throws InterruptedException 等待过程中可能出现InterruptedException
     * @throws AwaitTimeOutException 等待超时异常
     */
    public Optional<QueryTaskResp> awaitDone(String taskId, int timeout, int sleep) throws InterruptedException, AwaitTimeOutException {
        var req = RequestDataTool.getQueryRequest(config);
        req.getHeader().setTaskID(taskId);
        var caller = new Caller(config, clientBuilder.build());
        QueryTaskResp query = caller.query(req);
        // 算出需要睡多少次
        int count = timeout / sleep;
        for (int i = 0; i < count; i++) {
            log.debug("查询任务-返回的信息：{}", query);
            var header = query.getHeader();
            if (header.getTaskStatus() == QueryTaskResp.TaskStatus.结果处理完成.getValue()) {
                return Optional.of(query);
            } else {
                Thread.sleep(sleep);
                query = caller.query(req);
            }
        }
        if (query.getHeader().getTaskStatus() == QueryTaskResp.TaskStatus.结果处理完成.getValue()) {
            return Optional.of(query);
        }
        // A result is returned only as Optional.of a finished reply; a last reply that is still
        // unfinished ends here.
        throw new AwaitTimeOutException();
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public LongTextSpeechApi setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
        return this;
    }

    public OkHttpClient.Builder getClientBuilder() {
        return clientBuilder;
    }
}
