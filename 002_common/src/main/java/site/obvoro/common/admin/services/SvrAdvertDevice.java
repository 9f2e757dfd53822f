/*
 * Links devices to the dashboard content they play. A device row holds its status_ and the
 * advert_no_ of its content, and the reads follow that number to the content head and its lines.
 * getPlayList answers an empty success whenever nothing should play, while getIsDevice and modify
 * answer state 0 for an unregistered device. Lines come back in sort_ then it_ order through
 * contentBody.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.IService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.AdvertContentBEntity;
import site.obvoro.common.admin.entity.AdvertContentHEntity;
import site.obvoro.common.admin.entity.AdvertDeviceEntity;

/**
 * 看板设备：设备（s_advert_device）与其绑定的看板内容（s_advert_content_h/b）
 */
@Component
@Scope("prototype")
public class SvrAdvertDevice implements IService {

    /**
     * 获取设备的播放列表：设备使用中、绑定的看板内容生效中时，单头为看板内容，单身为其内容明细；否则为空
     */
    public DataSet getPlayList(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();
        var device = EntityOne.open(handle, AdvertDeviceEntity.class, headIn.getString("device_no_"));
        // A missing device and a device not 使用中 both answer state 1 with no rows, so the caller
        // sees nothing to play rather than an error.
        if (device.isEmpty() || device.get().getStatus_() != UsedEnum.使用中)
            return dataOut.setState(1).disableStorage();
        var content = EntityOne.open(handle, AdvertContentHEntity.class, device.get().getAdvert_no_());
        // The bound content must also exist and be 生效中; otherwise the answer is the same empty
        // success.
        if (content.isEmpty() || content.get().getStatus_() != AdvertContentHEntity.AdvertContentStatus.生效中)
            return dataOut.setState(1).disableStorage();
        dataOut.head().copyValues(content.current());
        dataOut.appendDataSet(contentBody(handle, content.get().getAdvert_no_()));
        return dataOut.setState(1).disableStorage();
    }

    /**
     * 获取设备的状态：单头为设备状态 device_status_、绑定的看板内容编号及其状态，单身为看板内容明细
     */
    @DataValidate(value = "device_no_", name = "设备编号")
    public DataSet getIsDevice(IHandle handle, DataRow headIn) {
        String deviceNo = headIn.getString("device_no_");
        var device = EntityOne.open(handle, AdvertDeviceEntity.class, deviceNo);
        if (device.isEmpty())
            return new DataSet().setState(0).setMessage(String.format(Lang.as("设备 %s 未登记"), deviceNo))
                    .disableStorage();
        DataSet dataOut = new DataSet();
        String advertNo = device.get().getAdvert_no_();
        var content = EntityOne.open(handle, AdvertContentHEntity.class, advertNo);
        // A device bound to a number with no content still answers state 1, with only
        // device_status_ and advert_no_ in the head.
        if (content.isPresent()) {
            dataOut.head().copyValues(content.current());
            dataOut.appendDataSet(contentBody(handle, advertNo));
        }
        // These values are set after the copy. The device's status_ goes under device_status_ so
        // the content's own status_ stays in place, and advert_no_ is the device's binding even
        // when no content was copied.
        dataOut.head().setValue("device_status_", device.current().getValue("status_"));
        dataOut.head().setValue("advert_no_", advertNo);
        return dataOut.setState(1).disableStorage();
    }

    /**
     * 看板设备列表 (FrmAdvertDevice): the firm's devices.
     */
    public DataSet search(IHandle handle, DataRow headIn) {
        return EntityMany.open(handle, AdvertDeviceEntity.class).dataSet().setSort("device_no_").setState(1)
                .disableStorage();
    }

    /**
     * 修改设备 (FrmAdvertDevice.modify): head device_no_ with status_ (UsedEnum ordinal) and the bound
     * content advert_no_.
     */
    @DataValidate(value = "device_no_", name = "设备编号")
    public DataSet modify(IHandle handle, DataRow headIn) {
        String deviceNo = headIn.getString("device_no_");
        var device = EntityOne.open(handle, AdvertDeviceEntity.class, deviceNo);
        if (device.isEmpty())
            return new DataSet().setState(0).setMessage(String.format(Lang.as("设备 %s 未登记"), deviceNo))
                    .disableStorage();
        device.update(item -> {
            // status_ is an ordinal index into UsedEnum.values(), so an index out of range throws
            // ArrayIndexOutOfBoundsException. advert_no_ is stored as given, and the reads above
            // cope with a number that has no content.
            item.setStatus_(UsedEnum.values()[headIn.getInt("status_")]);
            item.setAdvert_no_(headIn.getString("advert_no_"));
        });
        return new DataSet().setState(1).disableStorage();
    }

    private static DataSet contentBody(IHandle handle, String advertNo) {
        return EntityMany.open(handle, AdvertContentBEntity.class, advertNo).dataSet().setSort("sort_", "it_");
    }
}
