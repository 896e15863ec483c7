/*
 * Executes an HttpClient request with fixed timeouts, first choosing an HTTP proxy from the
 * device's current network. getNetworkType inspects the active connection and, on mobile, the
 * preferred APN row, and returns a code; execute maps codes 4 and 5 to two proxies on port 80 and
 * sends any other code direct. A new client and connection manager are built on every call, so
 * connections are not pooled between requests.
 */
package com.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.galmeto.statistics.StatLog;

public final class NetworkHelper {
	
	/**
	 * Content URI that getNetworkType queries for the preferred APN row; it is public and not
	 * final, so assigning it changes which row is read.
	 */
	public static Uri preferApnUri;
	
	static {
		preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	}
	
	private static int getNetworkType(Context context){
		// Codes returned: 0 when there is no usable network, 5 when the preferred APN user starts
		// with ctwap, 4 when the mobile extra info is cmwap, 3gwap or uniwap, and 6 otherwise,
		// including wifi, other types and any caught exception.
		int netType = 6;
		
		try {
			ConnectivityManager connMgr = 
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
			
			// 判断是否有网络  
	        if (netInfo != null && netInfo.isAvailable()) {  
	  
	            int netWorkType = netInfo.getType();  
	            if(netWorkType == ConnectivityManager.TYPE_WIFI) {
	            	StatLog.info("", "=====================>wifi网络");  
	                netType = 6;
	            } else if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
	            	
	            	Cursor c = context.getContentResolver().query(preferApnUri, null, null, null, null);
	            	String extraInfo = null;
	            	
	            	if (c != null && c.moveToFirst()) {
	                    // Only the first row is read; if its user starts with ctwap the method
	                    // returns 5 at once and closes the cursor itself, because the close below
	                    // is then skipped.
	                    extraInfo = c.getString(c.getColumnIndex("user"));
	                    if (!TextUtils.isEmpty(extraInfo)) {
	                        StatLog.info("", "=====================>代理：" + c.getString(c.getColumnIndex("proxy")));
	                        if (extraInfo.startsWith("ctwap")) {  
	                        	StatLog.info("", "=====================>电信wap网络");  
	                            netType = 5;
	                            c.close();
	                            return netType;
	                        }  
	                    }
	                }
	            	
	            	// Reached when the cursor is null or empty, or its user did not start with
	            	// ctwap; the cursor is closed before the code falls back to the network's
	            	// extra info.
	            	if (null != c) {  
	                    c.close();  
	                }  
	            	
	            	//获取移动联通apn
	                extraInfo = netInfo.getExtraInfo();  
	                StatLog.info("", "netMode ================== " + extraInfo);  
	                if (extraInfo != null) {
	                    // Lower-casing makes the comparison case-insensitive, so CMWAP or UniWap
	                    // also give 4.
	                    extraInfo = extraInfo.toLowerCase();  
	                    if(extraInfo.equals("cmwap") || extraInfo.equals("3gwap") 
	                    		|| extraInfo.equals("uniwap")) {  
	                    	StatLog.info("", "=====================>移动联通wap网络");  
	                        netType = 4;  
	                    }
	                }
	            }
	        } else {  
	        	StatLog.info("", "=====================>无网络");  
	            netType = 0;  
	        }  
	    } catch (Exception ex) {  
	        ex.printStackTrace();  
	    }  
		
		return netType;
	}
	
	public static HttpResponse execute(Context context, HttpUriRequest httpRequest)
			throws ClientProtocolException, IOException{
        // 创建 HttpParams 以用来设置 HTTP 参数
        HttpParams httpParams = new BasicHttpParams();
        // HTTP/1.1 with Expect: 100-continue, so a request with a body asks the server to accept
        // it before sending; ISO-8859-1 is only the default charset for bodies that name none.
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        //连接超时
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
        //从连接池获取连接的超时
        ConnManagerParams.setTimeout(httpParams,5000);
        //读数据超时
        HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);

        // Plain sockets serve http on port 80, and the library's default SSL socket factory serves
        // https on 443.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // 创建一个线程安全的 HTTP 连接池管理器
        ThreadSafeClientConnManager connectionManager = 
                        new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        HttpClient client = new DefaultHttpClient(connectionManager, httpParams);
        
		// 获取设备网络类型
	    int netMode = getNetworkType(context);
	    //根据不同的网络类型设置不同的代理
	    switch (netMode) {
	        // Code 4 routes the request through the first proxy and code 5 through the second; the
	        // proxy is set on this client only, since the client is rebuilt on each call.
	        case 4:
	            HttpHost proxy1 = new HttpHost("10.0.0.172",80, "http");
	            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy1);
	            StatLog.verbose("当前网络类型为cm_cu_wap,设置代理10.0.0.172访问www", "");
	            break;
	        case 5:
	            HttpHost proxy2 = new HttpHost("10.0.0.200",80, "http");
	            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy2);
	            StatLog.verbose("当前网络类型为cm_cu_wap,设置代理10.0.0.200访问www", "");
	            break;
	        default:
	        	break;
	    }
		
		// A blocking call: protocol and I/O failures, including the 10 s connect, 5 s pool-wait
		// and 15 s read timeouts, reach the caller.
		return client.execute(httpRequest);
	}
}
