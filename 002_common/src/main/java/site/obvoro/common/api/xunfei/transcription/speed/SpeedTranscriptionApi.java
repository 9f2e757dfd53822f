/*
 * Uploads an audio file to the XunFei file service and creates a speed transcription task for it,
 * then polls that task until it finishes. submitTask picks a single upload or a multi-part upload
 * by size, passes the returned file URL into a create request, and returns the task id, which the
 * caller hands to awaitDone. Both methods build a fresh OkHttpClient from the one shared builder
 * and sign calls with the same config credentials. The callback URL, if needed, must be set before
 * submitTask, because it is read when the create request is built.
 */
package site.obvoro.common.api.xunfei.transcription.speed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Optional;

import okhttp3.OkHttpClient;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.api.xunfei.exception.ApiConfigEmptyException;
import site.obvoro.common.api.xunfei.exception.AwaitTimeOutException;
import site.obvoro.common.api.xunfei.exception.OpenCallerException;
import site.obvoro.common.api.xunfei.exception.SpeedTranscriptionException;
import site.obvoro.common.my.config.OpenAIConfigManager;
import site.obvoro.common.my.config.XunFeiConfig;

/**
 * 极速版接口支持调用。
 *
 */
public class SpeedTranscriptionApi {
    private static final Logger log = LoggerFactory.getLogger(SpeedTranscriptionApi.class);

    /**
     * Shared by every call: settings applied through getClientBuilder before submitTask or
     * awaitDone reach each client built afterwards.
     */
    private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private final XunFeiConfig config;
    /**
     * Stays null unless setCallBackUrl is called, and is then sent as null in the task request.
     */
    private String callBackUrl;


    /**
     * Fails fast when the config is missing or reports itself empty, so later calls can read its
     * keys and app id directly.
     */
    public SpeedTranscriptionApi(OpenAIConfigManager configManager) throws ApiConfigEmptyException {
        this.config = configManager.getXunFeiConfig();
        if (this.config == null || this.config.isEmpty()) {
            throw new ApiConfigEmptyException(config);
        }
    }


    /**
     * The stream stays open across both the upload and the task creation and is closed once the
     * task id is returned or an exception escapes.
     */
    public String submitTask(File file) throws IOException, InterruptedException, SpeedTranscriptionException {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            return submitTask(inputStream, file.getName());
        }
    }

    /**
     * Returns the task id from the create response. Failures from the task service are rethrown as
     * SpeedTranscriptionException with the service code and body.
     */
    public String submitTask(InputStream fis, String fileName) throws IOException, SpeedTranscriptionException {
        FileResp<FileResp.UploadData> fileResp;

        OkHttpClient client = clientBuilder.build();
        FileCaller fileCaller = new FileCaller(config.apiKey(), config.apiSecret(), "https://upload-ost-api.xfyun.cn/file", client);

        // 默认文件大小限制（计算方法：1024*1024*30）在30M：
        if (fis.available() < 31457280) {
            // 不切片上传
            fileResp = fileCaller.fileUpload(new FileReq.Upload(config.appId(), fileName, config.createRequestId(),
                    IOUtils.toByteArray(fis)));
            log.debug("小文件上传返回的信息：{}", fileResp);
        } else {
            // 使用切片上传
            //初始化分块-相关信息：
            FileResp<FileResp.InitData> initResp = fileCaller.fileInit(new FileReq.Init(config.createRequestId(), config.appId()));

            //获取初始化分块-返回的upload_id
            String uploadId = initResp.getData().getUpload_id();
            log.debug("初始化分块信息-返回的upload_id：{}", uploadId);
            //分块上传，每块 15M（1024*1024*15）
            int len = 0;
            byte[] slice = new byte[15728640];
            int sliceIdIndex = 1;
            // Each pass fills up to one 15 MB slice, and part ids count up from 1. A 41943040-byte
            // input, for example, goes out as parts 1 and 2 of 15728640 bytes each and part 3 of
            // 10485760 bytes.
            while ((len = IOUtils.read(fis, slice)) > 0) {
                //判断slice是否已经读满，不满的话需要进行一次截取
                if (len < slice.length) {
                    // Only the last slice is short, so the shrunken array sends just the bytes
                    // actually read, and the next read returns 0 and ends the loop.
                    slice = Arrays.copyOfRange(slice, 0, len);
                }

                FileResp<Void> partUploadResp = fileCaller.filePartUpload(new FileReq.PartUpload(config.createRequestId(),
                        config.appId(), uploadId, sliceIdIndex, slice));
                log.debug("第 {} 块分块上传-返回的信息：{}", sliceIdIndex, partUploadResp);
                sliceIdIndex++;
            }

            // 通知服务端分块上传完成
            fileResp = fileCaller.fileUploadComplete(new FileReq.Complete(config.createRequestId(),
                    config.appId(), uploadId));
            log.debug("分块上传完成-返回的信息：{}", fileResp);

        }
        //============创建任务 :
        OpenCaller openCaller = new OpenCaller(config.apiKey(), config.apiSecret(), "https://ost-api.xfyun.cn/v2", client);
        try {
            //构造请求对象
            OpenReq.Business business = new OpenReq.Business();
            business.setRequestId(config.createRequestId());
            business.setAccent("mandarin");
            business.setLanguage("zh_cn");
            business.setCallbackUrl(callBackUrl);

            //极速版必填的参数
            business.setDomain("pro_ost_ed");

            OpenReq.Create create = new OpenReq.Create();
            create.setBusiness(business);
            create.setCommon(new OpenReq.Common(config.appId()));
            // The URL comes from whichever upload path ran, single or completed multi-part, and
            // tells the task service where to fetch the audio.
            create.setData(new OpenReq.Data(fileResp.getData().getUrl(), "http", "fis/L16;rate=16000", "raw"));
            OpenResp<OpenResp.CreateData> createResp = openCaller.create(create);
            log.debug("创建任务-返回的信息：{}", createResp);
            //获取任务id
            return createResp.getData().getTaskId();
        } catch (OpenCallerException e) {
            throw new SpeedTranscriptionException(e.getCode(), e.getBodyJson());
        }
    }

    /**
     * Returns the result on either completed status and empty on the cancelled status. Any other
     * status keeps polling until the poll budget runs out, then AwaitTimeOutException is thrown.
     */
    public Optional<SpeedTranscriptionResult> awaitDone(String taskId, int timeout, int sleep) throws InterruptedException, AwaitTimeOutException, IOException, SpeedTranscriptionException {
        OkHttpClient client = clientBuilder.build();
        OpenCaller openCaller = new OpenCaller(config.apiKey(), config.apiSecret(), "https://ost-api.xfyun.cn/v2", client);

        OpenReq.Query req = new OpenReq.Query(new OpenReq.Common(config.appId()), new OpenReq.QueryBusiness(taskId));
        /*
            定时轮询查询任务的执行状态
         */
        try {
            OpenResp<SpeedTranscriptionResult> queryResp = openCaller.query(req);
            // Number of polls is timeout divided by sleep, both in milliseconds. For example,
            // 60000 / 2000 gives 30 polls. A sleep of 0 throws ArithmeticException, and a timeout
            // smaller than sleep gives zero polls, so only the first response is checked before
            // AwaitTimeOutException.
            int count = timeout / sleep;
            // Counting the first query, count + 1 responses are checked, with count sleeps between
            // them.
            for (int i = 0; i <= count; i++) {
                log.debug("查询任务-返回的信息：{}", queryResp);
                SpeedTranscriptionResult result = queryResp.getData();

                if (result.getTask_status() == OpenReq.TaskStatus.取消任务.getValue()) {
                    log.debug("极速转写-最终结果==>：任务已取消...");
                    return Optional.empty();
                }
                // 任务完成
                if ((result.getTask_status() == OpenReq.TaskStatus.回调完成.getValue()) || (result.getTask_status() == OpenReq.TaskStatus.处理完成.getValue())) {
                    return Optional.of(result);
                }

                // Leaving before the sleep means the last checked response is not followed by a
                // wasted wait and query.
                if (i == count) {
                    break;
                }
                Thread.sleep(sleep);
                queryResp = openCaller.query(req);
            }
        } catch (OpenCallerException e) {
            throw new SpeedTranscriptionException(e.getCode(), e.getBodyJson());
        }

        throw new AwaitTimeOutException();
    }

    /**
     * Exposes the mutable shared builder itself, so changes also affect calls that are already
     * written to rebuild from it.
     */
    public OkHttpClient.Builder getClientBuilder() {
        return clientBuilder;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public SpeedTranscriptionApi setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
        return this;
    }
}
