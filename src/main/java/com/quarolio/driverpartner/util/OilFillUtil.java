/*
 * Builds request URLs for four fuel operations against one servlet endpoint: placing an order,
 * querying an order, looking up a card and querying products. Each method joins its parameters
 * into a query string, Uri-encoding the free-text fields. It then signs the query in two MD5
 * rounds through KeyedDigestMD5 and appends the result as sign. The signature covers parameters in
 * the exact order written, so adding or reordering a field changes it.
 */
package com.quarolio.driverpartner.util;

import android.net.Uri;

public class OilFillUtil {


    //加油下单
    public static String getOilFillUrl(String chargetype, String commandid, String fillnum, String gameid, String gascardid, String gascardname, String gascardtel, String mark,
            String merchantid, String orderid, String parvalue, String paymethod, String protocolid, String userip, String version, String key){

        // Only gascardname, gascardtel and mark are Uri-encoded. The other values are inserted as
        // given, so an "&" or "=" inside them would split the query.
        String query = "chargetype=" + chargetype + "&commandid="+ commandid + "&fillnum="+ fillnum + "&gameid=" + gameid + "&gascardid="+ gascardid + "&gascardname="+ Uri.encode(gascardname)
                + "&gascardtel="+Uri.encode(gascardtel) + "&mark="+ Uri.encode(mark) + "&merchantid=" + merchantid + "&orderid=" + orderid + "&parvalue=" + parvalue + "&paymethod="+ paymethod
                + "&protocolid=" + protocolid + "&userip=" + userip + "&version=" + version;

        //参数签名，按编码前的参数值
        String sign = KeyedDigestMD5.getKeyedDigest(Uri.decode(query) + "&key=" + key,"");

        //拼接签名
        String sign2 = key + sign + key;

        //拼接请求url
        String oilFillUrl = "http://203.0.113.65:18030/game/gameEsalesServlet.do?" + query + "&sign=" + KeyedDigestMD5.getKeyedDigest(sign2,"");

        return oilFillUrl;
    }

    //加油订单
    public static String getUrl_OilOrderSel(String commandid, String mark, String merchantid, String orderid,
                                            String protocolid, String version, String key) {

        // Same signing scheme as the order request, over fewer fields; only mark is encoded.
        String query = "commandid=" + commandid + "&mark=" + Uri.encode(mark) +
                "&merchantid=" + merchantid + "&orderid=" + orderid +
                "&protocolid=" + protocolid +
                "&version=" + version;

        //参数签名，按编码前的参数值
        String sign = KeyedDigestMD5.getKeyedDigest(Uri.decode(query) + "&key=" + key,"");

        //拼接签名
        String sign2 = key + sign + key;

        //拼接请求url
        String oilOrderSel = "http://203.0.113.65:18030/game/gameEsalesServlet.do?" + query + "&sign=" + KeyedDigestMD5.getKeyedDigest(sign2,"");

        return oilOrderSel;
    }
    //加油卡查询
    public static String getUrlOilCardSel(String commandid, String gascardid, String mark,
                                          String merchantid, String protocolid,String version, String key) {

        // Same two-round signature. Only mark is encoded, and gascardid goes in as given.
        String query ="commandid="+commandid+
                "&gascardid="+gascardid+
                "&mark="+Uri.encode(mark)+
                "&merchantid="+merchantid+
                "&protocolid="+protocolid+
                "&version="+version;

        //参数签名，按编码前的参数值
        String sign = KeyedDigestMD5.getKeyedDigest(Uri.decode(query) + "&key=" + key,"");

        //拼接签名
        String sign2 = key + sign + key;

        //拼接请求url
        String url = "http://203.0.113.65:18030/game/gameEsalesServlet.do?" + query + "&sign=" + KeyedDigestMD5.getKeyedDigest(sign2,"");

        return url;
    }
    //加油产品查询
    public static String getUrlProductSelectedUrl(String commandid,String gameid,String mark,String merchantid,String protocolid,String version,String key) {
        // Same scheme, with gameid selecting the products to query; only mark is encoded.
        String query = "commandid="+commandid+
                "&gameid="+gameid+
                "&mark="+Uri.encode(mark)+
                "&merchantid="+merchantid+
                "&protocolid="+protocolid+
                "&version="+version;

        //参数签名，按编码前的参数值
        String sign = KeyedDigestMD5.getKeyedDigest(Uri.decode(query) + "&key=" + key,"");

        //拼接签名
        String sign2 = key + sign + key;

        //请求的url
        String url = "http://203.0.113.65:18030/game/gameEsalesServlet.do?" + query + "&sign=" + KeyedDigestMD5.getKeyedDigest(sign2,"");

        return url;
    }
}
