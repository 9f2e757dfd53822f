/*
 * Notice templates are stored as NoticeTemplateEntity rows. search and download read them and add
 * display columns, while append, modify and delete check the request row before writing. Receiver
 * departments and users are stored as codes joined by a full-width comma, and the two private
 * helpers turn each list into names in the same order. append and modify apply the same name and
 * validity-day checks, and both refuse a name already used by another template. Template numbers
 * come from the caller or from getNewTemplateNo.
 */
package site.obvoro.common.doc.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.IService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.doc.entity.NoticeTemplateEntity;

@Component
public class SvrNoticeTemplate implements IService {

    @Autowired
    private UserList userList;

    public DataSet search(IHandle handle, DataRow headIn) {
        // With no template_name_ in headIn the filter is empty and every template is returned;
        // otherwise the name must match exactly, not partly.
        EntityMany<NoticeTemplateEntity> entity = EntityMany.open(handle, NoticeTemplateEntity.class, where -> {
            var templateName = "template_name_";
            if (headIn.hasValue(templateName)) {
                where.eq(templateName, headIn.getString(templateName));
            }
        });
        // Storage is disabled before the display columns are set below, so those added values stay
        // on the returned rows.
        DataSet dataOut = entity.dataSet().disableStorage();
        // One department batch is loaded before the loop and shared by every row, instead of a
        // lookup for each row.
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);

        while (dataOut.fetch()) {
            /* 设置接收部门名称 */
            var receiveDepts = dataOut.getString("receive_depts_");
            dataOut.setValue("receive_depts_name_", getReceiveDeptsName(deptBatch, receiveDepts));

            /* 设置接收人员名称 */
            var receiveUsers = dataOut.getString("receive_users_");
            dataOut.setValue("receive_users_name_", getReceiveUsersName(receiveUsers));

            /* 设置有效日期 */
            if (dataOut.getInt("validity_day_") != 0) {
                dataOut.setValue("validity_date_", new Datetime()
                        .inc(Datetime.DateType.Day, dataOut.getInt("validity_day_")).toFastDate());
            }
        }
        return dataOut.setOk();
    }

    /**
     * Splits the list on the full-width comma and maps each code through the department batch,
     * keeping the order, e.g. "D01，D02" becomes the two department names joined by the same comma.
     * An empty or null list gives "".
     */
    private String getReceiveDeptsName(BatchCache<DeptEntity> deptBatch, String receiveDepts) {
        if (Utils.isEmpty(receiveDepts)) {
            return "";
        }
        var arr = receiveDepts.split("，");
        List<String> list = new ArrayList<>();
        for (String receiveDept : arr) {
            String receiveDeptName = deptBatch.getOrDefault(DeptEntity::getName_, receiveDept);
            list.add(receiveDeptName);
        }
        if (Utils.isEmpty(list)) {
            return "";
        }
        return String.join("，", list);
    }

    /**
     * Works like getReceiveDeptsName, but each code goes through userList.getName instead of the
     * department batch.
     */
    private String getReceiveUsersName(String receiveUsers) {
        if (Utils.isEmpty(receiveUsers)) {
            return "";
        }
        var arr = receiveUsers.split("，");
        List<String> list = new ArrayList<>();
        for (String receiveUser : arr) {
            String receiveUserName = userList.getName(receiveUser);
            list.add(receiveUserName);
        }
        if (Utils.isEmpty(list)) {
            return "";
        }
        return String.join("，", list);
    }

    /**
     * Checks run in this order: the name is present, the name has at most 30 characters, and
     * validity_day_ holds digits only, so "-3" or "1.5" fail while "15" passes. After that, the
     * template number must be unused and the name must not match any stored template.
     */
    public DataSet append(IHandle handle, DataRow headIn) {
        String templateName = headIn.getString("template_name_");
        if (Utils.isEmpty(templateName)) {
            return new DataSet().setMessage(Lang.as("模版名称不允许为空！"));
        }

        if (templateName.length() > 30) {
            return new DataSet().setMessage(Lang.as("模版名称长度不允许大于30！"));
        }

        if (!headIn.getString("validity_day_").matches("[0-9]*")) {
            return new DataSet().setMessage(Lang.as("有效期天数必须为整数！"));
        }

        // A template_no_ given by the caller is used as it stands, but it still goes through the
        // duplicate check below, so an existing number is refused rather than overwritten.
        var newTemplateNo = headIn.hasValue("template_no_") ? headIn.getString("template_no_") : getNewTemplateNo(handle);
        EntityOne<NoticeTemplateEntity> entity = EntityOne.open(handle, NoticeTemplateEntity.class, newTemplateNo);
        if (entity.isPresent()) {
            return new DataSet().setMessage(Lang.as("模版编号重复，请重新新建模板！"));
        }

        EntityMany<NoticeTemplateEntity> entityMany = EntityMany.open(handle, NoticeTemplateEntity.class, where -> {
            where.eq("template_name_", templateName);
        });
        if (entityMany.isPresent()) {
            return new DataSet().setMessage(Lang.as("模版名称重复，请重新输入！"));
        }

        // entity is known to be empty here, so orElseInsert always inserts a new row built from
        // headIn, and the returned DataSet holds that row.
        entity.orElseInsert(item -> {
            item.setTemplate_no_(newTemplateNo);
            item.setTemplate_name_(templateName);
            item.setReceive_depts_(headIn.getString("receive_depts_"));
            item.setReceive_users_(headIn.getString("receive_users_"));
            item.setTitle_(headIn.getString("title_"));
            item.setContent_(headIn.getString("content_"));
            item.setLabels_(headIn.getString("labels_"));
            item.setValidity_day_(headIn.getInt("validity_day_"));
        });
        return entity.dataSet().setOk();
    }

    /**
     * Each candidate is a random int from 10000000 to 99999999 written in lowercase hex, which
     * runs from 989680 to 5f5e0ff, so six or seven characters. After five candidates are found
     * taken, a sixth one is returned without a lookup; append then looks it up again and reports a
     * duplicate number if it exists.
     */
    private String getNewTemplateNo(IHandle handle) {
        Random random = new Random();
        int number = 10000000 + random.nextInt(90000000);
        var newTemplateNo = Integer.toHexString(number);
        // 最多尝试5次，编号已存在时重新生成
        for (int i = 5; i > 0; i--) {
            EntityOne<NoticeTemplateEntity> entity = EntityOne.open(handle, NoticeTemplateEntity.class, newTemplateNo);
            if (entity.isEmpty()) {
                return newTemplateNo;
            }
            newTemplateNo = Integer.toHexString(10000000 + random.nextInt(90000000));
        }
        return newTemplateNo;
    }

    /**
     * Returns the one template named by template_no_ with receiver names added. Unlike search, it
     * writes them to receive_depts__name and receive_users__name and sets no validity_date_.
     */
    public DataSet download(IHandle handle, DataRow headIn) {
        String templateNo = headIn.getString("template_no_");
        if (Utils.isEmpty(templateNo)) {
            return new DataSet().setMessage(Lang.as("模版编号不允许为空！"));
        }

        EntityOne<NoticeTemplateEntity> entity = EntityOne.open(handle, NoticeTemplateEntity.class, templateNo);
        if (entity.isEmpty()) {
            return new DataSet().setMessage(Lang.as("模板不存在！"));
        }

        DataSet dataOut = entity.dataSet().disableStorage();
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);

        while (dataOut.fetch()) {
            /* 设置接收部门名称 */
            var receiveDepts = dataOut.getString("receive_depts_");
            dataOut.setValue("receive_depts__name", getReceiveDeptsName(deptBatch, receiveDepts));

            /* 设置接收人员名称 */
            var receiveUsers = dataOut.getString("receive_users_");
            dataOut.setValue("receive_users__name", getReceiveUsersName(receiveUsers));
        }
        return dataOut.setOk();
    }

    /**
     * The template must exist, so a missing number returns a message instead of a plain success.
     */
    public DataSet delete(IHandle handle, DataRow headIn) {
        String templateNo = headIn.getString("template_no_");
        if (Utils.isEmpty(templateNo)) {
            return new DataSet().setMessage(Lang.as("模版编号不允许为空！"));
        }
        EntityOne<NoticeTemplateEntity> entity = EntityOne.open(handle, NoticeTemplateEntity.class, templateNo);
        if (entity.isEmpty()) {
            return new DataSet().setMessage(Lang.as("模板不存在，无法删除！"));
        }

        entity.delete();
        return new DataSet().setOk();
    }

    /**
     * template_no_ selects the row and is never changed. The duplicate-name check skips the row's
     * own current name, so saving a template without renaming it is not reported as a duplicate.
     */
    public DataSet modify(IHandle handle, DataRow headIn) {
        String templateNo = headIn.getString("template_no_");
        String templateName = headIn.getString("template_name_");
        if (Utils.isEmpty(templateNo)) {
            return new DataSet().setMessage(Lang.as("模版编号不允许为空！"));
        }

        if (Utils.isEmpty(templateName)) {
            return new DataSet().setMessage(Lang.as("模版名称不允许为空！"));
        }

        if (templateName.length() > 30) {
            return new DataSet().setMessage(Lang.as("模版名称长度不允许大于30！"));
        }

        if (!headIn.getString("validity_day_").matches("[0-9]*")) {
            return new DataSet().setMessage(Lang.as("有效期天数必须为整数！"));
        }

        EntityOne<NoticeTemplateEntity> entity = EntityOne.open(handle, NoticeTemplateEntity.class, templateNo);
        if (entity.isEmpty()) {
            return new DataSet().setMessage(Lang.as("模板不存在，无法修改！"));
        }

        NoticeTemplateEntity templateEntity = entity.get();
        if (!templateName.equals(templateEntity.getTemplate_name_())) {
            EntityMany<NoticeTemplateEntity> entityMany = EntityMany.open(handle, NoticeTemplateEntity.class, where -> {
                where.eq("template_name_", templateName);
            });
            if (entityMany.isPresent()) {
                return new DataSet().setMessage(Lang.as("模板名称重复，请重新输入！"));
            }
        }

        entity.update(item -> {
            item.setTemplate_name_(templateName);
            item.setReceive_depts_(headIn.getString("receive_depts_"));
            item.setReceive_users_(headIn.getString("receive_users_"));
            item.setTitle_(headIn.getString("title_"));
            item.setContent_(headIn.getString("content_"));
            item.setLabels_(headIn.getString("labels_"));
            item.setValidity_day_(headIn.getInt("validity_day_"));
        });
        // Unlike append, success returns an empty DataSet rather than the updated row.
        return new DataSet().setOk();
    }
}
