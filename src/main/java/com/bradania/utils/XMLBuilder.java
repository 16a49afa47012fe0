/*
 * Builds the XML request strings the app sends, one static method per request kind, using dom4j.
 * Each method creates its own Document, adds a root element, appends child elements in a fixed
 * order, fills them with the string arguments and returns the serialized text. No state is shared
 * between methods, so any of them can be called at any time and in any order. The roots differ:
 * most are lowercase "request", a few are "Request", and some requests wrap their fields in an
 * extra inner element. A few methods also echo the result to standard output or the Android log
 * before returning it.
 */
package com.bradania.utils;

import android.util.Log;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * XML创建类
 * @className XMLBuilder.java
 */
public class XMLBuilder {

  /**
   * 构造大类请求包
   *
   * @param comGroupId
   * @return
   */
  public static String createInfoXML1(String comGroupId) {
    // Each builder starts from a new, empty dom4j Document, so nothing carries over from an
    // earlier call.
    Document doc = DocumentHelper.createDocument();

    // 输出数据
    Element request = doc.addElement("request");
    // comGroupId sits two levels deep here (request > getClassReq > comGroupId), unlike the flat
    // builders below where it is a direct child of the root.
    Element getClassReq = request.addElement("getClassReq");
    Element comGroupID = getClassReq.addElement("comGroupId");
    comGroupID.setText(comGroupId);

    // asXML serializes the whole document into one string, and that same string is printed to
    // standard output and returned.
    String info1 = doc.asXML();
    System.out.println("info1--------------------------" + info1);

    return info1;
  }

  /**
   * 构造分类请求包
   *
   * @param comGroupId
   * @return
   */
  public static String createInfoXML2(String comGroupId, String classId) {

    // This root is "Request" with a capital R, and XML element names are case-sensitive. Changing
    // the case would produce a different element.
    Document doc = DocumentHelper.createDocument();

    // 输出数据
    Element Request = doc.addElement("Request");
    // classId is appended before comGroupId, so it comes first in the output even though
    // comGroupId is the first parameter.
    Element classId_3 = Request.addElement("classId");
    classId_3.setText(classId);
    Element com = Request.addElement("comGroupId");
    com.setText(comGroupId);

    String info2 = doc.asXML();
    System.out.println("info2--------------------------" + info2);

    return info2;
  }

  /**
   * 构造具体类型请求包
   *
   * @param comGroupId
   * @param classId
   * @param listId
   * @param start
   * @param size
   * @return
   */
  public static String createInfoXML3(String comGroupId, String classId, String listId, String start, String size) {

    // Builds a flat list under "Request" in the order comGroupId, classId, listId, start, size.
    // start and size are plain strings, so they are written exactly as passed, with no numeric
    // check.
    Document document = DocumentHelper.createDocument();
    Element element = document.addElement("Request");
    Element comGroupId_2 = element.addElement("comGroupId");
    comGroupId_2.setText(comGroupId);
    Element classId_2 = element.addElement("classId");
    classId_2.setText(classId);
    Element listId_2 = element.addElement("listId");
    listId_2.setText(listId);
    Element start_2 = element.addElement("start");
    start_2.setText(start);
    Element size_2 = element.addElement("size");
    size_2.setText(size);
    String info3 = document.asXML();
    System.out.println("info3--------------------------" + info3);
    return info3;
  }

  /**
   * @param comGroupId
   * @param classId
   * @param listId
   * @param start
   * @param size
   * @param itemId
   * @return
   */
  public static String createInfoXML4(String comGroupId, String classId, String listId, String itemId, String start,
      String size) {

    // This is the six-argument overload of createInfoXML4, and Java picks it over the ten-argument
    // one by argument count. itemId is the fourth parameter but its element is appended last,
    // after size.
    Document document = DocumentHelper.createDocument();
    Element element = document.addElement("Request");
    Element comGroupId_2 = element.addElement("comGroupId");
    comGroupId_2.setText(comGroupId);
    Element classId_2 = element.addElement("classId");
    classId_2.setText(classId);
    Element listId_2 = element.addElement("listId");
    listId_2.setText(listId);
    Element start_2 = element.addElement("start");
    start_2.setText(start);
    Element size_2 = element.addElement("size");
    size_2.setText(size);
    Element itemId_2 = element.addElement("itemId");
    itemId_2.setText(itemId);
    String info3 = document.asXML();
    System.out.println("info3--------------------------" + info3);
    return info3;
  }

  /**
   * 具体内容请求包，2层，3层，4层通用
   *
   * @return
   */
  public static String createInfoXML4(String comGroupId, String classId, String listId, String itemId,
      String itemIsEnd, String pageId, String pageIsEnd, String pageClassId, String pageListId, String pageItemId) {

    // The root is lowercase "request", and comGroupId is always its first child, whichever branch
    // runs below.
    Document document = DocumentHelper.createDocument();
    Element root = document.addElement("request");

    Element comGroupId_1 = root.addElement("comGroupId");
    comGroupId_1.setText(comGroupId);

    // The itemId branch wins whenever itemId is non-null, even if pageId is also set. For example,
    // itemId="5" and pageId="2" gives comGroupId, itemId, itemIsEnd, classId, listId, and every
    // page argument is ignored. If both are null, only comGroupId is written.
    if (itemId != null) {
      Element itemId_1 = root.addElement("itemId");
      itemId_1.setText(itemId);
      Element itemIsEnd_1 = root.addElement("itemIsEnd");
      itemIsEnd_1.setText(itemIsEnd);
      Element classId_1 = root.addElement("classId");
      classId_1.setText(classId);
      Element listId_1 = root.addElement("listId");
      listId_1.setText(listId);
    } else if (pageId != null) {

      // This branch reads pageClassId, pageListId and pageItemId instead of classId, listId and
      // itemId, which are unused here. It writes classId, listId, itemId, pageId and then the
      // page-end flag.
      Element classId_1 = root.addElement("classId");
      classId_1.setText(pageClassId);

      Element listId_1 = root.addElement("listId");
      listId_1.setText(pageListId);

      Element itemId_1 = root.addElement("itemId");
      itemId_1.setText(pageItemId);

      Element pageId_1 = root.addElement("pageId");
      pageId_1.setText(pageId);

      Element pageIsEnd_1 = root.addElement("paegIsEnd");
      pageIsEnd_1.setText(pageIsEnd);

    }

    String infoXML4 = document.asXML();
    System.out.println("info4--------------------------" + infoXML4);

    return infoXML4;
  }

  /**
   * 创建注册请求xml
   *
   * @param comGroupId
   * @param username
   * @param password
   * @param qpassword
   * @param email
   * @param phoneNo
   * @param qq
   * @return
   */
  public static String createRegisterXML(String comGroupId, String username, String password, String qpassword,
      String email, String phoneNo, String qq) {

    Document document = DocumentHelper.createDocument();
    Element requestElement = document.addElement("request");
    // The registration fields are nested under request > registerReq rather than placed directly
    // under the root.
    Element element_2 = requestElement.addElement("registerReq");
    // 创建元素
    Element element_3_username = element_2.addElement("userName");
    // All elements are created before any text is set. Document order is fixed by these addElement
    // calls, not by the later setText calls.
    Element element_3_password = element_2.addElement("password");
    Element element_3_qpassword = element_2.addElement("qpassword");
    Element element_3_email = element_2.addElement("email");
    // The phoneNo argument is written into an element named "mobilephone", and the qq argument
    // into "QQorMSN".
    Element element_3_phone = element_2.addElement("mobilephone");
    Element element_3_QQorMSN = element_2.addElement("QQorMSN");
    Element element_3_comGroupId = element_2.addElement("comGroupId");

    element_3_username.setText(username);
    element_3_password.setText(password);
    element_3_qpassword.setText(qpassword);
    element_3_email.setText(email);
    element_3_phone.setText(phoneNo);
    element_3_QQorMSN.setText(qq);
    element_3_comGroupId.setText(comGroupId);

    return document.asXML();
  }

  /**
   * 创建登录请求xml
   *
   * @param comGroupId
   * @param username
   * @param password
   * @return
   */
  public static String createLoginXML(String comGroupId, String username, String password) {

    Document document = DocumentHelper.createDocument();
    Element requestElement = document.addElement("request");
    // Like registration, the login fields are nested one level down, under request > getLoginReq,
    // in the order userName, password, comGroupId.
    Element element_2 = requestElement.addElement("getLoginReq");
    Element element_3_userName = element_2.addElement("userName");
    Element element_3_password = element_2.addElement("password");
    Element element_3_comGroupId = element_2.addElement("comGroupId");

    element_3_userName.setText(username);
    element_3_password.setText(password);
    element_3_comGroupId.setText(comGroupId);

    return document.asXML();
  }

  /**
   * 反馈创建
   *
   * @param comGroupId
   * @param adviceContent
   * @param advicePhone
   * @param adviceEmail
   * @return
   */
  public static String createFeedBackXML(String comGroupId, String adviceContent, String advicePhone,
      String adviceEmail) {

    Document document = DocumentHelper.createDocument();
    // Feedback fields go directly under "request", with no inner wrapper element.
    Element element_1 = document.addElement("request");
    Element element_2_content = element_1.addElement("adviceContent");
    Element element_2_phone = element_1.addElement("advicePhone");
    Element element_2_email = element_1.addElement("adviceEmail");
    Element element_2_comGroupId = element_1.addElement("comGroupId");

    element_2_content.setText(adviceContent);
    element_2_phone.setText(advicePhone);
    // comGroupId is set before adviceEmail here, but the output still follows the addElement
    // order: adviceContent, advicePhone, adviceEmail, comGroupId.
    element_2_comGroupId.setText(comGroupId);
    element_2_email.setText(adviceEmail);

    return document.asXML();
  }

  /**
   * 分类信息发布
   */
  public static String createBusinessRelease(String comGroupId, String businessType, String businessTitle,
      String businessNum, String businessPrice, String businessDes, String username, String businessWhere,
      String businessImage) {
    Document document = DocumentHelper.createDocument();
    // Builds a flat request with nine children, in the order they are added below.
    Element element_1 = document.addElement("request");
    Element element_2_comGroupId = element_1.addElement("comGroupId");
    Element element_2_businessType = element_1.addElement("businessType");
    Element element_2_businessTtitle = element_1.addElement("businessTitle");
    Element element_2_businessNum = element_1.addElement("businessNum");
    Element element_2_businessPrice = element_1.addElement("businessPrice");
    Element element_2_businessDes = element_1.addElement("businessDes");
    Element element_2_userName = element_1.addElement("userName");
    Element element_2_businessWhere = element_1.addElement("businessWhere");
    Element element_2_businessImage = element_1.addElement("businessImage");

    element_2_comGroupId.setText(comGroupId);
    element_2_businessType.setText(businessType);
    element_2_businessTtitle.setText(businessTitle);
    element_2_businessNum.setText(businessNum);
    element_2_businessPrice.setText(businessPrice);
    element_2_businessDes.setText(businessDes);
    // businessWhere gets its text before userName, yet userName still appears before
    // businessWhere, because their positions were fixed when the elements were added.
    element_2_businessWhere.setText(businessWhere);
    element_2_userName.setText(username);
    element_2_businessImage.setText(businessImage);

    String businessRelease = document.asXML();
    // The request is logged at info level under the tag "OtherPublishBus" before it is returned.
    Log.i("OtherPublishBus", businessRelease);

    return businessRelease;
  }

  /**
   * 联系我们请求包
   */
  public static String createContactUs(String comGroupID) {
    Document document = DocumentHelper.createDocument();
    // The root here is "Request" with a capital R, and comGroupId is wrapped in getContactMe.
    Element request = document.addElement("Request");
    Element content_2 = request.addElement("getContactMe");
    Element comid = content_2.addElement("comGroupId");
    comid.setText(comGroupID);

    return document.asXML();
  }

  /**
   * Builds a flat "request" with comGroupId, userName, start and size in that order. start and
   * size are written as given.
   */
  public static String createGetMyBus(String comGroupId, String userName, String start, String size) {
    Document document = DocumentHelper.createDocument();
    Element element_1 = document.addElement("request");
    Element element_2_comGroupID = element_1.addElement("comGroupId");
    Element element_2_userName = element_1.addElement("userName");
    Element element_2_start = element_1.addElement("start");
    Element element_2_size = element_1.addElement("size");

    element_2_comGroupID.setText(comGroupId);
    element_2_userName.setText(userName);
    element_2_start.setText(start);
    element_2_size.setText(size);

    String requestStr = document.asXML();
    // The serialized request is logged at info level under the tag "OtherReqestStr" before it is
    // returned.
    Log.i("OtherReqestStr", requestStr);
    return requestStr;
  }

  /**
   * Builds a flat "request" with comGroupId, userName, businessId and businessType, in that order.
   */
  public static String createDelMyBus(String comGroupId, String userName, String businessId, String businessType) {
    Document document = DocumentHelper.createDocument();
    Element element_1 = document.addElement("request");
    Element element_2_comGroupID = element_1.addElement("comGroupId");
    Element element_2_userName = element_1.addElement("userName");
    Element element_2_businessId = element_1.addElement("businessId");
    Element element_2_businessType = element_1.addElement("businessType");

    element_2_comGroupID.setText(comGroupId);
    element_2_userName.setText(userName);
    element_2_businessId.setText(businessId);
    element_2_businessType.setText(businessType);

    return document.asXML();
  }

  /**
   * businessId is appended first, matching the parameter order, which differs from most builders
   * where comGroupId leads.
   */
  public static String createGetBusInfo(String businessId, String comGroupId, String businessType) {
    Document document = DocumentHelper.createDocument();
    Element element_1 = document.addElement("request");
    Element element_2_businessId = element_1.addElement("businessId");
    Element element_2_comGroupId = element_1.addElement("comGroupId");
    Element element_2_businessType = element_1.addElement("businessType");

    element_2_businessId.setText(businessId);
    element_2_comGroupId.setText(comGroupId);
    element_2_businessType.setText(businessType);

    return document.asXML();
  }

  /**
   * 创建首页轮播广告请求包
   */
  public static String createAdImg(String comGroupId, String tagPosition) {
    // Builds a request with only two children, comGroupId and tagPosition. tagPosition is passed
    // through as an opaque string.
    Document document = DocumentHelper.createDocument();
    Element element_1 = document.addElement("request");
    Element element_2_comGroupId = element_1.addElement("comGroupId");
    Element element_2_tagPosition = element_1.addElement("tagPosition");

    element_2_comGroupId.setText(comGroupId);
    element_2_tagPosition.setText(tagPosition);

    return document.asXML();
  }

  /**
   * 创建按类型请求包
   *
   * @return
   */
  public static String createGetBusByType(String comGroupId, String businessType, String start, String size) {
    // Builds the same layout as the getMyBus request, but with businessType in place of userName.
    Document document = DocumentHelper.createDocument();
    Element element_1 = document.addElement("request");
    Element element_2_comGroupId = element_1.addElement("comGroupId");
    Element element_2_businessType = element_1.addElement("businessType");
    Element element_2_start = element_1.addElement("start");
    Element element_2_size = element_1.addElement("size");

    element_2_comGroupId.setText(comGroupId);
    element_2_businessType.setText(businessType);
    element_2_start.setText(start);
    element_2_size.setText(size);

    return document.asXML();
  }

  /**
   * 创建添加评论包
   *
   * @param comGroupId
   * @param classId
   * @param listId
   * @param itemId
   * @param commentUser
   * @param commentContent
   * @return
   */
  public static String createAddComment(String comGroupId, String classId, String listId, String itemId,
      String commentUser, String commentContent) {
    // Builds a flat request with six children. The element order matches the parameter order, from
    // comGroupId through commentContent.
    Document document = DocumentHelper.createDocument();
    Element element_1 = document.addElement("request");
    Element element_2_comGroupId = element_1.addElement("comGroupId");
    Element element_2_classId = element_1.addElement("classId");
    Element element_2_listId = element_1.addElement("listId");
    Element element_2_itemId = element_1.addElement("itemId");
    Element element_2_commentUser = element_1.addElement("commentUser");
    Element element_2_commentContent = element_1.addElement("commentContent");

    element_2_comGroupId.setText(comGroupId);
    element_2_classId.setText(classId);
    element_2_listId.setText(listId);
    element_2_itemId.setText(itemId);
    element_2_commentUser.setText(commentUser);
    element_2_commentContent.setText(commentContent);

    return document.asXML();

  }

  /**
   * 获取评论列表请求包
   *
   * @param itemId
   * @param comGroupId
   * @param start
   * @param size
   * @return
   */
  public static String createGetComments(String itemId, String comGroupId, String start, String size) {
    // itemId comes before comGroupId, again following the parameter order.
    Document document = DocumentHelper.createDocument();
    Element element_1 = document.addElement("request");
    Element element_2_itemId = element_1.addElement("itemId");
    Element element_2_comGroupId = element_1.addElement("comGroupId");
    Element element_2_start = element_1.addElement("start");
    Element element_2_size = element_1.addElement("size");

    element_2_itemId.setText(itemId);
    element_2_comGroupId.setText(comGroupId);
    element_2_start.setText(start);
    element_2_size.setText(size);

    return document.asXML();
  }

  /**
   * 创建首页搜索的请求包
   *
   * @param comGroupId
   * @param key
   * @param start
   * @param size
   * @return
   */
  public static String createHomeSerch(String comGroupId, String key, String start, String size) {
    // Builds the search request, with the search text carried in the "key" element between
    // comGroupId and the paging fields.
    Document document = DocumentHelper.createDocument();
    Element element_1 = document.addElement("request");
    Element element_2_comGroupId = element_1.addElement("comGroupId");
    Element element_2_key = element_1.addElement("key");
    Element element_2_start = element_1.addElement("start");
    Element element_2_size = element_1.addElement("size");

    element_2_comGroupId.setText(comGroupId);
    element_2_key.setText(key);
    element_2_start.setText(start);
    element_2_size.setText(size);

    return document.asXML();
  }

  /**
   * 获取消息推送的xml文本
   *
   * @param comGorupId
   * @return
   */
  public static String createGetPushData(String comGorupId) {
    Document doc = DocumentHelper.createDocument();

    // 输出数据
    Element request = doc.addElement("request");
    // comGroupId is nested under request > getPush, the same wrapper pattern used for the class
    // and login requests.
    Element getPush = request.addElement("getPush");
    Element comGroupId = getPush.addElement("comGroupId");
    comGroupId.setText(comGorupId);

    return doc.asXML();
  }

  /**
   * 创建查询新版本的请求包
   *
   * @param comGroupId
   * @param versionId
   * @param type
   * @return
   */
  public static String createCheckNewApk(String comGroupId, String versionId, String type) {
    Document document = DocumentHelper.createDocument();
    Element element_1 = document.addElement("request");
    // The element names differ from the parameter names here: comGroupId is written as requestGId,
    // versionId as requestVersion and type as vType.
    Element element_2_requestGId = element_1.addElement("requestGId");
    Element element_2_requestVersion = element_1.addElement("requestVersion");
    Element element_2_vType = element_1.addElement("vType");

    element_2_requestGId.setText(comGroupId);
    element_2_requestVersion.setText(versionId);
    element_2_vType.setText(type);

    return document.asXML();
  }

  /**
   * 创建首页请求
   */
  public static String createHomeRequest(String comGroupId, String start, String size) {
    // Builds a flat "request" with comGroupId, start and size. It is the smallest of the paged
    // builders, with no type or key filter.
    Document doc = DocumentHelper.createDocument();
    Element element_1 = doc.addElement("request");
    Element element_2_comGroupId = element_1.addElement("comGroupId");
    Element element_2_start = element_1.addElement("start");
    Element element_2_size = element_1.addElement("size");
    element_2_comGroupId.setText(comGroupId);
    element_2_start.setText(start);
    element_2_size.setText(size);
    return doc.asXML();
  }
}
