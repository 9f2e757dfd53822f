/*
 * Reads an HTTP request body into a DataSet for the API forms in this package. It joins the body
 * lines and strips one outer pair of square brackets, then passes the rest to DataSet.setJson.
 */
package site.obvoro.common.menus.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataInTool {
    private static final Logger log = LoggerFactory.getLogger(DataInTool.class);

    /**
     * Returns null when the body is empty or reading fails, and callers treat null as missing
     * input. readLine drops line breaks, so a body spread over several lines arrives as one joined
     * string.
     */
    public DataSet getDataIn(HttpServletRequest request) {
        try {
            StringBuilder builder = new StringBuilder();
            InputStream input = request.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            String json = builder.toString();
            log.debug("dataIn: {}", json);
            if (Utils.isEmpty(json)) {
                reader.close();
                return null;
            }

            // Example: a body of "[]" has length 2 and ends with "]", so substring(1, 1) gives ""
            // and the next check turns it into null.
            if (json.length() > 1 && json.startsWith("[")) {
                if (json.endsWith("]\r\n")) {
                    json = json.substring(1, json.length() - 3);
                } else if (json.endsWith("]")) {
                    json = json.substring(1, json.length() - 1);
                }
            }

            if ("".equals(json)) {
                json = null;
            }

            reader.close();

            DataSet dataIn = new DataSet();
            dataIn.setJson(json);
            return dataIn;
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }


}
