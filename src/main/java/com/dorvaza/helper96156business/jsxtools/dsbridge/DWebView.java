/*
 * Lets page script call annotated methods of registered Java objects through one injected bridge
 * object, and lets Java call page functions back. JsBridge.call splits the method name, looks the
 * object up in javaScriptObjects, parses the JSON argument and invokes the first matching method
 * found by reflection, answering with a JSON code. For async methods, a CompletionHandler holds
 * the page's callback name and later goes through callHandler, which builds a script and runs it
 * on the main thread.
 */
package com.dorvaza.helper96156business.jsxtools.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.jsxtools.Mlog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 承载网页的WebView：网页通过window._dsbridge.call(方法名, 参数)调用addJavascriptObject加入的对象
 * （如CaiJsApi）中带@JavascriptInterface的同名方法，callHandler执行网页的函数。
 * <p>
 * 方法名为"名称"或"命名空间.名称"；参数是JSON字符串{"data": 参数, "_dscbstub": 回调函数名}，data原样交给方法。
 * 只有一个参数的方法同步应答，返回{"code":0,"data":返回值}；带CompletionHandler的方法异步应答，返回{"code":0}，
 * complete(值)时执行网页的回调函数 回调函数名(值)。找不到方法或调用出错返回{"code":-1}。
 */
public class DWebView extends WebView {
    /**
     * Registered objects keyed by namespace, with "" for none; a second object under the same
     * namespace replaces the first.
     */
    private final Map<String, Object> javaScriptObjects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bound once at construction, so every page loaded in this view sees the same
        // window._dsbridge.
        addJavascriptInterface(new JsBridge(), "_dsbridge");
    }

    /**
     * @param namespace 网页调用时方法名的前缀，null为无前缀
     */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * 执行网页的函数 method(args...)，参数按JSON写入
     */
    public void callHandler(String method, Object[] args) {
        // Example: callHandler("cb1", new Object[]{"ok", 2}) builds the script cb1("ok",2); a null
        // argument is written as null, and an empty array gives cb1().
        StringBuilder script = new StringBuilder(method).append('(');
        Gson gson = new Gson();
        for (int i = 0; i < args.length; i++) {
            script.append(i > 0 ? "," : "").append(gson.toJson(args[i]));
        }
        script.append(')');
        // WebView methods must run on the UI thread, but bridge calls and async completions can
        // come from other threads, so in that case the script is posted to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script.toString(), null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script.toString(), null));
        }
    }

    /**
     * 网页中的window._dsbridge
     */
    public class JsBridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                // Set first so that an early return, a name with no match or a caught failure all
                // answer {"code":-1}.
                ret.put("code", -1);
                // The name is split at the last dot: "a.b.fn" gives namespace "a.b" and name "fn".
                // With no dot, dot is -1, so the namespace is "" and substring(0) keeps the whole
                // name.
                int dot = methodName.lastIndexOf('.');
                Object object = javaScriptObjects.get(dot < 0 ? "" : methodName.substring(0, dot));
                String name = methodName.substring(dot + 1);
                JSONObject args = new JSONObject(argStr);
                // A missing or JSON-null data reaches the method as null; otherwise it is whatever
                // org.json parsed, such as a String, number, Boolean, JSONObject or JSONArray.
                Object data = args.isNull("data") ? null : args.get("data");
                String callback = args.optString("_dscbstub", "");
                if (object == null) {
                    return ret.toString();
                }
                // getMethods lists public methods, inherited ones included. A same-named annotated
                // method with neither shape (one parameter, or two with CompletionHandler second)
                // is skipped, and the search goes on.
                for (Method method : object.getClass().getMethods()) {
                    if (!method.getName().equals(name) || !method.isAnnotationPresent(JavascriptInterface.class)) {
                        continue;
                    }
                    Class<?>[] types = method.getParameterTypes();
                    if (types.length == 2 && types[1] == CompletionHandler.class) {
                        // If the page sent no _dscbstub, completing does nothing.
                        CompletionHandler<Object> handler = value -> {
                            if (!callback.isEmpty()) {
                                callHandler(callback, new Object[]{value});
                            }
                        };
                        method.invoke(object, data, handler);
                        ret.put("code", 0);
                        break;
                    } else if (types.length == 1) {
                        // A null return is not stored, because org.json put with null removes the
                        // key, so the answer is {"code":0} with no data.
                        ret.put("data", method.invoke(object, data));
                        ret.put("code", 0);
                        break;
                    }
                }
            } catch (JSONException | ReflectiveOperationException e) {
                Mlog.d("调用 " + methodName + " 失败：" + e);
            }
            return ret.toString();
        }
    }
}
