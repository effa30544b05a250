/* Stand-in for xUtils 2.x's RequestParams (not served): the form fields of a POST body. */
package com.lidroid.xutils.http;

import java.net.URLEncoder;

public class RequestParams {
    private final StringBuilder body = new StringBuilder();

    public void addBodyParameter(String name, String value) {
        try {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    byte[] toBody() throws java.io.IOException {
        return body.toString().getBytes("UTF-8");
    }
}
