/*
 * Renders a dashboard card listing, as icon links, the modules available for the current account's
 * industry, or the no-data markup in their place. onMessage case 3 turns the module codes from
 * IndustryMenuTool into a DataSet. It resolves each code through the MenuList cache, picks an
 * icon, then stores the rows on the block and the noData flag that buildContent reads. Case 5
 * initialises the binder, issues the initial request and adds the block to the owning board, and
 * case 101 sets the template id and the bound service details.
 */
package site.obvoro.common.admin.forms.card;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.other.VuiDataCardRuntime;
import cn.cerc.ui.ssr.page.IVuiEnvironment;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.IndustryMenuTool;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.my.forms.ui.UINoData;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.services.ObvoroOss;

@Component
@Description("模组")
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@VuiCommonComponent
@LastModified(name = "李明远", date = "2024-04-03")
public class ChartModuleRoles extends VuiDiyChart {

    public static final String title = "模组";
    public static final String code = "CardModuleRoles";

    /**
     * Read by buildContent and stays false until case 3 has built the module list.
     */
    private boolean noData = false;

    @Autowired
    private ObvoroOss obvoroOss;

    /**
     * Static and filled lazily in onMessage, so one ImageConfig lookup serves every instance.
     */
    private static ImageConfig imageConfig;

    @Override
    public void buildContent() {
        // String.format inserts the rendered no-data component into the if branch. The section
        // between ${dataset.begin} and ${dataset.end} repeats for each DataSet row and reads the
        // module_ fields set in onMessage.
        this.builder.append(String.format("""
                ${if _noData}%s${else}
                <ul>
                    ${dataset.begin}
                    <li>
                        <a href='FrmDefault.moduleMenu?module=${dataset.module_code_}'>
                            <span>
                                <img src='${dataset.module_icon_}' />
                            </span>
                            <div><span>${dataset.module_name_}</span></div>
                        </a>
                    </li>
                    ${dataset.end}
                </ul>
                ${endif}""", new UINoData(null).toString()));
        // The template tests _noData for emptiness, so true maps to "1" and false to an empty
        // string.
        this.block.option("_noData", noData ? "1" : "");
        this.block.option("_class", "chartModuleRoles flex" + this.width);
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        super.onMessage(sender, msgType, msgData, targetId);
        final SsrBlock block = Objects.requireNonNull(this.block());

        switch (msgType) {
            case 3:
                if (msgData instanceof IHandle) {
                    IHandle handle = (IHandle) msgData;
                    // The menu tool is initialised with both the handle and the handle's industry,
                    // so the module set depends on both.
                    IndustryMenuTool industryTool = SpringBean.get(IndustryMenuTool.class).init(handle, handle.getIndustry());
                    MenuList menuList = SpringBean.get(MenuList.class);
                    DataSet dataSet = new DataSet();
                    if (imageConfig == null)
                        imageConfig = SpringBean.get(ImageConfig.class);
                    // Codes with no MenuList entry are dropped by the Optional filter, so the
                    // DataSet can hold fewer rows than the key set has codes.
                    industryTool.getModules().keySet().stream()
                            .map(menuList::get)
                            .filter(Optional::isPresent)
                            .map(Optional::get)
                            .forEach(module -> {
                                dataSet.append();
                                dataSet.setValue("module_it_", module.getIt_());
                                dataSet.setValue("module_code_", module.getCode_());
                                dataSet.setValue("module_name_", module.getName_());
                                // Uses the default menu icon unless the module has an image; in
                                // that case the image is resolved through ObvoroOss.getCommonFile.
                                String roleIcon = imageConfig.menuicon_default();
                                if (Utils.isNotEmpty(module.getImage_()))
                                    roleIcon = obvoroOss.getCommonFile(module.getImage_());
                                dataSet.setValue("module_icon_", roleIcon);
                            });
                    // The flag is taken after the loop has appended every row, and the DataSet is
                    // attached to the block so the template's dataset section can iterate it.
                    noData = dataSet.eof();
                    block.dataSet(dataSet);
                }
                break;
            case 5: {
                this.binder.init();
                this.binder.target().ifPresent(item -> item.callByInit(false));
                this.request(null);
                final ISsrBoard board = this.findOwner(ISsrBoard.class);
                if (board != null) {
                    board.addBlock("模组", block);
                }
                break;
            }
            case 101: {
                // 获取编辑环境
                IVuiEnvironment env = this.canvas().environment();
                if (env instanceof VuiDataCardRuntime runtime) {
                    // 执行模式
                    block.option("_templateId", runtime.templateId());
                } else if (env instanceof VuiEnvironment environment) {
                    // 编辑模式
                    String templateId = environment.getPageCode() + "_panel";
                    block.id(templateId);
                    block.option("_templateId", templateId);
                }
                // Set only when the binder has a target; _data_title joins the literal 模组 with the
                // simple class name, giving 模组ChartModuleRoles.
                this.binder.target().ifPresent(item -> {
                    block.option("_service", item.service());
                    block.option("_dataIn", item.dataIn().json());
                    block.option("_data_title", "模组" + this.getClass().getSimpleName());
                });
                break;
            }
        }
    }
}
