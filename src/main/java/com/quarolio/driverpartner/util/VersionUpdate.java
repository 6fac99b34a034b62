/*
 * Asks the update web service, over SOAP 1.1, for a version string and an upgrade address, each
 * keyed by the sys and cityCode arguments. Both methods build the same request: a SoapObject in
 * the service namespace carrying the two parameters, wrapped in an envelope and sent through a new
 * HttpTransportSE to the address from ServiceInterface.getUpdateWebService(). Each call blocks the
 * calling thread until the transport returns. The reply's result property is returned as a string,
 * and the failures that are caught print a stack trace and leave an empty string.
 */
package com.quarolio.driverpartner.util;

import com.quarolio.driverpartner.constant.ServiceInterface;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class VersionUpdate {

    //获取版本号
    public String getVersion(String sys,String cityCode) {

        //调用的方法名称
        final String methodName = "GetVersion";
        //创建HttpTransportSE对象，传递WebService服务器地址
        HttpTransportSE transport = new HttpTransportSE(ServiceInterface.getUpdateWebService());
        //创建SoapObject对象
        SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);

        //设置调用WebService接口所需传入的参数
        soapObject.addProperty("sys", sys);//属性名称（和webservice对应），属性值
        soapObject.addProperty("cityCode", cityCode);

        //生成调用WebService方法的SOAP请求信息，并制定SOAP版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = soapObject;
        // dotNet makes ksoap2 encode the parameters in the namespaced form that .NET services
        // read.
        envelope.dotNet = true;

        //设置数据格式
        envelope.setOutputSoapObject(soapObject);
        // The action is built from the same namespace and method name as the request body, so the
        // two stay in agreement whenever methodName changes.
        String soapActionPath = "http://tempuri.org/" + methodName;

        //调用webservice

        try {
           // Network and parsing errors are printed and swallowed, so a failed call does not throw
           // here and execution goes on to read the envelope.
           transport.call(soapActionPath, envelope);
       } catch (Exception ex) {
           ex.printStackTrace();
       }

        // When the call fails or answers a fault, result is null and the caught null access leaves
        // version as an empty string, which callers must treat as no answer.
        SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
        String version = "";
        try{
            // The answer is read from the property named after the method with "Result" appended,
            // which here is "GetVersionResult".
            version = result.getProperty(methodName + "Result").toString();
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }

        return version;
    }

    public String getUpdateURL(String sys,String cityCode){

           //调用的方法名称
           final String methodName = "GetUpgradeUrl";
           //创建HttpTransportSE对象，传递WebService服务器地址
           HttpTransportSE transport = new HttpTransportSE(ServiceInterface.getUpdateWebService());
           //创建SoapObject对象
           SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);

           //设置调用WebService接口所需传入的参数
           soapObject.addProperty("sys", sys);//属性名称（和webservice对应），属性值
           soapObject.addProperty("cityCode", cityCode);

           //生成调用WebService方法的SOAP请求信息，并制定SOAP版本
           SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
           envelope.bodyOut = soapObject;
           envelope.dotNet = true;

           //设置数据格式
           envelope.setOutputSoapObject(soapObject);
           String soapActionPath = "http://tempuri.org/" + methodName;

           //调用webservice

           try {
              // As in getVersion, a failed call is only printed, so the code below still runs
              // against whatever the envelope holds.
              transport.call(soapActionPath, envelope);
          } catch (Exception ex) {
              ex.printStackTrace();
          }

           // A fault reply or no reply leaves bodyIn as something other than a SoapObject, so
           // result is null. The caught null access below then keeps url as the empty string.
           SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
           String url = "";
           try{
              // The property read here is "GetUpgradeUrlResult", built the same way as in
              // getVersion.
              url = result.getProperty(methodName + "Result").toString();
           }catch (NullPointerException ex){

               ex.printStackTrace();
           }

     // An empty string comes back both after a caught failure and when the service really answers
     // with an empty value, and callers cannot tell the two apart.
     return url;
    }
}
