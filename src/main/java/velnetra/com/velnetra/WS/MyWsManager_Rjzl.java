/*
 * Wraps the SOAP 1.1 operations of one ASMX web service behind a single shared instance, so that
 * screens can log in, start and end service records, save content and face data, and read counts,
 * times, locations, news and service lists. Every public method follows the same steps: build a
 * SoapObject named after the remote operation, add named string properties, wrap it in a
 * .NET-style envelope, post it to the WSDL URL, and read the first property of the response body.
 * Scalar results come back as strings, ints or small beans, and parse failures map to "error", 0
 * or null. List results are built by walking the child records of that first property. Some
 * methods rethrow transport failures as a plain Exception, while others swallow them and fall
 * through to the parse step. Calls share only the static endpoint settings, plus Session, which
 * Rjzl_GetFwCount_end reads, and Tem.fwbh, which userIswork writes.
 */
package velnetra.com.velnetra.WS;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import velnetra.com.velnetra.Bean.EndServiceBean;
import velnetra.com.velnetra.Bean.FaceInfoBean;
import velnetra.com.velnetra.Bean.FwlrxxAllInfoBean;
import velnetra.com.velnetra.Bean.FwlrxxBean;
import velnetra.com.velnetra.Bean.FwmxBean;
import velnetra.com.velnetra.Bean.Fwmx_fwdx_Bean;
import velnetra.com.velnetra.Bean.LrxxBean;
import velnetra.com.velnetra.Bean.NewsBean;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.Bean.UpdateInfoBean;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Update.Update;

/**
 * Has no instance fields and every call builds its own request, envelope and transport, so one
 * instance serves all requests.
 */
public class MyWsManager_Rjzl {

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * taking its null branch.
     */
    private static MyWsManager_Rjzl instance = new MyWsManager_Rjzl();
    /**
     * Namespace of every request element and the prefix of every SOAPAction header, so each remote
     * operation name is resolved under it.
     */
    private static String nameSpace = "http://tempuri.org/";
    /**
     * Requests never use this value directly; they go to wsurl1, which is built from it.
     */
    private static String SERVER_URL = "http://ws-host.example:9027/SHService_Rjzl.asmx";
    /**
     * Built once at class load from SERVER_URL, so reassigning SERVER_URL afterwards would not
     * change where requests are sent.
     */
    private static String wsurl1 = SERVER_URL + "?wsdl";

    /**
     * The null check only matters if the static field were cleared, because the field is already
     * assigned when the class loads.
     */
    public static MyWsManager_Rjzl getInstance() {
        if (instance == null) {
            instance = new MyWsManager_Rjzl();
        }
        return instance;
    }

    //登录
    public String login_server(String name, String pwd) throws Exception {
        // Sends the name and password to userLogin and returns the first response property as
        // text, or "error" if the body can't be read. This is one of only two calls that set a
        // timeout, and a transport failure surfaces as an Exception with a fixed message while the
        // original cause is only printed.
        String result1;
        String result;
        String methodGet = "userLogin";
        String soapActionGet = nameSpace + methodGet;

        // The element name must match the remote operation, and the property names added below are
        // the parameter names the service binds by, so renaming either breaks the call.
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", name);
        rpc.addProperty("User_Pwd", pwd);

        // Every method in this class builds a SOAP 1.1 envelope, which is the version the
        // SOAPAction-style calls below rely on.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        // dotNet=true switches ksoap2 to the element encoding that ASMX services read, and every
        // method sets it.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        // The timeout is in milliseconds; most other methods leave the transport at its default.
        transport.setTimeout(5000);
        try {
            // The SOAPAction is the namespace followed by the operation name, which is the form
            // ASMX uses to route the call.
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown by the transport, not just a timeout, is rethrown with this
            // fixed text.
            throw new Exception("WS __  timeout  exception");
        }
        try {
            // bodyIn stays null if the call never completed, and the cast fails if the body isn't
            // a SoapObject; either way the catch below returns "error".
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            // Any read failure, including a missing property 0, becomes the literal string
            // "error".
            result1 = "error";
        }
        result = result1;
        return result;
    }

    //获取用户信息
    public String getUserInfo(String user_account) {
        // Unlike login_server, this method only prints a failed call, so bodyIn stays unset and
        // the method returns "error" instead of throwing.
        String result1 = null;
        String result;
        String methodGet = "getUserInfo";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("user_account", user_account);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            e.printStackTrace();
            e.getCause();
            result1 = "error";
        }
        result = result1;
        return result;
    }


    //获取喘息服务本月,本日数据
    public String getCxMonthInfo(String user_account) {
        // Has the same shape as getCxDayInfo and differs only in the operation name. Both send the
        // account as User_Account, whereas getUserInfo uses user_account, and both return the raw
        // text or "error".
        String result1 = null;
        String result;
        String methodGet = "getCx_MonthServiceCount";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Account", user_account);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();


        } catch (Exception e) {
            e.printStackTrace();
            e.getCause();
            result1 = "error";
        }
        result = result1;
        return result;
    }

    /**
     * Day counterpart of getCxMonthInfo. It does no parsing, so the caller receives whatever text
     * the service returns.
     */
    public String getCxDayInfo(String user_account) {
        String result1 = null;
        String result;
        String methodGet = "getCx_DayServiceCount";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Account", user_account);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();

        } catch (Exception e) {
            e.printStackTrace();
            e.getCause();
            result1 = "error";
        }
        result = result1;
        return result;
    }


    //根据人员id, 查询服务人员服务人数
    public String Rjzl_GetFwrsCount(String userid, String fwjlkssj, String fwjljssj, String fwjlfwzt) {
        // Passes the four filter values through unchanged as strings. No format check on the start
        // and end values happens here, so the service decides how to read them, and the result is
        // the raw first property or "error".
        String result1 = null;
        String result;
        String methodGet = "Rjzl_GetFwrsCount";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("userid", userid);
        rpc.addProperty("fwjlkssj", fwjlkssj);
        rpc.addProperty("fwjljssj", fwjljssj);
        rpc.addProperty("fwjlfwzt", fwjlfwzt);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();


        } catch (Exception e) {
            e.printStackTrace();
            e.getCause();
            result1 = "error";
        }
        result = result1;
        return result;
    }


    //保存服务内容
    public String Rjzl_AddFwnr(String FWJLFWNR, String FWJLFWRY, String FWJLLRBH, String AppVersion, String RecogType) throws Exception {
        // Saves content for a record. Unlike the start methods, it takes AppVersion from the
        // caller rather than from Update. A transport failure throws an Exception whose message
        // names endServiceWS, so log lines from this call and from the end-service calls look
        // alike.
        String result1;
        String result;
        String methodGet = "Rjzl_AddFwnr";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("FWJLFWNR", FWJLFWNR);
        rpc.addProperty("FWJLFWRY", FWJLFWRY);
        rpc.addProperty("FWJLLRBH", FWJLLRBH);
        rpc.addProperty("AppVersion", AppVersion);
        rpc.addProperty("RecogType", RecogType);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==endServiceWS==socket timeout");
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }


    //根据当前用户, 查询服务次数
    public String Rjzl_GetFwCount_end() {
        // Takes no argument and sends Session.getFwry() as userid, so Session must already hold
        // the intended value when this is called.
        String result1 = null;
        String result;
        String methodGet = "Rjzl_GetFwCount_end";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("userid", Session.getFwry());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();


        } catch (Exception e) {
            e.printStackTrace();
            e.getCause();
            result1 = "error";
        }
        result = result1;
        return result;
    }


    //根据老人编号获取老人姓名和本月喘息服务次数(getLrxxCxfwByCode)
    public String getCxfwLrInfoInfo(String lrxxcode) {
        // Calls getLrxxCxfwByCode with the code and returns the reply as one raw string, leaving
        // any splitting of its parts to the caller.
        String result1 = null;
        String result;
        String methodGet = "getLrxxCxfwByCode";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("lrxxcode", lrxxcode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();


        } catch (Exception e) {
            e.printStackTrace();
            e.getCause();
            result1 = "error";
        }
        result = result1;
        return result;
    }


    //根据老人密码获取老人code
    public String getCodeByPwd(String pwd) throws Exception {
        // Sends the password under the parameter name lridString, as getLrxxByPwd does. Although
        // the method is declared to throw, a transport failure here is only printed and ends as
        // "error".
        String result1;
        String result;
        String methodGet = "getLrCode";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("lridString", pwd);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }

    //根据老人密码获取老人信息
    public LrxxBean getLrxxByPwd(String pwd) throws Exception {
        // Builds one LrxxBean from the response children. Each child overwrites the same bean, so
        // when there are several children the last one's values remain. A missing lrxxcode or
        // lrxxname sets that field to null, and an unreadable body or a child that isn't a
        // SoapObject makes the whole call return null.
        String methodGet = "getLrxxByCode";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("lridString", pwd);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created before parsing so the loop can fill it. When the body has no children, this bean
        // is returned with nothing set.
        LrxxBean lrxxBean = new LrxxBean();
        try {

            SoapObject result = (SoapObject) envelope.bodyIn;

            // Walks the direct properties of the body itself, not a container inside property 0 as
            // the list methods below do.
            for (int i = 0; i < result.getPropertyCount(); i++) {
                SoapObject childInfo = (SoapObject) result.getProperty(i);


                try {

                    lrxxBean.setLrxxcode(childInfo.getProperty("lrxxcode").toString());

                } catch (Exception e) {
                    // Each field falls back independently, so a child can yield a code with a null
                    // name or the reverse.
                    lrxxBean.setLrxxcode(null);
                }

                try {
                    lrxxBean.setLrxxname(childInfo.getProperty("lrxxname").toString());
                } catch (Exception e) {
                    lrxxBean.setLrxxname(null);
                }




            }
        } catch (Exception e) {
            // Returns null, not a partly filled bean, when the body can't be walked.
            return null;
        }


        return lrxxBean;
    }


    //老人登录
    public String login_elder(String name, String pwd) throws Exception {
        // Uses the same request shape as login_server but calls lrLogin, sets no timeout and does
        // not rethrow, so a failed call yields "error".
        String result1;
        String result;
        String methodGet = "lrLogin";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", name);
        rpc.addProperty("User_Pwd", pwd);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }


    //获取服务次数
    public String getServiceCountWS(String name) throws Exception {
        // Returns the count as unparsed text. A transport failure throws; a body it can't read
        // gives "error".
        String result1;
        String result;
        String methodGet = "getServiceCount";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", name);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==getServiceCountWS==socket timeout");
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }


    //获取总时长WS
    //获取服务时间
    public String getServiceTime(String name) throws Exception {
        // Reads an integer from the reply and divides it by 60. The result is a whole number when
        // the integer divides evenly and has one decimal place otherwise.
        String result1;
        String result;
        String methodGet = "getServiceTime";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", name);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
            // Non-numeric or empty text throws here and the method returns "error".
            int time_s = Integer.parseInt(result1);
            // Example: 3600 % 60 is 0, so 3600 becomes "60", with no decimal point.
            if (time_s % 60 == 0) {
                result1 = time_s / 60 + "";
            } else {
                // Example: 90 becomes 1.5 and "1.5"; 100 becomes 1.666… and "1.7". A negative
                // reply still formats, so -90 becomes "-1.5".
                float time_f = time_s / 60.0f;
                // DecimalFormat built from a pattern uses the device locale's decimal separator,
                // so some locales produce "1,5" rather than "1.5".
                DecimalFormat decimalFormat = new DecimalFormat("0.0");//保留一位小数

                result1 = decimalFormat.format(time_f);//format 返回的是字符串
            }
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }

    //开始服务,上传地址和坐标点,得到服务编号,服务状态
    public String startServiceWS(StartServiceBean startServiceBean) throws Exception {
        // Posts the start record to startServiceNewVersion and returns the raw reply, leaving any
        // splitting to callers. A transport failure throws; an unreadable body gives "error".
        String result1;
        String result;
        String methodGet = "startServiceNewVersion";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        // Fields are copied straight from the bean, with no checks here on the time, address or
        // coordinate format.
        rpc.addProperty("FWJLKSSJ", startServiceBean.getFWJLKSSJ());
        rpc.addProperty("FWJLKSDZ", startServiceBean.getFWJLKSDZ());
        rpc.addProperty("FWJLKSZB", startServiceBean.getFWJLKSZB());
        rpc.addProperty("FWJLLRBH", startServiceBean.getFWJLLRBH());
        rpc.addProperty("FWJLFWRY", startServiceBean.getFWJLFWRY());
        rpc.addProperty("FWJLFWLX", startServiceBean.getFWJLFWLX());
        rpc.addProperty("FWJLFWZT", startServiceBean.getFWJLFWZT());
        rpc.addProperty("FWJLGDZT", startServiceBean.getFWJLGDZT());
        rpc.addProperty("FWJLFWNR", startServiceBean.getFWJLFWNR());
        // The bean's service type is sent under the parameter name RecogType, which differs from
        // its getter name.
        rpc.addProperty("RecogType", startServiceBean.getSERVICE_TYPE());
        // The version is read from Update at call time, not from the bean.
        rpc.addProperty("AppVersion", Update.getVersionId()); //添加版本号

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==startServiceWS==socket timeout");
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }

    //日间照料开始服务, 上传地址和坐标点, 得到服务编号,服务状态
    public String Rjzl_startService(StartServiceBean startServiceBean) throws Exception {
        // Same as startServiceWS, but calls Rjzl_startService, sends no FWJLGDZT and reuses the
        // same failure message text.
        String result1;
        String result;
        String methodGet = "Rjzl_startService";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("FWJLKSSJ", startServiceBean.getFWJLKSSJ());
        rpc.addProperty("FWJLKSDZ", startServiceBean.getFWJLKSDZ());
        rpc.addProperty("FWJLKSZB", startServiceBean.getFWJLKSZB());
        rpc.addProperty("FWJLLRBH", startServiceBean.getFWJLLRBH());
        rpc.addProperty("FWJLFWRY", startServiceBean.getFWJLFWRY());
        rpc.addProperty("FWJLFWLX", startServiceBean.getFWJLFWLX());
        rpc.addProperty("FWJLFWZT", startServiceBean.getFWJLFWZT());
        rpc.addProperty("FWJLFWNR", startServiceBean.getFWJLFWNR());
        rpc.addProperty("RecogType", startServiceBean.getSERVICE_TYPE());
        rpc.addProperty("AppVersion", Update.getVersionId()); //添加版本号

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==startServiceWS==socket timeout");
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }


    //喘息服务开始服务,上传地址和坐标点,得到服务编号,服务状态
    public String startCxServiceWS(StartServiceBean startServiceBean) throws Exception {
        // Variant for startService_Cx. It sends FWJLGDZT plus the extra FWJLUNIT, but no
        // RecogType.
        String result1;
        String result;
        String methodGet = "startService_Cx";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("FWJLKSSJ", startServiceBean.getFWJLKSSJ());
        rpc.addProperty("FWJLKSDZ", startServiceBean.getFWJLKSDZ());
        rpc.addProperty("FWJLKSZB", startServiceBean.getFWJLKSZB());
        rpc.addProperty("FWJLLRBH", startServiceBean.getFWJLLRBH());
        rpc.addProperty("FWJLFWRY", startServiceBean.getFWJLFWRY());
        rpc.addProperty("FWJLFWLX", startServiceBean.getFWJLFWLX());
        rpc.addProperty("FWJLFWZT", startServiceBean.getFWJLFWZT());
        rpc.addProperty("FWJLGDZT", startServiceBean.getFWJLGDZT());
        rpc.addProperty("FWJLFWNR", startServiceBean.getFWJLFWNR());
        rpc.addProperty("AppVersion", Update.getVersionId()); //添加版本号
        rpc.addProperty("FWJLUNIT", startServiceBean.getFWJLUNIT());  //添加单位
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==startServiceWS==socket timeout");
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }


    //结束服务,上传地址和坐标点,上传服务编号和服务状态
    public String endServiceWS(EndServiceBean endServiceBean) throws Exception {
        // Calls the same remote operation as Rjzl_endService but sends no FWJLFWNR, so the two
        // methods differ only in that one parameter.
        String result1;
        String result;
        String methodGet = "Rjzl_endService";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        // FWJLFWBH is taken from the bean; this method never reads Tem.fwbh itself.
        rpc.addProperty("FWJLFWBH", endServiceBean.getFWJLFWBH());
        rpc.addProperty("FWJLJSSJ", endServiceBean.getFWJLJSSJ());
        rpc.addProperty("FWJLJSDZ", endServiceBean.getFWJLJSDZ());
        rpc.addProperty("FWJLJSZB", endServiceBean.getFWJLJSZB());
        rpc.addProperty("FWJLGDZT", endServiceBean.getFWJLGDZT());
        rpc.addProperty("FWJLFWRY", endServiceBean.getFWJLFWRY());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==endServiceWS==socket timeout");
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }


    //日间照料结束服务, 上传地址和坐标点,上传服务编号和服务状态
    public String Rjzl_endService(EndServiceBean endServiceBean) throws Exception {
        // Closes a record by sending the end time, address, coordinates, content, state and staff
        // field. A transport failure throws; an unreadable body gives "error".
        String result1;
        String result;
        String methodGet = "Rjzl_endService";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("FWJLFWBH", endServiceBean.getFWJLFWBH());
        rpc.addProperty("FWJLJSSJ", endServiceBean.getFWJLJSSJ());
        rpc.addProperty("FWJLJSDZ", endServiceBean.getFWJLJSDZ());
        rpc.addProperty("FWJLJSZB", endServiceBean.getFWJLJSZB());
        rpc.addProperty("FWJLFWNR", endServiceBean.getFWJLFWNR());
        rpc.addProperty("FWJLGDZT", endServiceBean.getFWJLGDZT());
        rpc.addProperty("FWJLFWRY", endServiceBean.getFWJLFWRY());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==endServiceWS==socket timeout");
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }

    //根据员工编号获取老人数量
    public String getFwlrxxCountbyUserIDWS(String userId) throws Exception {
        // Sends the user id under User_Name. The count comes back as raw text or "error", and a
        // transport failure is only printed.
        String result1;
        String result;
        String methodGet = "getFwlrxxCountbyUserID";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", userId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }

    //根据老人code返回服务编号
    public String Rjzl_getFwjlfwbhByLrxxcode(String code) throws Exception {
        // Looks up the record by lrxxcode and returns the raw reply. A transport failure is only
        // printed and ends as "error".
        String result1;
        String result;
        String methodGet = "Rjzl_getFwjlfwbhByLrxxcode";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("lrxxcode", code);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }

    //查询用户是否在有效工作时间内
    public int userIswork(String UserID) throws Exception {
        // Expects a reply of the form number, dash, text. It returns the number and, as a side
        // effect, stores the text after the first dash in Tem.fwbh for later calls. It uses a 5000
        // ms timeout and throws on transport failure.
        int result = 0;
        String result1;
        String methodGet = "userIswork";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("userId", UserID);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        transport.setTimeout(5000);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==userIswork==socket timeout");
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
            // A reply without a dash returns 0 and leaves Tem.fwbh untouched.
            if (result1.contains("-")) {
                // Example: "12-ABC" gives time "12", Tem.fwbh "ABC" and result 12. For "5-A-B"
                // only the first dash splits, giving 5 and "A-B".
                String time = result1.substring(0, result1.indexOf("-"));
                // This is assigned before the number is parsed, so a reply like "x-ABC" still
                // updates Tem.fwbh even though the method then returns 0.
                Tem.fwbh = result1.substring(result1.indexOf("-") + 1);
                result = Integer.parseInt(time);
            }

        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * Parses the reply as an int. A transport failure throws, and anything it can't parse gives 0,
     * so a result of 0 can mean a real zero or a bad reply.
     */
    public int getMonthServiceCount(String UserID) throws Exception {
        int result = 0;
        String result1;
        String methodGet = "getMonthServiceCount";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", UserID);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==getMonthServiceCount==socket timeout");
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
            // Example: "7" gives 7, while "" or "7.0" throws NumberFormatException and gives 0.
            result = Integer.parseInt(result1);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }


    /**
     * Like getMonthServiceCount, but it also always sends the fixed type "1"; parsing and the 0
     * fallback are the same.
     */
    public int getMonthServiceTypeCount(String UserID) throws Exception {
        int result = 0;
        String result1;
        String methodGet = "getMonthServiceTypeCount";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", UserID);
        rpc.addProperty("type", "1");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==getMonthServiceTypeCount==socket timeout");
        }
        try {
            SoapObject object2 = (SoapObject) envelope.bodyIn;
            result1 = object2.getProperty(0).toString();
            result = Integer.parseInt(result1);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * Splits a reply of the form version{url} into an UpdateInfoBean. A transport failure is only
     * printed, and any reply it can't split returns null, so callers must check for null.
     */
    public UpdateInfoBean getUpdateInfo() throws Exception {
        String result1 = null;
        String methodGet = "GetVersion";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object2 = (SoapObject) envelope.bodyIn;
            result1 = object2.getProperty(0).toString();
            // Example: "a{b}" gives version "a" and url "b"; any text after "}" is dropped.
            String updateVersion = result1.substring(0, result1.indexOf("{"));
            // If "{" or "}" is missing, indexOf returns -1, substring throws, and the method
            // returns null.
            String updateAddress = result1.substring(result1.indexOf("{") + 1, result1.indexOf("}"));
            UpdateInfoBean updateInfoBean = new UpdateInfoBean();
            updateInfoBean.setVersionName(updateVersion);
            updateInfoBean.setUrl(updateAddress);
            return updateInfoBean;
        } catch (Exception e) {
            return null;
        }

    }


    //获取家住坐标
    public Map getLrxxjtzzWS(String lrxxcode) throws Exception {
        // Returns a raw Map whose keys "log" and "lat" hold the two halves of a comma-separated
        // reply, both as strings.
        String methodGet = "GetLrxxjtzz";
        String soapActionGet = nameSpace + methodGet;
        Map map = new HashMap();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("lrxxcode", lrxxcode);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object2 = (SoapObject) envelope.bodyIn;
            String result1 = object2.getProperty(0).toString();
            // An empty reply gives an empty map, not null, so callers must check for the keys as
            // well as for null.
            if (!result1.equals("")) {
                // Example: "a,b" gives log "a" and lat "b". "a,b,c" gives lat "b,c". A non-empty
                // reply with no comma throws and returns null.
                map.put("log", result1.substring(0, result1.indexOf(",")));
                map.put("lat", result1.substring(result1.indexOf(",") + 1));
            }

            return map;
        } catch (Exception e) {
            return null;
        }
    }

    //获取百度家住坐标
    public Map getLrxxjtzzBdWS(String lrxxcode) throws Exception {
        // Parses the reply exactly as getLrxxjtzzWS does, but calls GetLrxxBDjtzz and adds the
        // fixed mapType "0".
        String methodGet = "GetLrxxBDjtzz";
        String soapActionGet = nameSpace + methodGet;
        Map map = new HashMap();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("lrxxcode", lrxxcode);
        rpc.addProperty("mapType", "0");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object2 = (SoapObject) envelope.bodyIn;
            String result1 = object2.getProperty(0).toString();
            if (!result1.equals("")) {
                map.put("log", result1.substring(0, result1.indexOf(",")));
                map.put("lat", result1.substring(result1.indexOf(",") + 1));
            }

            return map;
        } catch (Exception e) {
            return null;
        }
    }

    //获取新闻
    public List<NewsBean> getNewsInfoWS() throws Exception {
        // Reads property 0 as a container and turns each of its children into a NewsBean from
        // TITLE, CONTENT and PUBTIME.
        String methodGet = "getNewsInfo";
        String soapActionGet = nameSpace + methodGet;
        List<NewsBean> listNews = new ArrayList<>();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            SoapObject resultObj = (SoapObject) object.getProperty(0);
            // All three fields are required. One missing field or one child that isn't an object
            // makes the whole method return null, discarding items already built.
            for (int i = 0; i < resultObj.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) resultObj.getProperty(i);
                NewsBean o = new NewsBean();
                o.setTitle(subObj.getProperty("TITLE").toString());
                o.setBody(subObj.getProperty("CONTENT").toString());
                o.setTime(subObj.getProperty("PUBTIME").toString());
                listNews.add(o);
            }
            return listNews;
        } catch (Exception e) {
            return null;
        }
    }

    //根据用户编号查询老人信息
    public List<FwlrxxBean> getFwlrxxbyUserID(String userId) throws Exception {
        // Builds one FwlrxxBean per child of property 0. Every field is required, so a single
        // incomplete record returns null for the whole list.
        String methodGet = "getFwlrxxbyUserID";
        String soapActionGet = nameSpace + methodGet;
        List<FwlrxxBean> listFwlrxx = new ArrayList<>();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", userId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            SoapObject resultObj = (SoapObject) object.getProperty(0);
            for (int i = 0; i < resultObj.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) resultObj.getProperty(i);
                FwlrxxBean o = new FwlrxxBean();
                o.setName(subObj.getProperty("lrxxname").toString());
                // "1" maps to 男 and any other value, including an empty one, maps to 女.
                o.setSex(subObj.getProperty("lrxxsexx").toString().equals("1") ? "男" : "女");
                o.setPhone(subObj.getProperty("lrxxtell").toString());
                o.setAddress(subObj.getProperty("lrxxjtzz").toString());
                listFwlrxx.add(o);
            }
            return listFwlrxx;
        } catch (Exception e) {
            return null;
        }
    }

    //根据编号查询全部信息
    public List<FwlrxxAllInfoBean> getFwlrxxAllbyUserID(String userId, String dtime) throws Exception {
        // Builds a fuller list with per-person counts and durations for dtime. Name, sex, phone
        // and address fall back to fixed text when absent, while lrxxcode, fwcount and fwsc are
        // required.
        String methodGet = "getFwlrxxAllbyUserID";
        String soapActionGet = nameSpace + methodGet;
        List<FwlrxxAllInfoBean> listFwlrxx = new ArrayList<>();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", userId);
        rpc.addProperty("dtime", dtime);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            SoapObject resultObj = (SoapObject) object.getProperty(0);
            for (int i = 0; i < resultObj.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) resultObj.getProperty(i);
                FwlrxxAllInfoBean o = new FwlrxxAllInfoBean();
                try {
                    o.setName(subObj.getProperty("lrxxname").toString());
                } catch (Exception e) {
                    // A missing name gets 待核实, which differs from the 未填写 used for the other
                    // optional fields.
                    o.setName("待核实");
                }
                try {
                    // Only a missing lrxxsexx gives 未填写; a present value other than "1" still maps
                    // to 女.
                    o.setSex(subObj.getProperty("lrxxsexx").toString().equals("1") ? "男" : "女");
                } catch (Exception e) {
                    o.setSex("未填写");
                }
                try {
                    o.setPhone(subObj.getProperty("lrxxtell").toString());
                } catch (Exception e) {
                    o.setPhone("未填写");
                }
                try {
                    o.setAddress(subObj.getProperty("lrxxjtzz").toString());
                } catch (Exception e) {
                    o.setAddress("未填写");
                }
                // These three fields have no fallback, so one record without any of them makes the
                // method return null.
                o.setLrId(subObj.getProperty("lrxxcode").toString());
                o.setFwCount(subObj.getProperty("fwcount").toString());
                o.setFwsc(subObj.getProperty("fwsc").toString());


                listFwlrxx.add(o);

            }
            return listFwlrxx;
        } catch (Exception e) {
            return null;
        }


    }

    //获取服务明细
    public List<FwmxBean> getFwmx(String userId, String FWJLFWLX) throws Exception {
        // Fetches the service detail list filtered by FWJLFWLX. Only jssj may be absent; every
        // other field is required, and a record missing one returns null for the whole list.
        String methodGet = "getServiceList";
        String soapActionGet = nameSpace + methodGet;
        List<FwmxBean> listFwmx = new ArrayList<>();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", userId);
        rpc.addProperty("FWJLFWLX", FWJLFWLX);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            SoapObject object2 = (SoapObject) envelope.bodyIn;
            SoapObject resultObj = (SoapObject) object2.getProperty(0);
            for (int i = 0; i < resultObj.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) resultObj.getProperty(i);
                FwmxBean o = new FwmxBean();
                o.setLrxm(subObj.getProperty("lrxm").toString());
                o.setFwdz(subObj.getProperty("fwdz").toString());
                o.setKssj(subObj.getProperty("kssj").toString());
                try {
                    // jssj alone is optional, and it is stored as "" when it is missing.
                    o.setJssj(subObj.getProperty("jssj").toString());
                } catch (Exception e) {
                    o.setJssj("");
                }
                o.setFwsc(subObj.getProperty("fwsc").toString());
                o.setFwtype(subObj.getProperty("fwtype").toString());


                listFwmx.add(o);

            }
            // Logs the name, start, end and duration of each record at info level after the whole
            // list is built, then returns the list.
            Log.i("-->服务明细", "************");
            for (FwmxBean i : listFwmx) {
                Log.i("-->老人姓名", i.getLrxm());
                Log.i("-->开始时间", i.getKssj());
                Log.i("-->结束时间", i.getJssj());
                Log.i("-->服务时长", i.getFwsc());
            }
            return listFwmx;
        } catch (Exception e) {
            return null;
        }


    }


    //获取服务对象每日服务明细
    public List<Fwmx_fwdx_Bean> getServiceMonthList(String userId, String FWJLFWLX, String dtime) throws Exception {
        // Same as getFwmx, with dtime added and each record also carrying fwnr, built into
        // Fwmx_fwdx_Bean.
        String methodGet = "getServiceMonthList";
        String soapActionGet = nameSpace + methodGet;
        List<Fwmx_fwdx_Bean> listFwmx = new ArrayList<>();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", userId);
        rpc.addProperty("FWJLFWLX", FWJLFWLX);
        rpc.addProperty("dtime", dtime);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            SoapObject object3 = (SoapObject) envelope.bodyIn;
            SoapObject resultObj = (SoapObject) object3.getProperty(0);
            for (int i = 0; i < resultObj.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) resultObj.getProperty(i);
                Fwmx_fwdx_Bean o = new Fwmx_fwdx_Bean();
                o.setLrxm(subObj.getProperty("lrxm").toString());
                o.setFwdz(subObj.getProperty("fwdz").toString());
                o.setKssj(subObj.getProperty("kssj").toString());
                try {
                    o.setJssj(subObj.getProperty("jssj").toString());
                } catch (Exception e) {
                    o.setJssj("");
                }
                o.setFwsc(subObj.getProperty("fwsc").toString());
                o.setFwtype(subObj.getProperty("fwtype").toString());
                // fwnr is required here, so a record without it makes the whole result null.
                o.setFwnr(subObj.getProperty("fwnr").toString());


                listFwmx.add(o);

            }
            Log.i("-->服务明细", "************");
            for (Fwmx_fwdx_Bean i : listFwmx) {
                Log.i("-->老人姓名", i.getLrxm());
                Log.i("-->开始时间", i.getKssj());
                Log.i("-->结束时间", i.getJssj());
                Log.i("-->服务时长", i.getFwsc());
            }
            return listFwmx;
        } catch (Exception e) {
            return null;
        }


    }


    //获取个人每日服务明细
    public List<Fwmx_fwdx_Bean> getLrServiceMonthList(String userId, String FWJLFWLX, String dtime, String lrxxcode) throws Exception {
        // Narrows getServiceMonthList to one person through lrxxcode; the parsing, required fields
        // and logging are the same.
        String methodGet = "getLrServiceMonthList";
        String soapActionGet = nameSpace + methodGet;
        List<Fwmx_fwdx_Bean> listFwmx = new ArrayList<>();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", userId);
        rpc.addProperty("FWJLFWLX", FWJLFWLX);
        rpc.addProperty("dtime", dtime);
        rpc.addProperty("lrxxcode", lrxxcode);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            SoapObject object4 = (SoapObject) envelope.bodyIn;
            SoapObject resultObj = (SoapObject) object4.getProperty(0);
            for (int i = 0; i < resultObj.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) resultObj.getProperty(i);
                Fwmx_fwdx_Bean o = new Fwmx_fwdx_Bean();
                o.setLrxm(subObj.getProperty("lrxm").toString());
                o.setFwdz(subObj.getProperty("fwdz").toString());
                o.setKssj(subObj.getProperty("kssj").toString());
                try {
                    o.setJssj(subObj.getProperty("jssj").toString());
                } catch (Exception e) {
                    o.setJssj("");
                }
                o.setFwsc(subObj.getProperty("fwsc").toString());
                o.setFwtype(subObj.getProperty("fwtype").toString());
                o.setFwnr(subObj.getProperty("fwnr").toString());


                listFwmx.add(o);

            }
            Log.i("-->服务明细", "************");
            for (Fwmx_fwdx_Bean i : listFwmx) {
                Log.i("-->老人姓名", i.getLrxm());
                Log.i("-->开始时间", i.getKssj());
                Log.i("-->结束时间", i.getJssj());
                Log.i("-->服务时长", i.getFwsc());
            }
            return listFwmx;
        } catch (Exception e) {
            return null;
        }


    }


    //检测是否录过该人脸
    public String checkExitFace(String usercode) throws Exception {
        // Sends usercode to exitFace and returns the raw reply or "error", leaving the meaning of
        // the value to callers.
        String result1;
        String result;
        String methodGet = "exitFace";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("usercode", usercode);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }

    //插入人脸信息到数据库
    public String insertFace(FaceInfoBean bean) throws Exception {
        // Sends all eight FaceInfoBean fields to insertFace. Despite the throws clause, a
        // transport failure is only printed, so a network error comes back as "error", the same as
        // an unreadable body.
        String result1;
        String result;
        String methodGet = "insertFace";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        // Property names mix styles, such as group_id beside username, and are sent exactly as
        // written here.
        rpc.addProperty("group_id", bean.getGroup_id());
        rpc.addProperty("user_id", bean.getUser_id());
        rpc.addProperty("user_info", bean.getUser_info());
        rpc.addProperty("face_token", bean.getFace_token());
        rpc.addProperty("username", bean.getUsername());
        rpc.addProperty("usercode", bean.getUsercode());
        rpc.addProperty("userphone", bean.getUserphone());
        rpc.addProperty("type", bean.getType());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);

        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object = (SoapObject) envelope.bodyIn;
            result1 = object.getProperty(0).toString();
        } catch (Exception e) {
            result1 = "error";
        }
        result = result1;
        return result;
    }

}
