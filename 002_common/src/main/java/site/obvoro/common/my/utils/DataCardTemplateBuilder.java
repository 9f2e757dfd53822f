/*
 * Builds the ordered list of data cards to show a user. It loads all in-use cards from the CSP
 * server and picks the user's preferred card codes, from the module configuration when a module
 * code is set and otherwise from the user's collection. It falls back to a default list when none
 * are found, then keeps only codes that match an in-use card. Setters return the builder for
 * chaining and take effect only if called before build.
 */
package site.obvoro.common.my.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import site.obvoro.csp.api.ApiDataCardSearch;
import site.obvoro.csp.api.ApiUserElement;
import site.obvoro.csp.api.CspServer;

@LastModified(main = "李四", name = "李四", date = "2024-03-01")
public class DataCardTemplateBuilder {
    /**
     * Fallback card codes used when the user has no configured or collected cards;
     * setDefaultElement replaces them for one builder.
     */
    public static final List<String> DEFAULT_DATA_CARDS = List.of(
            "CardModuleRoles",
            "CardPlanMatter",
            "CardMySummary",
            "CardWeeklyDeviceLogin"
    );

    private final IHandle handle;
    private String moduleCode;
    private List<String> defaultElement = DEFAULT_DATA_CARDS;

    public DataCardTemplateBuilder(IHandle handle) {
        this.handle = handle;
    }

    public List<DataCardRecord> build() {
        // Filters on used_ equal to the ordinal of 使用中, so only cards in that state can appear in
        // the result.
        DataSet dataCards = CspServer.target(ApiDataCardSearch.class).execute(handle, DataRow.of("used_", UsedEnum.使用中.ordinal()).toDataSet());

        List<String> defaultDataCards = null;
        if (Utils.isEmpty(moduleCode)) {
            DataSet userElement = CspServer.target(ApiUserElement.class).getUserCollect(handle);
            if (!userElement.eof()) {
                defaultDataCards = userElement.records().stream().map(row -> row.getString("menu_code_")).toList();
            }
        } else {
            // 拉取用户配置信息
            DataSet userRole = CspServer.target(ApiUserElement.class).getUserElement(handle, DataRow.of(
                    "user_code_", handle.getUserCode(), "module_code_", moduleCode));
            defaultDataCards = userRole.records().stream().map(row -> row.getString("menu_code_")).toList();
        }
        // A null list (no collected rows) and an empty module configuration both fall through to
        // the default list here.
        defaultDataCards = Optional.ofNullable(defaultDataCards).filter(list -> !list.isEmpty()).orElse(this.defaultElement);

        List<DataCardRecord> list = new ArrayList<>();
        for (String dataCard : defaultDataCards) {
            // locate moves the dataset cursor to the matching row, so the getString calls read
            // that card. Codes without a match are dropped and preference order is kept:
            // preferences [A, X, B] with X not in use give [A, B]. A code listed twice yields two
            // records.
            if (dataCards.locate("code_", dataCard)) {
                list.add(new DataCardRecord(dataCards.getString("code_"), dataCards.getString("name_")));
            }
        }
        return list;
    }

    public DataCardTemplateBuilder setDefaultElement(List<String> defaultElement) {
        this.defaultElement = defaultElement;
        return this;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public DataCardTemplateBuilder setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
        return this;
    }

    public record DataCardRecord(String code, String name) {
    }

    /**
     * Example: formId "FrmHome" gives "FrmHome.execute_dataCard".
     */
    public static String buildTemplateId(String formId) {
        return "%s.execute_dataCard".formatted(formId);
    }
}
