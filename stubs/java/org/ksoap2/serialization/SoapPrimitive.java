// Stand-in for the ksoap2 library's SoapPrimitive: a text-only element of the answer;
// toString() gives the text as sent (not trimmed).
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
