/*
 * Turns a JSON data-element payload into stored question and answer records, and renders the
 * element's text and speech audio. Subclasses carry the DataElement annotation and supply
 * checkData and getTemplate. dataParsing validates the first row through checkData, runs each
 * template's analysis on the data, and sorts the results by default weight. execute finds or
 * creates a private question keyed by corp number and element code, then creates or updates one
 * command answer per parsed record. Both steps run under Redis locks. getElementTextAndAudio adds
 * a cached or freshly synthesized audio path to the first parsed answer.
 */
package site.obvoro.common.card.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.MD5;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.redis.Locker;
import cn.cerc.db.redis.Redis;
import cn.cerc.local.tool.JsonTool;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.admin.menus.entity.MenuInfoEntity;
import site.obvoro.admin.openai.command.AiDataChartCommand;
import site.obvoro.admin.openai.entity.AnswerEntity;
import site.obvoro.admin.openai.entity.QuestionEntity;
import site.obvoro.common.MyConfig;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.card.DataElement;
import site.obvoro.common.card.DataElementTemplateRecord;
import site.obvoro.common.card.IBDAIDataElementTemplate;
import site.obvoro.common.card.queue.QueueBDAIAudioFileDelete;
import site.obvoro.common.core.ObvoroOss;
import site.obvoro.db.elasticsearch.Elasticsearch;
import site.obvoro.openai.api.speech.longtext.LongTextSpeechApi;
import site.obvoro.openai.api.speech.longtext.QueryTaskResp;
import site.obvoro.openai.exception.ApiConfigEmptyException;
import site.obvoro.openai.exception.AwaitTimeOutException;

@LastModified(main = "李明", name = "李明", date = "2024-04-23")
public abstract class AiDataElement implements IService {
    private static final Logger log = LoggerFactory.getLogger(AiDataElement.class);

    /**
     * Both data_ and create_time_ are declared required, but execute itself reads only data_.
     */
    @DataValidates({
            @DataValidate(name = "元素数据", value = "data_", message = "%s不允许为空"),
            @DataValidate(name = "创建日期", value = "create_time_", message = "%s不允许为空")
    })
    public DataSet execute(IHandle handle, DataRow headIn) throws ServiceException, DataException {
        // 检查元素编码
        DataElement subject = this.getClass().getAnnotation(DataElement.class);
        // Without the annotation there is no element code to look up, so execute returns an empty
        // DataSet that is not marked ok.
        if (subject == null) {
            log.warn("{} 没有 {} 注解", this.getClass().getSimpleName(), DataElement.class.getSimpleName());
            return new DataSet();
        }
        String code = subject.code();
        String dataJson = headIn.getString("data_");
        // 数据检查
        DataSet data = new DataSet();
        // A parse failure becomes a DataValidateException. Well-formed JSON with no rows returns
        // ok without touching any question or answer.
        try {
            data.setJson(dataJson);
            if (data.eof()) {
                return new DataSet().setOk();
            }
        } catch (Exception e) {
            throw new DataValidateException("data 不是一个合法json字符串");
        }

        MenuList menuList = MenuList.create();
        // The code must both exist in the menu list and be an element entry; otherwise a
        // DataQueryException naming the code is thrown.
        MenuInfoEntity dataElement = menuList.get(code)
                .filter((item) -> menuList.isElement(item.getCode_()))
                .orElseThrow(() -> new DataQueryException("数据元素编码%s不存在！", code));

        String name = dataElement.getName_();

        // 默认问题
        String questionId = String.join("_", handle.getCorpNo(), code);
        // 加锁问题id
        try (Locker lock = new Locker(AiDataElement.class.getSimpleName(), questionId)) {
            // If the question lock cannot be obtained, execute returns a retry message, so two
            // concurrent calls for the same corp and code cannot both create the question.
            if (!lock.requestLock("lock", 3000)) {
                return new DataSet().setMessage("网络异常，请重新操作");
            }

            // The lookup uses the default id corp number joined to code, e.g. corp "A01" and code
            // "X" give "A01_X".
            Optional<QuestionEntity> question = Elasticsearch.get(QuestionEntity.class, questionId);
            // TODO 是否需要检测 question 是否有同名社区问题
            if (question.isEmpty()) {
                // 创建私有问题
                DataRow headIn1 = new DataRow();
                headIn1.setValue("UID_", questionId);
                headIn1.setValue("corp_no_", handle.getCorpNo());
                headIn1.setValue("question_", name);
                headIn1.setValue("question_type_", QuestionEntity.QuestionTypeEnum.私有);
                // 创建私有问题
                ServiceSign questionSvr = AdminServices.SvrQuestion.append.callLocal(handle, headIn1);
                // On failure the callback logs a fresh RuntimeException only to capture a stack
                // trace, and execute returns an empty DataSet without ok.
                if (questionSvr.isFail(msg -> {
                    log.error("SvrQuestion.append {}", msg, new RuntimeException());
                })) {
                    return new DataSet();
                }
                // 替换问题id
                questionId = questionSvr.dataOut().getString("UID_");
            } else {
                // 替换问题id
                questionId = question.get().getUID_();
            }
        }

        // 解析
        List<DataElementTemplateRecord> list = this.dataParsing(data);

        // 解析到的答案中添加pc卡片
        for (int i = 0; i < list.size(); i++) {
            // Answers are numbered from 1 in weight order, e.g. question "A01_X" with two records
            // gives "A01_X_1" and "A01_X_2". Rerunning with the same templates and weights
            // therefore reaches the same ids and takes the modify branch.
            DataElementTemplateRecord tmpRecord = list.get(i);
            AiDataChartCommand.AiDataChartArgsData argsData = new AiDataChartCommand.AiDataChartArgsData();
            argsData.setCode(code);
            argsData.setText(tmpRecord.answer());
            // Every answer stores the whole raw data_ JSON together with its own record's text.
            argsData.setData(dataJson);

            // 答案就编号  问题id下答案序号是从 1 开始的
            String answerId = String.join("_", questionId, "" + (i + 1));
            // 加锁答案id
            try (Locker lock = new Locker(AiDataElement.class.getSimpleName(), answerId)) {
                if (!lock.requestLock("lock", 3000)) {
                    return new DataSet().setMessage("网络异常，请重新操作");
                }

                Optional<AnswerEntity> answer = Elasticsearch.get(AnswerEntity.class, answerId);
                if (answer.isEmpty()) {
                    // 添加新的指令答案
                    DataRow row = new DataRow();
                    row.setValue("UID_", answerId);
                    row.setValue("question_id_", questionId);
                    // Weight, type and command class are set only on creation. The modify branch
                    // below rewrites only answer_, so existing weights are kept.
                    row.setValue("weight_", tmpRecord.defaultWeight());
                    row.setValue("answer_type_", AnswerEntity.AnswerTypeEnum.指令);
                    row.setValue("answer_", JsonTool.toJson(argsData));
                    row.setValue("command_class_", AiDataChartCommand.class.getSimpleName());

                    ServiceSign answerSvr = AdminServices.SvrAnswer.append.callLocal(handle, row);
                    // A failure stops the loop early; answers already written for lower numbers
                    // stay in place.
                    if (answerSvr.isFail(msg -> log.error("SvrAnswer.append {}", msg, new RuntimeException()))) {
                        return new DataSet();
                    }
                } else {
                    // 修改答案data字段
                    DataRow row = new DataRow();
                    row.setValue("UID_", answerId);
                    row.setValue("question_id_", questionId);
                    row.setValue("answer_", JsonTool.toJson(argsData));

                    ServiceSign answerSvr = AdminServices.SvrAnswer.modify.callLocal(handle, row);
                    if (answerSvr.isFail(msg -> log.error("SvrAnswer.modify {}", msg, new RuntimeException()))) {
                        return new DataSet();
                    }
                }
            }
        }
        return new DataSet().setOk();
    }

    /**
     * Returns only the first parsed record, which has the lowest defaultWeight. get(0) cannot run
     * past the end, because dataParsing throws on an empty list.
     */
    public DataSet getElementText(IHandle handle, DataSet dataIn) throws DataException {
        List<DataElementTemplateRecord> list = this.dataParsing(dataIn);

        DataSet ds = new DataSet();
        ds.append();
        ds.setValue("answer_", list.get(0).answer());

        return ds.setOk();
    }

    public DataSet getElementTextAndAudio(IHandle handle, DataSet dataIn) throws DataException {
        DataSet ds = getElementText(handle, dataIn);
        try (Redis redis = new Redis()) {
            String answer = ds.getString("answer_");

            // The cache key is corp number, class name and the MD5 of the answer text, so
            // identical text within a corp reuses one audio file.
            String key = String.join(".", handle.getCorpNo(), AiDataElement.class.getSimpleName(), MD5.get(answer));
            String fileNameBuff = redis.get(key);
            // The cache only counts as a hit if Redis still holds a name and MongoOSS still holds
            // that file; otherwise the audio is synthesized again.
            if (!Utils.isEmpty(fileNameBuff) && MongoOSS.exist(fileNameBuff)) {
                ds.setValue("path", String.join("/", ObvoroOss.host(), fileNameBuff));
                return ds.setOk();
            }

            // 调用 longTextSpeechApi
            LongTextSpeechApi api = new LongTextSpeechApi(MyConfig.product().configManager());
            String taskId = api.submitTask(answer);
            // An absent result or an empty audio URL is treated as failure. That
            // DataValidateException is caught by the generic handler below, which reports an
            // unknown error.
            String url = api.awaitDone(taskId, 6000, 100).map(QueryTaskResp::getAudioUrl).orElse("");
            if (Utils.isEmpty(url)) {
                throw new DataValidateException("长文本合成语音失败！");
            }
            String fileName = String.format("%s/ai/%s.wav", handle.getCorpNo(), Utils.getGuid());
            // When downloading or uploading yields nothing, path is set to an empty string.
            String filePath = MongoOSS.getWebfile(url).map(is -> MongoOSS.upload(fileName, is, null))
                    .map((fileId) -> String.join("/", ObvoroOss.host(), fileName)).orElse("");
            ds.setValue("path", filePath);
            // 放入删除语音文件任务
            new QueueBDAIAudioFileDelete().appendToLocal(handle, fileName);
            // 缓存语音文件地址
            redis.setex(key, 60L * 30, fileName);
        } catch (AwaitTimeOutException e) {
            // Each failure branch still returns the dataset with answer_ filled, only without path
            // and with a message in place of ok.
            log.error("文本转语音失败：{}", e.getMessage(), e);
            return ds.setMessage("音频转换失败，转换超时");
        } catch (ApiConfigEmptyException e) {
            log.warn("API配置为空 文本转语音失败：{}", e.getMessage(), e);
            return ds.setMessage("音频转换失败，API配置为空");
        } catch (Exception e) {
            log.error("文本转语音失败：{}", e.getMessage(), e);
            return ds.setMessage("音频转换失败，未知错误");
        }
        return ds.setOk();
    }

    private List<DataElementTemplateRecord> dataParsing(DataSet data) throws DataException {
        // An empty dataset is rejected before any template runs, so callers always get a non-empty
        // list or an exception.
        if (data.eof()) {
            throw new DataValidateException("元素数据为空！");
        }
        // 格式检查
        try {
            // 校对数据是否符合索引数据定义
            data.first();
            // Only the first row is checked. Any exception, including a DataValidateException from
            // checkData, is replaced by one generic format message, and the details are logged at
            // debug level.
            this.checkData(data);
        } catch (Exception e) {
            log.debug("元素数据 {} 格式错误！错误信息 {}", data.json(), e.getMessage(), e);
            throw new DataValidateException("元素数据格式错误！");
        }

        // 解析
        List<DataElementTemplateRecord> list = this.getTemplate().stream()
                .map((item) -> {
                    // The cursor is rewound before every template so one template's analysis
                    // cannot leave the next one starting mid-data.
                    data.first();
                    return item.analysis(data);
                })
                .sorted(Comparator.comparing(DataElementTemplateRecord::defaultWeight))
                .toList();

        // Catches subclasses whose getTemplate returns no templates.
        if (Utils.isEmpty(list)) {
            throw new DataValidateException(String.format("%s 解析模板为空，解析失败！", this.getClass().getSimpleName()));
        }
        return list;
    }

    /// 校对数据是否符合索引数据定义
    public abstract void checkData(DataSet data) throws DataValidateException;

    /// 返回保存的数据定义
    public abstract List<IBDAIDataElementTemplate> getTemplate();
}
