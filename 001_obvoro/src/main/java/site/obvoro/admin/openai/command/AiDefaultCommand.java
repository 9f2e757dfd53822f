/*
 * Spring-registered IAiCommand for plain text replies. execute wraps args in a CommandResult aimed
 * at MVAiTextAudioCommand, and argsData publishes a one-field JSON template that names the text
 * argument.
 */
package site.obvoro.admin.openai.command;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.local.tool.JsonTool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.forms.CommandResult;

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
            // Empty args give weight -1; otherwise defulatWeight passes through unchanged, so 5
            // stays 5.
            int weight = Utils.isEmpty(args) ? -1 : defulatWeight;
            return new CommandResult("MVAiTextAudioCommand", args, weight);
        } catch (Exception e) {
            // Any exception is logged and turned into a result with no target, no args and weight
            // 0 instead of being propagated.
            log.error(e.getMessage(), e);
            return new CommandResult(null, null, 0);
        }
    }

    @Override
    public String argsData() {
        AiDefaultArgsData data = new AiDefaultArgsData();
        data.setText("文本内容");
        return JsonTool.toJson(data);
    }
}
