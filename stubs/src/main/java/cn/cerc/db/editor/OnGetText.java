// Stand-in for the framework's cn.cerc.db.editor.OnGetText, written from this program's callers.
package cn.cerc.db.editor;

import cn.cerc.db.core.Variant;

// Turns a field's value into the text shown for it.
@FunctionalInterface
public interface OnGetText {
    String getText(Variant data);
}
