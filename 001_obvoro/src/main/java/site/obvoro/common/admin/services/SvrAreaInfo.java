/*
 * Maintains resident and fishing population records for each county, keyed by three area codes.
 * The fishing figure is always derived as resident population times a scale. savePopulation takes
 * that scale from the request, while importExcel reads the stored FishPopulationScale option that
 * saveFishScale writes through the center service. downloadDetail reads one record back, and both
 * write paths first require users update permission.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.security.SecurityPolice;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.entity.AreaPopulationDetailEntity;
import site.obvoro.common.admin.options.corp.FishPopulationScale;

/**
 * 县区常住人口与钓鱼人口服务
 */
@Component
@Scope("prototype")
public class SvrAreaInfo extends DataService {

    @Description("保存钓鱼人口比例参数")
    public DataSet saveFishScale(IHandle handle, DataRow dataIn) {
        // Saves Scale_ for the current corporation on the center side under the option's key and
        // title; the method returns state 1 once the call completes.
        FishPopulationScale option = Application.getBean(FishPopulationScale.class);
        // 先保存参数
        AdminServices.TAppVineOptions.saveOption.callRemote(new CenterToken(handle),
                DataRow.of("CorpNo_", handle.getCorpNo(), "Code_", option.getKey(), "Name_", option.getTitle(), "Value_",
                        dataIn.getString("Scale_")));

        return new DataSet().setState(1);
    }


    @Description("获取县钓鱼人口与常住人口")
    @DataValidates({@DataValidate("Area1_"), @DataValidate("Area2_"), @DataValidate("Area3_")})
    public DataSet downloadDetail(IHandle handle, DataRow dataIn) {
        DataSet dataOut = new DataSet();
        String area1 = dataIn.getString("Area1_");
        String area2 = dataIn.getString("Area2_");
        String area3 = dataIn.getString("Area3_");
        EntityOne<AreaPopulationDetailEntity> ds = EntityOne.open(handle, AreaPopulationDetailEntity.class, area1, area2, area3);
        // A missing record reports 0 for both populations instead of failing.
        dataOut.head().setValue("FishPopulation_", ds.isEmpty() ? 0 : ds.get().getFishPopulation_());
        dataOut.head().setValue("PrePopulation_", ds.isEmpty() ? 0 : ds.get().getPrePopulation_());
        return dataOut.setState(1);
    }

    @Description("获取县钓鱼人口与常住人口")
    @DataValidates({@DataValidate("Area1_"), @DataValidate("Area2_"), @DataValidate("Area3_")})
    public DataSet savePopulation(IHandle handle, DataRow dataIn) throws DataValidateException {
        if (!SecurityPolice.check(handle, "users", "update"))
            throw new DataValidateException("您没有修改权限，无法进行修改！");

        String area1 = dataIn.getString("Area1_");
        String area2 = dataIn.getString("Area2_");
        String area3 = dataIn.getString("Area3_");
        // Here the scale comes from the request, not from the stored option.
        double scale = dataIn.getDouble("Scale_");
        double prePopulation = dataIn.getDouble("PrePopulation_");

        var ds = EntityOne.open(handle, AreaPopulationDetailEntity.class, area1, area2, area3);
        // Creates the record for the current corporation when it is absent, otherwise overwrites
        // both figures. For example, 50000 residents at scale 0.02 give 1000 fishers.
        if (ds.isEmpty()) {
            AreaPopulationDetailEntity item = new AreaPopulationDetailEntity();
            item.setCorpNo_(handle.getCorpNo());
            item.setArea1_(area1);
            item.setArea2_(area2);
            item.setArea3_(area3);
            item.setPrePopulation_(prePopulation);
            item.setFishPopulation_(prePopulation * scale);
            ds.post(item);
        } else {
            var item = ds.get();
            item.setPrePopulation_(prePopulation);
            item.setFishPopulation_(prePopulation * scale);
            item.post();
        }

        return new DataSet().setState(1);
    }

    @Description("excel批次导入县区常住人口")
    public DataSet importExcel(IHandle handle, DataSet dataIn) throws DataValidateException {
        if (!SecurityPolice.check(handle, "users", "update"))
            throw new DataValidateException("您没有修改权限，无法进行Excel导入！");

        // An empty import is refused before any option or record is read.
        if (dataIn.eof())
            throw new DataValidateException("传入数据为空，请检查Excel文件数据后重新导入！");

        // One stored scale applies to every imported row.
        double scale = FishPopulationScale.getScale(handle);

        // 获取原有数据
        EntityMany<AreaPopulationDetailEntity> open = EntityMany.open(handle, AreaPopulationDetailEntity.class);
        // Existing records are indexed by the three area codes joined with no separator, so "A",
        // "B", "C" becomes "ABC". The lookup inside the loop builds the same key.
        LinkedHashMap<String, AreaPopulationDetailEntity> map = open.map(en -> String.format("%s%s%s", en.getArea1_(), en.getArea2_(), en.getArea3_()));

        while (dataIn.fetch()) {
            String area1 = dataIn.getString("Area1_");
            String area2 = dataIn.getString("Area2_");
            String area3 = dataIn.getString("Area3_");
            double prePopulation = dataIn.getDouble("PrePopulation_");

            var item = map.get(String.format("%s%s%s", area1, area2, area3));
            // Rows without a matching record are inserted for the current corporation; matched
            // records have both figures overwritten and posted.
            if (item == null) {
                open.insert(en -> {
                    en.setCorpNo_(handle.getCorpNo());
                    en.setArea1_(area1);
                    en.setArea2_(area2);
                    en.setArea3_(area3);
                    en.setPrePopulation_(prePopulation);
                    en.setFishPopulation_(prePopulation * scale);
                });
            } else {
                item.setPrePopulation_(prePopulation);
                item.setFishPopulation_(prePopulation * scale);
                item.post();
            }
        }
        return new DataSet().setState(1);
    }

}
