/*
 * Turns a JSON dataset posted in the request body into an Excel download, and guest users may call
 * it. The body is read as UTF-8 text and a filename parameter may name the file. Output then goes
 * straight to the response, which is why execute returns null instead of a page.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.excel.output.DataSetExportToExcel;
import cn.cerc.mis.security.Permission;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import jxl.write.WriteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;

@Permission("guest")
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class FrmExportExcel extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(FrmExportExcel.class);

    @Override
    public IPage execute() throws Exception {
        var response = getResponse();
        var filename = this.getRequest().getParameter("filename");
        var input = this.getRequest().getInputStream();

        String value;
        {
            // readLine drops line breaks, so the lines are joined with nothing between them. JSON
            // stays valid because a break between tokens is only whitespace.
            var reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            value = builder.toString();
        }
        log.debug("{}", value);
        // An empty body gets a plain text error and no file.
        if (Utils.isEmpty(value)) {
            response.getWriter().write("dataSet can not be empty");
            return null;
        }

        response.setContentType("application/octet-stream");
        if (!Utils.isEmpty(filename)) {
            // The name is encoded as UTF-8 by Utils.encode before going into the header, so names
            // with non-ASCII characters still reach the client.
            filename = Utils.encode(filename, StandardCharsets.UTF_8.name());
            response.addHeader("Content-Disposition", "attachment;filename=" + filename);
        } else {
            response.addHeader("Content-Disposition", "attachment");
        }
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        try {
            var dataSet = new DataSet().setJson(value);
            // A dataset over 50000 rows, say 50001, is emptied and replaced by one row holding
            // only the Warn_ advice, so the file has that message instead of the data.
            if (dataSet.size() > 50000) {
                dataSet.clear();
                dataSet.append().setValue("Warn_", Lang.as("由于数据量太大会引起系统卡顿，我们建议您将导出笔数限制在50000笔以内，我们正在优化导出数据的程序，以便给您带来更好的使用体验。"));
            }
            DataSetExportToExcel.output(dataSet, response.getOutputStream());
        } catch (IOException | WriteException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
