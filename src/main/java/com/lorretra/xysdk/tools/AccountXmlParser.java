/*
 * Reads a users XML document, in the format AppUtils.saveAccountsToFile writes, from a stream into
 * AccountInfo objects using an Android pull parser.
 */
package com.lorretra.xysdk.tools;

import android.util.Xml;

import com.lorretra.xysdk.bean.AccountInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AccountXmlParser implements SdkCallback {
    public AccountXmlParser() {
    }

    /**
     * The list is created at START_DOCUMENT. Each <user> start tag creates an account, <name> and
     * <password> take the text of the following event, and </user> adds the account and clears it.
     * For example, <users><user><name>a</name><password>p</password></user></users> gives one
     * account with name "a" and password "p".
     */
    public List<AccountInfo> parseAccounts(InputStream inStrem) throws Exception {
        List accounts = null;
        AccountInfo account = null;
        XmlPullParser parser = Xml.newPullParser();
        // The input is always decoded as UTF-8, whatever the XML declaration says.
        parser.setInput(inStrem, "UTF-8");

        int eventType;
        for (eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    accounts = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("user".equals(parser.getName())) {
                        account = new AccountInfo();
                    }
                    else if ("name".equals(parser.getName())) {
                        // Moves onto the text event inside the element; the loop's own next() then
                        // moves past it.
                        eventType = parser.next();
                        account.setName(parser.getText());
                    }
                    else if ("password".equals(parser.getName())) {
                        eventType = parser.next();
                        account.setPassword(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("user".equals(parser.getName())) {
                        accounts.add(account);
                        account = null;
                    }
            }
        }
        return accounts;
    }
}
