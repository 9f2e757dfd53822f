/*
 * Registers an AI command that hands its arguments to the MVAiTextChartCommand handler and
 * describes the argument shape it expects. execute only picks the weight, and argsData supplies a
 * sample JSON object built from AiDataChartArgsData.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;
import site.obvoro.admin.openai.command.IAiCommand;

/**
 * 数据元素
 */
@Component
@Description("数据元素")
public class AiDataChartCommand implements IAiCommand {

    @Override
    public CommandResult execute(IHandle handle, String userQuestion, String questionId, String args, int defulatWeight,String aiCode) {
        //取真实权重
        int weight = Utils.isEmpty(args) ? -1 : defulatWeight;
        // The args string passes through unchanged; an empty one gets weight -1, otherwise the
        // caller's default weight is kept.
        return new CommandResult("MVAiTextChartCommand", args, weight);
    }

    @Override
    public String argsData() {
        // Each field holds a localized label rather than real data, so the JSON works as a
        // template naming the code, data and text fields.
        AiDataChartArgsData data = new AiDataChartArgsData();
        data.setCode(Lang.as("数据元素代码"));
        data.setData(Lang.as("图表数据"));
        data.setText(Lang.as("文字描述"));
        return JsonTool.toJson(data);
    }

    public static class AiDataChartArgsData {
        private String code;
        private String text;
        private String data;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
