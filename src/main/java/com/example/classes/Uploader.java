/*
 * Uploads one attachment file and its form fields to a remote service as a multipart/form-data
 * POST and reports the result in a ResponseCode. upload builds the URL from the picture address
 * and picks uploadByHttps for https URLs, uploadByHttp otherwise. Both paths stamp the attachment
 * with the user's identity, stream the file in pieces of up to 1 MiB, and append the fields built
 * by bulidFormText. They then close the body and read the response status. A ProgressListener
 * registered through AddProgressListener receives percentages while the file is written, when
 * progress reporting was enabled at construction.
 */
package com.example.classes;

import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class Uploader {
    /**
     * Filled by String.format with picAddress, so an address ending in "/" gives a double slash
     * before RemoteSvrWebsite.
     */
    private static final String REMOTEUPLOAD = "%s/RemoteSvrWebsite/Service/RemoteUpload.Remote";
    private static final String CHARSET = "utf-8"; // 设置编码
    private static final String PREFIX = "--";
    /**
     * Each delimiter line in the body is "--" plus this value, spelled out in full as preFix
     * below; the closing delimiter adds a trailing "--".
     */
    private static final String BOUNDARY = "---------------------------7da2137580612"; // 数据分隔线
    private static final String MUTIPART_FORMDATA = "multipart/form-data";
    private static final String LINEEND = "\r\n";
    private static final String CONTENTTYPE = "application/octet-stream";
    private boolean isReportProgress;
    private String token;
    private UserInfo userInfo;
    private ProgressListener Listener;
    private String picAddress;


    /**
     * Receives whole percentages from 0 to 100 on the uploading thread, computed from bytes
     * written against the bytes available when the file was opened.
     */
    public interface ProgressListener {
        void progressEvent(int percent);
    }

    public Uploader(String token, UserInfo userInfo, boolean isReportProgress, String picAddress) {
        this.token = token;
        this.userInfo = userInfo;
        this.isReportProgress = isReportProgress;
        this.picAddress = picAddress;
        if (token.indexOf("+") != -1)// token中如果有+，会被自动解析为空格，因为要两端进行Url转码
            this.token = URLEncoder.encode(this.token);
    }

    /**
     * An empty or null picture address fails at once, with a message in the code field and no
     * connection made.
     */
    public ResponseCode upload(AttachmentInfo item) {
        ResponseCode ret = new ResponseCode();
        if (picAddress == null || "".equals(picAddress)) {
            ret.setSuccess(false);
            ret.setCode("照片接收地址为空");
            return ret;
        }

        String msgUrl = String.format(REMOTEUPLOAD, picAddress);
        // 如果是https协议
        if (ProxyService.IsHttps(msgUrl)) {
            // If the HTTPS path throws NoSuchProviderException, the same https URL is then handed
            // to uploadByHttp.
            try {
                return uploadByHttps(ret, msgUrl, item);
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
        }
        return uploadByHttp(ret, msgUrl, item);
    }

    public ResponseCode uploadByHttp(ResponseCode ret, String msgUrl, AttachmentInfo item) {
        try {
            // The attachment is stamped with the current user's id, name and login before its form
            // fields are taken with the token.
            item.setPersonGuid(userInfo.getPersonGuid());
            item.setOperName(userInfo.getUserName());
            item.setLoginId(userInfo.getLoginId());
            Map<String, Object> map = item.GetParams(token);
            File file = new File(item.getFileName());
            // The file part is named with whatever string MyFunction.getBytesFromFile returns, and
            // its filename is the File's path text.
            String fsCaseGuid = MyFunction.getBytesFromFile(file);
            URL url = new URL(msgUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);//设置连接服务器超时时间为30秒，超过这个时间自动报连接超时
            conn.setReadTimeout(30000);//设置获取数据超时时间为30秒，超过这个时间自动报连接超时
            // 分块上传，每块1M
            conn.setChunkedStreamingMode(1024 * 1024);
            // 发送POST请求必须设置如下两行
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // 不使用缓存
            conn.setUseCaches(false);
            // 设置为POST请求方式
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // 设置字符编码连接
            conn.setRequestProperty("Charset", CHARSET);
            // 设置文件类型
            conn.setRequestProperty("Content-Type",
                    MUTIPART_FORMDATA + ";boundary=" + BOUNDARY);

            conn.setRequestProperty("Accept-Charset", CHARSET);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuffer sb = new StringBuffer();
            String preFix = "-----------------------------7da2137580612";
            // writeBytes keeps only the low eight bits of each char, so these header lines, path
            // included, go out one byte per char.
            sb.append(preFix + "\r\n");

            sb.append("Content-Disposition: form-data; name=\""
                    + fsCaseGuid + "\";filename=\"" + file + "\"\r\n");
            sb.append("Content-Type:application/octet-stream;charset=utf-8\r\n");
            sb.append("\r\n");
            dos.writeBytes(sb.toString());
            int count;

            FileInputStream is = new FileInputStream(file);
            int imagesize = is.available();
            int totalSize = imagesize;
            final int MAXBUFFER = 1024 * 1024;
            int bufferSize = Math.min(imagesize, MAXBUFFER);

            byte[] bufferOut = new byte[bufferSize];
            count = is.read(bufferOut, 0, bufferSize);
            int uploaded = 0;
            int percent;
            // Example with a 2.5 MiB file: pieces of 1 MiB, 1 MiB and 0.5 MiB are written,
            // reporting 40, 80 and 100 percent. After that, available() is 0, a zero-length read
            // returns 0, and the loop ends. An empty file makes a zero-length buffer, skips the
            // loop and makes no progress call.
            while (count > 0) {
                dos.write(bufferOut, 0, bufferSize);
                // uploaded grows only when reporting is on; without a listener the percentage is
                // computed and dropped.
                if(isReportProgress) {
                    uploaded += bufferSize;
                    percent = (int) ((uploaded / (float) totalSize) * 100);
                    if (Listener != null) {
                        Listener.progressEvent(percent);
                    }
                }
                imagesize = is.available();
                bufferSize = Math.min(imagesize, MAXBUFFER);
                count = is.read(bufferOut, 0, bufferSize);
            }
            dos.writeBytes("\r\n");

            // writeUTF puts a two-byte length before the field text and encodes it as modified
            // UTF-8; it throws UTFDataFormatException when the encoded text exceeds 65535 bytes.
            dos.writeUTF(bulidFormText(map));

            preFix = "-----------------------------7da2137580612--";
            // The closing delimiter, with its trailing "--", ends the multipart body.
            dos.writeBytes(preFix + "\r\n");

            // The body is complete: it is closed before the response is read (closed after the
            // connection has read the response, it throws "closed").
            dos.close();

            int code = conn.getResponseCode();
            String msg = conn.getResponseMessage();

            // Only status 200 counts as success; any other code, other 2xx codes included, is a
            // failure.
            if (code == 200) {
                ret.setSuccess(true);
            } else
                ret.setSuccess(false);

            // The server's status message is kept as the error text whether or not the upload
            // succeeded.
            if (!StringUtils.isNullOrEmpty(msg)) {
                ret.setError(msg.trim());
            }
            conn.disconnect();
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret.setSuccess(false);
            ret.setError("FileNotFoundException:" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            ret.setSuccess(false);
            ret.setError("错误：" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            ret.setSuccess(false);
            ret.setError(e.getMessage());
        }
        return ret;
    }

    /**
     * Builds the same body and handles the response the same way as uploadByHttp. The connection's
     * socket factory comes from a TLS context initialised with the platform's default key and
     * trust managers. This path also sends an accept-language header, URL-decodes the status
     * message, and reports failures through setCode rather than setError.
     */
    private ResponseCode uploadByHttps(ResponseCode ret, String msgUrl, AttachmentInfo item) throws NoSuchProviderException {
        SSLContext sslcontext = null;
        try {
            sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, new SecureRandom());

        } catch (KeyManagementException e2) {
            e2.printStackTrace();
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        }
        SSLSocketFactory ssf = sslcontext.getSocketFactory();

        try {
            item.setPersonGuid(userInfo.getPersonGuid());
            item.setOperName(userInfo.getUserName());
            item.setLoginId(userInfo.getLoginId());
            Map<String, Object> map = item.GetParams(token);
            File file = new File(item.getFileName());
            String fsCaseGuid = MyFunction.getBytesFromFile(file);

            URL url = new URL(msgUrl);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(ssf);
            // 分块上传，每块1M
            conn.setChunkedStreamingMode(1024 * 1024);
            // 发送POST请求必须设置如下两行
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // 不使用缓存
            conn.setUseCaches(false);
            // 设置为POST请求方式
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("accept-language", "zh-cn,zh;q=5");
            conn.setRequestProperty("Charset", CHARSET);
            // 设置文件类型
            conn.setRequestProperty("Content-Type", MUTIPART_FORMDATA + ";boundary=" + BOUNDARY);
            conn.setRequestProperty("Accept-Charset", CHARSET);
            // 请求正文信息

            // 第一部分：
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuffer sb = new StringBuffer();
            String preFix = "-----------------------------7da2137580612";
            sb.append(preFix + "\r\n");

            sb.append("Content-Disposition: form-data; name=\""
                    + fsCaseGuid + "\";filename=\"" + file + "\"\r\n");
            sb.append("Content-Type:application/octet-stream;charset=utf-8\r\n");
            sb.append("\r\n");
            dos.writeBytes(sb.toString());
            int count;

            FileInputStream is = new FileInputStream(file);
            int imagesize = is.available();
            int totalSize = imagesize;
            final int MAXBUFFER = 1024 * 1024;
            int bufferSize = Math.min(imagesize, MAXBUFFER);

            byte[] bufferOut = new byte[bufferSize];
            count = is.read(bufferOut, 0, bufferSize);
            int uploaded = 0;
            int percent;
            while (count > 0) {
                dos.write(bufferOut, 0, bufferSize);
                if (isReportProgress) {
                    uploaded += bufferSize;
                    percent = (int) ((uploaded / (float) totalSize) * 100);
                    if (Listener != null) {
                        Listener.progressEvent(percent);
                    }
                }
                imagesize = is.available();
                bufferSize = Math.min(imagesize, MAXBUFFER);
                count = is.read(bufferOut, 0, bufferSize);
            }

            dos.writeBytes("\r\n");

            dos.writeUTF(bulidFormText(map));

            preFix = "-----------------------------7da2137580612--";
            dos.writeBytes(preFix + "\r\n");

            dos.close();

            int code = conn.getResponseCode();
            String msg = conn.getResponseMessage();

            if (code == 200) {
                ret.setSuccess(true);
            } else {
                ret.setSuccess(false);
            }
            if (!StringUtils.isNullOrEmpty(msg))
                ret.setError(URLDecoder.decode(msg.trim()));
            conn.disconnect();
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret.setSuccess(false);
            ret.setCode("FileNotFoundException:" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            ret.setSuccess(false);
            ret.setCode("错误：" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            ret.setSuccess(false);
            ret.setCode(e.getMessage());
        }
        return ret;
    }

    /**
     * Builds one multipart part per map entry, in the map's iteration order, and returns "" for a
     * null or empty map. Each part is a delimiter line, a Content-Disposition line with the key, a
     * blank line, and the value's string form. For {"k": 5} the result is the delimiter, CRLF,
     * Content-Disposition:form-data;name="k", CRLF, CRLF, 5, CRLF.
     */
    public static String bulidFormText(Map<String, Object> text)
            throws Exception {

        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuffer strbuf = new StringBuffer();
        String preFix = "-----------------------------7da2137580612";
        Set<String> keySet = text.keySet();
        for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {

            String name = it.next();
            Object object = text.get(name);

            strbuf.append(preFix + "\r\n");
            strbuf.append("Content-Disposition:form-data;name=\"" + name
                    + "\"" + "\r\n");
            strbuf.append("\r\n");
            // append(Object) writes String.valueOf(object), so a null value becomes the text
            // "null".
            strbuf.append(object);
            strbuf.append("\r\n");
        }
        // The bytes come from the platform default charset and are read back as UTF-8; on Android,
        // where the default is UTF-8, the text comes back unchanged.
        return new String(strbuf.toString().getBytes(), "UTF-8");
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops the
     * callbacks.
     */
    public void AddProgressListener(ProgressListener event) {
        Listener = event;
    }
}
