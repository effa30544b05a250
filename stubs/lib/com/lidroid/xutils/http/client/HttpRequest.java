/* Stand-in for xUtils 2.x's HttpRequest (not served): only its HttpMethod names are used. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        POST
    }
}
