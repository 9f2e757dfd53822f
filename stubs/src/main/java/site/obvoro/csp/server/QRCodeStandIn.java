// Stand-in for the csp server's ApiQRCode create and scan (scanCodeNoJudgment): a code's record and the address it was made for.
package site.obvoro.csp.server;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import site.obvoro.csp.api.ApiQRCode;

// The codes are the records that ApiQRCode.create kept (RecordStore); its other calls are answered there.
@Component
public class QRCodeStandIn extends StandInHandler {

    @Override
    public Class<?> api() {
        return ApiQRCode.class;
    }

    // In: a code's record (name_, class_, corp_no_, data_, ...) with its code_, or without one (a work order's 任务码), when
    // the server gives it a code of its own. Out: the record kept.
    public DataSet create(IHandle handle, DataRow headIn) {
        DataRow record = new DataRow().copyValues(headIn);
        if (!record.hasValue("code_"))
            record.setValue("code_", "link" + Utils.getGuid().substring(0, 10));
        return RecordStore.answer(ApiQRCode.class.getSimpleName(), "create", handle, new Object[] { handle, record });
    }

    // In: code_. Out: the code's record, of whichever corp, whatever its expiry or status (the caller judges them), with
    // head url_: the page it was made for (class_, as FrmQRCodeParsing or "FrmIssueApply.parsingQRCode") given the code.
    public DataSet scanCodeNoJudgment(IHandle handle, DataRow headIn) {
        String code = headIn.getString("code_");
        DataRow record = RecordStore.findAny("ApiQRCode", "code_", code);
        if (record == null)
            return StandInDb.fail(String.format("二维码 %s 不存在", code));
        DataSet dataOut = CspAccounts.single(record);
        if (record.hasValue("class_"))
            dataOut.head().setValue("url_", record.getString("class_") + "?code=" + code);
        return dataOut;
    }
}
