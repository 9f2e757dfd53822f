// Stand-in for the client interface site.obvoro.csp.api.ApiOurInfo of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

/**
 * Signatures only: besides the handle, the methods take a DataSet, a DataRow or one String, and
 * each returns a DataSet.
 */
public interface ApiOurInfo {
    DataSet Append(IHandle handle, DataSet dataIn);

    DataSet appendERPToken(IHandle handle, DataSet dataIn);

    DataSet checkManagerPhone(IHandle handle, String mobile);

    DataSet deleteERPToken(IHandle handle, String token);

    DataSet download(IHandle handle, String corpNo);

    DataSet downloadERPToken(IHandle handle, DataSet dataIn);

    DataSet DownloadSingle(IHandle handle, DataSet dataIn);

    DataSet findIndustry(IHandle handle, DataRow headIn);

    DataSet getBaseOurInfoByCorpNo(IHandle handle, String corpNo);

    DataSet getBookReadme(IHandle handle, DataSet dataIn);

    DataSet getGroupCompanyList(IHandle handle, String corpNo);

    DataSet getIndustryCorpNos(IHandle handle, String industry);

    DataSet Modify(IHandle handle, DataSet dataIn);

    DataSet modifyERPToken(IHandle handle, DataSet dataIn);

    DataSet modifyOurInfo(IHandle handle, DataSet dataIn);

    DataSet refreshT1000Token(IHandle handle, String token);

    DataSet setCategory(IHandle handle, String category);

    DataSet updateBookReadme(IHandle handle, DataSet dataIn);
}
