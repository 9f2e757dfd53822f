/*
 * Lists the modules enabled for the account's industry as icon links in a card, or a no-data
 * notice when there are none. On an IHandle message it builds a DataSet of module code, name and
 * icon, attaches it to the block and records whether it is empty. buildContent reads that flag
 * when it writes the options, so it must come after the load. Other branches initialise the
 * binder, register the block with an owning board, and set template and service options.
 */
package site.obvoro.common.ssr.card;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.other.VuiDataCardRuntime;
import cn.cerc.ui.ssr.page.IVuiEnvironment;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import java.util.Objects;
import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.IndustryMenuTool;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.ui.UINoData;

@Component
@Description("模组")
@Scope("prototype")
@VuiCommonComponent
@LastModified(name = "李明远", date = "2024-04-03")
public class ChartModuleRoles extends VuiDiyChart {
    public static final String title = "模组";
    public static final String code = "CardModuleRoles";
    /**
     * The flag stays false until a handle message is processed, so the list branch renders before
     * any load.
     */
    private boolean noData = false;

    @Override
    public void buildContent() {
        // String.format puts the no-data markup into the %s slot, so the template becomes one
        // ${if} that chooses between that notice and the ${dataset} loop over the block's rows.
        builder.append(String.format("${if _noData}%s${else}\n" +
                "<ul>\n" +
                "    ${dataset.begin}\n" +
                "    <li>\n" +
                "        <a href='WebDefault.moduleMenu?module=${dataset.module_code_}'>\n" +
                "            <span>\n" +
                "                <img src='${dataset.module_icon_}' />\n" +
                "            </span>\n" +
                "            <div><span>${dataset.module_name_}</span></div>\n" +
                "        </a>\n" +
                "    </li>\n" +
                "    ${dataset.end}\n" +
                "</ul>\n" +
                "${endif}", new UINoData(null).toString()));

        // Options are strings, so the flag is passed as 1 when the list is empty and as an empty
        // string otherwise.
        block.option("_noData", noData ? "1" : "");
        block.option("_class", "chartModuleRoles flex" + width);
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        super.onMessage(sender, msgType, msgData, targetId);
        // 取得区块
        SsrBlock block = Objects.requireNonNull(block());
        switch (msgType) {
            case 3:
                if (msgData instanceof IHandle) {
                    IHandle handle = (IHandle) msgData;
                    IndustryMenuTool industryTool = new IndustryMenuTool(handle, handle.getIndustry());

                    MenuList menuList = MenuList.create();

                    DataSet dataSet = new DataSet();
                    // Module codes from the industry tool are looked up in the menu cache, and
                    // codes with no cached entry are dropped, so the set can have fewer rows than
                    // the industry's module map.
                    industryTool.getModules().keySet().stream()
                            .map(menuList::get)
                            .filter(Optional::isPresent)
                            .map(Optional::get)
                            .forEach(module -> {
                                dataSet.append();
                                dataSet.setValue("module_it_", module.getIt_());
                                dataSet.setValue("module_code_", module.getCode_());
                                dataSet.setValue("module_name_", module.getName_());
                                // The icon stays the generic menu icon unless the module has a
                                // non-empty image path, which is resolved through ObvoroOss.
                                String roleIcon = ImageConfig.menuicon_default();
                                if (Utils.isNotEmpty(module.getImage_())) {
                                    roleIcon = ObvoroOss.getCommonFile(module.getImage_());
                                }
                                dataSet.setValue("module_icon_", roleIcon);
                            });

                    // eof on the freshly built set is true when no module was appended, and that
                    // switches the template to the no-data notice.
                    noData = dataSet.eof();
                    block.dataSet(dataSet);
                }
                break;
            // Binder init precedes its target's init call and the single request(null); the block
            // joins the board only when an owning board is found.
            case 5: {
                // 调用 init 方法，完成 binder 初始化
                binder.init();
                binder.target().ifPresent((service) -> service.callByInit(false));
                // 刷新一次数据
                request(null);
                // 将布局添加进看板当中
                ISsrBoard board = findOwner(ISsrBoard.class);
                if (board != null)
                    board.addBlock("模组", block);
                break;
            }
            case 101: {
                // The template id comes from the card runtime, or else from the page code plus
                // _panel, which is also set as the block id; service options are set only when the
                // binder has a target.
                IVuiEnvironment env = canvas().environment();
                if (env instanceof VuiDataCardRuntime runtime) {
                    block.option("_templateId", runtime.templateId());
                } else if (env instanceof VuiEnvironment environment) {
                    String templateId = environment.getPageCode() + "_panel";
                    block.id(templateId);
                    block.option("_templateId", templateId);
                }
                binder.target().ifPresent(item -> {
                    block.option("_service", item.service());
                    block.option("_dataIn", item.dataIn().json());
                    String title = item.serviceDesc();
                    block.option("_data_title", title + this.getClass().getSimpleName());
                    block.option("_title", title);
                });
                break;
            }
            default:
                break;
        }
    }
}
