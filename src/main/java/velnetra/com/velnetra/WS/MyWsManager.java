/*
 * Wraps every call the app makes to two SOAP web services and turns each reply into a string,
 * number, map, list or bean for the calling screens. Each public method builds a request named
 * after one server operation, adds named parameters, sends it through ksoap2 over HTTP and reads
 * the first property of the response body. Most operations go to the main endpoint, and the Rjzl_
 * methods go to the second one. The class keeps no per-call state, but userIswork writes Tem.fwbh
 * and Rjzl_getFwjlfwbhByLrxxcode reads Tem.QRLrxxname, so those session fields link calls
 * together. Every request blocks while HTTP runs, so callers must invoke these methods off the
 * Android main thread.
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
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Update.Update;

/**
 * 与服务器交互的webService类，使用单例
 */
public class MyWsManager {

    /**
     * Base address of the main service. The HTTP transport of every method without the Rjzl_
     * prefix posts to the derived wsurl1.
     */
    private static String SERVER_URL = "http://ws.example:9027/SHService.asmx";
    /**
     * Namespace used both to qualify each request element and to build the SOAPAction header as
     * namespace plus operation name. Both must match what the service declares, or it rejects the
     * call.
     */
    private static String nameSpace = "http://tempuri.org/";
    /**
     * Endpoint actually handed to HttpTransportSE for the main service. It is the base address
     * with the WSDL query appended, and the request is still posted there.
     */
    private static String wsurl1 = SERVER_URL + "?wsdl";
    /**
     * Second service, used only by Rjzl_startService, Rjzl_AddFwnr, Rjzl_endService and
     * Rjzl_getFwjlfwbhByLrxxcode. These still use the same namespace for their SOAPAction.
     */
    private static String SERVER_URL_rj = "http://ws.example:9027/SHService_Rjzl.asmx";
    private static String wsurl1_rj = SERVER_URL_rj + "?wsdl";

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * building another.
     */
    private static MyWsManager instance = new MyWsManager();

    /**
     * Returns the shared instance. The methods keep nothing in instance fields, so every caller
     * sees the same behaviour through it.
     */
    public static MyWsManager getInstance() {

        if (instance == null) {
            instance = new MyWsManager();
        }
        return instance;
    }

    /**
     * 用户登录
     */
    public String login_server(String name, String pwd) throws Exception {
        // Staff login. The server's raw first result is returned as a string, and interpreting it
        // is left to the caller. This method sets up the request pattern that every method below
        // repeats.
        String methodGet = "userLogin";
        String soapActionGet = nameSpace + methodGet;
        // The SoapObject names the remote operation. The properties added to it become its child
        // elements in the order they are added.
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        // Property names are sent as element names and must match the server's parameter names
        // exactly, including case.
        rpc.addProperty("User_Name", name);
        rpc.addProperty("User_Pwd", pwd);
        // SOAP 1.1 envelope, which fits the SOAPAction header style built above.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        // The dotNet flag makes ksoap2 encode the request the way .NET ASMX services expect, with
        // namespace-qualified parameters. Without it the server may receive the parameters as
        // empty.
        envelope.dotNet = true;
        // Sets the same request object as the envelope body to send.
        envelope.setOutputSoapObject(rpc);
        // A new transport is made for each call, so no connection state is shared between methods.
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        // Only this method and userIswork set an explicit 5000 ms timeout. The others rely on the
        // library's default.
        transport.setTimeout(5000);
        try {
            // Blocks until the server answers or the transport fails. On success the parsed reply
            // is stored in envelope.bodyIn.
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            // Any transport failure is turned into a plain Exception, so the caller can tell
            // "could not reach server" apart from the "error" string returned below.
            throw new Exception("WS __  timeout  exception");
        }

        try {
            // bodyIn holds the response element. If it is missing or is a SOAP fault rather than a
            // SoapObject, the cast or read throws and is mapped to "error".
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            // Property 0 is the operation's single result value, converted with toString whatever
            // type it carries.
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }

    /*
    * 获取用户个人信息
    * */
    public String getUserInfo(String user_account) {
        // Fetches the user's personal information as the server's raw string. Unlike login_server,
        // a failed call is not rethrown; reading the response then fails and "error" is returned.
        String methodGet = "getUserInfo";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        // Lower-case parameter name, unlike the "User_Account" key used by the two Cx count
        // methods below.
        rpc.addProperty("user_account", user_account);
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
        // Reached even after a failed call, because the catch above only prints. The failure then
        // surfaces as "error" from this block.
        try {
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            e.printStackTrace();
            e.getCause();
            return "error";
        }
    }

    /*
          * 获取查询医护人员当月业务量
          * */
    public String getCxMonthInfo(String user_account) {
        // Monthly service count for the Cx flow. It is returned unparsed as a string, or as
        // "error" on any failure.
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            e.printStackTrace();
            e.getCause();
            return "error";
        }
    }

    /*
         * 获取查询医护人员当日完成业务量
         * */
    public String getCxDayInfo(String user_account) {
        // Same shape as getCxMonthInfo but calls the daily count operation. Callers get the raw
        // string and must parse it themselves.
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            e.printStackTrace();
            e.getCause();
            return "error";
        }
    }

    /*
         * 根据老人编号获取老人信息
         * */
    public String getCxfwLrInfoInfo(String lrxxcode) {
        // Looks up an elder's record by code for the Cx flow and returns the server's string
        // unchanged, or "error".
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            e.printStackTrace();
            e.getCause();
            return "error";
        }
    }

    /**
     * app根据口令获取老人编号
     */
    public String getCodeByPwd(String pwd) throws Exception {
        // Sends the given passphrase under the "lridString" key and returns the code the server
        // maps it to. Although it declares Exception, call failures are only printed and become
        // "error".
        String methodGet = "getLrCode";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("lridString", pwd);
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 根据口令去服务器端查询老人信息
     */
    public LrxxBean getLrxxByPwd(String pwd) throws Exception {

        // Queries elder details by passphrase and fills one LrxxBean from the response children.
        String methodGet = "getLrxxByCode";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("lridString", pwd);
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
        // The bean is created before parsing, so an empty response yields a bean with nothing set
        // rather than null.
        LrxxBean bean = new LrxxBean();
        try {
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            // Each child overwrites the same bean, so with several children the last one's code
            // and name are what is returned.
            for (int i = 0; i < object1.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) object1.getProperty(i);
                // A missing field only nulls that field. The other field and the rest of the loop
                // still proceed.
                try {
                    bean.setLrxxcode(subObj.getProperty("lrxxcode").toString());
                } catch (Exception e) {
                    bean.setLrxxcode(null);
                }
                try {
                    bean.setLrxxname(subObj.getProperty("lrxxname").toString());
                } catch (Exception e) {
                    bean.setLrxxname(null);
                }
            }
            return bean;
        } catch (Exception e) {
            // Reached when bodyIn cannot be read or a child is not a SoapObject. The caller must
            // handle null separately from a bean with null fields.
            return null;
        }
    }

    /**
     * app用户登录验证
     */
    public String login_elder(String name, String pwd) throws Exception {
        // Elder-side login against the "lrLogin" operation. The call is made with the same
        // parameter names as staff login, and transport failures become "error" instead of an
        // exception.
        String methodGet = "lrLogin";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", name);
        rpc.addProperty("User_Pwd", pwd);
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 查询该用户的服务数量
     */
    public String getServiceCountWS(String name) throws Exception {
        // Returns the service count as the server's string. A transport failure is rethrown as an
        // Exception, while a malformed reply becomes "error".
        String methodGet = "getServiceCount";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", name);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 查询该用户的服务时长，服务器返回值除以60后返回
     */
    public String getServiceTime(String name) throws Exception {
        // Returns the server's service time divided by 60, as a whole number when it divides
        // evenly and otherwise with one decimal place.
        String methodGet = "getServiceTime";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", name);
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            // A non-numeric reply makes parseInt throw, which the catch below maps to "error".
            int time_s = Integer.parseInt(result1);
            // Exact multiples avoid the decimal. For example, 120 gives "2" rather than "2.0".
            if (time_s % 60 == 0) {
                return "" + time_s / 60;
            } else {
                // Float division keeps the fraction. For example, 150 gives 2.5 and 100 gives
                // 1.666….
                float time_f = time_s / 60.0f;
                // The "0.0" pattern always prints one decimal, so 2.5 becomes "2.5" and 1.666…
                // becomes "1.7" under DecimalFormat's default rounding.
                DecimalFormat format = new DecimalFormat("0.0");
                return format.format(time_f);
            }
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 开始服务
     */
    public String startServiceWS(StartServiceBean startServiceBean) throws Exception {
        // Starts a service record on the main endpoint. It copies the bean's fields one by one and
        // adds the recognition type and the app version.
        String methodGet = "startServiceNewVersion";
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
        // The bean's SERVICE_TYPE is sent under the server's "RecogType" name.
        rpc.addProperty("RecogType", startServiceBean.getSERVICE_TYPE());
        // The app version comes from Update.getVersionId at call time, not from the bean.
        rpc.addProperty("AppVersion", Update.getVersionId());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            // Transport failure is rethrown so the caller knows the start was not recorded. A
            // reply that arrives but cannot be read returns "error" instead.
            throw new Exception("WS==startServiceWS==socket timeout");
        }

        try {
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 开始服务,软件指令接口
     */
    public String Rjzl_startService(StartServiceBean startServiceBean) throws Exception {
        // The Rjzl_ variant of starting a service. It differs from startServiceWS only in omitting
        // FWJLGDZT and in posting to the second endpoint.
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
        rpc.addProperty("AppVersion", Update.getVersionId());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        // Uses the second endpoint, so the operation name must exist on that service rather than
        // the main one.
        HttpTransportSE transport = new HttpTransportSE(wsurl1_rj);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==startServiceWS==socket timeout");
        }

        try {
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 开始服务(Cx)
     */
    public String startCxServiceWS(StartServiceBean startServiceBean) throws Exception {
        // Starts a Cx service. Compared with startServiceWS, it sends FWJLUNIT and no RecogType,
        // and it calls "startService_Cx".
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
        rpc.addProperty("AppVersion", Update.getVersionId());
        // Added after AppVersion. The order only changes the element order in the request body.
        rpc.addProperty("FWJLUNIT", startServiceBean.getFWJLUNIT());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 结束服务
     */
    public String endServiceWS(EndServiceBean endServiceBean) throws Exception {
        // Ends a service on the main endpoint. FWJLFWBH carries the service number the server uses
        // to find the record opened at start.
        String methodGet = "endServiceNew";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        // Sent first. The remaining end time, location, content, status and staff fields follow in
        // the order the bean getters are listed.
        rpc.addProperty("FWJLFWBH", endServiceBean.getFWJLFWBH());
        rpc.addProperty("FWJLJSSJ", endServiceBean.getFWJLJSSJ());
        rpc.addProperty("FWJLJSDZ", endServiceBean.getFWJLJSDZ());
        rpc.addProperty("FWJLJSZB", endServiceBean.getFWJLJSZB());
        rpc.addProperty("FWJLFWNR", endServiceBean.getFWJLFWNR());
        rpc.addProperty("FWJLGDZT", endServiceBean.getFWJLGDZT());
        rpc.addProperty("FWJLFWRY", endServiceBean.getFWJLFWRY());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }

    /*
        * 添加服务内容,软件指令接口
        */
    public String Rjzl_AddFwnr(String lrxxcode, String fwnr) throws Exception {
        // Adds service content through the second endpoint. The parameters arrive as (lrxxcode,
        // fwnr), but the content is added to the request first, so argument order and element
        // order differ.
        String methodGet = "Rjzl_AddFwnr";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("FWJLFWNR", fwnr);
        rpc.addProperty("FWJLLRBH", lrxxcode);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1_rj);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==endServiceWS==socket timeout");
        }
        try {
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 结束服务,软件指令接口
     */
    public String Rjzl_endService(EndServiceBean endServiceBean) throws Exception {
        // Ends a service through the second endpoint. It sends the same seven fields as
        // endServiceWS, so the two differ only in endpoint and operation name.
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
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1_rj);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==endServiceWS==socket timeout");
        }
        try {
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 查询该用户服务老人数量
     */
    public String getFwlrxxCountbyUserIDWS(String userId) throws Exception {
        // Counts the elders served by this user. The identifier goes under "User_Name", and
        // transport failures are swallowed and become "error".
        String methodGet = "getFwlrxxCountbyUserID";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", userId);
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }

    /*
                * 根据老人编号获取服务编号
                * */
    public String Rjzl_getFwjlfwbhByLrxxcode() throws Exception {
        // Takes no arguments. The elder code comes from shared session state, so that state must
        // be filled before this is called.
        String methodGet = "Rjzl_getFwjlfwbhByLrxxcode";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        // Sends whatever Tem.QRLrxxname holds at call time as the "lrxxcode" parameter.
        rpc.addProperty("lrxxcode", Tem.QRLrxxname);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1_rj);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }


    /**
     * 查询该用户是否非空闲
     */
    public int userIswork(String UserID) throws Exception {
        // Checks whether the user is currently serving. Returns the number before the first dash,
        // stores the text after it in Tem.fwbh, and returns 0 when idle or unreadable.
        String methodGet = "userIswork";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("userId", UserID);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        // Explicit 5000 ms limit, so a slow server surfaces quickly as the rethrown exception
        // below.
        transport.setTimeout(5000);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS==userIswork==socket timeout");
        }
        try {
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            // Without a dash the user is treated as idle and Tem.fwbh is left as it was.
            if (result1.contains("-")) {
                // Only the text before the first dash is parsed. For example, "15-A-B" yields 15.
                String time = result1.substring(0, result1.indexOf("-"));
                // Written before parseInt runs, so for a reply like "x-B" Tem.fwbh becomes "B"
                // even though 0 is returned. In "15-A-B" it becomes "A-B".
                Tem.fwbh = result1.substring(result1.indexOf("-") + 1);
                return Integer.parseInt(time);
            } else {
                return 0;
            }
        } catch (Exception e) {
            // Parsing problems are mapped to 0, which the caller cannot tell apart from an idle
            // user.
            return 0;
        }
    }

    /**
     * 查询该用户当月完成服务量
     */
    public int getMonthServiceCount(String UserID) throws Exception {
        // Returns this month's completed service count as an int. Transport failures are rethrown,
        // while unreadable replies give 0.
        String methodGet = "getMonthServiceCount";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", UserID);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            // A non-numeric reply throws here and falls through to 0, the same value as a real
            // zero count.
            return Integer.parseInt(result1);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 查询该用户当月完成的“1”类服务量
     */
    public int getMonthServiceTypeCount(String UserID) throws Exception {
        // Same as getMonthServiceCount but filtered to one service type.
        String methodGet = "getMonthServiceTypeCount";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", UserID);
        // The type filter is fixed to "1" and cannot be chosen by the caller.
        rpc.addProperty("type", "1");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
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
            String result1 = object2.getProperty(0).toString();
            return Integer.parseInt(result1);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取最新App版本
     */
    public UpdateInfoBean getUpdateInfo() throws Exception {
        // Reads the newest app version. The reply is one string with the version text followed by
        // the download location in braces.
        String methodGet = "GetVersion";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            // Everything before the first "{" is the version. For example, "2.1{loc}" gives "2.1".
            String updateVersion = result1.substring(0, result1.indexOf("{"));
            // The text between the first "{" and the first "}" is the location, "loc" in the
            // example. If either brace is missing, substring throws.
            String updateAddress = result1.substring(result1.indexOf("{") + 1, result1.indexOf("}"));
            UpdateInfoBean updateInfoBean = new UpdateInfoBean();
            updateInfoBean.setVersionName(updateVersion);
            updateInfoBean.setUrl(updateAddress);
            return updateInfoBean;
        } catch (Exception e) {
            // Any parse failure, including a reply without braces, gives null. Callers must check
            // for null before comparing versions.
            return null;
        }
    }

    /**
     * 获取老人家庭住址坐标
     */
    public Map getLrxxjtzzWS(String lrxxcode) throws Exception {
        // Fetches an elder's home coordinates as a map with "log" and "lat" string values, split
        // from a "first,second" reply.
        String methodGet = "GetLrxxjtzz";
        String soapActionGet = nameSpace + methodGet;
        // The map is created up front so that an empty reply returns an empty map rather than
        // null.
        Map map = new HashMap();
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            // Only a non-empty reply is split. An empty string leaves the map without keys.
            if (!result1.equals("")) {
                // Splits at the first comma. For example, "120.1,30.2" gives log "120.1" and lat
                // "30.2"; with no comma, substring throws.
                map.put("log", result1.substring(0, result1.indexOf(",")));
                map.put("lat", result1.substring(result1.indexOf(",") + 1));
            }
            return map;
        } catch (Exception e) {
            // Null means the reply was unreadable or had no comma, while an empty map means the
            // server sent an empty string.
            return null;
        }
    }

    /**
     * 获取老人家庭住址坐标(BD)
     */
    public Map getLrxxjtzzBdWS(String lrxxcode) throws Exception {
        // Same parsing as getLrxxjtzzWS, but calls a different operation that also takes a map
        // type.
        String methodGet = "GetLrxxBDjtzz";
        String soapActionGet = nameSpace + methodGet;
        Map map = new HashMap();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("lrxxcode", lrxxcode);
        // The map type is fixed to "0" for every call.
        rpc.addProperty("mapType", "0");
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            if (!result1.equals("")) {
                map.put("log", result1.substring(0, result1.indexOf(",")));
                map.put("lat", result1.substring(result1.indexOf(",") + 1));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取资讯消息
     */
    public List<NewsBean> getNewsInfoWS() throws Exception {
        // Loads news items. Each child row of the result becomes one NewsBean with title, body and
        // publish time.
        String methodGet = "getNewsInfo";
        String soapActionGet = nameSpace + methodGet;
        List<NewsBean> listNews = new ArrayList<NewsBean>();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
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
            // The result is a single wrapper element whose children are the rows, so rows are read
            // one level below property 0.
            SoapObject resultObj = (SoapObject) object.getProperty(0);
            for (int i = 0; i < resultObj.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) resultObj.getProperty(i);
                NewsBean newsBean = new NewsBean();
                // No per-field fallback here. One row missing TITLE, CONTENT or PUBTIME makes the
                // whole method return null.
                newsBean.setTitle(subObj.getProperty("TITLE").toString());
                newsBean.setBody(subObj.getProperty("CONTENT").toString());
                newsBean.setTime(subObj.getProperty("PUBTIME").toString());
                listNews.add(newsBean);
            }
            return listNews;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取该用户服务的老人信息
     */
    public List<FwlrxxBean> getFwlrxxbyUserID(String userId) throws Exception {
        // Lists the elders served by this user with name, sex, phone and address. Any missing
        // field in any row discards the whole list and returns null.
        String methodGet = "getFwlrxxbyUserID";
        String soapActionGet = nameSpace + methodGet;
        List<FwlrxxBean> listFwlrxx = new ArrayList<FwlrxxBean>();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", userId);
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            SoapObject resultObj = (SoapObject) object1.getProperty(0);
            for (int i = 0; i < resultObj.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) resultObj.getProperty(i);
                FwlrxxBean fwlrxxBean = new FwlrxxBean();
                fwlrxxBean.setName(subObj.getProperty("lrxxname").toString());
                // Only "1" maps to "男". Every other value, including an empty one, becomes "女".
                fwlrxxBean.setSex(subObj.getProperty("lrxxsexx").toString().equals("1") ? "男" : "女");
                fwlrxxBean.setPhone(subObj.getProperty("lrxxtell").toString());
                fwlrxxBean.setAddress(subObj.getProperty("lrxxjtzz").toString());
                listFwlrxx.add(fwlrxxBean);
            }
            return listFwlrxx;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取该用户服务的老人详细信息
     */
    public List<FwlrxxAllInfoBean> getFwlrxxAllbyUserID(String userId, String dtime) throws Exception {
        // Detailed version of the served-elder list for the given time filter. It adds code,
        // service count and service duration to each row.
        String methodGet = "getFwlrxxAllbyUserID";
        String soapActionGet = nameSpace + methodGet;
        List<FwlrxxAllInfoBean> listFwlrxx = new ArrayList<FwlrxxAllInfoBean>();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", userId);
        rpc.addProperty("dtime", dtime);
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
            SoapObject object2 = (SoapObject) envelope.bodyIn;
            SoapObject resultObj = (SoapObject) object2.getProperty(0);
            for (int i = 0; i < resultObj.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) resultObj.getProperty(i);
                FwlrxxAllInfoBean fwlrxxBean = new FwlrxxAllInfoBean();
                // Name, sex, phone and address each get a placeholder when missing, so an
                // incomplete row still appears.
                try {
                    fwlrxxBean.setName(subObj.getProperty("lrxxname").toString());
                } catch (Exception e) {
                    fwlrxxBean.setName("待核实");
                }
                try {
                    fwlrxxBean.setSex(subObj.getProperty("lrxxsexx").toString().equals("1") ? "男" : "女");
                } catch (Exception e) {
                    fwlrxxBean.setSex("未填写");
                }
                try {
                    fwlrxxBean.setPhone(subObj.getProperty("lrxxtell").toString());
                } catch (Exception e) {
                    fwlrxxBean.setPhone("未填写");
                }
                try {
                    fwlrxxBean.setAddress(subObj.getProperty("lrxxjtzz").toString());
                } catch (Exception e) {
                    fwlrxxBean.setAddress("未填写");
                }
                // Code, count and duration have no fallback. If any row lacks one of them, the
                // whole list is dropped and null is returned.
                fwlrxxBean.setLrId(subObj.getProperty("lrxxcode").toString());
                fwlrxxBean.setFwCount(subObj.getProperty("fwcount").toString());
                fwlrxxBean.setFwsc(subObj.getProperty("fwsc").toString());
                listFwlrxx.add(fwlrxxBean);
            }
            return listFwlrxx;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 获取服务相关明细
     */
    public List<FwmxBean> getFwmx(String userId, String FWJLFWLX) throws Exception {
        // Lists service records of the given type. Only the end time may be missing; any other
        // missing field returns null for the whole list.
        String methodGet = "getServiceList";
        String soapActionGet = nameSpace + methodGet;
        List<FwmxBean> listFwmx = new ArrayList<FwmxBean>();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", userId);
        rpc.addProperty("FWJLFWLX", FWJLFWLX);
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
            SoapObject object2 = (SoapObject) envelope.bodyIn;
            SoapObject resultObj = (SoapObject) object2.getProperty(0);
            for (int i = 0; i < resultObj.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) resultObj.getProperty(i);
                FwmxBean fwmxBean = new FwmxBean();
                fwmxBean.setLrxm(subObj.getProperty("lrxm").toString());
                fwmxBean.setFwdz(subObj.getProperty("fwdz").toString());
                fwmxBean.setKssj(subObj.getProperty("kssj").toString());
                // A record without an end time gets an empty string, so the logging below never
                // receives a null end time.
                try {
                    fwmxBean.setJssj(subObj.getProperty("jssj").toString());
                } catch (Exception e) {
                    fwmxBean.setJssj("");
                }
                fwmxBean.setFwsc(subObj.getProperty("fwsc").toString());
                fwmxBean.setFwtype(subObj.getProperty("fwtype").toString());
                listFwmx.add(fwmxBean);
            }
            // The logging runs after the list is fully built and does not change what is returned.
            Log.i("-->服务明细", "************");
            for (FwmxBean fwmx : listFwmx) {
                Log.i("-->老人姓名", fwmx.getLrxm());
                Log.i("-->开始时间", fwmx.getKssj());
                Log.i("-->结束时间", fwmx.getJssj());
                Log.i("-->服务时长", fwmx.getFwsc());
            }
            return listFwmx;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 获取某月服务相关明细
     */
    public List<Fwmx_fwdx_Bean> getServiceMonthList(String userId, String FWJLFWLX, String dtime) throws Exception {
        // Like getFwmx but limited by the time filter, and it also reads the content field, which
        // has no fallback.
        String methodGet = "getServiceMonthList";
        String soapActionGet = nameSpace + methodGet;
        List<Fwmx_fwdx_Bean> listFwmx = new ArrayList<Fwmx_fwdx_Bean>();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", userId);
        rpc.addProperty("FWJLFWLX", FWJLFWLX);
        rpc.addProperty("dtime", dtime);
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
            SoapObject object3 = (SoapObject) envelope.bodyIn;
            SoapObject resultObj = (SoapObject) object3.getProperty(0);
            for (int i = 0; i < resultObj.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) resultObj.getProperty(i);
                Fwmx_fwdx_Bean fwmxBean = new Fwmx_fwdx_Bean();
                fwmxBean.setLrxm(subObj.getProperty("lrxm").toString());
                fwmxBean.setFwdz(subObj.getProperty("fwdz").toString());
                fwmxBean.setKssj(subObj.getProperty("kssj").toString());
                try {
                    fwmxBean.setJssj(subObj.getProperty("jssj").toString());
                } catch (Exception e) {
                    fwmxBean.setJssj("");
                }
                fwmxBean.setFwsc(subObj.getProperty("fwsc").toString());
                fwmxBean.setFwtype(subObj.getProperty("fwtype").toString());
                // The content field is required. A row without "fwnr" makes the method return
                // null, unlike the end time, which has a fallback.
                fwmxBean.setFwnr(subObj.getProperty("fwnr").toString());
                listFwmx.add(fwmxBean);
            }
            Log.i("-->服务明细", "************");
            for (Fwmx_fwdx_Bean fwmx : listFwmx) {
                Log.i("-->老人姓名", fwmx.getLrxm());
                Log.i("-->开始时间", fwmx.getKssj());
                Log.i("-->结束时间", fwmx.getJssj());
                Log.i("-->服务时长", fwmx.getFwsc());
            }
            return listFwmx;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 获取某一老人 服务相关明细
     */
    public List<Fwmx_fwdx_Bean> getLrServiceMonthList(String userId, String FWJLFWLX, String dtime, String lrxxcode) throws Exception {
        // Narrows getServiceMonthList to one elder by also sending the elder code. The parsing and
        // fallbacks are identical.
        String methodGet = "getLrServiceMonthList";
        String soapActionGet = nameSpace + methodGet;
        List<Fwmx_fwdx_Bean> listFwmx = new ArrayList<Fwmx_fwdx_Bean>();
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("User_Name", userId);
        rpc.addProperty("FWJLFWLX", FWJLFWLX);
        rpc.addProperty("dtime", dtime);
        // The elder code is added last. Like every parameter, its name must match the server's
        // exactly.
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
            SoapObject object4 = (SoapObject) envelope.bodyIn;
            SoapObject resultObj = (SoapObject) object4.getProperty(0);
            for (int i = 0; i < resultObj.getPropertyCount(); i++) {
                SoapObject subObj = (SoapObject) resultObj.getProperty(i);
                Fwmx_fwdx_Bean fwmxBean = new Fwmx_fwdx_Bean();
                fwmxBean.setLrxm(subObj.getProperty("lrxm").toString());
                fwmxBean.setFwdz(subObj.getProperty("fwdz").toString());
                fwmxBean.setKssj(subObj.getProperty("kssj").toString());
                try {
                    fwmxBean.setJssj(subObj.getProperty("jssj").toString());
                } catch (Exception e) {
                    fwmxBean.setJssj("");
                }
                fwmxBean.setFwsc(subObj.getProperty("fwsc").toString());
                fwmxBean.setFwtype(subObj.getProperty("fwtype").toString());
                fwmxBean.setFwnr(subObj.getProperty("fwnr").toString());
                listFwmx.add(fwmxBean);
            }
            Log.i("-->服务明细", "************");
            for (Fwmx_fwdx_Bean fwmx : listFwmx) {
                Log.i("-->老人姓名", fwmx.getLrxm());
                Log.i("-->开始时间", fwmx.getKssj());
                Log.i("-->结束时间", fwmx.getJssj());
                Log.i("-->服务时长", fwmx.getFwsc());
            }
            return listFwmx;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 查询服务人员是否录入人脸
     */
    public String checkExitFace(String usercode) throws Exception {
        // Asks whether a face is on file for this staff code and returns the server's raw answer,
        // or "error" if the reply is unreadable.
        String methodGet = "exitFace";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("usercode", usercode);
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 添加人脸
     */
    public String insertFace(FaceInfoBean bean) throws Exception {
        // Registers a face record by sending every FaceInfoBean field under the server's parameter
        // names. The result string is returned unchanged.
        String methodGet = "insertFace";
        String soapActionGet = nameSpace + methodGet;
        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("group_id", bean.getGroup_id());
        rpc.addProperty("user_id", bean.getUser_id());
        rpc.addProperty("user_info", bean.getUser_info());
        rpc.addProperty("face_token", bean.getFace_token());
        rpc.addProperty("username", bean.getUsername());
        rpc.addProperty("usercode", bean.getUsercode());
        rpc.addProperty("userphone", bean.getUserphone());
        // The bean's type is sent as given, with no default applied.
        rpc.addProperty("type", bean.getType());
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
            SoapObject object1 = (SoapObject) envelope.bodyIn;
            String result1 = object1.getProperty(0).toString();
            return result1;
        } catch (Exception e) {
            return "error";
        }
    }


}
