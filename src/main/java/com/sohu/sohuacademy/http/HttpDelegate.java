/*
 * Performs blocking HTTP requests with HttpURLConnection and returns the whole response body as a
 * byte array. getData and postData pick the method and hand off to doRequest. doRequest goes
 * through an HTTP proxy on port 80 when the device is off Wi-Fi and a WAP host is known, and it
 * uses one timeout for both connecting and reading. It writes any request body and buffers the
 * response only when the status is 200. Timeouts, I/O errors and out-of-memory errors become a
 * RemoteException that carries the last known response code.
 */
package com.sohu.sohuacademy.http;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.NetworkUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohuacademy.system.SohuApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * http请求代理类
 */
public class HttpDelegate {

    private  static final String TAG = "HttpDelegate";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";

    protected static final int CONNECTION_TIMEOUT = 5000;
    protected static final int BUFFER_LEN = 1024;

    /**
     * 检查是否需要代理
     */
    public static boolean isNeedProxy() {
        // True only when the device is not on Wi-Fi and getHostByWap returns a non-blank host;
        // doRequest calls this and then asks for the host a second time to build the proxy
        // address.
        return !NetworkUtils.isWifi(SohuApplication.getInstance())
                && StringUtils.isNotBlank(NetworkUtils.getHostByWap(SohuApplication.getInstance()));
    }

    /**
     * A null url returns null without opening any connection, the same result as a non-200
     * response.
     */
    public static byte[] getData(String url) throws RemoteException{
        byte data[] = null;

        if (url != null) {
            data = doRequest(url, METHOD_GET, null);
        }
        return data;
    }

    /**
     * The body goes to doRequest as it is; a null body sends a POST with no output stream opened.
     */
    public static byte[] postData(String url, byte[] postBody) throws RemoteException {
        byte data[] = null;

        if (url != null) {
            data = doRequest(url, METHOD_POST, postBody);
        }

        return data;
    }

    public static byte[] doRequest(String url, String requestMethod, final byte[] postBody)
            throws RemoteException {
        byte data[] = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        // Starts at 200 and changes only once the server answers, so a failure during connect is
        // reported as status 200, not as an error code.
        int responseCode = 200;

        if (url != null) {
            try {
            	
                URL targetUrl = new URL(url);
              
                Proxy proxy = null;
  
                if (isNeedProxy()) {
                    proxy =
                            new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                                    NetworkUtils.getHostByWap(SohuApplication.getInstance()), 80));
                }

                if (proxy != null) {
                    conn = (HttpURLConnection) targetUrl.openConnection(proxy);
                } else {
                    conn = (HttpURLConnection) targetUrl.openConnection();
                }
                conn.setDoInput(true);
                // Output is enabled for any non-null body, even an empty one, but bytes are
                // written only when the length is above zero.
                if (postBody != null) {
                    conn.setDoOutput(true);
                }
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setReadTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod(requestMethod);
                conn.connect();
                LogUtils.d("getHttpData", "url:" + url);

                if (postBody != null && postBody.length > 0) {
                    os = conn.getOutputStream();
                    os.write(postBody);
                    os.flush();
                }
                
                // Blocks until the status line arrives or the read timeout of 5000 ms runs out.
                responseCode = conn.getResponseCode();
                LogUtils.d(TAG, "conn.getResponseCode():"+conn.getResponseCode());
                // Any other code, including other 2xx codes, returns null without throwing.
                if (responseCode == 200) {
                    is = conn.getInputStream();
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    int downLoadSize = 0;

                    byte[] buffer = new byte[BUFFER_LEN];

                    // Copies in chunks of up to 1024 bytes until read returns -1; for example a
                    // 2500-byte body arrives as 1024, 1024 and 452.
                    for (int temp = 0; (temp = is.read(buffer)) != -1;) {
                        byteArrayOutputStream.write(buffer, 0, temp);
                        downLoadSize += temp;
                    }
                    data = byteArrayOutputStream.toByteArray();
                    
                }
            } catch (SocketTimeoutException exception) {
                // This catch must come before the IOException one, because SocketTimeoutException
                // is a subclass of it.
                LogUtils.e(exception);
                throwHttpException(responseCode, exception);
            } catch (OutOfMemoryError error) {
                // Errors from buffering a large body in memory are turned into the checked
                // RemoteException, so callers handle them like network failures.
                LogUtils.e(error);
                throwHttpException(responseCode, error);
            } catch (IOException exception) {
                LogUtils.e(exception);
                throwHttpException(responseCode, exception);
            } finally {
                // Each resource is closed in its own try, so a failed close is only logged and
                // does not stop the remaining closes or the disconnect.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
         }
        return data;
    }

    /**
     * Always throws; it is declared void, so the compiler still requires the caller's code after
     * the call.
     */
    public static void throwHttpException(int status, Throwable exception) throws RemoteException {
        throw new RemoteException(status, exception);
    }
    
    /**
     * Returns null for every url.
     */
    public static InputStream getImageStream(String url) {
    	return null;
    }

  

}
