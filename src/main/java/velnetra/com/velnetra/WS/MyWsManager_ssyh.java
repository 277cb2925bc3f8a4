/*
 * Wraps calls to one ASMX web service over SOAP 1.1 through ksoap2, with one public method per
 * remote operation. Every method follows the same path. It builds a SoapObject named after the
 * operation in the fixed namespace and adds the parameters as properties. It wraps that object in
 * a .NET-style envelope, posts it with a five-second timeout, and returns the first property of
 * the response body as text. Transport failures surface as a generic Exception whose message drops
 * the original cause, while a response that cannot be read becomes the string "error". Methods
 * that send user_account without taking it as a parameter read it from Session.getFwry().
 */
package velnetra.com.velnetra.WS;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import velnetra.com.velnetra.Session.Session;

public class MyWsManager_ssyh {

    //存储唯一的单例
    private static MyWsManager_ssyh instance = new MyWsManager_ssyh();

    //返回实例化结果给外部方法
    public static MyWsManager_ssyh getInstance() {
        //首先判断instance是否为空，如果为空，则创建之后返回，如果不为空，则直接返回。
        if (null == instance) {
            instance = new MyWsManager_ssyh();
        }
        return instance;

    }

    //webservice基础参数
    private static String nameSpace = "http://tempuri.org/";
    private static String SERVER_URL = "http://appservice.example:9027/SHService_Timebank.asmx";

    /**
     * HttpTransportSE posts each request to this address, query suffix included.
     */
    private static String wsurl1 = SERVER_URL + "?wsdl";

    /**
     * 获取用户信息
     */
    public String getUserInfo()
            throws Exception {
        String methodGet = "getUserInfo";
        // ASMX services route on the SOAPAction header, which must match the namespace plus
        // operation name exactly.
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("user_account", Session.getFwry());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        // dotNet true makes ksoap2 write the parameters in the service namespace, the way ASMX
        // expects. Without it the server would not bind the parameters.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        // Timeout is in milliseconds: 5000 gives five seconds before transport.call throws.
        transport.setTimeout(5000);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the call, whether a timeout or another I/O error, is printed and
            // replaced by this one message. Callers cannot tell the causes apart.
            throw new Exception("WS __  timeout  exception");
        }
        try {
            // A fault reply or an empty body is not a SoapObject, so the cast or getProperty(0)
            // throws and the method returns "error" instead of throwing.
            final SoapObject object = (SoapObject) envelope.bodyIn;
            // getProperty(0) takes the first child of the response element, and toString yields
            // its text, which is passed back unparsed.
            String result = object.getProperty(0).toString();
            return result;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 获取时间银行用户服务信息
     */
    public String getUserServiceData()
            throws Exception {
        String methodGet = "getUserServiceData";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        // Uses the same account source as getUserInfo, so both calls describe the user currently
        // held in Session.
        rpc.addProperty("user_account", Session.getFwry());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        transport.setTimeout(5000);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS __  timeout  exception");
        }
        try {
            final SoapObject object = (SoapObject) envelope.bodyIn;
            String result = object.getProperty(0).toString();
            return result;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 获取上门助餐订单信息
     *
     * @param getAll 是否获取所有订单
     */
    public String getAppointOrders(String getAll)
            throws Exception {
        String methodGet = "getAppointOrders";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("user_account", Session.getFwry());
        // getAll is passed through as the caller's string with no checking. How it is read is up
        // to the server.
        rpc.addProperty("getAll", getAll);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        transport.setTimeout(5000);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS __  timeout  exception");
        }
        try {
            final SoapObject object = (SoapObject) envelope.bodyIn;
            String result = object.getProperty(0).toString();
            return result;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 申请服务
     *
     * @param lrxxname        老人姓名
     * @param sex             老人性别
     * @param personId        老人身份证件号
     * @param phone           老人联系电话
     * @param address         老人地址
     * @param service_kind    服务类型
     * @param service_desc    服务备注
     */
    public String apply_service(String lrxxname, String sex, String personId, String phone, String address, String service_kind, String service_desc)
            throws Exception {
        String methodGet = "apply_service";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        // All seven values go out as string properties in the order added. This method sends no
        // account from Session.
        rpc.addProperty("lrxxname", lrxxname);
        rpc.addProperty("sex", sex);
        rpc.addProperty("personId", personId);
        rpc.addProperty("phone", phone);
        rpc.addProperty("address", address);
        rpc.addProperty("service_kind", service_kind);
        rpc.addProperty("service_desc", service_desc);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        transport.setTimeout(5000);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS __  timeout  exception");
        }
        try {
            final SoapObject object = (SoapObject) envelope.bodyIn;
            String result = object.getProperty(0).toString();
            return result;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 时间币转赠
     *
     * @param user_account    转赠人account
     * @param receiver_account   受赠人account
     * @param transferTime   转赠时间币数量（数字）
     */
    public String transferTime(String user_account, String receiver_account, float transferTime)
            throws Exception {
        String methodGet = "transferTime";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("user_account", user_account);
        rpc.addProperty("receiver_account", receiver_account);
        // The float is sent as text through Float.toString, so 2.5f becomes "2.5", 10f becomes
        // "10.0", and 1.0E7f stays in exponent form "1.0E7".
        rpc.addProperty("transferTime", transferTime+"");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        transport.setTimeout(5000);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS __  timeout  exception");
        }
        try {
            final SoapObject object = (SoapObject) envelope.bodyIn;
            String result = object.getProperty(0).toString();
            return result;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 开始服务
     *
     * @param oddNo       订单编号
     * @param base64Img    图片(base64)
     * @param user_account    服务人员id
     */
    public String startService(String oddNo, String base64Img, String user_account)
            throws Exception {
        String methodGet = "startService";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("oddNo", oddNo);
        // The whole image travels as one string property in the same envelope, so request size
        // grows with the image.
        rpc.addProperty("base64Img", base64Img);
        rpc.addProperty("user_account", user_account);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        transport.setTimeout(5000);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS __  timeout  exception");
        }
        try {
            final SoapObject object = (SoapObject) envelope.bodyIn;
            String result = object.getProperty(0).toString();
            return result;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 抢单
     *
     * @param user_account  服务人员id
     * @param user_name    服务人员姓名
     * @param oddNo    订单编号
     */
    public String grabOrder(String user_account, String user_name, String oddNo)
            throws Exception {
        // The caller supplies both the account and the name here instead of the method reading
        // them from Session.
        String methodGet = "grabOrder";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("user_account", user_account);
        rpc.addProperty("user_name", user_name);
        rpc.addProperty("orgNo", oddNo);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        transport.setTimeout(5000);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS __  timeout  exception");
        }
        try {
            final SoapObject object = (SoapObject) envelope.bodyIn;
            String result = object.getProperty(0).toString();
            return result;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 获取上门助餐历史订单信息
     */
    public String getOrdersCompleted()
            throws Exception {
        // Same request as getAppointOrders but without the getAll flag. Only the Session account
        // is sent.
        String methodGet = "getOrdersCompleted";
        String soapActionGet = nameSpace + methodGet;

        SoapObject rpc = new SoapObject(nameSpace, methodGet);
        rpc.addProperty("user_account", Session.getFwry());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE transport = new HttpTransportSE(wsurl1);
        transport.setTimeout(5000);
        try {
            transport.call(soapActionGet, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("WS __  timeout  exception");
        }
        try {
            final SoapObject object = (SoapObject) envelope.bodyIn;
            String result = object.getProperty(0).toString();
            // As in the other methods, the caller gets either the raw reply text or "error", and
            // must check for "error" before parsing the result.
            return result;
        } catch (Exception e) {
            return "error";
        }
    }

}
