/*
 * Retrofit converter factory that turns a response body into an org.json JSONObject. It applies
 * only to methods declared to return exactly JSONObject; for any other type it returns null, and
 * Retrofit then tries the next registered factory. Malformed JSON surfaces as an IOException, so
 * the call fails like a network error.
 */
package retrofit2.converter.gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 把响应体转成 org.json 的 JSONObject；不是JSON对象时抛出异常(由观察者的onError处理)。
 * 接口的参数都是@Field字符串，不需要请求体转换。
 */
public class SelfConverterFactory extends Converter.Factory {

    public static SelfConverterFactory create() {
        return new SelfConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Exact class identity: a parameterized or other declared type does not match.
        if (type != JSONObject.class) {
            return null;
        }
        return new Converter<ResponseBody, JSONObject>() {
            @Override
            public JSONObject convert(ResponseBody body) throws IOException {
                try {
                    // string() reads the whole body into memory before parsing.
                    return new JSONObject(body.string());
                } catch (JSONException e) {
                    throw new IOException(e.getMessage(), e);
                } finally {
                    // Runs on success and on a parse failure alike, so the body is always
                    // released.
                    body.close();
                }
            }
        };
    }
}
