/*
 * Parses an XML update descriptor from a stream into an UpdateInfo holding a version number, a
 * download URL and a changelog. Only direct children of the root element named version,
 * downloadurl or changelog are read. When a name repeats, the last one wins. A missing element
 * keeps its default of "0", "" or "". XML errors and a non-integer version propagate as
 * exceptions.
 */
package com.lorretra.market.utils;

import com.lorretra.market.mvp.bean.UpdateInfo;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpdateInfoParser {
    /**
     * 用DOM解析器解析服务器返回的xml文件 (xml封装了版本号、下载地址和更新日志)
     */
    public static UpdateInfo parseUpdateInfo(InputStream inputStream) throws Exception {
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = db.parse(inputStream);
        Element root = doc.getDocumentElement();
        NodeList items = root.getChildNodes();
        String version = "0";
        String downloadurl = "";
        String changelog = "";
        for (int i = 0; i < items.getLength(); i++) {
            Node item = items.item(i);
            // Text, comment and whitespace nodes between elements are skipped.
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) item;
                if ("version".equals(e.getNodeName())) {
                    // getTextContent joins all descendant text and is not trimmed, so " 12 " would
                    // fail the parse below.
                    version = e.getTextContent();
                }
                if ("downloadurl".equals(e.getNodeName())) {
                    downloadurl = e.getTextContent();
                }
                if ("changelog".equals(e.getNodeName())) {
                    changelog = e.getTextContent();
                }
            }
        }
        UpdateInfo updateInfo = new UpdateInfo();
        // A version that is not an integer throws NumberFormatException here.
        updateInfo.setVersion(Integer.parseInt(version));
        updateInfo.setDownloadurl(downloadurl);
        updateInfo.setChangelog(changelog);
        return updateInfo;
    }
}
