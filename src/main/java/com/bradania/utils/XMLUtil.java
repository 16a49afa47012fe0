/*
 * Converts XML text into bean objects, lists and maps in two ways. Seven methods parse the string
 * into a dom4j tree with a SAXReader that uses the shared NO_EXTERNAL_ENTITIES resolver. Each
 * walks the tree level by level from the root's children downward and copies each leaf element's
 * text into the bean setter whose tag name it matches; other tags set nothing. The other nine
 * methods encode the string to bytes, pass them to a new SaxParseService and return its result
 * unchanged. Every method is static and the resolver is the only shared state, so calls need no
 * order. On a DocumentException the tree methods print the stack trace and return whatever they
 * had built so far.
 */
package com.bradania.utils;

import com.bradania.bean.AboutListItem;
import com.bradania.bean.AdImage;
import com.bradania.bean.BusItem;
import com.bradania.bean.ContentInfo;
import com.bradania.bean.ContentPic;
import com.bradania.bean.HomeClass;
import com.bradania.bean.HomeDataBean;
import com.bradania.bean.HomeListItem;
import com.bradania.bean.HomeRecommend;
import com.bradania.bean.HomeRecommendItem;
import com.bradania.bean.InfoListItem;
import com.bradania.bean.PingLun;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLUtil {
	// 外部实体一律解析为空内容，避免读取外部资源
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		// The parser calls this for external entity references, including an external DTD. Both
		// ids are ignored, so no file or URL named in the input is opened.
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// An empty source is returned instead of null because a null return lets the parser
			// open the systemId itself. An empty reader makes every external entity expand to
			// nothing.
			return new InputSource(new StringReader(""));
		}
	};

	// 解析首页图片新闻菜单列表
		public static ArrayList<List> getHomeRecommendLists(String xmlDataStr) {
			// The result is flat: each child of the root adds two entries, its HomeRecommend list
			// and then lists_all, so one root child gives [classes, maps]. lists_all is created
			// once before the loop, so two root children give [classes1, all, classes2, all], and
			// both 'all' entries are the same list holding the maps of both children. If parsing
			// fails the list is empty.
			ArrayList<List> list = new ArrayList<List>();
			// 声明解析后的数据存放的数据类型
			List<HashMap<HomeRecommend, List<HomeRecommendItem>>> lists_all = new ArrayList<HashMap<HomeRecommend, List<HomeRecommendItem>>>();
			// Kept outside the loops and replaced once per son, so it gathers that son's items.
			List<HomeRecommendItem> lists_item = null;
			// 转换成xml解析所支持的文本格式
			StringReader xmlReader = new StringReader(xmlDataStr);
			// 通过转换得到的字符转换流，然后通过InputSource转换成xml解析类所支持的流类型
			InputSource inputSource = new InputSource(xmlReader);
			// 调用xml解析类，进行xml的解析
			SAXReader saxReader = new SAXReader();
			// Set before read() so the resolver is already in place when the parser meets a
			// DOCTYPE or entity reference.
			saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			// Only DocumentException is caught here. A null xmlDataStr has already thrown
			// NullPointerException from the StringReader constructor, outside this try.
			try {
				// 通过了xml解析类的read方法，获得整个xml的文档的树结构
				Document document = saxReader.read(inputSource);
				// 获得根节点
				Element rootElement = document.getRootElement();// 根节点
				// 调用根节点的获得子节点的迭代方法，进行子节点的遍历
				Iterator rootIter = rootElement.elementIterator();
				// Each child of the root is one group, and it contributes its own class list to
				// the result.
				while (rootIter.hasNext()) {
					// 每次遍历得到的子节点
					Element element = (Element) rootIter.next();
					// Created fresh for each root child, so a group's class list holds only the
					// HomeRecommends found under that child.
					List<HomeRecommend> lists_class = new ArrayList<HomeRecommend>();
					Iterator iterator = element.elementIterator();
					while (iterator.hasNext()) {
						Element sonElement = (Element) iterator.next();
						// Each son gets one HomeRecommend and one map. The map ends with at most
						// one entry, from this son's recommend to its items.
						HomeRecommend homeRecommend = new HomeRecommend();
						HashMap<HomeRecommend, List<HomeRecommendItem>> map = new HashMap<HomeRecommend, List<HomeRecommendItem>>();
						lists_item = new ArrayList<HomeRecommendItem>();

						Iterator grandsonIterator = sonElement
								.elementIterator();

						while (grandsonIterator.hasNext()) {
							Element grandsonElement = (Element) grandsonIterator
									.next();
							// Grandsons with these four names set class fields from their text. A
							// grandson with any other name sets nothing here, but it is still
							// scanned for items below.
							if (grandsonElement.getName().equals("classImage")) {
								homeRecommend.setClassImage(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals(
									"classId")) {
								homeRecommend.setClassId(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals(
									"className")) {
								homeRecommend.setClassName(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals(
									"classListId")) {
								homeRecommend.setClassListId(grandsonElement
										.getText());
							}

							// The son's list is made before this loop, so the items of its lists
							// child are kept whatever children follow it.
							Iterator grandsonIterator2 = grandsonElement
									.elementIterator();

							// Each element child of the grandson is read as one item. Leaf
							// grandsons such as classId have no element children, so this loop
							// does not run for them.
							while (grandsonIterator2.hasNext()) {
								Element grandsonElement2 = (Element) grandsonIterator2
										.next();
								HomeRecommendItem homeRecommendItem = new HomeRecommendItem();
								Iterator iteratorGreatGrandsonLists = grandsonElement2
										.elementIterator();
								while (iteratorGreatGrandsonLists.hasNext()) {// 最内层
									Element elementGreatGrandsonLists = (Element) iteratorGreatGrandsonLists
											.next();
									if (elementGreatGrandsonLists.getName()
											.equals("itemId")) {
										homeRecommendItem
												.setItemId(elementGreatGrandsonLists
														.getText());
									} else if (elementGreatGrandsonLists
											.getName().equals("itemTitle")) {
										homeRecommendItem
												.setItemTitle(elementGreatGrandsonLists
														.getText());
									} else if (elementGreatGrandsonLists
											.getName().equals("itemImage")) {
										homeRecommendItem
												.setItemImage(elementGreatGrandsonLists
														.getText());
									} else if (elementGreatGrandsonLists
											.getName().equals("itemListId")) {
										homeRecommendItem
												.setItemListId(elementGreatGrandsonLists
														.getText());
									} else if (elementGreatGrandsonLists
											.getName().equals("itemOrder")) {
										homeRecommendItem
												.setItemOrder(elementGreatGrandsonLists
														.getText());
									} else if (elementGreatGrandsonLists
											.getName().equals("itemClassId")) {
										homeRecommendItem
												.setItemClassId(elementGreatGrandsonLists
														.getText());
									} else if (elementGreatGrandsonLists
											.getName().equals("itemIsEnd")) {
										homeRecommendItem
												.setItemIsEnd(elementGreatGrandsonLists
														.getText());
									}

								}// 最内层
								// An item with neither a title nor an image is dropped. For
								// example, a child holding only itemId and itemOrder adds nothing,
								// while one holding only itemImage is kept.
								if (homeRecommendItem.getItemTitle() != null
										|| homeRecommendItem.getItemImage() != null)
								{
									lists_item.add(homeRecommendItem);
								}

							}

						}

						// A son without className stays out of lists_class and its map stays
						// empty. The empty map is still added below, so lists_all can grow longer
						// than lists_class and the indexes of the two lists need not line up.
						if (homeRecommend.getClassName() != null) {
							lists_class.add(homeRecommend);
							map.put(homeRecommend, lists_item);
						}
						lists_all.add(map);
					}
					// Two entries are appended for each root child, so the result's size is twice
					// the number of root children.
					list.add(lists_class);
					list.add(lists_all);
				}

			} catch (DocumentException e) {

				e.printStackTrace();
			}
			return list;
		}
		// 解析首页分类及列表数据
		public static ArrayList<List> getHomeLists(String xmlDataStr) {
			// For each child of the root three entries are appended: its HomeClass list, the
			// shared lists_all and its AdImage list. One root child therefore gives [classes,
			// maps, adImages] at indexes 0, 1 and 2. Only sons named adImage or class are read,
			// and any others are skipped.
			ArrayList<List> list = new ArrayList<List>();
			// Declared outside the loop but replaced for every root child, so each group's entry
			// is a different list.
			List<AdImage> lists_adImage = null;
			// 声明解析后的数据存放的数据类型
			List<HashMap<HomeClass, List<HomeListItem>>> lists_all = new ArrayList<HashMap<HomeClass, List<HomeListItem>>>();
			// Replaced each time a getLists element is met, so each getLists child gets its own
			// item list.
			List<HomeListItem> lists_item = null;
			// 转换成xml解析所支持的文本格式
			StringReader xmlReader = new StringReader(xmlDataStr);
			// 通过转换得到的字符转换流，然后通过InputSource转换成xml解析类所支持的流类型
			InputSource inputSource = new InputSource(xmlReader);
			// 调用xml解析类，进行xml的解析
			SAXReader saxReader = new SAXReader();
			saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			try {
				// 通过了xml解析类的read方法，获得整个xml的文档的树结构
				Document document = saxReader.read(inputSource);
				// 获得根节点
				Element rootElement = document.getRootElement();// 根节点
				// 调用根节点的获得子节点的迭代方法，进行子节点的遍历
				Iterator rootIter = rootElement.elementIterator();
				while (rootIter.hasNext()) {
					// 每次遍历得到的子节点
					Element element = (Element) rootIter.next();
					List<HomeClass> lists_class = new ArrayList<HomeClass>();
					lists_adImage = new ArrayList<AdImage>();
					// 用多层iterator的迭代方法进行节点的分层遍历
					Iterator iterator = element.elementIterator();
					while (iterator.hasNext()) {
						Element sonElement = (Element) iterator.next();
						// An adImage son is read as a leaf: its whole text becomes one AdImage,
						// and nested elements are not read.
						if(sonElement.getName().equals("adImage")) {
							System.out.println("-----------------------------------进来了1");
							AdImage adImage = new AdImage();
							
							adImage.setAdImage(sonElement.getText());
							System.out.println("-----------------------------------进来了2"+sonElement.getText());
							lists_adImage.add(adImage);
							System.out.println("-----------------------------------进来了3"+lists_adImage.size());
						} else if (sonElement.getName().equals("class")) {
							// A class son yields one HomeClass. Its map is filled only when a
							// getLists child is found.
							HomeClass homeClass = new HomeClass();
							HashMap<HomeClass, List<HomeListItem>> map = new HashMap<HomeClass, List<HomeListItem>>();
							System.out.println("-------1-----"
									+ sonElement.getName());
							Iterator grandsonIterator = sonElement
									.elementIterator();

							while (grandsonIterator.hasNext()) {
								Element grandsonElement = (Element) grandsonIterator
										.next();
								System.out.println("-------2-----"
										+ grandsonElement.getName());
								if (grandsonElement.getName().equals("classId")) {
									homeClass.setClassId(grandsonElement
											.getText());
								} else if (grandsonElement.getName().equals(
										"className")) {
									homeClass.setClassName(grandsonElement
											.getText());
								} else if (grandsonElement.getName().equals(
										"classOrder")) {
									homeClass.setClassOrder(grandsonElement
											.getText());
								} else if (grandsonElement.getName().equals(
										"getLists")) {
									// Every child of getLists becomes one HomeListItem. No filter
									// is applied, so an item whose tags all differ from the four
									// below is still added with empty fields.
									lists_item = new ArrayList<HomeListItem>();
									Iterator iteratorGrand = grandsonElement
											.elementIterator();
									while (iteratorGrand.hasNext()) {
										Element elementGrand = (Element) iteratorGrand
												.next();
										System.out.println("-------3-----"
												+ elementGrand.getName());
										HomeListItem homeListItem = new HomeListItem();
										Iterator iteratorGreatGrandsonLists = elementGrand
												.elementIterator();
										while (iteratorGreatGrandsonLists
												.hasNext()) {// 最内层
											Element elementGreatGrandsonLists = (Element) iteratorGreatGrandsonLists
													.next();
											System.out
													.println("-------4-----"
															+ elementGreatGrandsonLists
																	.getName());
											if (elementGreatGrandsonLists
													.getName().equals("listId")) {
												homeListItem
														.setListId(elementGreatGrandsonLists
																.getText());
												// listId is also copied onto the class, so after the
												// loop the class holds the listId of the last item
												// that had one. For example, items with listId 3 and
												// then 7 leave the class with 7.
												homeClass
														.setListId(elementGreatGrandsonLists
																.getText());
											} else if (elementGreatGrandsonLists
													.getName().equals(
															"listName")) {
												homeListItem
														.setListName(elementGreatGrandsonLists
																.getText());
											} else if (elementGreatGrandsonLists
													.getName().equals(
															"listOrder")) {
												homeListItem
														.setListOrder(elementGreatGrandsonLists
																.getText());
											} else if (elementGreatGrandsonLists
													.getName().equals("classId")) {
												homeListItem
														.setClassId(elementGreatGrandsonLists
																.getText());
												System.out
														.println("-------6---classId----"
																+ elementGreatGrandsonLists
																		.getText());
											}
										}// 最内层
										lists_item.add(homeListItem);
										System.out.println("-----7------"
												+ lists_item.size());

									}
									// The map is put and added only inside the getLists branch, so
									// a class without a getLists child adds no map to lists_all. A
									// class with two getLists children adds the same map twice,
									// and its one entry points to the second item list. An unnamed
									// class still adds its map.
									map.put(homeClass, lists_item);
									lists_all.add(map);
								}
							}
							// The className check affects only lists_class, not the map already
							// added to lists_all.
							if (homeClass.getClassName() != null) {
								lists_class.add(homeClass);
							}
						}

					}
					System.out.println("-----5-----" + lists_class.size());

					// These three appends run once per root child, so callers read groups in steps
					// of three.
					list.add(lists_class);
					list.add(lists_all);
					list.add(lists_adImage);
					
				}

			} catch (DocumentException e) {

				e.printStackTrace();
			}
			return list;
		}

		// 解析信息中子菜单列表
		public static List<HomeListItem> getInfoChildLists(String xmlDataStr) {
			// Returns the HomeListItems under the last child of the root, because lists_item is
			// replaced for every root child and earlier items are dropped. It stays null, and null
			// is returned, when the root has no element children or parsing fails.
			System.out.println("test");
			List<HomeListItem> lists_item = null;
			// 转换成xml解析所支持的文本格式
			StringReader xmlReader = new StringReader(xmlDataStr);
			// 通过转换得到的字符转换流，然后通过InputSource转换成xml解析类所支持的流类型
			InputSource inputSource = new InputSource(xmlReader);
			// 调用xml解析类，进行xml的解析
			SAXReader saxReader = new SAXReader();
			saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			try {
				// 通过了xml解析类的read方法，获得整个xml的文档的树结构
				Document document = saxReader.read(inputSource);
				// 获得根节点
				Element rootElement = document.getRootElement();// 根节点
				System.out.println("根节点" + rootElement.getName());
				// 调用根节点的获得子节点的迭代方法，进行子节点的遍历
				Iterator rootIter = rootElement.elementIterator();
				while (rootIter.hasNext()) {
					// 每次遍历得到的子节点
					Element element = (Element) rootIter.next();
					System.out.println("子节点" + element.getName() + " "
							+ element.getText());

					// A new list for each root child, which discards the items gathered from the
					// previous child.
					lists_item = new ArrayList<HomeListItem>();
					Iterator iterator = element.elementIterator();
					while (iterator.hasNext()) {
						Element sonElement = (Element) iterator.next();
						// Each son becomes one HomeListItem, filled from the leaf tags under it.
						HomeListItem homeListItem = new HomeListItem();
						System.out.println("孙节点" + sonElement.getName() + " "
								+ sonElement.getText());
						Iterator grandsonIterator = sonElement
								.elementIterator();

						while (grandsonIterator.hasNext()) {
							Element grandsonElement = (Element) grandsonIterator
									.next();
							System.out.println("重孙节点"
									+ grandsonElement.getName() + " "
									+ grandsonElement.getText());
							if (grandsonElement.getName().equals("listId")) {
								homeListItem.setListId(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals(
									("listName"))) {
								homeListItem.setListName(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals(
									("listOrder"))) {
								homeListItem.setListOrder(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals("classId")) {
								homeListItem.setClassId(grandsonElement.getText());
							}
						}
						// Sons without a listName are skipped. For example, one holding only
						// listId and classId is not added.
						if (homeListItem.getListName() != null) {
							lists_item.add(homeListItem);
						}
						System.out.println("+++++++++++++" + lists_item.size());
					}

				}

			} catch (DocumentException e) {

				e.printStackTrace();
			}
			return lists_item;
		}
		// 解析三级菜单列表
		public static List<InfoListItem> getInfoThirdLists(String xmlDataStr) {
			// Builds InfoListItems that can carry both item* and page* fields, one for each son of
			// the last root child. As in getInfoChildLists, earlier root children are dropped, and
			// null is returned when the root has no element children or parsing fails.
			List<InfoListItem> lists_item = null;
			// 转换成xml解析所支持的文本格式
			StringReader xmlReader = new StringReader(xmlDataStr);
			// 通过转换得到的字符转换流，然后通过InputSource转换成xml解析类所支持的流类型
			InputSource inputSource = new InputSource(xmlReader);
			// 调用xml解析类，进行xml的解析
			SAXReader saxReader = new SAXReader();
			saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			try {
				// 通过了xml解析类的read方法，获得整个xml的文档的树结构
				Document document = saxReader.read(inputSource);
				// 获得根节点
				Element rootElement = document.getRootElement();// 根节点
				System.out.println("根节点" + rootElement.getName());
				// 调用根节点的获得子节点的迭代方法，进行子节点的遍历
				Iterator rootIter = rootElement.elementIterator();
				while (rootIter.hasNext()) {
					// 每次遍历得到的子节点
					Element element = (Element) rootIter.next();
					System.out.println("子节点" + element.getName() + " "
							+ element.getText());

					lists_item = new ArrayList<InfoListItem>();
					Iterator iterator = element.elementIterator();
					while (iterator.hasNext()) {
						Element sonElement = (Element) iterator.next();
						InfoListItem infoListItem = new InfoListItem();
						System.out.println("孙节点" + sonElement.getName() + " "
								+ sonElement.getText());
						Iterator grandsonIterator = sonElement
								.elementIterator();

						while (grandsonIterator.hasNext()) {
							Element grandsonElement = (Element) grandsonIterator
									.next();
							System.out.println("重孙节点"
									+ grandsonElement.getName() + " "
									+ grandsonElement.getText());
							// The tags itemListId and itemClassId fill setListId and setClassId,
							// so the item prefix is dropped on the bean side. The page tags map to
							// setters of the same name.
							if (grandsonElement.getName().equals("itemId")) {
								infoListItem.setItemId(grandsonElement
										.getText());
							} else if (grandsonElement.getName()
									.equals(("itemName"))) {
								infoListItem.setItemName(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals(
									("itemOrder"))) {
								infoListItem.setItemOrder(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals(
									("itemIsEnd"))) {
								infoListItem.setItemIsEnd(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals(
									"itemListId")) {
								infoListItem.setListId(grandsonElement.getText());
							} else if (grandsonElement.getName().equals(
									"itemClassId")) {
								System.out.println("------->"
										+ grandsonElement.getText());
								infoListItem.setClassId(grandsonElement
										.getText());
								System.out.println("<------"
										+ infoListItem.getClassId());
							} else if (grandsonElement.getName().equals(
									(("itemImage")))) {
								infoListItem.setItemImage(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals(
									(("itemContent")))) {
								infoListItem.setItemContent(grandsonElement
										.getText());
								System.out.println("itemContent------>"
										+ grandsonElement.getText());
							} else if (("pageId").equals(grandsonElement
									.getName().trim())) {
								// From here tags are compared as literal.equals(name.trim()). XML
								// names cannot contain whitespace, so the trim does not change
								// which tag matches.
								infoListItem.setPageId(grandsonElement.getText());
							} else if (("pageName").equals(grandsonElement
									.getName().trim())) {
								infoListItem.setPageName(grandsonElement
										.getText());
							} else if (("pageContent").equals(grandsonElement
									.getName().trim())) {
								infoListItem.setPageContent(grandsonElement
										.getText());
							} else if (("pageImage").equals(grandsonElement
									.getName().trim())) {
								infoListItem.setPageImage(grandsonElement
										.getText());
							} else if (("pageListId").equals(grandsonElement
									.getName().trim())) {
								infoListItem.setPageListId(grandsonElement
										.getText());
							} else if (("pageClassId").equals(grandsonElement
									.getName().trim())) {
								infoListItem.setPageClassId(grandsonElement
										.getText());
							} else if (("pageOrder").equals(grandsonElement
									.getName().trim())) {
								infoListItem.setPageOrder(grandsonElement
										.getText());
							} else if (("pageIsEnd").equals(grandsonElement
									.getName().trim())) {
								infoListItem.setPageIsEnd(grandsonElement
										.getText());
							} else if (("pageListName").equals(grandsonElement
									.getName().trim())) {
								infoListItem.setPageListName(grandsonElement
										.getText());
							} else if (("pageItemId").equals(grandsonElement
									.getName().trim())) {
								infoListItem.setPageItemId(grandsonElement
										.getText());
							}
						}
						// An item is kept when it has an itemName or, failing that, a pageName, so
						// one list can mix item entries and page entries. A son with neither is
						// dropped.
						if (infoListItem.getItemName() != null) {
							lists_item.add(infoListItem);
						} else if(infoListItem.getPageName() != null) {
							lists_item.add(infoListItem);
						}
						System.out.println("+++++++++++++" + lists_item.size());
					}

				}

			} catch (DocumentException e) {

				e.printStackTrace();
			}
			return lists_item;
		}
		// 解析我的业务内容列表
		public static List<BusItem> getBusLists(String xmlDataStr) {
			// Returns the BusItems under the last child of the root, one for each son that has a
			// businessTitle. It returns null when the root has no element children or parsing
			// fails.
			System.out.println("test");
			List<BusItem> lists_item = null;
			// 转换成xml解析所支持的文本格式
			StringReader xmlReader = new StringReader(xmlDataStr);
			// 通过转换得到的字符转换流，然后通过InputSource转换成xml解析类所支持的流类型
			InputSource inputSource = new InputSource(xmlReader);
			// 调用xml解析类，进行xml的解析
			SAXReader saxReader = new SAXReader();
			saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			try {
				// 通过了xml解析类的read方法，获得整个xml的文档的树结构
				Document document = saxReader.read(inputSource);
				// 获得根节点
				Element rootElement = document.getRootElement();// 根节点
				System.out.println("根节点" + rootElement.getName());
				// 调用根节点的获得子节点的迭代方法，进行子节点的遍历
				Iterator rootIter = rootElement.elementIterator();
				while (rootIter.hasNext()) {
					// 每次遍历得到的子节点
					Element element = (Element) rootIter.next();
					System.out.println("子节点" + element.getName() + " "
							+ element.getText());

					lists_item = new ArrayList<BusItem>();
					Iterator iterator = element.elementIterator();
					while (iterator.hasNext()) {
						Element sonElement = (Element) iterator.next();
						BusItem busItem = new BusItem();
						System.out.println("孙节点" + sonElement.getName() + " "
								+ sonElement.getText());
						Iterator grandsonIterator = sonElement
								.elementIterator();

						while (grandsonIterator.hasNext()) {
							Element grandsonElement = (Element) grandsonIterator
									.next();
							System.out.println("重孙节点"
									+ grandsonElement.getName() + " "
									+ grandsonElement.getText());
							// Each leaf tag fills the BusItem setter of the same name, and other
							// tags are ignored.
							if (grandsonElement.getName().equals("businessId")) {
								busItem.setBusinessId(grandsonElement.getText());
							} else if (grandsonElement.getName().equals(
									("businessTitle"))) {
								busItem.setBusinessTitle(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals(
									("comGroupId"))) {
								busItem.setComGroupId(grandsonElement.getText());
							} else if (grandsonElement.getName().equals(
									("businessTime"))) {
								busItem.setBusinessTime(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals(
									"businessImg")) {
								busItem.setBusinessImg(grandsonElement.getText());
							}
						}
						// Without businessTitle a son is dropped, even if it has an id, time or
						// image.
						if (busItem.getBusinessTitle() != null) {
							lists_item.add(busItem);
						}
						System.out.println("+++++++++++++" + lists_item.size());
					}

				}

			} catch (DocumentException e) {

				e.printStackTrace();
			}
			return lists_item;
		}

		// 解析信息三级菜单列表内容
		public static ContentInfo getContentInfo(String xmlDataStr) {
			// The result is one ContentInfo built from the last child of the root, since a fresh
			// object replaces it for each root child. It is null when the root has no element
			// children or parsing fails. The node's direct children fill scalar fields, and two
			// kinds of list child build nested lists.
			ContentInfo contentInfo = null;
			// 转换成xml解析所支持的文本格式
			StringReader xmlReader = new StringReader(xmlDataStr);
			// 通过转换得到的字符转换流，然后通过InputSource转换成xml解析类所支持的流类型
			InputSource inputSource = new InputSource(xmlReader);
			// 调用xml解析类，进行xml的解析
			SAXReader saxReader = new SAXReader();
			saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			try {
				// 通过了xml解析类的read方法，获得整个xml的文档的树结构
				Document document = saxReader.read(inputSource);
				// 获得根节点
				Element rootElement = document.getRootElement();// 根节点
				// 调用根节点的获得子节点的迭代方法，进行子节点的遍历
				Iterator rootIter = rootElement.elementIterator();
				while (rootIter.hasNext()) {
					// 每次遍历得到的子节点
					Element element = (Element) rootIter.next();

					contentInfo = new ContentInfo();
					Iterator iterator = element.elementIterator();
					while (iterator.hasNext()) {
						Element sonElement = (Element) iterator.next();// 二级节点

						if (sonElement.getName().equals("itemId")) {
							contentInfo.setItemId(sonElement.getText());
						} else if (sonElement.getName().equals("itemName")) {
							contentInfo.setItemName(sonElement.getText());
							System.out.println("--------------!!!!"
									+ contentInfo.getItemName());
						} else if (sonElement.getName().equals("itemContent")) {
							contentInfo.setItemContent(sonElement.getText());
						} else if (sonElement.getName().equals("itemTime")) {
							contentInfo.setItemTime(sonElement.getText());
						} else if (sonElement.getName().equals("classId")) {
							contentInfo.setClassId(sonElement.getText());
						} else if (sonElement.getName().equals("listId")) {
							contentInfo.setListId(sonElement.getText());
						} else if (sonElement.getName().equals("listName")) {
							contentInfo.setListName(sonElement.getText());
						} else if (sonElement.getName().equals("pageId")) {
							contentInfo.setPageId(sonElement.getText());
						} else if (sonElement.getName().equals("pageName")) {
							contentInfo.setPageName(sonElement.getText());
						} else if (sonElement.getName().equals("pageContent")) {
							contentInfo.setPageContent(sonElement.getText());
						} else if (sonElement.getName().equals("pageTime")) {
							contentInfo.setPageTime(sonElement.getText());
						} else if (sonElement.getName().equals("contentPics")) {
							// Created for each contentPics element, so a later contentPics element
							// replaces the list set by an earlier one.
							List<ContentPic> lists_contentPic = new ArrayList<ContentPic>();
							Iterator sonElementIterator = sonElement
									.elementIterator(); // 三级节点
							while (sonElementIterator.hasNext()) {
								Element element3 = (Element) sonElementIterator
										.next();
								// One ContentPic per picture element, added once for each
								// contentPicUrl child it has. A picture with two URL children puts
								// the same object in the list twice, both holding the second URL,
								// and a picture with none adds nothing.
								ContentPic contentPic = new ContentPic();
								AboutListItem aboutListItem = new AboutListItem();
								Iterator element3Iterator = element3
										.elementIterator();
								while (element3Iterator.hasNext()) {
									Element element4 = (Element) element3Iterator
											.next(); // 四级节点
									System.out.println("=========="
											+ element4.getName()
											+ element4.getText());
									if (element4.getName().equals(
											"contentPicUrl")) {
										contentPic.setContentPicUrl(element4
												.getText());
										lists_contentPic.add(contentPic);
										System.out.println("come in "
												+ lists_contentPic.size());
									}
									System.out.println("a");
								}
								// The same list object is set again after each picture, so the
								// bean holds the full list once the loop ends. If contentPics has
								// no children this setter is never called and the bean keeps its
								// previous list.
								contentInfo
										.setLists_contentPic(lists_contentPic);
								System.out.println("size="
										+ contentInfo.getLists_contentPic()
												.size());
							}
						}

						else if (sonElement.getName().equals("aboutItemList")
								|| "aboutPageList".equals(sonElement.getName())) {
							System.out.println("11111111");
							// Both tag names share this branch and each starts a new list. When
							// both appear, the later one's list replaces the earlier one on the
							// bean.
							List<AboutListItem> lists_aboutListItem = new ArrayList<AboutListItem>();
							Iterator sonElementIterator = sonElement
									.elementIterator(); // 三级节点
							while (sonElementIterator.hasNext()) {
								System.out.println("22222222");
								Element element3 = (Element) sonElementIterator
										.next();
								// An item is added only when its name tag comes before its end
								// flag: pageIsEnd adds it if pageName is already set, and
								// itemIsEnd adds it if itemName is. Children pageName then
								// pageIsEnd add it, while pageIsEnd then pageName add nothing, and
								// an item with both pairs is added twice.
								AboutListItem aboutListItem = new AboutListItem();
								Iterator element3Iterator = element3
										.elementIterator();
								while (element3Iterator.hasNext()) {
									System.out.println("3333333333");
									Element element4 = (Element) element3Iterator
											.next(); // 四级节点
									if (element4.getName().equals("itemId")) {
										aboutListItem.setItemId(element4
												.getText());
									} else if (element4.getName().equals(
											"itemName")) {
										aboutListItem.setItemName(element4
												.getText());
									} else if (element4.getName().equals(
											"classId")) {
										aboutListItem.setClassId(element4
												.getText());
									} else if (element4.getName().equals(
											"listId")) {
										aboutListItem.setListId(element4
												.getText());
									} else if (element4.getName().equals(
											"pageId")) {
										aboutListItem.setPageId(element4
												.getText());
									} else if (element4.getName().equals(
											"pageName")) {
										aboutListItem.setPageName(element4
												.getText());
									} else if (element4.getName().equals(
											"pageIsEnd")) {
										aboutListItem.setPageIsEnd(element4
												.getText());
										if (aboutListItem.getPageName() != null) {
											lists_aboutListItem
													.add(aboutListItem);
										}
										System.out
												.println(element4.getText()
														+ "--"
														+ lists_aboutListItem
																.size());
									} else if (element4.getName().equals(
											"itemIsEnd")) {
										aboutListItem.setItemIsEnd(element4
												.getText());
										if (aboutListItem.getItemName() != null) {
											lists_aboutListItem
													.add(aboutListItem);
										}
										System.out
												.println(element4.getText()
														+ "--"
														+ lists_aboutListItem
																.size());
									}
								}
								// As with pictures, the shared list is set after each child
								// element, and it is never set when the element is empty.
								contentInfo
										.setLists_aboutListItem(lists_aboutListItem);
							}

						}

					}
				}

			} catch (DocumentException e) {

				e.printStackTrace();
			}
			return contentInfo;
		}

		// 解析留言内容列表
		public static List<PingLun> getComments(String xmlDataStr) {
			// Logs the whole input before parsing. Returns one PingLun per son of the last root
			// child with no filter, so a son with no matching tags still adds an empty PingLun. It
			// returns null when the root has no element children or parsing fails.
			System.out.println("1------->" + xmlDataStr);
			List<PingLun> lists = null;
			// 转换成xml解析所支持的文本格式
			StringReader xmlReader = new StringReader(xmlDataStr);
			// 通过转换得到的字符转换流，然后通过InputSource转换成xml解析类所支持的流类型
			InputSource inputSource = new InputSource(xmlReader);
			// 调用xml解析类，进行xml的解析
			SAXReader saxReader = new SAXReader();
			saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			try {
				// 通过了xml解析类的read方法，获得整个xml的文档的树结构
				Document document = saxReader.read(inputSource);
				// 获得根节点
				Element rootElement = document.getRootElement();// 根节点
				System.out.println("根节点" + rootElement.getName());
				// 调用根节点的获得子节点的迭代方法，进行子节点的遍历
				Iterator rootIter = rootElement.elementIterator();
				while (rootIter.hasNext()) {
					// 每次遍历得到的子节点
					Element element = (Element) rootIter.next();
					System.out.println("子节点" + element.getName() + " "
							+ element.getText());
					// Replaced for each root child, which is why only the last child's comments
					// survive.
					lists = new ArrayList<PingLun>();
					Iterator iterator = element.elementIterator();
					while (iterator.hasNext()) {
						Element sonElement = (Element) iterator.next();
						PingLun pingLun = new PingLun();
						System.out.println("孙节点" + sonElement.getName() + " "
								+ sonElement.getText());
						Iterator grandsonIterator = sonElement
								.elementIterator();

						while (grandsonIterator.hasNext()) {
							Element grandsonElement = (Element) grandsonIterator
									.next();
							System.out.println("重孙节点"
									+ grandsonElement.getName() + " "
									+ grandsonElement.getText());
							if (grandsonElement.getName().equals("commentPerson")) {
								pingLun.setCommentPerson(grandsonElement.getText());
							} else if (grandsonElement.getName().equals(
									("commentContent"))) {
								pingLun.setCommentContent(grandsonElement
										.getText());
							} else if (grandsonElement.getName().equals(
									("commentDate"))) {
								pingLun.setCommentDate(grandsonElement.getText());
							} else if (grandsonElement.getName().equals(
									"commentIp")) {
								pingLun.setCommentIp(grandsonElement.getText());
							}
						}
						// Added with no field check, unlike the other list parsers in this class.
						lists.add(pingLun);
						System.out.println("+++++++++++++" + lists.size());
					}
				}
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			return lists;
		}

		// 1.获取用户信息
		public static List<Map<String,String>> getUserInfo(String xmlStr) {
			// getBytes() encodes with the platform default charset, and a null xmlStr throws
			// NullPointerException here. The byte stream goes to a new SaxParseService instance
			// made for this call, whose doParse result is returned as a list of string maps.
			InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
			SaxParseService parser = new SaxParseService();
			return parser.doParse(inputStream);
		}
		
		// 2.获得关于我们的信息
		public static Map<String, String> getContactUsData(String xmlStr) {
			// Same byte conversion as getUserInfo. parseContact returns a single map rather than a
			// list.
			InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
			SaxParseService parser = new SaxParseService();
			return parser.parseContact(inputStream);
		}
		// 3.我的业务列表
		public static List<Map<String,String>> getMyBusList(String xmlStr) {
			// The list of maps comes from parseMyBusList on a parser made just for this call.
			InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
			SaxParseService parser = new SaxParseService();
			return parser.parseMyBusList(inputStream);
		}
		// 4.首页导航图片URl
		public static List<Map<String,String>> getAdImgURL(String xmlStr) {
			// Delegates to parseAdImgList, which returns one map per entry as a list.
			InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
			SaxParseService parser = new SaxParseService();
			return parser.parseAdImgList(inputStream);
		}
		// 5.推荐业务详情
		public static Map<String, String> getBusInfoMap(String xmlStr) {
			// A single map is returned from parseBusInfoMap after the same default-charset
			// encoding.
			InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
			SaxParseService parser = new SaxParseService();
			return parser.parseBusInfoMap(inputStream);
		}
		
		// 6.搜索内容列表
		public static List<Map<String,String>> getSearContList(String xmlStr) {
			// The list of maps comes from parseSearConList; nothing is filtered or changed here.
			InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
			SaxParseService parser = new SaxParseService();
			return parser.parseSearConList(inputStream);
		}
		// 7.解析推送数据
		public static Map<String, String> getPushData(String xmlStr) {
			// parsePushData builds one map from the encoded bytes, and that map is returned.
			InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
			SaxParseService parser = new SaxParseService();
			return parser.parsePushData(inputStream);
		}
		// 8，解析是否获取新的apk版本
		public static Map<String, String> getNewApkData(String xmlStr) {
			// Returns the single map built by parseNewApkData, with the input encoded as in the
			// other wrappers.
			InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
			SaxParseService parser = new SaxParseService();
			return parser.parseNewApkData(inputStream);
		}
		
		// 9，获得首页图片导航及最新内容等数据
		public static List<HomeDataBean> getHomeData(String xmlStr) {
			// Unlike the other wrappers, this one returns HomeDataBean objects, built by
			// parseHomeData, rather than string maps.
			InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
			SaxParseService parser = new SaxParseService();
			return parser.parseHomeData(inputStream);
		}

		
}
