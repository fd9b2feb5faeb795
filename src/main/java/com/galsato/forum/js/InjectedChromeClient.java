/*
 * Injects one JavaScript bridge object per registered name into each page and routes the page's
 * prompt() calls back to static Java methods found by reflection. onProgressChanged uses the
 * injected flag to load each bridge's script once per page load. onJsPrompt handles only messages
 * that name a registered bridge and passes them to invoke. invoke picks the method by name and
 * argument count, converts each JSON argument with convert, and returns the result as JSON text,
 * which the page script parses back.
 */
package com.galsato.forum.js;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A chrome client that gives the page a JavaScript object per bridge (window.NAME) whose
 * functions call the public static methods of a scope class. Each method takes the WebView
 * first, then String, int, long, double, boolean, JSONObject or JsCallback arguments.
 * The page's call goes through prompt() as {"bridge":NAME,"method":m,"args":[...]}; a JS
 * function argument is sent as {"__callback":id} and comes to Java as a JsCallback.
 */
public class InjectedChromeClient extends WebChromeClient {
    private static final String TAG = "InjectedChromeClient";
    /**
     * Bridge name to scope class, in insertion order, so scripts are injected in registration
     * order; putting a name again replaces its class.
     */
    private final Map<String, Class> bridges = new LinkedHashMap<>();
    /**
     * Set once the scripts are loaded for the current page; cleared when progress is reported at
     * 25 or below.
     */
    private boolean injected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        bridges.put(injectedName, injectedCls);
    }

    /**
     * A bridge added after injection reaches the page only on the next load, because injected
     * stays true until progress drops again.
     */
    void addBridge(String injectedName, Class injectedCls) {
        bridges.put(injectedName, injectedCls);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A report at or below 25 is taken as the start of a new load. For example, reports of 10,
        // 60 and 100 clear the flag, then inject, then do nothing.
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected) {
            injected = true;
            for (Map.Entry<String, Class> bridge : bridges.entrySet()) {
                view.loadUrl("javascript:" + script(bridge.getKey(), bridge.getValue()));
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call;
        try {
            // A message that is not JSON gives null, so ordinary prompt() calls from the page
            // still get the default handling.
            call = JSON.parseObject(message);
        } catch (Exception e) {
            call = null;
        }
        if (call == null || !bridges.containsKey(call.getString("bridge"))) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        // An empty answer is falsy in the page script, so the JS call returns undefined.
        result.confirm(invoke(view, call.getString("bridge"), call.getString("method"), call.getJSONArray("args")));
        return true;
    }

    /** Runs the bridge call; the answer is the method's return value as JSON, "" for none. */
    String invoke(WebView view, String bridge, String methodName, JSONArray args) {
        int count = args == null ? 0 : args.size();
        // With several overloads of the same name and argument count, the one getMethods lists
        // first is called, and getMethods has no fixed order.
        for (Method method : bridges.get(bridge).getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(methodName) || !Modifier.isStatic(method.getModifiers())
                    || types.length != count + 1 || !WebView.class.isAssignableFrom(types[0])) {
                continue;
            }
            try {
                Object[] values = new Object[types.length];
                values[0] = view;
                for (int i = 0; i < count; i++) {
                    values[i + 1] = convert(view, bridge, args.get(i), types[i + 1]);
                }
                // The receiver is null because only static methods pass the check above. A failed
                // conversion, or an exception thrown by the method, is caught below and logged,
                // and the answer is "".
                Object back = method.invoke(null, values);
                // For example, returning 5 gives "5", and returning "ok" gives "\"ok\"", which the
                // page's JSON.parse turns back into the string.
                return back == null ? "" : JSON.toJSONString(back);
            } catch (Exception e) {
                Log.e(TAG, "bridge call " + bridge + "." + methodName + " failed", e);
                return "";
            }
        }
        Log.w(TAG, "no bridge method " + bridge + "." + methodName + " for " + count + " arguments");
        return "";
    }

    private static Object convert(WebView view, String bridge, Object value, Class<?> type) {
        if (JsCallback.class.isAssignableFrom(type)) {
            // A callback parameter needs an object carrying the id the page script assigned;
            // anything else passes null.
            if (!(value instanceof JSONObject) || !((JSONObject) value).containsKey("__callback")) {
                return null;
            }
            int id = ((JSONObject) value).getIntValue("__callback");
            return type == JsWapCallback.class ? new JsWapCallback(view, bridge, id) : new JsCallback(view, bridge, id);
        }
        if (type == String.class) {
            // JS strings pass unchanged, and other values arrive as their JSON text; for example,
            // 3 becomes "3".
            return value == null ? null : value instanceof String ? value : JSON.toJSONString(value);
        }
        // A null for a primitive parameter is parsed from "0" instead of failing. Other values go
        // through JSON text into the parameter type.
        return type.isPrimitive() && value == null ? JSON.parseObject("0", type) : JSON.parseObject(JSON.toJSONString(value), type);
    }

    /** The page script that defines window.NAME with one function per scope method. */
    private static String script(String name, Class scope) {
        // A set, so overloads share one JS function, which forwards whatever arguments it gets.
        Set<String> methods = new LinkedHashSet<>();
        for (Method method : scope.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length > 0
                    && WebView.class.isAssignableFrom(method.getParameterTypes()[0])) {
                methods.add(method.getName());
            }
        }
        // The script reuses any existing window[name] and returns early if __callback is already
        // there, so re-injecting into the same page keeps the stored callbacks. Each function
        // argument is stored in cbs under the next seq number and is never removed, so
        // JsCallback.apply can call it again with the same id.
        return "(function(){var n=" + JSON.toJSONString(name) + ";var o=window[n]||{};if(o.__callback)return;"
                + "var cbs={},seq=0;o.__callback=function(id,args){var f=cbs[id];if(f)f.apply(window,args);};"
                + "var call=function(m,a){var args=[];for(var i=0;i<a.length;i++){var x=a[i];"
                + "if(typeof x=='function'){seq++;cbs[seq]=x;args.push({__callback:seq});}else{args.push(x===undefined?null:x);}}"
                + "var r=prompt(JSON.stringify({bridge:n,method:m,args:args}));return r?JSON.parse(r):undefined;};"
                + "var ms=" + JSON.toJSONString(methods) + ";"
                + "ms.forEach(function(m){o[m]=function(){return call(m,arguments);};});window[n]=o;})();";
    }
}
