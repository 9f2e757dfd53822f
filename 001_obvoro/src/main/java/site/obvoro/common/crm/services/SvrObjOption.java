/*
 * Serves option parameters stored per customer or supplier as ObjptionsEntity rows.
 * searchCusOption and searchSupOption both go through objOption. objOption finds the Spring beans
 * of the requested option type and inserts a default row for any bean that has no stored row yet,
 * then returns the stored rows sorted by code_. ownerModify updates one stored value and hands the
 * request to every registered ownerModify plugin, and saveOption adds a parameter only if its
 * obj_code_/code_ pair is new.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.entity.ObjptionsEntity;
import site.obvoro.common.crm.other.option.ICusOption;
import site.obvoro.common.crm.other.option.IObjOption;
import site.obvoro.common.crm.other.option.ISupOption;

@LastModified(name = "赵六", date = "2023-10-31")
@Component
public class SvrObjOption implements IService {

    @DataValidate(value = "obj_code_", message = "客户代码不允许为空！")
    public DataSet searchCusOption(IHandle handle, DataRow headIn) throws WorkingException {
        return objOption(handle, headIn, ICusOption.class);
    }

    @DataValidate(value = "obj_code_", message = "供应商代码不允许为空！")
    public DataSet searchSupOption(IHandle handle, DataRow headIn) throws WorkingException {
        return objOption(handle, headIn, ISupOption.class);
    }

    /**
     * Beans are looked up by clazz but fetched as IObjOption, so every bean of that type must also
     * implement IObjOption or getBean fails.
     */
    private <T> DataSet objOption(IHandle handle, DataRow headIn, Class<T> clazz) throws WorkingException {
        ApplicationContext context = Application.getContext();

        String[] beanNames = null;

        String objCode = headIn.getString("obj_code_");

        beanNames = context.getBeanNamesForType(clazz);
        if (beanNames == null) {
            throw new WorkingException("对象类型不允许为空！");
        }

        // LinkedHashMap keeps the bean-name order from the context.
        Map<String, IObjOption> map = new LinkedHashMap<>();
        for (String beanName : beanNames) {
            IObjOption bean = context.getBean(beanName, IObjOption.class);
            map.put(beanName, bean);
        }

        // Existing rows are loaded for obj_code_, narrowed to one code_ when code_ is given.
        EntityMany<ObjptionsEntity> cusOptionsMany = EntityMany.open(handle, ObjptionsEntity.class, where -> {
            where.eq("obj_code_", objCode);
            if (headIn.hasValue("code_"))
                where.eq("code_", headIn.getString("code_"));
        });

        List<ObjptionsEntity> list = new ArrayList<>();

        map.keySet().forEach(code -> {
            IObjOption option = map.get(code);
            // When code_ is given, only the bean whose simple class name equals it is considered.
            if (headIn.hasValue("code_") && !headIn.getString("code_").equals(option.getClass().getSimpleName()))
                return;
            // A default row is built only when no loaded row matches both obj_code_ and the bean's
            // simple class name. It takes its key, title and default value from the bean.
            if (!cusOptionsMany.dataSet().locate("obj_code_;code_", objCode, option.getClass().getSimpleName())) {
                ObjptionsEntity entity = new ObjptionsEntity();
                entity.setCorp_no_(handle.getCorpNo());
                entity.setObj_code_(objCode);
                entity.setCode_(option.getKey());
                entity.setName_(option.getTitle());
                entity.setValue_(option.getObjDefault(handle));
                list.add(entity);
            }
        });
        // The defaults are saved, so later calls find them, and they appear in the returned
        // dataset.
        cusOptionsMany.insert(list);
        return cusOptionsMany.dataSet().setSort("code_").setOk();
    }

    @DataValidates(value = {
            @DataValidate(value = "obj_code_", message = "客户代码不允许为空！"),
            @DataValidate(value = "code_", message = "参数代码不允许为空！")
    })
    public DataSet ownerModify(IHandle handle, DataRow headIn) throws WorkingException {
        EntityOne<ObjptionsEntity> cusOne = EntityOne.open(handle, ObjptionsEntity.class, where -> {
            where.eq("obj_code_", headIn.getString("obj_code_"));
            where.eq("code_", headIn.getString("code_"));
        }).isEmptyThrow(() -> new WorkingException(String.format("参数%s不存在", headIn.getString("code_"))));

        // value_ is replaced with the incoming value, and then every registered ownerModify plugin
        // receives the same handle and headIn before an empty OK dataset is returned.
        cusOne.update(item -> item.setValue_(headIn.getString("value_")));

        //通知下游客户
        PluginsFactory.getPluginsList(handle, SvrObjOption_ownerModifyImpl.class)
                .forEach(item -> item.syncToSubsidiary(handle, headIn));
        return new DataSet().setOk();
    }

    @Description("添加参数")
    @DataValidates(value = {
            @DataValidate(value = "obj_code_", name = "对象代码", message = "%s 不能为空"),
            @DataValidate(value = "code_", name = "参数代码", message = "%s 不能为空"),
            @DataValidate(value = "name_", name = "参数名称", message = "%s 不能为空"),
    })
    public boolean saveOption(IHandle handle, DataRow headIn) throws WorkingException {
        // The insert runs only when no row with the same obj_code_ and code_ exists; otherwise the
        // call throws.
        EntityOne.open(handle, ObjptionsEntity.class, where -> {
            where.eq("obj_code_", headIn.getString("obj_code_"));
            where.eq("code_", headIn.getString("code_"));
        }).isPresentThrow(() -> new WorkingException("已经存在该参数"))
                .orElseInsert(item -> {
                    item.setObj_code_(headIn.getString("obj_code_"));
                    item.setCode_(headIn.getString("code_"));
                    item.setName_(headIn.getString("name_"));
                    item.setValue_(headIn.getString("value_"));
                });
        return true;
    }

    /**
     * Plugins implement this to receive each ownerModify request after the local update.
     */
    public interface SvrObjOption_ownerModifyImpl extends PluginsImpl {
        void syncToSubsidiary(IHandle handle, DataRow headIn);
    }
}
