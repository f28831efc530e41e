/*
 * Parses a template's XML description into a ThemplateModel, either from a zip archive on external
 * storage or from an XML file in the app assets. A zip archive is extracted into the template
 * directory when its folder is missing. Both public parse methods set the shared basepath field
 * and then hand a new MyContentHandler to a SAX reader. The handler's startDocument builds a fresh
 * model from that basepath, startElement fills it from attributes, and characters fills the most
 * recent caption or sticker entry from element text. The model field is what the parse methods
 * return, so each parse replaces the previous result and any value given to setModel. Any
 * exception during parsing makes the parse method return null.
 */
package library.mv.com.flicker.utils;

import android.content.res.AssetManager;
import android.graphics.PointF;
import android.os.Environment;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.util.MsCameraUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import library.mv.com.flicker.postersvideo.model.ThemplateModel;
import library.mv.com.mssdklibrary.controler.ZipUtil;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.MSNvsColor;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ThemplateParseControl {

    /**
     * Result of the latest parse. startDocument replaces it with a new instance, so a value passed
     * to setModel only lasts until the next parse starts.
     */
    private ThemplateModel model;
    //设置模版文件
    public void setModel(ThemplateModel model) {
        this.model = model;
    }

    /**
     * Directory that every relative path in the XML is joined to. The parse methods must set it
     * before parsing, because startDocument copies it into the new model.
     */
    private String basepath;
    /**
     * 单例对象实例
     */
    private static volatile ThemplateParseControl mThemplateParseControl = new ThemplateParseControl();

    private ThemplateParseControl() {
    }

    /**
     * 获取对象实例
     */
    public static ThemplateParseControl getInstance() {
        return mThemplateParseControl;
    }

    //XML内容的处理类
    private class MyContentHandler extends DefaultHandler {
        /**
         * Name of the element most recently started. characters routes text by it and then clears
         * it, so only the first text callback after a start tag is applied and later chunks of the
         * same element are ignored.
         */
        private String currentTag;

        /**
         * Dispatches on the local name. For an absent attribute, getIndex gives -1 and getValue
         * gives null; the valueof helpers turn null into 0, while the bare Integer.valueOf calls
         * throw and end the parse with null.
         */
        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            if ("template".equals(localName)) {
                int index = attributes.getIndex("version");
                String value = attributes.getValue(index);
                // Version is required: a missing or non-numeric value throws and the parse returns
                // null. It is stored before the check so callers can still see an unsupported
                // version.
                int version = Integer.valueOf(value);
                model.setVersion(version);
                // Templates newer than VERSION keep only their version from this element;
                // videoflag is not read and currentTag is not updated for it, but all later
                // elements are still parsed.
                if (version > VERSION) {
                    //不是当前原生支持的版本
                    return;
                }
                index = attributes.getIndex("videoflag");
                value = attributes.getValue(index);
                if (!TextUtils.isEmpty(value)) {
                    // videoflag is hexadecimal, so "1F" gives 31.
                    int videoflag = Integer.parseInt(value,16);
                    model.setVideoflag(videoflag);
                }
            } else if ("backmusic".equals(localName)) {
                int index = attributes.getIndex("name");
                String value = attributes.getValue(index);
                model.setBackmusic(model.getBasePath() + File.separator + value);
                index = attributes.getIndex("duration");
                value = attributes.getValue(index);
                // A missing duration becomes 0.
                model.setBackmusicLenght(valueofLong(value));
            } else if ("theme".equals(localName)) {
                int index = attributes.getIndex("path");
                String value = attributes.getValue(index);
                ThemeInfo themeInfo = new ThemeInfo();
                // Both the theme file and its license are resolved against the base path; a
                // missing type becomes 0.
                themeInfo.setFilePath(model.getBasePath() + File.separator + value);
                index = attributes.getIndex("lic");
                value = attributes.getValue(index);
                themeInfo.setLicenseFilePath(model.getBasePath() + File.separator + value);
                index = attributes.getIndex("type");
                value = attributes.getValue(index);
                themeInfo.setThemeType(valueofInt(value));
                model.setTheme(themeInfo);
            } else if ("captionstyleInfos".equals(localName)) {
                // Each captionstyleInfos element starts a new empty list, dropping any captions
                // read before it. The nested elements below either append to this list or edit its
                // last entry.
                List<CaptionstyleInfo> captionstyleInfos = new ArrayList<>();
                model.setCaptionstyleInfos(captionstyleInfos);
            } else if ("captionstyleInfo".equals(localName)) {
                CaptionstyleInfo captionstyleInfo = new CaptionstyleInfo();
                int index = attributes.getIndex("endPosition");
                String value = attributes.getValue(index);
                // An endPosition that is absent or 0 is stored as 100; startPosition and type
                // default to 0.
                captionstyleInfo.setEndPosition((valueofInt(value) == 0 ? 100 : valueofInt(value)));
                index = attributes.getIndex("startPosition");
                value = attributes.getValue(index);
                captionstyleInfo.setStartPosition(valueofInt(value));
                index = attributes.getIndex("type");
                value = attributes.getValue(index);
                captionstyleInfo.setType(valueofInt(value));
                index = attributes.getIndex("maxLenght");
                value = attributes.getValue(index);
                // An absent or empty maxLenght is stored as -1, which keeps it distinct from an
                // explicit 0.
                captionstyleInfo.setLenghtSize(TextUtils.isEmpty(value) ? -1 : valueofInt(value));
                model.getCaptionstyleInfos().add(captionstyleInfo);
            } else if ("mCaptionTranslation".equals(localName)) {
                // The translation and both colors apply to the caption most recently added, so
                // they must follow its captionstyleInfo start tag. With an empty list, get(-1)
                // throws and the parse returns null.
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                PointF pointF = new PointF();
                int index = attributes.getIndex("x");
                String value = attributes.getValue(index);
                pointF.x = valueofFloat(value);
                index = attributes.getIndex("y");
                value = attributes.getValue(index);
                pointF.y = valueofFloat(value);
                captionstyleInfo.setmCaptionTranslation(pointF);
            } else if ("outlineColor".equals(localName)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                // Each channel is read as a float, and an absent channel becomes 0.0.
                MSNvsColor color = new MSNvsColor();
                int index = attributes.getIndex("a");
                String value = attributes.getValue(index);
                color.a = valueofFloat(value);
                index = attributes.getIndex("r");
                value = attributes.getValue(index);
                color.r = valueofFloat(value);
                index = attributes.getIndex("g");
                value = attributes.getValue(index);
                color.g = valueofFloat(value);
                index = attributes.getIndex("b");
                value = attributes.getValue(index);
                color.b = valueofFloat(value);
                captionstyleInfo.setOutlineColor(color);
            } else if ("textColor".equals(localName)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                MSNvsColor color = new MSNvsColor();
                int index = attributes.getIndex("a");
                String value = attributes.getValue(index);
                color.a = valueofFloat(value);
                index = attributes.getIndex("r");
                value = attributes.getValue(index);
                color.r = valueofFloat(value);
                index = attributes.getIndex("g");
                value = attributes.getValue(index);
                color.g = valueofFloat(value);
                index = attributes.getIndex("b");
                value = attributes.getValue(index);
                color.b = valueofFloat(value);
                captionstyleInfo.setTextColor(color);
            } else if ("stickyStyleInfos".equals(localName)) {
                List<StickyInfo> stickyInfos = new ArrayList<>();
                model.setStickyStyleInfos(stickyInfos);
            } else if ("stickyStyleInfo".equals(localName)) {
                StickyInfo stickyInfo = new StickyInfo();
                // The entry is added before its positions are read. Unlike captions, endPosition
                // and startPosition are required here, and a missing one throws and fails the
                // parse.
                model.getStickyStyleInfos().add(stickyInfo);
                int index = attributes.getIndex("endPosition");
                String value = attributes.getValue(index);
                stickyInfo.setEndPosition(Integer.valueOf(value));
                index = attributes.getIndex("startPosition");
                value = attributes.getValue(index);
                stickyInfo.setStartPosition(Integer.valueOf(value));
            } else if ("translation".equals(localName)) {
                List<StickyInfo> stickyInfos = model.getStickyStyleInfos();
                // Applies to the sticker entry most recently added.
                StickyInfo stickyInfo = stickyInfos.get(stickyInfos.size() - 1);
                PointF pointF = new PointF();
                int index = attributes.getIndex("x");
                String value = attributes.getValue(index);
                pointF.x = valueofFloat(value);
                index = attributes.getIndex("y");
                value = attributes.getValue(index);
                pointF.y = valueofFloat(value);
                stickyInfo.setTranslation(pointF);
            } else if ("videoRecfs".equals(localName)) {
                // Each videoRecfs element starts a new point list, and the following videoRecf
                // elements append to it in document order.
                List<PointF> rectFList = new ArrayList<>();
                model.setVideoRecfs(rectFList);
            } else if ("videoRecf".equals(localName)) {
                PointF pointF = new PointF();
                int index = attributes.getIndex("x");
                String value = attributes.getValue(index);
                pointF.x = valueofFloat(value);
                index = attributes.getIndex("y");
                value = attributes.getValue(index);
                pointF.y = valueofFloat(value);
                model.getVideoRecfs().add(pointF);
            }
            // Recorded for characters, which matches it against text-bearing tags such as
            // textvalue or fontSize.
            this.currentTag = localName;
            super.startElement(uri, localName, qName, attributes);
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // Text is trimmed first, so indentation and surrounding whitespace do not reach the
            // model.
            String data = new String(ch, start, length).trim();
            if ("textvalue".equals(currentTag)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                // The literal sequence #x000A; in caption text becomes a CRLF line break, so
                // "A#x000A;B" becomes A, CRLF, B.
                while (data.contains("#x000A;")){
                    data = data.replace("#x000A;","\r\n");
                }
                captionstyleInfo.setText(data);
            } else if ("timetype".equals(currentTag)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                // Empty text gives type -1. Types 0 to 3 replace the text with today's date from
                // DateChangeUtils: year.month.day, the same with 年月日 suffixes, the day alone, or
                // the converted month and weekday joined by a dot. Any other type keeps the
                // trimmed element text as the caption.
                captionstyleInfo.setTimetype(TextUtils.isEmpty(data) ? -1: Integer.valueOf(data));
                if (captionstyleInfo.getTimetype() == 0){
                    data = DateChangeUtils.getYear()+ "."
                            + DateChangeUtils.getMonth() + "."
                            + DateChangeUtils.getDay();
                } else if (captionstyleInfo.getTimetype() == 1){
                    data = DateChangeUtils.getYear()+ "年"
                            + DateChangeUtils.getMonth() + "月"
                            + DateChangeUtils.getDay()+"日";
                } else if (captionstyleInfo.getTimetype() == 2){
                    data = "" + DateChangeUtils.getDay();
                } else if (captionstyleInfo.getTimetype() == 3){
                    data = DateChangeUtils.changeToStringMonth(DateChangeUtils.getMonth())
                            + "." + DateChangeUtils.changeToStringWeek(DateChangeUtils.getWeekDay());
                }
                captionstyleInfo.setText(data);
            } else if ("bold".equals(currentTag)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                // This flag and the flags below are true only for the exact text "1"; any other
                // text, including "true", gives false.
                captionstyleInfo.setBold("1".equals(data));
            } else if ("captionStylePath".equals(currentTag)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                // Empty text leaves the caption's style path unchanged instead of pointing it at
                // the base directory.
                if (!TextUtils.isEmpty(data)) {
                    captionstyleInfo.setCaptionStylePath(model.getBasePath() + File.separator + data);
                }
            } else if ("drawShadow".equals(currentTag)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                captionstyleInfo.setDrawShadow("1".equals(data));
            } else if ("editTextState".equals(currentTag)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                // Empty text gives state 0; non-numeric text throws and fails the parse.
                captionstyleInfo.setEditTextState(TextUtils.isEmpty(data) ? 0 : Integer.valueOf(data));
            } else if ("fontFilePath".equals(currentTag)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                if (!TextUtils.isEmpty(data)) {
                    // The last four characters are cut off to form the key, so "myfont.zip" gives
                    // "myfont". parseFont then returns a font.ttf path or null.
                    captionstyleInfo.setFontFilePath(parseFont(model.getBasePath() + File.separator + data, data.substring(0, data.length() - 4)));
                }
            } else if ("layoutGravity".equals(currentTag)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                // Empty text gives 0 for this field and for the numeric fields below.
                captionstyleInfo.setLayoutGravity(valueofInt(data));

            } else if ("fontSize".equals(currentTag)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                captionstyleInfo.setFontSize(valueofFloat(data));

            } else if ("haveStroke".equals(currentTag)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                captionstyleInfo.setHaveStroke("1".equals(data));
            } else if ("italic".equals(currentTag)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                captionstyleInfo.setItalic("1".equals(data));
            } else if ("textStorkeWidth".equals(currentTag)) {
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                captionstyleInfo.setTextStorkeWidth(valueofFloat(data));
            } else if ("flip".equals(currentTag)) {
                List<StickyInfo> stickyInfos = model.getStickyStyleInfos();
                StickyInfo stickyInfo = stickyInfos.get(stickyInfos.size() - 1);
                stickyInfo.setFlip("1".equals(data));
            } else if ("rotation".equals(currentTag)) {
                List<StickyInfo> stickyInfos = model.getStickyStyleInfos();
                StickyInfo stickyInfo = stickyInfos.get(stickyInfos.size() - 1);
                stickyInfo.setRotation(valueofFloat(data));

            } else if ("scale".equals(currentTag)) {
                List<StickyInfo> stickyInfos = model.getStickyStyleInfos();
                StickyInfo stickyInfo = stickyInfos.get(stickyInfos.size() - 1);
                stickyInfo.setScale(valueofFloat(data));
            } else if ("stickyPath".equals(currentTag)) {
                List<StickyInfo> stickyInfos = model.getStickyStyleInfos();
                StickyInfo stickyInfo = stickyInfos.get(stickyInfos.size() - 1);
                // Sticker paths are joined to the base path even when the text is empty.
                stickyInfo.setStickyPath(model.getBasePath() + File.separator + data);
            } else if ("stickyImagePath".equals(currentTag)) {
                List<StickyInfo> stickyInfos = model.getStickyStyleInfos();
                StickyInfo stickyInfo = stickyInfos.get(stickyInfos.size() - 1);
                stickyInfo.setStickyImagePath(model.getBasePath() + File.separator + data);
            } else if ("stickyLic".equals(currentTag)) {
                List<StickyInfo> stickyInfos = model.getStickyStyleInfos();
                StickyInfo stickyInfo = stickyInfos.get(stickyInfos.size() - 1);
                stickyInfo.setStickyLic(model.getBasePath() + File.separator + data);
            }
            // Cleared so that later text, such as the whitespace after this element's end tag,
            // does not overwrite the same field with an empty value.
            this.currentTag = null;
            super.characters(ch, start, length);
        }

        /**
         * 解压字体
         */
        private String parseFont(String path, String keyName) {
            // Looks for parent/release/name/keyName/font.ttf, where name is ZipUtil.getFileName of
            // the path, and returns it if it already exists as a file. Otherwise a .zip path is
            // extracted and the expected font.ttf path is returned without checking that
            // extraction produced it. Non-zip paths and extraction errors give null.
            File file = new File(path);
            String fontPath = file.getParent() + "/release/";
            File resFile = new File(fontPath + ZipUtil.getFileName(path) + "/" + keyName + "/font.ttf");
            // Paths starting with font/ go through the asset branch. The release folder moves
            // under external storage, and unZipAsset extracts into a folder already named after
            // the archive. The other branch extracts into release/ itself, so only there must the
            // archive hold a folder of that name.
            if (path.startsWith("font/")) {
                String sdFontPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + file.getParent() + "/release/";
                fontPath = sdFontPath + ZipUtil.getFileName(path);
                resFile = new File(sdFontPath + ZipUtil.getFileName(path) + "/" + keyName + "/font.ttf");
            }
            if (resFile.exists() && resFile.isFile()) {
                return resFile.getAbsolutePath();
            } else {
                if (path.endsWith(".zip")) {
                    try {
                        if (path.startsWith("font/")) {
                            ZipUtil.unZipAsset(path, fontPath);
                        } else {
                            ZipUtil.unzip(path, fontPath);
                        }
                        return resFile.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            return null;
        }


        @Override
        public void startDocument() throws SAXException {
            // Each document gets a new model seeded with basepath, so that field must be set
            // before reader.parse is called.
            model = new ThemplateModel();
            model.setBasePath(basepath);
            super.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            super.endElement(uri, localName, qName);
        }

    }

    /***
     * 解析文件路径为SD卡的zip包
     */
    public ThemplateModel parseZip(String path) {
        // An empty path gives null. A path not ending in .zip skips extraction and parsing and
        // returns the model field as the previous parse or setModel left it.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.endsWith(".zip")) {
            // The base path is the template root plus the archive name without .zip, with no
            // separator added between them. For example, summer.zip under root R becomes Rsummer.
            this.basepath = new File(path).getName();
            String root = MsCameraUtils.getThemplatePath();
            basepath = root + basepath.substring(0, basepath.length() - 4);
            //判断是否已经解压
            File basefilepath = new File(basepath);
            // Extraction runs only when that folder is missing, and an existing folder is reused
            // as is. The archive is unzipped into the root and template.xml is then read from the
            // folder, so the archive must produce a top-level folder named like the file.
            if (!basefilepath.exists()) {
                try {
                    ZipUtil.unzip(path, MsCameraUtils.getThemplatePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(basepath + File.separator + "template.xml");
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                // 不解析外部实体
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                MyContentHandler handler = new MyContentHandler();
                reader.setContentHandler(handler);
                reader.parse(new InputSource(inputStream));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return model;
    }

    /**
     * Null or empty text gives 0. Other non-numeric text throws NumberFormatException, which ends
     * the parse and makes the public method return null; the long and float helpers behave the
     * same way.
     */
    private int valueofInt(String name) {
        return TextUtils.isEmpty(name) ? 0 : Integer.valueOf(name);
    }

    private long valueofLong(String name) {
        return TextUtils.isEmpty(name) ? 0 : Long.valueOf(name);
    }

    private float valueofFloat(String name) {
        return TextUtils.isEmpty(name) ? 0.0f : Float.valueOf(name);
    }

    /**
     * Highest template version that startElement reads fully.
     */
    private static final int VERSION = 1;

    /**
     * 解析内容
     */
    public ThemplateModel parseAssetsXML(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // The context comes from AppConfig, so AppConfig must hold a context before this call.
        AssetManager assetManager = AppConfig.getInstance().getContext().getResources().getAssets();
        // Relative paths from an asset template are always joined to this fixed prefix, whichever
        // asset path is parsed.
        basepath = "assets:/interestvideo";
        InputStream inputStream = null;
        try {
            // The path is relative to the assets root; a missing asset throws, and the method
            // returns null.
            inputStream = assetManager.open(path);
            //调用AndroidSax技术解析
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            MyContentHandler handler = new MyContentHandler();
            reader.setContentHandler(handler);
            //开始解析
            reader.parse(new InputSource(inputStream));
            // 解析完成
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return model;
    }
}
