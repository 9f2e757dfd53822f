/*
 * Spring-registered IAiCommand that wraps the arguments of a chart answer into a CommandResult
 * aimed at MVAiTextChartCommand, and describes its expected arguments as JSON. execute forwards
 * args untouched and only decides the weight, while argsData serializes a sample
 * AiDataChartArgsData whose fields hold field descriptions instead of data.
 */
package site.obvoro.admin.openai.command;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.local.tool.JsonTool;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.forms.CommandResult;

@Component
@Description("数据元素")
public class AiDataChartCommand implements IAiCommand {

    @Override
    public CommandResult execute(IHandle handle, String userQuestion, String questionId, String args, int defulatWeight, String aiCode) {
        // An empty args string yields weight -1 whatever the default is; otherwise the caller's
        // weight is kept, so non-empty args with a default of 10 give 10.
        int weight = Utils.isEmpty(args) ? -1 : defulatWeight;
        return new CommandResult("MVAiTextChartCommand", args, weight);
    }

    @Override
    public String argsData() {
        AiDataChartArgsData data = new AiDataChartArgsData();
        data.setCode("数据元素代码");
        data.setData("图表数据");
        data.setText("文字描述");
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
