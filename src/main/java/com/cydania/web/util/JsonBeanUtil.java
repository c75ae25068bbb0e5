/*
 * Splits a JSON object into a map from each member name to that member's value as compact JSON
 * text, and builds an object back from such a map, keeping values but not member order.
 */
package com.cydania.web.util;

import com.cydania.fe.WebException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// Splits a JSON object into its members' JSON texts, and joins them back.
public class JsonBeanUtil
{
    private static final ObjectMapper mapper = new ObjectMapper();

    public static Map<String, String> parseJsonObjectString(String jsonStr) throws WebException
    {
        Map<String, String> map = new HashMap<String, String>();
        try {
            // A root that is not an object, such as an array, has no properties and gives an empty
            // map.
            for(Map.Entry<String, JsonNode> e : mapper.readTree(jsonStr).properties()) {
                // toString keeps values as JSON, so {"a":{"b":1},"s":"x"} maps a to {"b":1} and s
                // to "x" with its quotes.
                map.put(e.getKey(), e.getValue().toString());
            }
        } catch (Exception e) {
            throw new WebException("Invalid JSON.", e);
        }
        return map;
    }

    public static String generateJsonObjectString(Map<String, String> jsonMap) throws IOException
    {
        ObjectNode node = mapper.createObjectNode();
        for(String key : jsonMap.keySet()) {
            // Each value must itself be JSON text: "\"ann\"" becomes a string, while a bare ann
            // fails with an IOException.
            node.set(key, mapper.readTree(jsonMap.get(key)));
        }
        return node.toString();
    }
}
