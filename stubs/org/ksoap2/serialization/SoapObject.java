// Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapObject: an element with a
// namespace, a name and its named properties (request parameters, or a reply's child elements).
package org.ksoap2.serialization;

import java.util.LinkedHashMap;

public class SoapObject {

    final String namespace;
    final String name;
    final LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    /** The named property; throws when there is none. */
    public Object getProperty(String name) {
        if (!properties.containsKey(name)) {
            throw new RuntimeException("illegal property: " + name);
        }
        return properties.get(name);
    }
}
