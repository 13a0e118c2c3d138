/*
 * Sends POST requests to the app server and returns the response body as a string, building a new
 * HttpClient for every call. One loadData overload posts a JSON body to XC_SERVER_IP plus a path;
 * the other posts form pairs to SERVER_IP with the interface name as a query parameter and carries
 * a session cookie from call to call. getHttpClient returns a default client for non-https URLs
 * and, for https, one whose socket factory loads a keystore from the app assets. The static
 * context must be set before any https call, because the keystore is read through it.
 */
package com.dorvaza.helper96156business.http;

import android.content.Context;
import android.util.Log;

import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.util.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class LoadData {
    private static String TAG = "LoadData";
    /**
     * Joined Set-Cookie values from the last form request that returned any; sent back on later
     * form requests and kept between them.
     */
    private static String cookieValue;
    /**
     * Must be set before an https request, since the keystore is opened from this context's
     * assets.
     */
    public  static Context context;
    /**
     * Overwritten by every loadData call with the client built for that request.
     */
    public  static DefaultHttpClient client;
    /**
     * Returns the body of a 200 response, or "" for any other status or on any exception; a 200
     * body that is not JSON or lacks status "Success" is still returned, because both returns give
     * back the same b.
     */
    public static String loadData(String field, String interfacename, JSONObject json){
        String b = "";
        try {
            String url = ConstantUtil.XC_SERVER_IP +field;
            HttpPost httpRequest = new HttpPost(url);
            httpRequest.addHeader("Content-Type", "text/xml");
            httpRequest.addHeader("Accept", "application/json");
            // For interfacename getList the header value ends in /getList.
            httpRequest.addHeader("JSONAction", "http://ws.example/" + interfacename);
            // With null json no entity is set and the POST carries an empty body.
            if (json != null) {
                StringEntity se = new StringEntity(json.toString());
	    			/* 设置请求参数 */
                se = new StringEntity(json.toString(), "UTF-8");
                httpRequest.setEntity(se);
            }
            // A null client makes execute throw a NullPointerException, which the outer catch
            // turns into a "" result.
            client = getHttpClient(context,url);
            HttpResponse httpResponse = client.execute(httpRequest);
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                b = EntityUtils.toString(httpResponse.getEntity());
                Log.i("flt", "result = " + b + " interface = " + interfacename + " json = " + json);
                try {
                    if(!b.equals("") && new JSONObject(b).getString("status").equals("Success")) {
                        return b;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Builds the URL from the interface name, e.g. login gives SERVER_IP + "?_method=login", and
     * returns the body of a 200 response or "" otherwise.
     */
    public static String loadData( String interfacename,List< NameValuePair >pars) {

        String result = "";
        String url = ConstantUtil.SERVER_IP + "?_method=" + interfacename;
        HttpPost request = new HttpPost(url);
        // Sends back the cookie captured by an earlier call so the server sees the same session.
        if (cookieValue != null) {
            request.addHeader("Cookie", cookieValue);
        }
        LogHelper.e(TAG, "loadData,url:"+url);
        try {
            // An unsupported encoding would throw UnsupportedEncodingException, an IOException,
            // and end up in the catch below with "" returned.
            UrlEncodedFormEntity httpentity = new UrlEncodedFormEntity(pars,"utf-8");
            Log.i("len", httpentity.getContentLength() + "");
            request.setEntity(httpentity);
            client = getHttpClient(context,url);
            // Turns a failed client build into an IOException so it reaches the catch and the
            // method returns "".
            if (client == null) {
                throw new IOException("HTTP client unavailable");
            }
             HttpResponse response = client.execute(request);
            // Cookies are stored before the status check, so a non-200 response that sets cookies
            // still replaces the stored value.
            Header[] headers = response.getHeaders("Set-Cookie");
            if (headers != null && headers.length > 0) {
                cookieValue = "";
                for (Header h : headers) {
                    // Puts a ";" before each value unless the string already ends with one; values
                    // a=1 and b=2 give ";a=1;b=2".
                    if (!cookieValue.endsWith(";")) {
                        cookieValue += ";";
                    }
                    cookieValue += h.getValue();
                }
            }
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity());
                Log.i("flt", " inter = "+interfacename+" result = "+result+"params = ");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns null if loading the keystore or building the factory throws; callers then fail
     * and fall into their catch blocks.
     */
    public static DefaultHttpClient getHttpClient(Context context,String url){
        DefaultHttpClient client=null;
        try {
            // Only URLs starting with lowercase "https" get the keystore-backed client; anything
            // else gets a default DefaultHttpClient.
            if(url.startsWith("https")) {
                InputStream in = context.getAssets().open("client.bks");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // The same password also unlocks the private keys when the key manager is
                // initialised in MySSLSocketFactory.
                keyStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
                SSLSocketFactory socketFactory = new MySSLSocketFactory(keyStore );

                BasicHttpParams params = new BasicHttpParams();
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "UTF-8");
                HttpProtocolParams.setUseExpectContinue(params, true);
                // 20000 ms, so 20 seconds each for waiting on a pooled connection, connecting and
                // reading.
                ConnManagerParams.setTimeout(params, 20000);
                HttpConnectionParams.setConnectionTimeout(params, 20000);
                HttpConnectionParams.setSoTimeout(params, 20000);

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                // Only https is registered, and 8880 is the port used when the URL names none.
                schemeRegistry.register(new Scheme("https", socketFactory, 8880));


                // The thread-safe manager lets a single client serve concurrent requests from a
                // pool.
                ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);

                client = new DefaultHttpClient(connectionManager, params);

            }else{
                client = new DefaultHttpClient();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return client;
    }
    /**
     * Socket factory whose TLS context presents client keys from the keystore and accepts a server
     * certificate trusted by either the platform CAs or the keystore.
     */
    private static class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * Created before the constructor body runs; the NoSuchAlgorithmException it can throw is
         * declared by the constructor.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            // The parent is built from the keystore, but the overrides below create sockets from
            // sslContext instead.
            super(truststore);

            // A null keystore makes the factory use the platform's default trusted CAs.
            final X509TrustManager platformTm = findX509TrustManager(null);
            final X509TrustManager storeTm = findX509TrustManager(truststore);

            TrustManager tm = new X509TrustManager() {

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // Platform issuers come first, then keystore issuers; 3 and 2 give an array of
                    // 5.
                    X509Certificate[] a = platformTm.getAcceptedIssuers();
                    X509Certificate[] b = storeTm.getAcceptedIssuers();
                    X509Certificate[] all = new X509Certificate[a.length + b.length];
                    System.arraycopy(a, 0, all, 0, a.length);
                    System.arraycopy(b, 0, all, a.length, b.length);
                    return all;
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                    try {
                        // If the platform rejects the chain, the keystore gets a second try; when
                        // both reject, the keystore's exception propagates.
                        platformTm.checkServerTrusted(chain, authType);
                    } catch (CertificateException e) {
                        storeTm.checkServerTrusted(chain, authType);
                    }
                }

                @Override
                public void checkClientTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                    try {
                        platformTm.checkClientTrusted(chain, authType);
                    } catch (CertificateException e) {
                        storeTm.checkClientTrusted(chain, authType);
                    }
                }
            };
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");

            // The keystore serves as both trust store and key store, so it must hold the client
            // key under this password.
            kmf.init(truststore, "KEYSTORE_PASSWORD".toCharArray());

            sslContext.init(kmf.getKeyManagers(), new TrustManager[]{tm}, null);
        }

        private static X509TrustManager findX509TrustManager(KeyStore keyStore)
                throws NoSuchAlgorithmException, KeyStoreException {
            // Returns the first X509TrustManager the factory produces, or throws if there is none.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            for (TrustManager t : tmf.getTrustManagers()) {
                if (t instanceof X509TrustManager) {
                    return (X509TrustManager) t;
                }
            }
            throw new KeyStoreException("No X509TrustManager available");
        }

        @Override
        public Socket createSocket() throws IOException {
            // Unconnected sockets come from sslContext so they use the combined trust manager and
            // client keys.
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
            // The hostname is checked against the server certificate after the TLS layer is added;
            // a mismatch throws and the socket is not returned.
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

    }
}
