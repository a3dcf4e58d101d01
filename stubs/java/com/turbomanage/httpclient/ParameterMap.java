/*
 * Stand-in for turbomanage basic-http-client's ParameterMap: request parameters, in order, URL-encoded.
 */
package com.turbomanage.httpclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterMap extends LinkedHashMap<String, String> {

    public ParameterMap add(String name, String value) {
        put(name, value);
        return this;
    }

    /** "a=1&b=2", each name and value URL-encoded. */
    public String urlEncode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
