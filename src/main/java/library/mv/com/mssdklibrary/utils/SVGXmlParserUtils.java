/*
 * Turns the path elements of an SVG-style XML stream into android Path objects on a background
 * pool thread. The public parserXml schedules the work, and the private overload reads the
 * parser's events. It keeps each path's "d" attribute from the start tag, then at the end tag
 * builds the Path, measures its bounds into the ViewAttr and adds it to the list. The callback
 * then runs on that worker thread, not the caller's, and gets whatever was collected even if
 * parsing stopped partway, since parse errors are only printed.
 */
package library.mv.com.mssdklibrary.utils;

import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.graphics.PathParser;
import android.util.Xml;

import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.ui.ViewAttr;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SVGXmlParserUtils {
    public interface ParserCallBack{
        void callback(List<Path> list, ViewAttr path);
    }
    /**
     * Returns at once; each call gets a fresh list and ViewAttr, and the stream is already closed
     * when the callback runs. A null callback still parses but discards the result.
     */
    public static void parserXml(final InputStream in, final ParserCallBack callback){
        //解析线程
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                List<Path> pathList = new ArrayList<>();
                ViewAttr viewAttr = new ViewAttr();
                parserXml(in,pathList,viewAttr);
                if(callback != null){
                    callback.callback(pathList,viewAttr);
                }
            }
        });
    }


    /**
     * 解析SVG XML
     * @param in 输入流
     */
    private static void parserXml(InputStream in,List<Path> pathList,ViewAttr viewAttr) {
        //1.pull解析器对象
        XmlPullParser xmlPullParser = Xml.newPullParser();
        RectF rectF = new RectF();
        try {
            //2.设置输入流 并指定编码
            xmlPullParser.setInput(in, "UTF-8");
            //3.获取事件类型
            int eventType = xmlPullParser.getEventType();
            // Holds the "d" value from the latest path start tag; a path without "d" sets it to
            // null, since getAttributeValue returns null for a missing attribute.
            String pathData = null;
            pathList.clear();
            //4.只要不是文档结束事件
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    //4.1 开始节点
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    //4.2 进行解析节点
                    case XmlPullParser.START_TAG:
                        //4.2.1 获取解析器当前指向的元素名称
                        String tagName = xmlPullParser.getName();
                        //如果是path
                        if ("path".equals(tagName)) {
                            //通过属性名称获取属性值
                            pathData = xmlPullParser.getAttributeValue(null, "d");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        //4.3 完成解析某个节点
                        String endTagName = xmlPullParser.getName();
                        if ("path".equals(endTagName)) {
                            Path path = PathParser.createPathFromPathData(pathData);
                            if (path == null) {
                                // This break leaves only the switch, so an unparseable path is
                                // skipped and the loop moves on to the next event.
                                break;
                            }
                            // rectF is shared by all paths; computeBounds with exact true
                            // overwrites it with this path's bounds before colSize receives it.
                            path.computeBounds(rectF,true);
                            viewAttr.colSize(rectF);
                            pathList.add(path);
                        }
                        break;
                }
                //5.获取下一个事件类型
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here even after an error, so callers must not read from it
            // afterwards.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
