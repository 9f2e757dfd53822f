/*
 * Lists the caller corporation's queued tasks whose status_ is 4. Each task gets its group's
 * project_ and a readable queue name. The SqlmqContainer is first asked for matching queue groups,
 * then for the messages in those groups. Only qualifying rows are copied into a fresh DataSet.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.sqlmq.SqlmqContainer;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.ar.queue.QueueCreateCR;

@Component
public class SvrTaskFailedList {
    /**
     * The logger is registered under QueueCreateCR, so errors from this class are logged under
     * that name.
     */
    private static final Logger log = LoggerFactory.getLogger(QueueCreateCR.class);

    @Autowired
    private SqlmqContainer sqlmqContainer;

    public DataSet search(IHandle handle, DataRow headIn) {
        // The corp number is written into headIn itself, which is then passed to both container
        // queries.
        headIn.setValue("createCorp", handle.getCorpNo());
        // 先找出符合条件的队列分组
        var groupList = sqlmqContainer.getQueueGroup(headIn);
        List<String> groupCodeList = groupList.records().stream().map(rs->rs.getString("group_code_")).collect(Collectors.toList());
        // Without a group there can be no task, so an empty successful DataSet is returned and
        // messages are never queried.
        if (groupCodeList.isEmpty())
            return new DataSet().setOk();

        // 以分组为依据找出所有任务
        DataSet dataSet = new DataSet();
        var messagesData = sqlmqContainer.searchGroupCodeMessages(groupCodeList, headIn);
        while (messagesData.fetch()) {
            // 只保留状态为 4 的任务
            if (messagesData.getInt("status_") != 4)
                continue;
            // locate moves groupList's cursor to the matching group, so getString reads that
            // group's project_.
            if (groupList.locate("group_code_", messagesData.getString("group_code_")))
                messagesData.setValue("project_", groupList.getString("project_"));
            // 取队列 Bean 的描述并写入 queue_
            String queue = messagesData.getString("queue_");
            if (!Utils.isEmpty(queue)) {
                // The part before the first '-' with its first letter lowercased is used as the
                // Spring bean name, e.g. OrderQueue-01 becomes orderQueue.
                String beanName = queue.split("-")[0];
                beanName = beanName.substring(0, 1).toLowerCase() + beanName.substring(1, beanName.length());

                try {
                    Object bean = SpringBean.get(beanName);
                    if (bean != null) {
                        // With a @Description on the bean class, queue_ becomes
                        // description（queue_). Otherwise it keeps the raw name.
                        Description description = bean.getClass().getAnnotation(Description.class);
                        if (description != null)
                            messagesData.setValue("queue_", String.format("%s（%s）", description.value(), messagesData.getString("queue_")));
                    } 
                } catch (NoSuchBeanDefinitionException e) {
                    // A missing bean is only logged. The row is still output with its raw queue_.
                    log.error(String.format("未找到：%s，对应的Bean", beanName), e);
                }
            }
            dataSet.append().copyRecord(messagesData.current());
        }
        return dataSet.setOk();
    }
}
