/*
 * Read-only ad request description with mode, state, URL, tag, request and response info,
 * serializable through toJson.
 */
package app.model;

import expr.DynamicValue;

import org.json.JSONObject;

public interface AdRequestSpec {
    DynamicValue getMode();

    DynamicValue getState();

    DynamicValue getUrl();

    String getTag();

    RequestInfo getRequest();

    ResponseInfo getResponse();

    JSONObject toJson();
}
