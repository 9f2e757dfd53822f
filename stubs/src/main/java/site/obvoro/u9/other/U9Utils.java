// Stand-in for site.obvoro.u9.other.U9Utils of the client of the outside U9 ERP, written from this program's callers.
package site.obvoro.u9.other;

import java.util.Map;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.DataValidateException;
import site.obvoro.u9.entity.result.U9Result;

public class U9Utils {

    // One record per document U9 answered with; a failed answer stops the caller with U9's message.
    public static DataSet resultToDataSet(U9Result result) throws DataValidateException {
        if (result == null)
            throw new DataValidateException("U9 gave no answer");
        if (!result.isSuccess())
            throw new DataValidateException(result.getMessage());
        DataSet dataSet = new DataSet();
        if (result.getData() != null) {
            for (Map<String, Object> item : result.getData()) {
                dataSet.append();
                item.forEach(dataSet::setValue);
            }
        }
        dataSet.first();
        return dataSet.setOk();
    }
}
