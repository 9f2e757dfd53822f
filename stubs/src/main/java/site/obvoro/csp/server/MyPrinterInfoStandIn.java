// Stand-in for the csp server's ApiMyPrinterInfo: the print service's access tokens of a user.
package site.obvoro.csp.server;

import java.util.UUID;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiMyPrinterInfo;

// append makes a new token (Token_) for the user and keeps it with the record; download answers the caller's
// records only; modify and delete find the records by the fields handed in (Token_), as RecordStore does.
@Component
public class MyPrinterInfoStandIn extends StandInHandler {

    @Override
    public Class<?> api() {
        return ApiMyPrinterInfo.class;
    }

    // In: UserCode_ (default the caller), Remark_. Out: the kept record with its new Token_.
    public DataSet append(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        DataRow row = new DataRow();
        row.copyValues(headIn);
        if (!row.hasValue("UserCode_"))
            row.setValue("UserCode_", handle.getUserCode());
        row.setValue("Token_", UUID.randomUUID().toString().replace("-", ""));
        return RecordStore.answer(ApiMyPrinterInfo.class.getSimpleName(), "append", handle, new Object[] { handle, row });
    }

    // In: Token_ (optional). Out: the caller's kept records (UserCode_), of that token when one is handed in.
    public DataSet download(IHandle handle, DataRow headIn) {
        DataRow row = new DataRow();
        row.copyValues(headIn);
        row.setValue("UserCode_", handle.getUserCode());
        return RecordStore.answer(ApiMyPrinterInfo.class.getSimpleName(), "download", handle, new Object[] { handle, row });
    }
}
