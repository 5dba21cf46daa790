/*
 * Sends a byte payload as an HTTP POST to a domain's /upload path and turns the framed binary
 * reply into an UploadResult. upload opens the connection, sets timeouts and headers, including a
 * key and a signature computed over the encoded payload, writes the bytes, then reads the whole
 * reply into memory. The reply must start with a 12-byte header carrying its length, a gzip flag
 * and an error code, and the body after it is decoded (unzipped if flagged) into a string. That
 * string also goes into the shared static ResponseHolder.body, so each parsed reply overwrites the
 * previous one.
 */
package app.net;

import common.ResponseHolder;

import core.Logger2;
import core.PayloadEncoder;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import app.ids.ReportCallback;
import app.permission.AppUtils;
import result.UploadResult;
import sign.SignatureBuilder;
import bridge.jspatch.JsPatchUtil;

public abstract class UploadClient {
    static {
        // Runs once when the class loads and sets a JVM-wide system property, so it reaches every
        // HttpURLConnection in the process, not only this one.
        System.setProperty("http.keepAlive", "true"); // 默认开启http keep-alive
    }

    public static UploadResult upload(ReportCallback config,
                                      String domain,
                                      byte[] input) {

        DataInputStream in = null;
        DataOutputStream out = null;
        // Early failures return this object as built with 1, with no code or data from the server.
        UploadResult result = new UploadResult(1);

        String key = config.key;
        String url = JsPatchUtil.concat(config.useHttp?"http://":"https://",domain,"/upload");
        HttpURLConnection connection = null;
        try {
            URL uu = new URL(url);
            connection = (HttpURLConnection) uu.openConnection();
            if(connection==null){
                return result;
            }
        } catch (IOException e) {
            // Catches a malformed URL (a subclass of IOException) as well as a failure to open the
            // connection.
            return result;
        }
        connection.setDoOutput(true); // 允许连接提交信息
        connection.setDoInput(true); // 允许输入
        try {
            connection.setRequestMethod("POST"); // 请求方式
        } catch (ProtocolException e) {
            return result;
        }
        connection.setUseCaches(false);
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(60 * 1000);
        connection.setInstanceFollowRedirects(true); // 配置本次连接是否按照重定向进行

        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Charset", "UTF-8"); // 设置编码

        if (!TextUtils.isEmpty(key)) {
            connection.setRequestProperty("x-k", key);
        }
        // Either branch signs the PayloadEncoder form of the input rather than the raw bytes, and
        // only the presence of a non-empty secret decides the "x-t" value; any failure here is
        // logged and the upload still goes ahead, possibly without these headers.
        try {
            if (config.secret!=null && config.secret.length()>0) {
                //上报签名算法
                //带sign算法的上报
                SignatureBuilder signatureBuilder = new SignatureBuilder(key, true, config.secret);
                String sig = signatureBuilder.build(PayloadEncoder.encode(input));
                connection.setRequestProperty("x-s", sig);
                connection.setRequestProperty("x-t", "2");
            } else {
                //不带sign算法的上报
                SignatureBuilder signatureBuilder = new SignatureBuilder(key, false, "");
                String sig = signatureBuilder.build(PayloadEncoder.encode(input));
                connection.setRequestProperty("x-s", sig);
                connection.setRequestProperty("x-t", "3");
            }

        } catch (Throwable t) {
            Logger2.log(t.toString());
        }

        // The timer covers connecting and writing only; the time spent reading the reply is not
        // added to costTime.
        long bts = System.currentTimeMillis();
        try {
            connection.connect(); // 客户端可以发起连接
            // An empty payload connects but writes no request body.
            if (input.length > 0) {
                out = new DataOutputStream(connection.getOutputStream());
                out.write(input);
                out.flush();
            }
        } catch (SSLHandshakeException e) {
            Logger2.log(e.toString());
            result.costTime = (System.currentTimeMillis() - bts);
            return result;
        } catch (Exception e) {
            Logger2.log(e.toString());
            result.costTime = (System.currentTimeMillis() - bts);
            return result;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    Logger2.log(ex.toString());
                }
            }
        }
        result.costTime = (System.currentTimeMillis() - bts);

        // Stays -1 when the reply is too short or fails the length check, so result.code is -1 in
        // those cases.
        int errCode = -1;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            in = new DataInputStream(connection.getInputStream());
            int b;
            byte[] buffer = new byte[2048];
            while ((b = in.read(buffer, 0, 2048)) != -1) {
                outputStream.write(buffer, 0, b);
            }
        } catch (IOException e) {
            Logger2.log(e.toString());
            InputStream es = connection.getErrorStream();
            if (es != null) {
                try {
                    es.close();
                } catch (IOException ex) {
                    Logger2.log(ex.toString());
                }
            }
            // The connection is disconnected only on the failure path; on success just the stream
            // is closed, which lets keep-alive reuse it.
            connection.disconnect();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    Logger2.log(ex.toString());
                }
            }
        }

        // With no reply bytes, result.code and result.data are left as the constructor set them
        // and ResponseHolder.body is not touched.
        if(outputStream.size()>0) {
            byte[] buffer = outputStream.toByteArray();
            String body = null;
            if (buffer == null || buffer.length < 12) {
                Logger2.log("recv errCode UNKNOWN_ERROR");
            } else {
                // 字节1-3: 长度（加8等于整个报文长度）
                // 字节5的最低位: 压缩标志（1代表gzip压缩）
                // 字节8-11: 错误码
                // 从字节12开始为包体
                // 读取服务器返回的信息
                int buflen = AppUtils.readBigEndian(buffer, 1, 3);
                // The length field counts everything after the first 8 bytes; for a 20-byte reply
                // it must read 12, leaving an 8-byte body from offset 12.
                if (buflen + 8 != buffer.length) {
                    Logger2.log("recv len error");
                } else {
                    // Only the lowest bit of byte 5 matters; for example 0x03 means gzipped and
                    // 0x02 does not.
                    boolean isGzipped = (0x1 == (buffer[5] & 0x1));
                    errCode = AppUtils.readBigEndian(buffer, 8, 4);
                    int length = buffer.length - 12;
                    int dataLen = (length >= 0) ? length : 0;
                    if (dataLen > 0) {
                        // The body is copied into its own array because GZIPInputStream needs a
                        // stream that starts at the gzip header.
                        if (isGzipped) {
                            byte[] bodyBuf = new byte[dataLen];
                            System.arraycopy(buffer, 12, bodyBuf, 0, dataLen);

                            ByteArrayInputStream bis = null;
                            GZIPInputStream gzip = null;
                            ByteArrayOutputStream bos = null;
                            byte[] data = null;
                            try {
                                // 将字节数组包装到流中
                                bis = new ByteArrayInputStream(bodyBuf);
                                gzip = new GZIPInputStream(bis);
                                byte[] buf = new byte[1024];
                                int num = -1;
                                bos = new ByteArrayOutputStream();
                                // 解压缩
                                while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                                    bos.write(buf, 0, num);
                                }
                                bos.flush();
                                data = bos.toByteArray();
                            } catch (Exception e) {
                                // A corrupt gzip body is only printed; data stays null, so both
                                // body and ResponseHolder.body become null.
                                e.printStackTrace();
                            } finally {
                                if (bos != null) {
                                    try {
                                        bos.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (gzip != null) {
                                    try {
                                        gzip.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (bis != null) {
                                    try {
                                        bis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Decoded with the platform default charset, not the UTF-8 named in
                            // the request header.
                            ResponseHolder.body = body = (data != null) ? new String(data, 0, data.length) : null;
                        } else {
                            // An uncompressed body is decoded straight from offset 12 of the
                            // reply, also with the default charset.
                            ResponseHolder.body = body = new String(buffer, 12, dataLen);
                        }
                    } else {
                        // A header-only reply (exactly 12 bytes) clears the shared body while
                        // result.data also stays null.
                        ResponseHolder.body = null;
                    }
                }
            }
            // result.data carries only the body parsed from this reply; the static
            // ResponseHolder.body also keeps it.
            result.code = errCode;
            result.data = body;
        }

        return result;
    }
}
