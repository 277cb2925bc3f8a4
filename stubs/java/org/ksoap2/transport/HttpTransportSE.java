// Stand-in for the ksoap2 library's HttpTransportSE: posts the envelope over HttpURLConnection
// (SOAP 1.1, SOAPAction header) and parses the reply into envelope.bodyIn. Throws only when the
// transport fails (IOException, XmlPullParserException); a soap:Fault reply ends normally with a
// SoapFault in bodyIn. The JVM proxy settings (http.proxyHost/http.proxyPort) apply as usual.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private final String url;
    private int timeout = 20000;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** Connect and read timeout in ms. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        con.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        con.setRequestProperty("SOAPAction", soapAction);
        con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        con.setRequestProperty("Connection", "close");
        con.setFixedLengthStreamingMode(request.length);
        try {
            OutputStream os = con.getOutputStream();
            os.write(request);
            os.close();
            int status = con.getResponseCode();
            InputStream is;
            if (status == 200 || status == 202) {
                is = con.getInputStream();
            } else {
                String type = con.getContentType();
                is = con.getErrorStream();
                if (is == null || type == null || !type.contains("xml")) {
                    throw new IOException("HTTP request failed, HTTP status: " + status);
                }
            }
            byte[] reply = readAll(is);
            if (status == 202 && reply.length == 0) {
                envelope.bodyIn = null;
                return;
            }
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(reply), null);
            envelope.parse(parser);
        } finally {
            con.disconnect();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            is.close();
        }
    }
}
