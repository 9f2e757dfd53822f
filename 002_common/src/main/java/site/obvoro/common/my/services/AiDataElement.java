/*
 * Turns a company's data-element data into indexed question and answer records, and into spoken
 * text. Subclasses carry a DataElement annotation and supply a format check and a list of
 * templates. execute first finds or creates one question per corp and element code, under a Redis
 * lock. It then runs every template over the data and writes one command answer per template,
 * again under a lock, creating the answer the first time and updating it after that.
 * getElementText and getElementTextAndAudio reuse the same parsing. The audio path synthesizes
 * speech, stores the file, caches its name in Redis and queues the file for deletion.
 */
package site.obvoro.common.my.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.MD5;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.redis.Locker;
import cn.cerc.db.redis.Redis;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;

import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.AnswerEntity;
import site.obvoro.admin.openai.entity.QuestionEntity;
import site.obvoro.common.admin.forms.AiDataChartCommand;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.api.xunfei.exception.ApiConfigEmptyException;
import site.obvoro.common.api.xunfei.exception.AwaitTimeOutException;
import site.obvoro.common.api.xunfei.speech.longtext.LongTextSpeechApi;
import site.obvoro.common.api.xunfei.speech.longtext.QueryTaskResp;
import site.obvoro.common.menus.config.elasticsearch.Elasticsearch;
import site.obvoro.common.my.other.DataElement;
import site.obvoro.common.my.other.DataElementTemplateRecord;
import site.obvoro.common.my.other.IBDAIDataElementTemplate;
import site.obvoro.common.my.queue.data.QueueBDAIAudioFileDelete;
import site.obvoro.common.sign.AdminServices;

@LastModified(main = "王明", name = "王明", date = "2024-04-23")
public abstract class AiDataElement implements IService {
    private static final Logger log = LoggerFactory.getLogger(AiDataElement.class);

    /**
     * Both data_ and create_time_ must be present. QueueBDAIDataCard always sets both.
     */
    @DataValidates({
            @DataValidate(name = "元素数据", value = "data_", message = "%s不允许为空"),
            @DataValidate(name = "创建日期", value = "create_time_", message = "%s不允许为空"),
    })
    public DataSet execute(IHandle handle, DataRow headIn) throws DataException {

        var subject = this.getClass().getAnnotation(DataElement.class);
        // A subclass without the annotation returns an empty DataSet that is not marked ok, and
        // nothing is written.
        if (subject == null) {
            log.warn("{} 没有 {} 注解", this.getClass().getSimpleName(), DataElement.class.getSimpleName());
            return new DataSet();
        }
        String code = subject.code();
        String dataJson = headIn.getString("data_");
        DataSet data = new DataSet();
        try {
            // data_ must be JSON that DataSet can read. A parse error becomes a validation error,
            // while a valid but empty dataset counts as success with nothing to do.
            data.setJson(dataJson);
            if (data.eof()) {
                return new DataSet().setOk();
            }
        } catch (Exception e) {
            throw new DataValidateException(Lang.as("data 不是一个合法json字符串"));
        }

        var menuList = SpringBean.get(MenuList.class);
        // The code must exist in MenuList and be marked as an element there, or a
        // DataQueryException is thrown.
        var dataElement = menuList.get(code).filter(item -> menuList.isElement(item.getCode_())).orElseThrow(() ->
                new DataQueryException(Lang.as("数据元素编码%s不存在！"), code));

        String name = dataElement.getName_();
        // Example: corp "A01" with code "B2" gives the question id "A01_B2". It is replaced below
        // by the UID that the question store returns.
        var questionId = String.join("_", handle.getCorpNo(), code);
        // 每个帐套的每个数据元素对应一个问题
        try (var lock = new Locker(AiDataElement.class.getSimpleName(), questionId)) {
            // If the lock is not acquired within the 3000 wait, the caller gets a retry message
            // instead of risking two questions for one id.
            if (!lock.requestLock("lock", 3000)) {
                return new DataSet().setMessage("网络异常，请重新操作");
            }

            var q = Elasticsearch.get(QuestionEntity.class, questionId);
            if (q.isEmpty()) {
                DataRow headIn1 = new DataRow();
                headIn1.setValue("UID_", questionId);
                headIn1.setValue("corp_no_", handle.getCorpNo());
                headIn1.setValue("question_", name);
                headIn1.setValue("question_type_", QuestionEntity.QuestionTypeEnum.私有);
                var questionSvr = AdminServices.SvrQuestion.append.callLocal(handle, headIn1);
                if (questionSvr.isFail(msg -> log.error("SvrQuestion.append {}", msg, new RuntimeException()))) {
                    return new DataSet();
                }
                // The id returned by SvrQuestion.append is used from here on, so answer ids follow
                // what the store actually saved.
                questionId = questionSvr.dataOut().getString("UID_");
            } else {
                questionId = q.get().getUID_();
            }
        }

        // The records are sorted by defaultWeight, so answer numbers follow weight order and not
        // template order.
        var list = this.dataParsing(data);
        for (int i = 0; i < list.size(); i++) {
            DataElementTemplateRecord tmpRecord = list.get(i);
            var argsData = new AiDataChartCommand.AiDataChartArgsData();
            argsData.setCode(code);
            argsData.setText(tmpRecord.answer());
            argsData.setData(dataJson);

            // 答案编号：问题编号_序号
            var answerId = String.join("_", questionId, "" + (i + 1));

            try (var lock = new Locker(AiDataElement.class.getSimpleName(), answerId)) {
                if (!lock.requestLock("lock", 3000)) {
                    return new DataSet().setMessage("网络异常，请重新操作");
                }

                // 问题答案拼装
                var a = Elasticsearch.get(AnswerEntity.class, answerId);
                // A new answer gets its weight, type and command class. An existing one only has
                // answer_ updated, so its stored weight and type stay as they were.
                if (a.isEmpty()) {
                    DataRow row = new DataRow();
                    row.setValue("UID_", answerId);
                    row.setValue("question_id_", questionId);
                    row.setValue("weight_", tmpRecord.defaultWeight());
                    row.setValue("answer_type_", AnswerEntity.AnswerTypeEnum.指令);
                    row.setValue("answer_", JsonTool.toJson(argsData));
                    row.setValue("command_class_", AiDataChartCommand.class.getSimpleName());

                    // A failed append or modify is logged and stops the method with a failed result.
                    var answerSvr = AdminServices.SvrAnswer.append.callLocal(handle, row);
                    if (answerSvr.isFail(msg -> log.error("SvrAnswer.append {}", msg, new RuntimeException()))) {
                        return new DataSet();
                    }
                } else {
                    DataRow row = new DataRow();
                    row.setValue("UID_", answerId);
                    row.setValue("question_id_", questionId);
                    row.setValue("answer_", JsonTool.toJson(argsData));

                    var answerSvr = AdminServices.SvrAnswer.modify.callLocal(handle, row);
                    if (answerSvr.isFail(msg -> log.error("SvrAnswer.modify {}", msg, new RuntimeException()))) {
                        return new DataSet();
                    }
                }
            }
        }

        return new DataSet().setOk();
    }

    /**
     * 数据元素文本解析
     *
     * @param handle 会话
     * @param dataIn 元素数据
     * @return 解析结果
     * @throws DataException 异常
     */
    public DataSet getElementText(IHandle handle, DataSet dataIn) throws DataException {
        // Parsing fails when the data is empty, has a bad format or yields no records. Only the
        // first record, the one with the lowest weight, becomes answer_.
        var list = this.dataParsing(dataIn);
        DataSet ds = new DataSet();
        ds.append();
        ds.setValue("answer_", list.get(0).answer());
        return ds.setOk();
    }

    /**
     * 数据元素语音播报
     *
     * @param handle 会话
     * @param dataIn 元素数据
     * @return 解析结果
     * @throws DataException 异常
     */
    public DataSet getElementTextAndAudio(IHandle handle, DataSet dataIn) throws DataException {
        DataSet ds = getElementText(handle, dataIn);
        try (var redis = new Redis()) {
            String answer = ds.getString("answer_");

            // The cache key is the corp number, the class name and an MD5 of the answer text. The
            // same text in the same corp reuses one audio file while the key lives and the file
            // still exists.
            String key = String.join(".", handle.getCorpNo(), AiDataElement.class.getSimpleName(),
                    MD5.get(answer));
            String fileNameBuff = redis.get(key);
            if (!Utils.isEmpty(fileNameBuff) && MongoOSS.exist(fileNameBuff)) {
                var obvoroOss = SpringBean.get(ObvoroOss.class);
                ds.setValue("path", String.join("/", obvoroOss.host(), fileNameBuff));
                return ds.setOk();
            }

            var api = new LongTextSpeechApi(MyConfig.product().configManager());
            // 创建音频合成任务
            String taskId = api.submitTask(answer);
            // 等待任务完成，并获取音频URL
            String url = api.awaitDone(taskId, 100 * 60, 100)
                    .map(QueryTaskResp::getAudioUrl)
                    .orElse("");
            if (Utils.isEmpty(url)) {
                // This exception is caught by the generic handler below, so the caller gets the
                // "unknown error" message instead of this text.
                throw new DataValidateException(Lang.as("长文本合成语音失败！"));
            }

            var obvoroOss = SpringBean.get(ObvoroOss.class);

            // 上传到mongo
            var fileName = String.format("%s/ai/%s.wav", handle.getCorpNo(), Utils.getGuid());
            // The audio is downloaded from the URL and uploaded under the file name. If the
            // download yields nothing, path is set to an empty string, but the steps below still
            // run.
            var filePath = MongoOSS.getWebfile(url)
                    .map(is -> MongoOSS.upload(fileName, is, null))
                    .map(fileId -> String.join("/", obvoroOss.host(), fileName))
                    .orElse("");
            ds.setValue("path", filePath);

            QueueBDAIAudioFileDelete queue = SpringBean.get(QueueBDAIAudioFileDelete.class);
            // The file name is queued for QueueBDAIAudioFileDelete, whose delay is 1800. The Redis
            // entry expires after the same 1800 seconds, and a cache hit also checks that the file
            // exists.
            queue.appendToLocal(handle, fileName);
            redis.setex(key, 30 * 60L, fileName);
        } catch (AwaitTimeOutException e) {
            log.error("文本转语音失败：{}", e.getMessage(), e);
            return ds.setMessage(Lang.as("音频转换失败，转换超时"));
        } catch (ApiConfigEmptyException e) {
            log.warn("API配置为空 文本转语音失败：{}", e.getMessage(), e);
            return ds.setMessage(Lang.as("音频转换失败，API配置为空"));
        } catch (Exception e) {
            log.error("文本转语音失败：{}", e.getMessage(), e);
            return ds.setMessage(Lang.as("音频转换失败，未知错误"));
        }
        return ds.setOk();
    }

    private List<DataElementTemplateRecord> dataParsing(DataSet data) throws DataException {
        // An empty dataset is rejected before checkData runs, so subclasses may assume at least
        // one row.
        if (data.eof()) {
            throw new DataValidateException(Lang.as("元素数据为空！"));
        }

        // 校验
        try {
            data.first();
            this.checkData(data);
        } catch (Exception e) {
            // The detailed cause is only logged at debug level. The caller sees a generic format
            // error.
            log.debug("元素数据 {} 格式错误！错误信息 {}", data.json(), e.getMessage(), e);
            throw new DataValidateException(Lang.as("元素数据格式错误！"));
        }

        var list = this.getTemplate().stream().map(item -> {
            // The cursor is reset to the first row before each template, because a template's
            // analysis may move it.
            data.first();
            return item.analysis(data);
        }).sorted(Comparator.comparing(DataElementTemplateRecord::defaultWeight)).toList();
        // An empty template list fails here. This also makes list.get(0) in getElementText
        // reachable only with at least one record.
        if (Utils.isEmpty(list)) {
            throw new DataValidateException(String.format(Lang.as("%s 解析模板为空，解析失败！"),
                    this.getClass().getSimpleName()));
        }
        return list;
    }


    /**
     * 检查数据格式是否正确
     *
     * @throws DataValidateException 数据格式错误
     */
    public abstract void checkData(DataSet dataSet) throws DataValidateException;

    /**
     * 模板生成
     *
     * @return 解析模板列表
     */
    public abstract List<IBDAIDataElementTemplate> getTemplate();
}
