/*
 * Sends JSON requests to a configured base URL and hands the results back through a callback
 * object. execute builds the URL, headers and body on the calling thread, then runs the network
 * call on a single-thread executor. Requests from one client therefore run one at a time in
 * submission order, and results of the network call arrive on that worker thread, not the
 * caller's. The callback, a JSONPosRequest, supplies body, endpoint, method and extra headers. It
 * receives either a parsed JSON body or an integer failure code. Real HTTP statuses and the local
 * codes 0 to 4 share that failure channel.
 */
package geolocation;

import android.util.Log;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONPosApiClient {
    private static final String tag = JSONPosApiClient.class.getSimpleName();

    /**
     * Shared by all requests; because it is used only inside tasks on the one-thread executor, a
     * single request uses it at a time.
     */
    private final HttpClient client;
    private final Executor executor;
    /**
     * Base URL read once from AppConfig; execute appends "/V3/<controller>/<endpoint>" to it.
     */
    private final String posApiURL;

    /**
     * Header name sent with every request, carrying accessId from the config.
     */
    private final String HEADER_ACCESS_ID = "x-bwin-accessId";
    private final String accessId;

    /**
     * URL and access id are read once here, so later config changes do not reach this client. Both
     * timeouts are 20000 ms: 20 s to connect and 20 s of socket inactivity per read.
     */
    public JSONPosApiClient (AppConfig appConfig){
        this.posApiURL = appConfig.getPosApiUrl();
        this.accessId = appConfig.getPosApiAccessId();
        // With one thread, queued requests wait behind the current one, so a slow request lasting
        // up to the timeouts delays every later one.
        executor = Executors.newFixedThreadPool(1);
        BasicHttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 20000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        int timeoutSocket = 20000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        client = new DefaultHttpClient(httpParameters);
    }

    /**
     * Builds the request synchronously and queues the send, then returns before any network
     * traffic. For example, base URL B, controller "X" and endpoint "Y" give B/V3/X/Y.
     */
    protected void execute(String controller, final JSONPosRequest callback){
        try {
            // The body is serialised even for GET, though only the POST branch attaches it.
            String body = callback.requestAsJSONString();
            final StringEntity paramsString = new StringEntity(body, "UTF-8");
            paramsString.setContentType("application/json");

            final String path = posApiURL + "/V3/" + controller + "/" + callback.getEndpoint();
            Log.d(tag, "url" + ":" + path);

            final HttpRequestBase httpRequest;

            // The comparison is case-sensitive: any value other than exactly "GET" is sent as a
            // POST with the JSON body.
            if(callback.httpMethod().equals(JSONPosApiClient.JSONPosRequest.HTTP_METHOD_GET)){
                httpRequest = new HttpGet(path);
            }else{
                httpRequest = new HttpPost(path);
                ((HttpPost)httpRequest).setEntity(paramsString);
            }

            httpRequest.addHeader("Accept", "application/json");
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addHeader(HEADER_ACCESS_ID, accessId);
            // Custom headers are applied last, so the callback sees the three fixed headers
            // already on the request.
            callback.setCustomHeaders(httpRequest);

            // Everything in run() executes later on the executor thread, using the captured final
            // request and callback.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        HttpResponse response = client.execute(httpRequest);

                        int responseCode;
                        JSONObject body;
                        HttpEntity entity = response.getEntity();
                        StringBuilder builder = new StringBuilder();
                        if (entity != null) {
                            // The whole body is read into one string; readLine drops line breaks,
                            // which JSON parsing does not need.
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(entity.getContent()));
                            try {
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    builder.append(line);
                                }
                            } finally {
                                reader.close();
                            }
                        } else {
                            // A response without an entity is reported as failure code 0 before
                            // the status is examined, so even a 200 without a body fails.
                            Log.i(tag, "No body in response");
                            callback.onRequestFailed(0);
                            return;
                        }
                        Log.d(tag, "body" + ":" + builder.toString());
                        responseCode = response.getStatusLine().getStatusCode();
                        Log.d(tag, "HTTP statusCode" + ":" + responseCode);
                        // Both 200 and 403 count as success and go to onRequestSuccess. Any other
                        // status, such as 500, is passed unchanged to onRequestFailed.
                        if(responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_FORBIDDEN){
                            // An empty body becomes null, so onRequestSuccess must accept a null
                            // argument.
                            if(builder.toString().length() == 0){
                                body = null;
                            }else{
                                body = new JSONObject(builder.toString());
                            }
                            callback.onRequestSuccess(body);
                        }else{
                            Log.d(tag, "invalid status code " + responseCode);
                            callback.onRequestFailed(responseCode);
                        }
                    } catch (ClientProtocolException e) {
                        Log.i(tag, "ClientProtocolException", e);
                        callback.onRequestFailed(1);
                    } catch (IOException e) {
                        Log.i(tag, "IOException", e);
                        callback.onRequestFailed(2);
                    } catch (JSONException e) {
                        Log.i(tag, "JSONException", e);
                        callback.onRequestFailed(3);
                    }
                }
            });
        } catch (UnsupportedCharsetException e) {
            Log.i(tag, "UnsupportedCharsetException", e);
            callback.onRequestFailed(4);
        }
    }

    /**
     * The client calls requestAsJSONString, getEndpoint, httpMethod and setCustomHeaders while
     * building the request, then onRequestSuccess or onRequestFailed once the call ends.
     */
    public interface JSONPosRequest {
        /**
         * httpMethod() is compared against HTTP_METHOD_GET only; POST is the fallback for every
         * other value.
         */
        public final static String HTTP_METHOD_GET = "GET";
        public final static String HTTP_METHOD_POST = "POST";

        public void onRequestSuccess(JSONObject response) throws JSONException;
        /**
         * Receives either an HTTP status other than 200 or 403, or one of the local codes 0 to 4.
         */
        public void onRequestFailed(int statusCode);

        public void setCustomHeaders(HttpRequestBase request);

        public String requestAsJSONString();

        public String getEndpoint();

        public String httpMethod();
    }
}
