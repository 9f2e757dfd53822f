// Stand-in for the framework's cn.cerc.ui.ssr.editor.ISsrBoard, written from this program's callers.
package cn.cerc.ui.ssr.editor;

import cn.cerc.ui.ssr.core.SsrBlock;

/** A component that holds named template blocks and renders them with its data. */
public interface ISsrBoard {

    SsrBlock addBlock(String id, SsrBlock block);

    default SsrBlock addBlock(String id, String text) {
        return addBlock(id, new SsrBlock(text));
    }

}
