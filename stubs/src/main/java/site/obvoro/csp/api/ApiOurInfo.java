// Stand-in for the client interface site.obvoro.csp.api.ApiOurInfo of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiOurInfo {
    DataSet Append(IHandle handle, DataSet dataIn);

    DataSet appendERPToken(IHandle handle, DataSet dataIn);

    DataSet checkManagerPhone(IHandle handle, String value);

    DataSet deleteERPToken(IHandle handle, String value);

    DataSet download(IHandle handle, String value);

    DataSet downloadERPToken(IHandle handle, DataSet dataIn);

    DataSet DownloadSingle(IHandle handle, DataSet dataIn);

    DataSet findIndustry(IHandle handle, DataRow headIn);

    DataSet getBaseOurInfoByCorpNo(IHandle handle, String value);

    DataSet getBookReadme(IHandle handle, DataSet dataIn);

    DataSet getGroupCompanyList(IHandle handle, String value);

    DataSet getIndustryCorpNos(IHandle handle, String value);

    DataSet Modify(IHandle handle, DataSet dataIn);

    DataSet modifyERPToken(IHandle handle, DataSet dataIn);

    DataSet modifyOurInfo(IHandle handle, DataSet dataIn);

    DataSet refreshT1000Token(IHandle handle, String value);

    DataSet setCategory(IHandle handle, String value);

    DataSet updateBookReadme(IHandle handle, DataSet dataIn);
}
