// Stand-in for the ksoap2 library's SoapObject: a named element with ordered, named properties.
// Used both for the request (addProperty) and for the parsed answer (getProperty...).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    protected String namespace;
    protected String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** Throws IndexOutOfBoundsException for an index past the end, as ksoap2 does. */
    public Object getProperty(int index) {
        return values.get(index);
    }

    /** The first property of that name; throws when there is none (the app relies on the throw). */
    public Object getProperty(String name) {
        int i = names.indexOf(name);
        if (i < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(i);
    }

    public int getPropertyCount() {
        return values.size();
    }

    String getPropertyName(int index) {
        return names.get(index);
    }

    String getNamespace() {
        return namespace;
    }

    String getName() {
        return name;
    }

    /** ksoap2's form, e.g. "anyType{lrxxcode=123; lrxxname=张三; }"; an empty one is "anyType{}". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            sb.append(names.get(i)).append('=').append(String.valueOf(values.get(i))).append("; ");
        }
        return sb.append('}').toString();
    }
}
