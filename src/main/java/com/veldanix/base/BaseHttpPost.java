/*
 * Sends one form-encoded POST per call to the backend's phone endpoint and wraps the reply in a
 * ResponseInfo. postExecute JSON-encodes each caller parameter and adds the service name, an OS
 * tag and, for most services, the user's server name. It then maps the HTTP outcome to either a
 * parsed body or a status of Error or Timeout. The result is held in an instance field that each
 * call overwrites.
 */
package com.veldanix.base;

import android.util.Log;

import com.google.gson.Gson;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class BaseHttpPost<T> {
    private String TAG = "HttpPostUtil";
    private HttpParams httpParameters;
    private ResponseInfo objResult;
    /**
     * Both timeouts are in milliseconds, 12 seconds each, and are applied to the new client built
     * in every postExecute call.
     */
    int timeoutConnection = 12000;
    int timeoutSocket = 12000;

    /**
     * The backend's base address. The system property veldanix.server points it at another host.
     */
    public static String getServerUrl() {
        return System.getProperty("veldanix.server", "http://203.0.113.10:8000/Record/");
    }

    /**
     * Despite its signature, this method never throws, because the outer Throwable handler catches
     * everything inside. It returns null only when a service other than Login2 or
     * CheckUpdateVersion2 is called without a non-empty server name.
     */
    public ResponseInfo postExecute(String svcName, List<NameValuePair> params,
            User user) throws Exception {
        try {
            try {
                List<NameValuePair> tmpParams = new ArrayList<NameValuePair>();
                Gson gson = new Gson();
                // Each value passes through Gson, so a string value abc is sent as "abc" with its
                // quotes and a null value as null, while names stay raw.
                for (int i = 0; i < params.size(); i++) {
                    NameValuePair param = params.get(i);
                    tmpParams.add(new BasicNameValuePair(param.getName(), gson
                            .toJson(param.getValue())));
                }
                // Unlike the caller's values, svcName is added without JSON encoding.
                tmpParams
                        .add(new BasicNameValuePair("svcName", svcName));
                tmpParams.add(new BasicNameValuePair("osType", gson
                        .toJson("Android")));
                // Only these two services may be sent without a serverName; for any other service,
                // a null or empty name ends the call before any network use.
                if (!"Login2".equals(svcName)
                        && !"CheckUpdateVersion2".equals(svcName)) {
                    if (user != null && user.getServerName() != null
                            && !"".equals(user.getServerName()) ) {
                        tmpParams.add(new BasicNameValuePair(
                                "serverName", gson.toJson(user
                                        .getServerName())));
                    } else {
                        LogMgr.error("serverName", "方法：" + svcName
                                + "找不到serverName");
                        return null;
                    }
                }
                HttpPost mHttpPost = new HttpPost(getServerUrl() + "ajax/phone.ashx");
                HttpEntity httpentity = new UrlEncodedFormEntity(tmpParams,
                        "UTF-8");
                mHttpPost.setEntity(httpentity);
                // 获取HttpResponse实例
                HttpClient httpclient = new DefaultHttpClient();
                // Timeouts are set on the client's own parameters before execute, so they govern
                // both connecting and waiting for data on this request.
                httpParameters = httpclient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        timeoutConnection);
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpResponse httpResponse = httpclient.execute(mHttpPost);
                // 判断是够请求成功
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // 获取返回的数据
                    String strResult = EntityUtils
                            .toString(httpResponse.getEntity());
                    Log.i("strResult", strResult);
                    objResult = new ResponseInfo(strResult);
                } else if (httpResponse.getStatusLine().getStatusCode() == 500) {
                    LogMgr.info("postExecute=" + svcName,
                            "(httpResponse.getStatusLine().getStatusCode()=500");
                    objResult = new ResponseInfo();
                    objResult.setStatus("Error");
                } else {
                    LogMgr.info("postExecute=" + svcName,
                            "(httpResponse.getStatusLine().getStatusCode()="
                                    + httpResponse.getStatusLine()
                                            .getStatusCode());
                    objResult = new ResponseInfo();
                    objResult.setStatus("Error");
                }
                httpclient.getConnectionManager().shutdown();
            } catch (Exception ex) {
                LogMgr.ex("svcName", ex);
                objResult = new ResponseInfo();
                objResult.setStatus("Timeout");
                throw ex;
            }

        } catch (Throwable e) {
        }
        return objResult;
    }

}
