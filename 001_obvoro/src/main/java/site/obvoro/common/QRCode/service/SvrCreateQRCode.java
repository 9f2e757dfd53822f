/*
 * Issues QR code records through the remote admin QR code service, for either a user or a company.
 * The user path searches existing records by display name and parsing form class. It returns a
 * found record if it is under fifteen minutes old and carries the same payload; otherwise it
 * creates a new record valid for one day. The company path derives a fixed code from the company
 * number, downloads that record, and creates it again only when it is missing or expired. Every
 * remote call authenticates with a CenterToken built from the caller's handle.
 */
package site.obvoro.common.QRCode.service;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.MD5;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.forms.FrmQRCodeParsing;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.qrcode.entity.QRCodeEntity;
import site.obvoro.common.cache.OurInfoList;

@Component
@Scope("prototype")
@LastModified(name = "李华", date = "2023-10-20")
public class SvrCreateQRCode implements IService {
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrCreateQRCode.class);
    }

    @Description("获取用户二维码 司机&车队长")
    public DataSet buildUserQRCode(IHandle handle, DataRow headIn) throws ServiceExecuteException, DataValidateException {
        // When user_code_ and user_name_ are present in headIn, they replace the session user's
        // code and name; otherwise the handle's own user is used.
        String cusCode = headIn.hasValue("user_code_") ? headIn.getString("user_code_") : handle.getUserCode();
        String cusName = headIn.hasValue("user_name_") ? headIn.getString("user_name_") : handle.getSession().getUserName();
        String QRname = cusName + "-用户码";
        String className = FrmQRCodeParsing.class.getSimpleName();
        Datetime datetime = new Datetime();
        // The payload is JSON of the caller's company and the target user code, and it is compared
        // with the stored data_ to decide whether a record can be reused.
        String qrData = DataRow.of("corp_no_", handle.getCorpNo(), "user_code_", cusCode).json();
        //获取当前用户关联二维码
        DataSet QRCodeSet = AdminServices.SvrQRCode.search.callRemote(new CenterToken(handle),
                DataRow.of("name_", QRname, "class_", className)).getDataOutElseThrow();
        if (!QRCodeSet.eof()) {
            // Rows are ordered by create_time_ descending before the current row's create_time_
            // and data_ are checked.
            QRCodeSet.setSort(new String[]{"create_time_ desc"});
            // Reuse needs both conditions. A record created twenty minutes ago fails the time
            // check. A record with the same display name but another user's payload fails the data
            // check. Either one falls through to creating a new code.
            if (QRCodeSet.getDatetime("create_time_").compareTo(datetime.inc(Datetime.DateType.Minute, -15)) > 0
                    && qrData.equals(QRCodeSet.getString("data_"))) {
                DataSet resultSet = new DataSet();
                // name_ is set first, then copyValues fills the row from the stored record.
                resultSet.createDataRow().setValue("name_", QRname).copyValues(QRCodeSet.current());
                return resultSet.setOk();
            }
        }
        // The new code is "link" followed by ten characters (indexes 10 to 19) of the MD5 of the
        // current timestamp, so it changes from call to call, unlike the company code.
        String code = String.join("", "link", MD5.get(String.valueOf(new Datetime().getTimestamp())).substring(10, 20));
        QRCodeEntity qrEntity = new QRCodeEntity();
        qrEntity.setCorpNo_(handle.getCorpNo());
        qrEntity.setData_(qrData);
        qrEntity.setCode_(code);
        qrEntity.setName_(QRname);
        // User codes expire one day after they are created.
        qrEntity.setExpirationTime_(new Datetime().inc(Datetime.DateType.Day, 1));
        qrEntity.setClass_(className);
        DataRow qrHeadIn = new DataRow().loadFromEntity(qrEntity);
        DataSet dataSet = AdminServices.SvrQRCode.create.callRemote(new CenterToken(handle), qrHeadIn).getDataOutElseThrow();
        return dataSet.setOk();
    }

    @Description("获取企业二维码")
    @DataValidate(value = "corpNo", name = "企业帐套", message = "%s 不能为空")
    public DataSet buildCorporationQrCode(IHandle handle, DataRow headIn) throws DataValidateException, ServiceExecuteException {
        String corpNo = headIn.getString("corpNo");
        // The code depends only on corpNo, so every request for the same company looks up, and
        // when needed recreates, the same code.
        String code = String.join("", "link", MD5.get("corp=" + corpNo).substring(10, 20));
        DataSet dataOut = AdminServices.SvrQRCode.download.callRemote(new CenterToken(handle),
                DataRow.of("code_", code)).getDataOutElseThrow();
        // A new record is created when none is found or when the current time has reached
        // expiration_time_. It reuses the same code and gets a 99-year expiry.
        if (dataOut.eof() || (new Datetime().compareTo(dataOut.getDatetime("expiration_time_")) >= 0)) {
            QRCodeEntity qrEntity = new QRCodeEntity();
            // The owning company is the caller's company, while the payload and display name use
            // the requested corpNo.
            qrEntity.setCorpNo_(handle.getCorpNo());
            qrEntity.setData_(DataRow.of("corpNo", corpNo).json());
            qrEntity.setCode_(code);
            qrEntity.setName_(OurInfoList.getShortName(corpNo) + "-企业码");
            qrEntity.setExpirationTime_(new Datetime().inc(Datetime.DateType.Year, 99));
            qrEntity.setClass_(FrmQRCodeParsing.class.getSimpleName());
            DataRow qrHeadIn = new DataRow();
            qrHeadIn.loadFromEntity(qrEntity);
            DataSet dataSet = AdminServices.SvrQRCode.create.callRemote(new CenterToken(handle), qrHeadIn).getDataOutElseThrow();
            return dataSet.setOk();
        } else {
            return dataOut.setOk();
        }
    }
}
