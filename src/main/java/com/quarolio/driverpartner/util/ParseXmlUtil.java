/*
 * Turns XML read from an input stream into lists of model objects, with one static method per
 * response shape, all built on the same pull-parser loop. Each loop creates the list at
 * START_DOCUMENT, starts a new object at a chosen start tag, fills it from attributes or child
 * text, and appends it at the matching end tag. Tag names are compared case-insensitively, and
 * tags the loop does not know are passed over. The stream is closed on both the normal and the
 * error path. On an exception the first four methods return null, while the last four return
 * whatever list has been built so far.
 */
package com.quarolio.driverpartner.util;

import android.util.Log;
import android.util.Xml;

import com.quarolio.driverpartner.model.FlowItem;
import com.quarolio.driverpartner.model.GameProduct;
import com.quarolio.driverpartner.model.Mobile;
import com.quarolio.driverpartner.model.OilCard;
import com.quarolio.driverpartner.model.OilFillOrder;
import com.quarolio.driverpartner.model.Order;
import com.quarolio.driverpartner.model.OrderFillResult;
import com.quarolio.driverpartner.model.Product;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析Xml
 */
public class ParseXmlUtil {
	
	/**
	 * Builds one FlowItem per item element, taking the name from the element's first attribute and
	 * the value from its second. Attributes are read by position, not by attribute name; e.g. an
	 * item whose attributes are p="a" q="b" gives name a and value b.
	 */
	public static List<FlowItem> parseXml_flowRecharge(InputStream inStream) {
		List<FlowItem> lstFlowItems = null;
		FlowItem flowItem = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			// The loop handles one event per pass, and next() at the bottom advances it. An
			// element written as <item/> still produces both a START_TAG and an END_TAG, so empty
			// items are collected too.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// getEventType returns START_DOCUMENT right after setInput, so the list exists
					// before any tag is seen. A document with no item elements therefore gives an
					// empty list, not null.
					lstFlowItems = new ArrayList<FlowItem>();
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("item")) {
						flowItem = new FlowItem();
						flowItem.setName(xmlPullParser.getAttributeValue(0));
						flowItem.setValue(xmlPullParser.getAttributeValue(1));
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("item")) {
						// flowItem is reset to null after each add, so an outer item's end tag
						// adds nothing when a nested item was already added; e.g. item inside item
						// gives one entry, the inner one.
						if (flowItem!=null) {
							lstFlowItems.add(flowItem);
							flowItem = null;
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			// The stream is closed here on success and in the catch block on failure, so the
			// caller cannot reuse it after either path.
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				inStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Any exception during parsing discards the partial list, so callers see null rather
			// than a partial result.
			return null;
		}
		return lstFlowItems;
	}
	
	/**
	 * 获取号码面值列表
	 * @param inStream
	 * @return
	 */
	public static List<Mobile> parseXml_numSel(InputStream inStream) {
		// Uses the same event loop as parseXml_flowRecharge, keyed on mobile elements: the first
		// attribute becomes the name and the second the value.
		List<Mobile> lstMobile = null;
		Mobile mobile = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					lstMobile = new ArrayList<Mobile>();
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("mobile")) {
						mobile = new Mobile();
						mobile.setName(xmlPullParser.getAttributeValue(0));
						mobile.setValue(xmlPullParser.getAttributeValue(1));
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("mobile")) {
						if (mobile!=null) {
							lstMobile.add(mobile);
							mobile = null;
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				inStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Returns null on failure, so callers must tell a failed parse apart from an empty
			// list.
			return null;
		}
		return lstMobile;
	}
	
	/**
	 * 获取号码套餐列表
	 * @param inStream
	 * @return
	 */
	public static List<Product> parseXml_prodidSel(InputStream inStream){
		// Reads each products element as a fixed-position run of child elements instead of one
		// record per tag.
		List<Product> lstProduct = null;
		Product product = null;
		XmlPullParserFactory factory=null;
		try {
			// Uses a namespace-aware factory parser rather than Xml.newPullParser, so getName
			// returns local names and prefixed tags still match.
			factory=XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		factory.setNamespaceAware(true);
		XmlPullParser xmlPullParser = null;
		try {
			xmlPullParser = factory.newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			xmlPullParser.setInput(inStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					lstProduct = new ArrayList<Product>();
					break;
				case XmlPullParser.START_TAG:
					// nextTag moves from the products start tag to its first child. Seven values
					// are taken only if that child is named product, each from the second
					// attribute (index 1) of successive child elements.
					if (xmlPullParser.getName().equalsIgnoreCase("products")) {
						product = new Product();
						xmlPullParser.nextTag();
						String name = xmlPullParser.getName();
						Log.d("name", name);
						if (name.equalsIgnoreCase("product")) {
							// Each pair of nextTag calls steps from the current child's start tag
							// to its end tag, then to the next sibling's start tag. The children
							// must therefore follow one another with no text between them; e.g.
							// the fourth child supplies the ISP type and the seventh the product
							// type. Names after the first child are not checked.
							product.setProdId(xmlPullParser.getAttributeValue(1));
							xmlPullParser.nextTag();
							xmlPullParser.nextTag();
							product.setProdContent(xmlPullParser.getAttributeValue(1));
							xmlPullParser.nextTag();
							xmlPullParser.nextTag();
							product.setProdPrice(xmlPullParser.getAttributeValue(1));
							xmlPullParser.nextTag();
							xmlPullParser.nextTag();
							product.setProdIsptype(xmlPullParser.getAttributeValue(1));
							xmlPullParser.nextTag();
							xmlPullParser.nextTag();
							product.setProdDelaytimes(xmlPullParser.getAttributeValue(1));
							xmlPullParser.nextTag();
							xmlPullParser.nextTag();
							product.setProdProvinceid(xmlPullParser.getAttributeValue(1));
							xmlPullParser.nextTag();
							xmlPullParser.nextTag();
							product.setProdType(xmlPullParser.getAttributeValue(1));
							
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// The Product is added only when the products end tag arrives. If the first
					// child is not named product, a Product with no fields set is still added.
					if (xmlPullParser.getName().equalsIgnoreCase("products")) {
						if (product!=null) {
							lstProduct.add(product);
							product = null;
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				inStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Returns null on failure, like the two methods above.
			return null;
		}
		return lstProduct;
	}
	
	/**
	 * Uses the attribute-by-position pattern of parseXml_flowRecharge on item elements, producing
	 * Order objects.
	 */
	public static List<Order>parseXml_order(InputStream inStream){
		List<Order> lstOrder = null;
		Order order = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					lstOrder = new ArrayList<Order>();
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("item")) {
						order = new Order();
						order.setName(xmlPullParser.getAttributeValue(0));
						order.setValue(xmlPullParser.getAttributeValue(1));
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("item")) {
						if (order!=null) {
							lstOrder.add(order);
							order = null;
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				inStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}
		return lstOrder;
	}
	
	/**
	 * 解析xml获取油卡充值订单
	 * @param inStream
	 * @return
	 */
	public static List<OilFillOrder> parseXml_OilOrder(InputStream inStream){
		// Reads child-element text rather than attributes: a response start tag begins an
		// OilFillOrder, and each recognised child tag sets one field.
		List<OilFillOrder> lstOrder = null;
		OilFillOrder oilFillOrder = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		String name = null;
		try {
			xmlPullParser.setInput(inStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					lstOrder = new ArrayList<OilFillOrder>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					if (name.equalsIgnoreCase("response")) {
						oilFillOrder = new OilFillOrder();
					}else if (name.equalsIgnoreCase("code")) {
						// nextText returns the child's text and leaves the parser on that child's
						// end tag, so the next() at the bottom of the loop moves past it. Field
						// tags outside a response element find a null object and end the parse in
						// the catch block.
						oilFillOrder.setCode(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("orderid")) {
						oilFillOrder.setOrderid(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("jxorderid")) {
						oilFillOrder.setJxorderid(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("orderstatus")) {
						oilFillOrder.setOrderstatus(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("finishmoney")) {
						oilFillOrder.setFinishmoney(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("fillmoney")) {
						oilFillOrder.setFillmoney(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("response")) {
						if (oilFillOrder!=null) {
							lstOrder.add(oilFillOrder);
							oilFillOrder = null;
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				inStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// On failure this returns the list as built so far, holding each response already
			// completed. It is null if the failure came before START_DOCUMENT was handled.
			return lstOrder;
		}
		return lstOrder;
	}
	
	/**
	 * 解析Xml获取充值商品信息
	 * @param inStream
	 * @return
	 */
	public static List<GameProduct> parseXml_OilOrderProduct(InputStream inStream){
		// Follows the same text-based pattern, with gameproduct as the record element. Several
		// gameproduct elements give one GameProduct each, in document order.
		List<GameProduct> lstProducts = null;
		GameProduct gameProduct = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		String name = null;
		try {
			xmlPullParser.setInput(inStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					lstProducts = new ArrayList<GameProduct>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					if (name.equalsIgnoreCase("gameproduct")) {
						gameProduct = new GameProduct();
					}else if (name.equalsIgnoreCase("onlineid")) {
						gameProduct.setOnlineid(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("onlinename")) {
						gameProduct.setOnlinename(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("gameid")) {
						gameProduct.setGameid(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("gamename")) {
						gameProduct.setGamename(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("parvalue")) {
						gameProduct.setParvalue(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("saleprice")) {
						gameProduct.setSaleprice(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("gameproduct")) {
						if (gameProduct!=null) {
							lstProducts.add(gameProduct);
							gameProduct = null;
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				inStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return lstProducts;
		}
		return lstProducts;
	}
	
	/**
	 * 解析Xml获取油卡基本信息
	 * @param inStream
	 * @return
	 */
	public static List<OilCard> parseXml_OilCard(InputStream inStream){
		// Works like parseXml_OilOrder but fills OilCard fields from the response children; a
		// document with one response yields a one-element list.
		List<OilCard> lstCar = null;
		OilCard oilCard = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		String name = null;
		try {
			xmlPullParser.setInput(inStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					lstCar = new ArrayList<OilCard>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					if (name.equalsIgnoreCase("response")) {
						oilCard = new OilCard();
					}else if (name.equalsIgnoreCase("code")) {
						oilCard.setCode(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("gascardid")) {
						oilCard.setGascardid(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("gascardname")) {
						oilCard.setGascardname(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("cardstatus")) {
						oilCard.setCardstatus(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("validdate")) {
						oilCard.setValiddate(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("response")) {
						if (oilCard!=null) {
							lstCar.add(oilCard);
							oilCard = null;
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				inStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return lstCar;
		}
		return lstCar;
	}
	
	/**
	 * 解析Xml获取下单结果
	 * @param inStream
	 * @return
	 */
	public static List<OrderFillResult> parseXml_OilFillResult(InputStream inStream){
		// Reads only the code and orderid children of each response; any other children are
		// ignored.
		List<OrderFillResult> lstOrderResult = null;
		OrderFillResult orderFillResult = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		String name = null;
		try {
			xmlPullParser.setInput(inStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					lstOrderResult = new ArrayList<OrderFillResult>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					if (name.equalsIgnoreCase("response")) {
						orderFillResult = new OrderFillResult();
					}else if (name.equalsIgnoreCase("code")) {
						orderFillResult.setCode(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("orderid")) {
						orderFillResult.setOrderid(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("response")) {
						if (orderFillResult!=null) {
							lstOrderResult.add(orderFillResult);
							orderFillResult = null;
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				inStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return lstOrderResult;
		}
		return lstOrderResult;
	}
}
