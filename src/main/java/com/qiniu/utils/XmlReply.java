/*
 * Keeps quick-reply texts, grouped by uid, in one XML file in the app's files directory.
 * createFile seeds that file from a stream, but only when it does not yet exist. getReplyBean
 * opens it through getDataFromData and pull-parses each person element into a list of beans keyed
 * by its uid. save turns a map back into the same arrays/person/string layout and passes the text
 * to updataXml, which overwrites the file. All four share FILEPATH, which is computed once when
 * the class loads.
 */
package com.qiniu.utils;

import android.util.Xml;

import com.zalsabex.askdr.common.activity.messages.QuiceReplyActivity;
import com.zalsabex.askdr.common.bean.messages.QuickReplyBean;
import com.zalsabex.base.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XmlReply {

	/**
	 * Evaluated at class initialization, so QuiceReplyActivity.activityContext must already be set
	 * the first time any XmlReply member is touched; the path then stays fixed for the process.
	 */
	private static final String FILEPATH = QuiceReplyActivity.activityContext
			.getApplicationContext().getFilesDir().getAbsolutePath()+"/quicereplydata.xml";

	public static Map<String, List<QuickReplyBean>> getReplyBean()
			throws XmlPullParserException, IOException {
		InputStream xml = getDataFromData();
		String uid = null;
		List<QuickReplyBean> persons = null;
		Map<String, List<QuickReplyBean>> map = null;
		XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		pullParser.setInput(xml, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				map = new HashMap();
				break;
			// A person tag starts a fresh list and reads its uid from attribute 0, which is where
			// save writes uid. Each string tag adds one bean holding the element's text, and
			// nextText leaves the parser on that string's end tag.
			case XmlPullParser.START_TAG:
				if ("person".equals(pullParser.getName())) {
					persons = new ArrayList<QuickReplyBean>();
					uid = pullParser.getAttributeValue(0);
				}
				if ("string".equals(pullParser.getName())) {
					QuickReplyBean bean = new QuickReplyBean();
					bean.setReplyContent(pullParser.nextText());
					persons.add(bean);
				}
				// falls through
			case XmlPullParser.END_TAG:
				// Reached from END_TAG and also by fall-through from START_TAG, so a person is put
				// when its start tag is seen and again at its end tag. Both puts store the same
				// list object under the same uid, and the string tags fill that list in between.
				if ("person".equals(pullParser.getName())) {
					map.put(uid, persons);
				}
				break;
			default:
				break;
			}
			eventType = pullParser.next(); // 进入下一个元素继续循环
		}
		xml.close();
		System.gc();
		return map;
	}

	public static void save(Map<String, List<QuickReplyBean>> maps)
			throws IOException {
		StringWriter writer = new StringWriter();
		XmlSerializer xmlSerializer = Xml.newSerializer();
		xmlSerializer.setOutput(writer);
		xmlSerializer.startDocument("UTF-8", true);
		xmlSerializer.startTag(null, "arrays");
		Iterator<Map.Entry<String, List<QuickReplyBean>>> iter = maps.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, List<QuickReplyBean>> entry = iter.next();
			String personId = entry.getKey();

			xmlSerializer.startTag(null, "person");
			xmlSerializer.attribute(null, "uid", personId);
			List<QuickReplyBean> replyBeans = maps.get(personId);
			// Ids run 1, 2, 3… and restart for each person; getReplyBean reads neither id nor
			// isDel, only the element text.
			int index = 1;
			for (QuickReplyBean replyBean : replyBeans) {
				xmlSerializer.startTag(null, "string");
				xmlSerializer.attribute(null, "id", String.valueOf(index));
				xmlSerializer.attribute(null, "isDel", "true");
				xmlSerializer.text(replyBean.getReplyContent());
				xmlSerializer.endTag(null, "string");
				index++;
			}
			xmlSerializer.endTag(null, "person");
		}
		xmlSerializer.endTag(null, "arrays");
		xmlSerializer.endDocument();
		String xmlData = writer.toString();
		L.d("Test", "xml====================" + xmlData);
		// The whole document is built in memory first, so the file is opened and truncated only
		// after serialization has finished.
		updataXml(xmlData);
	}

	/***
	 * 数据文件不存在时，将输入流的内容写入该文件
	 */
	public static void createFile(InputStream in) {
		File file = new File(FILEPATH);
		// When the file already exists, nothing is written and the given stream is neither read
		// nor closed here.
		if (!file.exists()) {
			FileOutputStream fileOutput = null;
			try {
				fileOutput = new FileOutputStream(FILEPATH);
				byte datas[] = new byte[1024];
				int count = 0;
				// Copies in chunks of up to 1024 bytes until read returns -1; e.g. a 2500-byte
				// stream gives writes of 1024, 1024 and 452 bytes.
				while ((count = in.read(datas)) >= 0) {
					fileOutput.write(datas, 0, count);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fileOutput.close();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 用给定内容覆盖xml文件
	 * 
	 * @param xml 要写入的内容
	 */
	public static void updataXml(String xml) {
		FileOutputStream fileOutput = null;
		try {
			// Opening the stream truncates the file, so an empty string still leaves an empty file
			// even though nothing is written.
			fileOutput = new FileOutputStream(FILEPATH);
			if (!"".equals(xml)) {
				byte[] datas = xml.getBytes();
				fileOutput.write(datas, 0, datas.length);
				fileOutput.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fileOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static InputStream getDataFromData() {
		InputStream in = null;
		File file = new File(FILEPATH);
		L.d("=========================" + FILEPATH);
		// A missing file is only logged, and the method then returns null.
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return in;
	}

}
