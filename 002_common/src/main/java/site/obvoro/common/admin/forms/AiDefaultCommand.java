/*
 * Provides the fallback AI command, which passes its text arguments to MVAiTextAudioCommand, plus
 * a helper that lists the IAiCommand beans found in the Spring context. execute and argsData
 * follow the same pattern as AiDataChartCommand: the weight depends on whether args is empty, and
 * the JSON template is filled with localized labels. getCommandMap reads the context each time it
 * is called.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;
import site.obvoro.admin.openai.command.IAiCommand;

@Component
@Description("默认回复")
public class AiDefaultCommand implements IAiCommand {
    private static final Logger log = LoggerFactory.getLogger(AiDefaultCommand.class);

    public static class AiDefaultArgsData {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    @Override
    public CommandResult execute(IHandle handle, String question, String questionId, String args, int defulatWeight, String aiCode) {
        try {
            // Empty args yields weight -1; any other value keeps defulatWeight.
            int weight = (Utils.isEmpty(args) ? -1 : defulatWeight);
            return new CommandResult("MVAiTextAudioCommand", args, weight);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // A failure here is logged and reported as a result with no handler, no args and
            // weight 0.
            return new CommandResult(null, null, 0);
        }
    }

    @Override
    public String argsData() {
        AiDefaultArgsData data = new AiDefaultArgsData();
        data.setText(Lang.as("文本内容"));
        return JsonTool.toJson(data);
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getCommandMap() {
        // Boolean.compare puts false before true, so this default command sorts to the end. For
        // example, the beans AiDefaultCommand and AiDataChartCommand give the ordered map
        // AiDataChartCommand→数据元素, then AiDefaultCommand→默认回复.
        return (Map<String, String>) SpringBean.context().getBeansOfType(IAiCommand.class).values().stream().sorted((o1, o2) -> {
            return Boolean.compare(o1.getClass() == AiDefaultCommand.class, o2.getClass() == AiDefaultCommand.class);
        }).collect(Collectors.toMap(item -> item.getClass().getSimpleName(), item -> {
            // The value is the @Description text, or the simple name when that annotation is
            // absent; if two beans share a simple name, the first entry is kept.
            Class<?> clazz = item.getClass();
            if (clazz.isAnnotationPresent(Description.class)) {
                return clazz.getAnnotation(Description.class).value();
            } else
                return clazz.getSimpleName();
        }, (o1, o2) -> o1, LinkedHashMap::new));
    }
}
