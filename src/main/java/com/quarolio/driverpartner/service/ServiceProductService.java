/*
 * Sends a SOAP 1.1 call to the service product address from ServiceInterface and returns the named
 * result property as text. The request is built the same way as in CommonService, with map entries
 * as body parameters and a token header. It uses the other token key, and returns an empty string
 * when the call fails or no reply object arrives.
 */
package com.quarolio.driverpartner.service;

import android.util.Log;

import com.quarolio.driverpartner.constant.ServiceInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class ServiceProductService {
    public static String postData(HashMap<String, Object> parameters, String method, String ResultName){
        String URL = ServiceInterface.getServiceProductService();

        String SOAP_ACTION = "http://tempuri.org/" + method;
        String METHOD_NAME = method;
        String NAMESPACE = "http://tempuri.org/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // Entries are added in the map's iteration order, which for a HashMap is not insertion
        // order.
        Set<?> entrySet = parameters.entrySet();
        for(Object o:entrySet){
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>)o;
            rpc.addProperty(entry.getKey().toString(), entry.getValue());
        }

        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        Element[] element = new Element[1];
        //为SoapHeader设置
        element[0]= new Element().createElement("http://tempuri.org/", "SecurityToken");

        Element elementOne= new Element().createElement("http://tempuri.org/", "Key");
        // This header carries getOtherTokenKey, not the key CommonService sends.
        elementOne.addChild(Node.TEXT, ServiceInterface.getOtherTokenKey());

        element[0].addChild(Node.ELEMENT, elementOne);

        env.headerOut=element;
        env.bodyOut = rpc;
        env.dotNet = true;
        env.setOutputSoapObject(rpc);

        HttpTransportSE httpTranstation = new HttpTransportSE(URL);
        String result = "";
        try {
            Log.d("CallBegin", "开始调用:" + METHOD_NAME);
            httpTranstation.call(SOAP_ACTION, env);
        } catch (Exception e) {
            // The failure is only logged, and bodyIn stays unset, so retObj below is null and the
            // result stays empty.
            e.printStackTrace();
        }
        // A fault in place of a reply counts as no reply.
        SoapObject retObj = env.bodyIn instanceof SoapObject ? (SoapObject)env.bodyIn : null;
        try{
            result = retObj.getProperty(ResultName).toString();
            Log.d("CallResult", METHOD_NAME + "返回:" + result);
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return result;
    }

}
