/*
 * Keeps chat turns in insertion order as RoleMessage entries, with helpers that wrap plain text in
 * the AI or the user role.
 */
package site.obvoro.common.api.xunfei.bigmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MessageList implements Iterable<RoleMessage> {

    private final List<RoleMessage> list = new ArrayList<>();

    public void add(RoleMessage message) {
        list.add(message);
    }

    public void addAiMessage(String message) {
        add(RoleMessage.aiMessage(message));
    }

    public void addUserMessage(String message) {
        add(RoleMessage.userMessage(message));
    }

    /**
     * Returns an unmodifiable snapshot; List.copyOf throws NullPointerException if a null message
     * was added.
     */
    public List<RoleMessage> list() {
        return List.copyOf(list);
    }

    @Override
    @NotNull
    public Iterator<RoleMessage> iterator() {
        // Unlike list(), this iterator walks the live backing list.
        return list.iterator();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
