/*
 * Loads the plug-in catalogue from the applist.xml asset into two static collections: an ordered
 * list inside applist and a targetApps map keyed by package name. initApplist opens the asset and
 * calls parse, which walks the document with one pull parser and passes each PlugInfo start tag to
 * handleStartTag; that method calls parsePlugInfo to consume the element's children.
 * initTargetApps then indexes the list by package name. parse clears both collections but fills
 * only the list, so the map matches the list only after initTargetApps has run, as initApplist
 * does. The lookup methods read this shared static state.
 */
package hik.business.ga.webapp.plugin.excel;

import android.content.Context;
import android.content.res.AssetManager;

import hik.business.ga.common.tools.log.EFLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * applist.xml文件解析类
 * 
 */
public class ApplistXmlParser {

    private static final String TAG = "ApplistXmlParser";

    /**
     * Shared by every parse call; the static block sets it up once as namespace-aware, and each
     * parse creates a fresh parser from it.
     */
    private static XmlPullParserFactory factory;
    /**
     * Holds the parsed entries in document order; index-based lookups read its list directly.
     */
    public static PlugListResultInfo applist = new PlugListResultInfo();
    /**
     * Filled by initTargetApps from the list. When two entries share a package name, the later one
     * overwrites the earlier one here, while both stay in the list.
     */
    public static HashMap<String, PlugInfo> targetApps = new HashMap<String, PlugInfo>();// 应用信息；

    static {
        // 创建XmlPullParserFactory对象
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取插件信息
     * 
     * @param packageName 包名
     * @return 插件信息
     */
    public static PlugInfo getPlugInfo(String packageName) {
        // Returns null for a package name absent from the map, including when parse ran without
        // initTargetApps after it.
        return targetApps.get(packageName);
    }
    
    /**
     * 获取插件信息
     * 
     * @param index 插件列表中的位置
     * @return 插件信息
     */
    public static PlugInfo getPlugInfo(int index) {
        // Goes from list position to package name to map entry. If the entries at index 0 and
        // index 1 share a package name, index 0 yields the object stored at index 1.
        return targetApps.get(getTargetApp(index));
    }
    
    public static List<PlugInfo> getPlugList(){
        return applist.getPlugList();
    }
    
    public static String getTargetApp(int index) {
        // Throws IndexOutOfBoundsException when index is outside 0..size-1; a PlugInfo without a
        // PackageName child yields null here.
        return applist.getPlugList().get(index).getPackageName();
    }

    /**
     * 初始化 applist
     * 
     * @param context Context上下文
     */
    public static void initApplist(Context context) {
        Context mContext = context.getApplicationContext();
        try {
            AssetManager assetManager = mContext.getAssets();
            // If the asset cannot be opened, the IOException is printed and parse is never
            // reached, so both collections keep their previous contents.
            InputStream inputStream = assetManager.open("applist.xml");
            parse(inputStream);
            // Must follow parse, because parse empties targetApps and fills only the list.
            initTargetApps();
            EFLog.w(TAG, applist.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private static void initTargetApps(){
        for(PlugInfo info : applist.getPlugList()){
            targetApps.put(info.getPackageName(), info);
        }
    }

    /**
     * 解析applist.xml
     * 
     * @param in 输入流
     */
    public static void parse(InputStream in) {
        // Both collections are emptied first, so a parse that hits an exception keeps only the
        // entries read before the error.
        applist.getPlugList().clear();
        targetApps.clear();
        try {
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    // parsePlugInfo advances this same parser up to the matching PlugInfo end tag,
                    // so the next() below resumes after that element.
                    handleStartTag(parser);
                    break;
                case XmlPullParser.END_TAG:
                    handleEndTag(parser);
                    break;
                default:
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理开始标签，遇到PlugInfo时解析并加入列表
     * 
     * @param parser XmlPullParser
     */
    public static void handleStartTag(XmlPullParser parser) {
        String tagName = parser.getName();
        // Start tags other than PlugInfo, such as the root element, are passed over; the outer
        // loop keeps stepping into their children.
        if (tagName.equals("PlugInfo")) {
            PlugInfo plugInfo = parsePlugInfo(parser);
            if (plugInfo!=null){
                applist.getPlugList().add(plugInfo);
            }
        }
    }

    /**
     * 解析PlugInfo
     * 
     * @param parser XmlPullParser
     * @return 解析完的PlugInfo
     */
    private static PlugInfo parsePlugInfo(XmlPullParser parser) {
        PlugInfo plugInfo = new PlugInfo();
        try {
            // Throws XmlPullParserException unless the cursor sits on a PlugInfo start tag; the
            // exception is caught below and an empty PlugInfo is returned.
            parser.require(XmlPullParser.START_TAG, null, "PlugInfo");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName gives null for text events, which no branch below matches.
                String tagName = parser.getName();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    EFLog.d(TAG, "parsePlugInfo() START_TAG is " + tagName);
                    if ("PackageName".equals(tagName)) {
                        // nextText leaves the cursor on the child's end tag, so each known child
                        // is read in one step; unknown child tags are skipped without reading
                        // their text.
                        String packageName = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() packageName is " + packageName);
                        plugInfo.setPackageName(packageName);
                    } else if ("DisplayName".equals(tagName)) {
                        String displayName = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() displayName is " + displayName);
                        plugInfo.setAppName(displayName);
                    } else if ("Icon".equals(tagName)) {
                        String icon = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() icon is " + icon);
                        plugInfo.setIconUrl(icon);
                    } else if ("VersionCode".equals(tagName)) {
                        String versionCode = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() VersionCode is " + versionCode);
                        plugInfo.setAppVersionCode(versionCode);
                    } else if ("VersionName".equals(tagName)) {
                        String versionName = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() VersionName is " + versionName);
                        plugInfo.setAppVersionName(versionName);
                    } else if ("Address".equals(tagName)) {
                        String downLoadUrl = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() Address is " + downLoadUrl);
                        plugInfo.setDownLoadUrl(downLoadUrl);
                    } else if ("Size".equals(tagName)) {
                        String size = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() size is " + size);
                        plugInfo.setAppSize(size);
                    } else if ("UpdateInfo".equals(tagName)) { 
                        String updateInfo = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() updateInfo is " + updateInfo);
                        plugInfo.setUpdateInfo(updateInfo);
                    }else if ("PlugDetail".equals(tagName)) {
                        String appDescr = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() PlugDetail is " + appDescr);
                        plugInfo.setAppDesrc(appDescr);
                    } else if ("UpdateTime".equals(tagName)) {
                        String publishTime = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() UpdateTime is " + publishTime);
                        plugInfo.setPublishTime(publishTime);
                    } else if ("ServerIP".equals(tagName)) {
                        String serverIP = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() ServerIp is " + serverIP);
                        plugInfo.setServerIp(serverIP);
                    } else if ("ServerPort".equals(tagName)) {
                        String serverPort = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() ServerPort is " + serverPort);
                        plugInfo.setServerPort(serverPort);
                    } else if ("resourceType".equals(tagName)) { 
                        String resourceType = parser.nextText();
                        EFLog.d(TAG, "parsePlugInfo() resourceType is " + resourceType);
                        // A non-numeric value such as "abc" throws NumberFormatException; the
                        // catch below then returns the object with only the fields set before this
                        // child.
                        plugInfo.setResourceType(Integer.valueOf(resourceType));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only the PlugInfo end tag stops the scan; child end tags fall through to
                    // next().
                    if ("PlugInfo".equals(tagName)) {
                        return plugInfo;
                    }
                    break;
                default:
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Reached when an exception is caught or the document ends before the PlugInfo end tag.
        // The result is a partly filled object, which handleStartTag still adds because it is
        // never null.
        return plugInfo;
    }

    public static void handleEndTag(XmlPullParser parser) {

    }

}
