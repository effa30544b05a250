/* Stand-in for xUtils 2.x's ResponseInfo (not served): the result of a finished request. */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
