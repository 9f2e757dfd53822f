// Stand-in for the framework's block list of a board (cn.cerc.ui.ssr.core), written from this program's callers.
package cn.cerc.ui.ssr.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The named blocks of a form, chunk or grid, in the order they were added. A text with
 * ${define NAME} markers is split into one block per name.
 */
public class SsrTemplate implements Iterable<SsrBlock> {
    private final Map<String, SsrBlock> items = new LinkedHashMap<>();

    public SsrTemplate() {
    }

    public SsrTemplate(String text) {
        if (text == null)
            return;
        String name = null;
        int pos = 0;
        var m = java.util.regex.Pattern.compile("\\$\\{define ([^}]*)\\}").matcher(text);
        while (m.find()) {
            String part = text.substring(pos, m.start());
            if (name != null)
                put(name, new SsrBlock(part));
            else if (!part.isBlank())
                put("", new SsrBlock(part));
            name = m.group(1).trim();
            pos = m.end();
        }
        String rest = text.substring(pos);
        if (name != null)
            put(name, new SsrBlock(rest));
        else if (!rest.isBlank())
            put("", new SsrBlock(rest));
    }

    public SsrBlock put(String id, SsrBlock block) {
        if (block.id() == null)
            block.id(id);
        items.put(id, block);
        return block;
    }

    public Optional<SsrBlock> get(String id) {
        return Optional.ofNullable(items.get(id));
    }

    public boolean contains(String id) {
        return items.containsKey(id);
    }

    public boolean contains(SsrBlock block) {
        return items.containsValue(block);
    }

    public List<SsrBlock> blocks() {
        return new ArrayList<>(items.values());
    }

    public Map<String, SsrBlock> items() {
        return items;
    }

    public int size() {
        return items.size();
    }

    @Override
    public Iterator<SsrBlock> iterator() {
        return blocks().iterator();
    }
}
