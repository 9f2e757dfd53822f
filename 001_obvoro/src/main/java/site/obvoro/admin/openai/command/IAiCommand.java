package site.obvoro.admin.openai.command;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import site.obvoro.common.admin.forms.AiDefaultCommand;
import site.obvoro.common.admin.forms.CommandResult;

/**
 * 问答小助手命令执行接口
 */
public interface IAiCommand {

    /**
     * @param handle        session
     * @param question      用户提问的内容
     * @param questionId    问题id
     * @param args          命令执行的参数
     * @param defaultWeight 权重
     * @param aiCode        模型的代码
     * @return 返回数据
     */
    CommandResult execute(IHandle handle, String question, String questionId, String args, int defaultWeight, String aiCode);

    /**
     * @return 返回数据及字段描述
     */
    String argsData();

    /**
     * @return 获取所有的命令类
     */
    static Map<String, String> getCommandMap() {
        // The comparator pushes AiDefaultCommand last and keeps the others' order.
        return Application.getContext().getBeansOfType(IAiCommand.class).values().stream().sorted((o1, o2) -> {
            return Boolean.compare(o1.getClass() == AiDefaultCommand.class, o2.getClass() == AiDefaultCommand.class);
        }).collect(Collectors.toMap(item -> item.getClass().getSimpleName(), item -> {
            Class<?> clazz = item.getClass();
            // Falls back to the simple class name when no @Description is present, so every
            // command gets a non-null label.
            if (clazz.isAnnotationPresent(Description.class)) {
                return clazz.getAnnotation(Description.class).value();
            } else {
                return clazz.getSimpleName();
            }
        }, (o1, o2) -> o1, LinkedHashMap::new));
    }

}
