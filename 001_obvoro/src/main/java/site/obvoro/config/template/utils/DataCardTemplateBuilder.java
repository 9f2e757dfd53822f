/*
 * Builds the ordered list of data cards, each a code and a name, for a panel. All in-use card
 * definitions are first fetched from a remote admin service. The wanted card codes come from the
 * user's collected elements when no module is set, or from the user's elements in that module
 * otherwise. When that gives no codes, defaultElement is used, and only codes that match an in-use
 * card are kept. setModuleCode and setDefaultElement must be called before build for their values
 * to take effect.
 */
package site.obvoro.config.template.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;

/**
 * 面板元素模板构建
 *
 * <p>templateId为: formId.execute_dataCard</p>
 * <p>module为执行模块</p>
 */
@LastModified(main = "李华", name = "李华", date = "2024-03-01")
public class DataCardTemplateBuilder {
    /**
     * 默认面板元素内容
     */
    public static final List<String> DEFAULT_DATA_CARDS = List.of("CardModuleRoles",
            "CardPlanMatter",
            "CardMySummary",
            "CardWeeklyDeviceLogin");
    /**
     * Supplies both the CenterToken for every remote call and the user code sent for module
     * lookups.
     */
    private final IHandle handle;
    /**
     * 执行模块
     */
    private String moduleCode;

    /**
     * 默认的面板元素模板
     */
    private List<String> defaultElement = DEFAULT_DATA_CARDS;

    public DataCardTemplateBuilder(IHandle handle) {
        this.handle = handle;
    }

    /**
     * 构建数据面板元素模板
     *
     * @return 数据面板元素
     */
    public List<DataCardRecord> build() {
        // 获取数据面板基础配置
        var dataCards = AdminServices.SvrDataCardBase.search.callRemote(new CenterToken(this.handle),
                DataRow.of("used_", UsedEnum.使用中.ordinal())).dataOut();

        // Stays null when no module is set and the user has no collected elements; this null
        // selects the defaults below.
        List<String> defaultDataCards = null;

        // 获取用户自定义菜单中配置有数据面板元素应用的模板
        if (Utils.isEmpty(moduleCode)) {
            var userElement = AdminServices.TAppUserElement.getUserCollect.callRemote(new CenterToken(handle)).dataOut();
            if (!userElement.eof()) {
                defaultDataCards = userElement.records().stream()
                        .map(row -> row.getString("menu_code_"))
                        .toList();
            }
        } else {
            var userRole = AdminServices.TAppUserElement.getUserElement.callRemote(new CenterToken(this.handle), DataRow.of("user_code_", this.handle.getUserCode(), "module_code_", this.moduleCode));
            defaultDataCards = userRole.dataOut().records().stream()
                    .map(row -> row.getString("menu_code_"))
                    .toList();
        }

        // 如果获取到的模板配置是空的，那么需要从默认的数据面板元素中获取
        defaultDataCards = Optional.ofNullable(defaultDataCards)
                .filter(names -> !names.isEmpty())
                .orElse(this.defaultElement);

        // 过滤出模板中配置的数据面板元素信息
        List<DataCardRecord> list = new ArrayList<>();
        // Output order follows the chosen code list, not the card definitions; codes without an
        // in-use card are dropped, and a code listed twice is added twice.
        for (var dataCard : defaultDataCards) {
            if (dataCards.locate("code_", dataCard))
                list.add(new DataCardRecord(dataCards.getString("code_"), dataCards.getString("name_")));
        }

        return list;
    }

    /**
     * 设置默认的面板元素模板
     *
     * @param defaultElement 面板模板元素
     * @return this
     */
    public DataCardTemplateBuilder setDefaultElement(List<String> defaultElement) {
        // The list given here is used only as the fallback in build, when the user or module
        // supplies no card codes.
        this.defaultElement = defaultElement;
        return this;
    }

    public String getModuleCode() {
        return this.moduleCode;
    }

    /**
     * 设置执行模块
     *
     * @param moduleCode 执行模块代码
     * @return DataCardTemplateBuilder
     */
    public DataCardTemplateBuilder setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
        return this;
    }

    /**
     * 数据面板元素
     *
     * @param code 数据面板代码
     * @param name 数据面板名称
     */
    public record DataCardRecord(String code, String name) {
    }

    /**
     * 构建数据面板模板id
     *
     * @param formId 界面id
     */
    public static String buildTemplateId(String formId) {
        // A formId of abc yields abc.execute_dataCard.
        return String.format("%s.execute_dataCard", formId);
    }

}
