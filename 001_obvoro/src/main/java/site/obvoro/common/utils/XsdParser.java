/*
 * Static helpers over W3C DOM nodes for walking a schema tree. attributes flattens a node's
 * attributes into a name-to-value map, attributeName labels a node by its name attribute or falls
 * back to the DOM node name, and childNodes groups a node's children under those labels in
 * document order, optionally after a filter. stream turns the index-based DOM lists into Java
 * streams for these collectors.
 */
package site.obvoro.common.utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XsdParser {
    public static Map<String, String> attributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        // Non-element nodes such as text have no attribute map, so they get an empty immutable
        // map.
        if (attributes == null || attributes.getLength() == 0) {
            return Map.of();
        } else {
            return stream(attributes.getLength(), attributes::item)
                    .collect(Collectors.toMap(Node::getNodeName, Node::getNodeValue));
        }
    }

    public static String attributeName(Node node) {
        Map<String, String> attributes = attributes(node);
        // Nodes without a name attribute use their DOM node name, so whitespace text children end
        // up grouped under "#text".
        return attributes.getOrDefault("name", node.getNodeName());
    }

    public static Map<String, List<Node>> childNodes(Node node) {
        NodeList nodes = node.getChildNodes();
        if (nodes.getLength() == 0) {
            return Map.of();
        } else {
            // Children sharing a label are collected into one list; the LinkedHashMap keeps labels
            // in the order first seen.
            return stream(nodes.getLength(), nodes::item)
                    .collect(Collectors.groupingBy(XsdParser::attributeName, LinkedHashMap::new, Collectors.mapping(Function.identity(), Collectors.toList())));
        }
    }

    public static Map<String, List<Node>> childNodes(Node node, Function<Node, Boolean> filter) {
        NodeList nodes = node.getChildNodes();
        if (nodes.getLength() == 0) {
            return Map.of();
        } else {
            // The filter runs before grouping, so rejected children never create a label entry.
            return stream(nodes.getLength(), nodes::item)
                    .filter(filter::apply)
                    .collect(Collectors.groupingBy(XsdParser::attributeName, LinkedHashMap::new, Collectors.mapping(Function.identity(), Collectors.toList())));
        }
    }

    public static <T> Stream<T> stream(int length, Function<Integer, T> function) {
        // Calls function with each index from 0 to length - 1, lazily as the stream is consumed.
        return IntStream.range(0,length).mapToObj(function::apply);
    }
}
