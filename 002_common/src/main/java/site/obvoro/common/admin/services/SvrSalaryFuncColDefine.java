package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;

import java.util.Comparator;
import java.util.stream.Stream;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.SystemCustomFieldEntity;

/**
 * Written from its caller (AdminServices.SvrSalaryFuncColDefine: FrmSalaryFuncColDefine): the system's column
 * definitions (table t_system_custom_field, one row a column number), listed and renamed.
 */
@Component
@Scope("prototype")
@Description("系统栏位设置")
public class SvrSalaryFuncColDefine extends CustomService {

    // The definitions by column number: all, one Col_, those of one table TCode_, or those whose table or field
    // code or name holds SearchText_.
    public boolean search() {
        DataRow headIn = dataIn().head();
        String text = headIn.getString("SearchText_");
        DataSet dataOut = dataOut();
        EntityMany.open(this, SystemCustomFieldEntity.class, where -> {
            if (headIn.hasValue("Col_"))
                where.eq("Col_", headIn.getInt("Col_"));
            if (headIn.hasValue("TCode_"))
                where.eq("TCode_", headIn.getString("TCode_"));
        }).stream()
                .filter(item -> Stream.of(item.getTCode_(), item.getTName_(), item.getFCode_(), item.getFName_())
                        .anyMatch(value -> value != null && value.contains(text)))
                .sorted(Comparator.comparing(SystemCustomFieldEntity::getCol_))
                .forEach(item -> {
                    dataOut.append();
                    dataOut.setValue("Col_", item.getCol_());
                    dataOut.setValue("TCode_", item.getTCode_());
                    dataOut.setValue("TName_", item.getTName_());
                    dataOut.setValue("FCode_", item.getFCode_());
                    dataOut.setValue("FName_", item.getFName_());
                    dataOut.setValue("Property_", item.getProperty_());
                });
        return true;
    }

    // Renames the field of column Col_ to FName_; a required column (Property_ 1) is not changed.
    @DataValidate(value = "Col_", name = "列号")
    public boolean modify() {
        DataRow headIn = dataIn().head();
        EntityOne<SystemCustomFieldEntity> one = EntityOne.open(this, SystemCustomFieldEntity.class,
                headIn.getString("Col_"));
        if (one.isEmpty())
            return fail(String.format(Lang.as("列号 %s 不存在"), headIn.getString("Col_")));
        if (one.get().getProperty_() == 1)
            return fail(Lang.as("必填栏位不可修改"));
        one.update(item -> item.setFName_(headIn.getString("FName_")));
        return true;
    }
}
