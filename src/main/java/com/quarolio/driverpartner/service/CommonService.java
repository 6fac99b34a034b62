/*
 * Calls SOAP 1.1 web service methods and turns their replies into CommonData. The map overload of
 * postData builds the request body from the parameter map and adds a token header. It sends the
 * request to the address from ServiceInterface and returns the text of the named reply property.
 * The synchronized overload reads the property named after the method plus Result and hands that
 * text to getCommonData. getCommonData reads the Success, RntData and Msg JSON fields, or fills in
 * failure values.
 */
package com.quarolio.driverpartner.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.model.CommonData;
import com.gardevik.androidorm.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class CommonService {

    /**
     * Holds the class lock, so only one call through this overload runs at a time; the other
     * overload takes no lock. For interface GetList the property read is GetListResult.
     */
    public synchronized static CommonData postData(String interfaceName,Map<String, Object> parameters){

        String ret = postData(parameters, interfaceName, interfaceName + "Result");

        return getCommonData(ret);
    }



    public static String postData(Map<String, Object> parameters, String method, String ResultName){

        String webService= ServiceInterface.getWebService();
        Log.e("请求域名",webService);
        String URL = webService;

        // The action is the fixed namespace followed by the method name, and the same name becomes
        // the body element.
        String SOAP_ACTION = "http://tempuri.org/" + method;
        String METHOD_NAME = method;
        String NAMESPACE = "http://tempuri.org/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        Set<?> entrySet = parameters.entrySet();
        for(Object o:entrySet){
            Map.Entry <String, Object>entry = (Map.Entry<String, Object>)o;
            rpc.addProperty(entry.getKey().toString(), entry.getValue());
            Log.d("isSuccessStudyAll", "键:...."+entry.getKey().toString()+".....值:....."+entry.getValue());
        }

        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        Element[] element = new Element[1];
        //为SoapHeader设置
        element[0]= new Element().createElement("http://tempuri.org/", "SecurityToken");

        Element elementOne= new Element().createElement("http://tempuri.org/", "Key");
        // The header has the form SecurityToken containing a Key element whose text is the token
        // from ServiceInterface.
        elementOne.addChild(Node.TEXT, ServiceInterface.getTokenKey());

        element[0].addChild(Node.ELEMENT, elementOne);

        env.headerOut=element;
        env.bodyOut = rpc;
        // Tells ksoap2 to serialize the request in the style a .NET service expects.
        env.dotNet = true;
        env.setOutputSoapObject(rpc);

        HttpTransportSE httpTranstation = new HttpTransportSE(URL);
        String result = "";
        try {
            Log.d("CallBegin", "开始调用:" + METHOD_NAME);
            httpTranstation.call(SOAP_ACTION, env);
        } catch (Exception e) {
            e.printStackTrace();
            // On a transport failure the exception message is returned in place of a reply, so
            // callers get that text rather than an exception.
            return e.getMessage();
        }
        SoapObject retObj = (SoapObject)env.bodyIn;
        if(retObj == null){
            // A missing body gives an empty string, which getCommonData reports as a timeout.
            return "";
        }
        try{
            result = retObj.getProperty(ResultName).toString();
            Log.d("CallResult", METHOD_NAME + "返回:" + result);
        }catch(Exception e){
            e.printStackTrace();
            return e.getMessage();
        }


        return result;
    }

    public static CommonData getCommonData(String ret) {
        CommonData cd = new CommonData();
        // Empty input becomes a failure with a fixed message and empty data.
        if(StringUtil.isEmpty(ret)){
            cd.setSuccess("false");
            cd.setRntData("");
            cd.setMsg("请求超时");
        }else{
            try{
                JSONObject object = JSON.parseObject(ret);
                cd.setSuccess(object.getString("Success"));
                cd.setRntData(object.getString("RntData"));
                cd.setMsg(object.getString("Msg"));
            }catch(Exception e){
                cd.setSuccess("false");
                cd.setRntData("");
                cd.setMsg("请求失败:" + ret);
            }
        }
        return cd;
    }

}
