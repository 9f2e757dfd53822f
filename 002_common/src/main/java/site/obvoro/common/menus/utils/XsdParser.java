/*
 * Reads an XML Schema DOM tree. attributes turns a node's attributes into a name-to-value map, and
 * childNodes groups a node's children by their name attribute, or by node name when that attribute
 * is absent.
 */
package site.obvoro.common.menus.utils;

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
        // Non-element nodes, such as text, return null from getAttributes, so they yield an empty
        // map.
        if (attributes == null || attributes.getLength() == 0)
            return Map.of();
        return stream(attributes.getLength(), attributes::item)
                .collect(Collectors.toMap(Node::getNodeName, Node::getNodeValue));
    }

    public static String attributeName(Node node) {
        Map<String, String> attributes = attributes(node);
        // An xs:element with name="id" gives "id"; a whitespace text node gives its DOM node name,
        // "#text".
        return attributes.getOrDefault("name", node.getNodeName());
    }

    public static Map<String, List<Node>> childNodes(Node node) {
        NodeList nodes = node.getChildNodes();
        if (nodes.getLength() == 0)
            return Map.of();
        return stream(nodes.getLength(), nodes::item)
                .collect(Collectors.groupingBy(XsdParser::attributeName, LinkedHashMap::new, Collectors.mapping(Function.identity(), Collectors.toList())));
    }

    public static Map<String, List<Node>> childNodes(Node node, Function<Node, Boolean> filter) {
        NodeList nodes = node.getChildNodes();
        if (nodes.getLength() == 0)
            return Map.of();
        return stream(nodes.getLength(), nodes::item)
                .filter(filter::apply)
                .collect(Collectors.groupingBy(XsdParser::attributeName, LinkedHashMap::new, Collectors.mapping(Function.identity(), Collectors.toList())));
    }

    public static <T> Stream<T> stream(int length, Function<Integer, T> function) {
        return IntStream.range(0, length)
                .mapToObj(function::apply);
    }
}
