/*
 * Turns a template description, either template.xml inside a downloaded zip or an XML file in the
 * app assets, into a ThemplateModel. Each parse call first fixes the base path, then hands the XML
 * to a SAX reader driven by MyContentHandler, whose startDocument builds a fresh model on the
 * shared model field. Start tags create caption, sticker, image and point entries and read their
 * attributes; the text of the following leaf elements fills the most recently added entry.
 * Relative file names are joined onto the base path, and font zips are unpacked on demand by
 * parseFont.
 */
package library.mv.com.flicker.enterprisetemplate.util;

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

import library.mv.com.flicker.postersvideo.model.ImageDTO;
import library.mv.com.flicker.postersvideo.model.ThemplateModel;
import library.mv.com.flicker.utils.DateChangeUtils;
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

public class EnterpriseThemplateParseControl {
    /**
     * Holds the result of the latest parse or setModel call; startDocument replaces it and both
     * parse methods return it.
     */
    private ThemplateModel model;
    /**
     * Eager single instance, so model and basepath are shared by every caller of getInstance.
     */
    private static volatile EnterpriseThemplateParseControl mThemplateParseControl = new EnterpriseThemplateParseControl();
    /**
     * Directory prefix that startDocument copies into each new model; each parse method sets it
     * before parsing starts.
     */
    private String basepath;
    /**
     * Highest template version whose videoflag attribute is read; newer templates still parse, but
     * without it.
     */
    private static final int VERSION = 1;

    private EnterpriseThemplateParseControl() {
    }

    /**
     * The model set here is replaced by the next parse, since startDocument always builds a new
     * one.
     */
    public void setModel(ThemplateModel model) {
        this.model = model;
    }

    public static EnterpriseThemplateParseControl getInstance() {
        return mThemplateParseControl;
    }

    /**
     * For "/sdcard/dl/abc.zip" the template directory becomes getThemplatePath() + "abc"; the zip
     * is unpacked there only when that directory is missing, so an already unpacked template is
     * reused as is. A url not ending in .zip skips all parsing and returns the currently held
     * model, and an unzip or parse failure returns null.
     */
    public ThemplateModel parseZip(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (url.endsWith(".zip")) {
            basepath = new File(url).getName();
            String dirName = basepath.substring(0, basepath.length() - 4);

            String rootpath = MsCameraUtils.getThemplatePath();
            // Drops the four-character ".zip" suffix from the file name to get the folder the
            // archive is expected to unpack into.
            basepath = rootpath + basepath.substring(0, basepath.length() - 4);
            File file = new File(basepath);
            if (!file.exists()) {
                try {
                    ZipUtil.unzip(url, MsCameraUtils.getThemplatePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // A parse error returns null, so the caller never gets a partly filled or earlier
            // model.
            try {
                // 解析 template.xml
                InputStream inputStream = new FileInputStream(basepath + File.separator + "template.xml");
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                disableExternalEntities(reader);

                MyContentHandler handler = new MyContentHandler();
                reader.setContentHandler(handler);
                // Parsing runs synchronously, so when it returns startDocument has replaced model
                // and the handler has filled it.
                reader.parse(new InputSource(inputStream));

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return model;
    }

    /**
     * Reads an XML file from the app assets by its asset path; every relative path in the
     * resulting model is joined onto "assets:/interestvideo" rather than onto a storage directory.
     * A missing asset or a parse error returns null.
     */
    public ThemplateModel parseAssetsXML(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        AssetManager am = AppConfig.getInstance().getContext().getResources().getAssets();
        basepath = "assets:/interestvideo";

        try {
            InputStream inputStream = am.open(url);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            disableExternalEntities(reader);
            MyContentHandler handler = new MyContentHandler();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(inputStream));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return model;
    }

    // 禁止解析外部实体，不支持时照常解析
    private void disableExternalEntities(XMLReader reader) {
        // Both settings share one try, so if the general-entities call throws, the
        // parameter-entities call is skipped.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * SAX callback that fills the outer model: start tags create entries and read attributes, and
     * currentTag routes the next text chunk to a setter on the last caption, sticker or image
     * entry.
     */
    private class MyContentHandler extends DefaultHandler {
        /**
         * Name of the element whose text is still expected; set on every start tag except an
         * over-version template, and cleared after the first text chunk.
         */
        private String currentTag;
        /**
         * True between the start and end of images, so that name and ratio text is taken as image
         * data only there.
         */
        private boolean isParseImg;

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            String data = new String(ch, start, length);
            data = data.trim();
            if ("textvalue".equals(currentTag)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);
                // 将“#x000A;”替换为“\r\n”
                while (data.contains("#x000A;")) {
                    data = data.replace("#x000A;", "\r\n");
                }

                style.setText(data);
            } else if ("timetype".equals(currentTag)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);
                // Empty text gives -1, and non-numeric text throws and fails the parse. Codes 0 to
                // 3 replace the text with today's date in a fixed layout (0 gives year.month.day
                // from DateChangeUtils); any other code leaves the digits themselves as the
                // caption text.
                style.setTimetype(TextUtils.isEmpty(data) ? -1 : Integer.valueOf(data));
                if (style.getTimetype() == 0) {
                    data = DateChangeUtils.getYear() + "." + DateChangeUtils.getMonth() + "." + DateChangeUtils.getDay();
                } else if (style.getTimetype() == 1) {
                    data = DateChangeUtils.getYear() + "年" + DateChangeUtils.getMonth() + "月" + DateChangeUtils.getDay() + "日";
                } else if (style.getTimetype() == 2) {
                    data = DateChangeUtils.getDay() + "";
                } else if (style.getTimetype() == 3) {
                    data = DateChangeUtils.changeToStringMonth(DateChangeUtils.getMonth()) + "." + DateChangeUtils.changeToStringWeek(DateChangeUtils.getWeekDay());
                }
                style.setText(data);
            } else if ("bold".equals(currentTag)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);
                // Flag tags count only the exact text "1" as true; any other value, including
                // empty, is false.
                style.setBold("1".equals(data));
            } else if ("captionStylePath".equals(currentTag)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);
                // Empty text leaves the style's previous path untouched instead of storing just
                // the base path and a separator.
                if (!TextUtils.isEmpty(data)) {
                    data = model.getBasePath() + File.separator + data;
                    style.setCaptionStylePath(data);
                }
            } else if ("drawShadow".equals(currentTag)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);
                style.setDrawShadow("1".equals(data));
            } else if ("editTextState".equals(currentTag)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);
                style.setEditTextState(TextUtils.isEmpty(data) ? 0 : Integer.valueOf(data));
            } else if ("fontFilePath".equals(currentTag)) {// 字体文件路径解析
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);
                // The file name minus its last four characters ("a.zip" to "a") names the folder
                // parseFont looks in; a font that cannot be found or extracted stores null.
                if (!TextUtils.isEmpty(data)) {
                    data = parseFont(model.getBasePath() + File.separator + data, data.substring(0, data.length() - 4));
                    style.setFontFilePath(data);
                }
            } else if ("layoutGravity".equals(currentTag)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);
                // Numeric tags go through the valueof helpers, so empty text stores 0.
                style.setLayoutGravity(valueofInt(data));
            } else if ("fontSize".equals(currentTag)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);
                style.setFontSize(valueofFloat(data));
            } else if ("haveStroke".equals(currentTag)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);
                style.setHaveStroke("1".equals(data));
            } else if ("italic".equals(currentTag)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);
                style.setItalic("1".equals(data));
            } else if ("textStorkeWidth".equals(currentTag)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);
                style.setTextStorkeWidth(valueofFloat(data));
            } else if ("flip".equals(currentTag)) {
                List<StickyInfo> infos = model.getStickyStyleInfos();
                StickyInfo style = infos.get(infos.size() - 1);
                style.setFlip("1".equals(data));
            } else if ("rotation".equals(currentTag)) {
                List<StickyInfo> infos = model.getStickyStyleInfos();
                StickyInfo style = infos.get(infos.size() - 1);
                style.setRotation(valueofFloat(data));
            } else if ("scale".equals(currentTag)) {
                List<StickyInfo> infos = model.getStickyStyleInfos();
                StickyInfo style = infos.get(infos.size() - 1);
                style.setScale(valueofFloat(data));
            } else if ("stickyPath".equals(currentTag)) {
                List<StickyInfo> infos = model.getStickyStyleInfos();
                StickyInfo style = infos.get(infos.size() - 1);
                // Sticker paths are joined without an empty check, so empty text stores the base
                // path followed by a separator.
                style.setStickyPath(model.getBasePath() + File.separator + data);
            } else if ("stickyImagePath".equals(currentTag)) {
                List<StickyInfo> infos = model.getStickyStyleInfos();
                StickyInfo style = infos.get(infos.size() - 1);
                style.setStickyImagePath(model.getBasePath() + File.separator + data);
            } else if ("stickyLic".equals(currentTag)) {
                List<StickyInfo> infos = model.getStickyStyleInfos();
                StickyInfo style = infos.get(infos.size() - 1);
                style.setStickyLic(model.getBasePath() + File.separator + data);
            } else if ("name".equals(currentTag) && isParseImg) {
                List<ImageDTO> infos = model.getImages();
                ImageDTO style = infos.get(infos.size() - 1);
                style.setImgpath(model.getBasePath() + File.separator + data);
            } else if ("ratio".equals(currentTag) && isParseImg) {
                List<ImageDTO> infos = model.getImages();
                ImageDTO style = infos.get(infos.size() - 1);
                // Ratio defaults to 1 when the text is not a whole number, for example "1.5" or
                // empty text.
                int ratio = 1;
                try {
                    ratio = Integer.valueOf(data);
                } catch (Exception e) {

                }
                style.setRatio(ratio);
            }
            // Clearing the tag means only the first text chunk after a start tag counts, so
            // whitespace between later elements hits no branch. If an element has no text at all,
            // the tag stays set and the trimmed whitespace after its end tag is applied to it as
            // an empty value.
            currentTag = null;
            super.characters(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Closing images stops later name and ratio text from being written into the last
            // image.
            if ("images".equals(localName)) {
                isParseImg = false;
            }
            super.endElement(uri, localName, qName);
        }

        @Override
        public void startDocument() throws SAXException {
            // Each parse starts from a new model, so nothing from a previous template or from
            // setModel carries over; basepath must already be set.
            model = new ThemplateModel();
            model.setBasePath(basepath);
            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if ("template".equals(localName)) {
                // A missing attribute gives index -1 and getValue returns null for it; here that
                // makes Integer.valueOf throw, so version is required.
                String version = attributes.getValue(attributes.getIndex("version"));
                int vversion = Integer.valueOf(version);
                model.setVersion(vversion);
                // Returning skips the videoflag read and the currentTag update for this element
                // only; children of a newer template are still parsed.
                if (vversion > VERSION) {
                    return;
                }
                String astr = attributes.getValue(attributes.getIndex("videoflag"));
                if (!TextUtils.isEmpty(astr)) {
                    // videoflag is read as hexadecimal, so "1F" gives 31.
                    int videoflag = Integer.parseInt(astr, 16);
                    model.setVideoflag(videoflag);
                }
            } else if ("backmusic".equals(localName)) {
                String str = attributes.getValue(attributes.getIndex("name"));
                model.setBackmusic(model.getBasePath() + File.separator + str);
                String length = attributes.getValue(attributes.getIndex("duration"));
                // A missing duration gives 0.
                model.setBackmusicLenght(valueofLong(length));
            } else if ("theme".equals(localName)) {
                String filePath = attributes.getValue(attributes.getIndex("path"));
                ThemeInfo info = new ThemeInfo();

                info.setFilePath(model.getBasePath() + File.separator + filePath);
                String licensePath = attributes.getValue(attributes.getIndex("lic"));
                licensePath = model.getBasePath() + File.separator + licensePath;
                info.setLicenseFilePath(licensePath);
                String str = attributes.getValue(attributes.getIndex("type"));
                info.setThemeType(valueofInt(str));

                model.setTheme(info);
            } else if ("captionstyleInfos".equals(localName)) {
                // A second captionstyleInfos element replaces the list, discarding captions read
                // before it.
                List<CaptionstyleInfo> infos = new ArrayList<>();
                model.setCaptionstyleInfos(infos);
            } else if ("captionstyleInfo".equals(localName)) {
                CaptionstyleInfo info = new CaptionstyleInfo();
                String end = attributes.getValue(attributes.getIndex("endPosition"));
                // An endPosition of 0, or a missing one, is stored as 100; startPosition and type
                // default to 0.
                info.setEndPosition(valueofInt(end) == 0 ? 100 : valueofInt(end));
                String start = attributes.getValue(attributes.getIndex("startPosition"));
                info.setStartPosition(valueofInt(start));
                String type = attributes.getValue(attributes.getIndex("type"));
                info.setType(valueofInt(type));
                String maxLenght = attributes.getValue(attributes.getIndex("maxLenght"));
                // A missing maxLenght gives -1, while an explicit "0" gives 0.
                info.setLenghtSize(TextUtils.isEmpty(maxLenght) ? -1 : valueofInt(maxLenght));
                model.getCaptionstyleInfos().add(info);
            } else if ("mCaptionTranslation".equals(localName)) {
                // Translation and colour tags are nested data of the caption added most recently.
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);

                PointF pointF = new PointF();
                String x = attributes.getValue(attributes.getIndex("x"));
                pointF.x = valueofFloat(x);
                String y = attributes.getValue(attributes.getIndex("y"));
                pointF.y = valueofFloat(y);
                style.setmCaptionTranslation(pointF);
            } else if ("outlineColor".equals(localName)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);

                MSNvsColor color = new MSNvsColor();
                String a = attributes.getValue(attributes.getIndex("a"));
                // Each colour channel is read as a float; a missing channel gives 0.
                color.a = valueofFloat(a);
                String r = attributes.getValue(attributes.getIndex("r"));
                color.r = valueofFloat(r);
                String g = attributes.getValue(attributes.getIndex("g"));
                color.g = valueofFloat(g);
                String b = attributes.getValue(attributes.getIndex("b"));
                color.b = valueofFloat(b);
                style.setOutlineColor(color);
            } else if ("textColor".equals(localName)) {
                List<CaptionstyleInfo> infos = model.getCaptionstyleInfos();
                CaptionstyleInfo style = infos.get(infos.size() - 1);

                MSNvsColor color = new MSNvsColor();
                String a = attributes.getValue(attributes.getIndex("a"));
                color.a = valueofFloat(a);
                String r = attributes.getValue(attributes.getIndex("r"));
                color.r = valueofFloat(r);
                String g = attributes.getValue(attributes.getIndex("g"));
                color.g = valueofFloat(g);
                String b = attributes.getValue(attributes.getIndex("b"));
                color.b = valueofFloat(b);

                style.setTextColor(color);
            } else if ("stickyStyleInfos".equals(localName)) {
                List<StickyInfo> infos = new ArrayList<>();
                model.setStickyStyleInfos(infos);
            } else if ("stickyStyleInfo".equals(localName)) {
                StickyInfo info = new StickyInfo();
                // The sticker is added before its positions are read; unlike captions, both
                // positions are required, and a missing one throws and fails the whole parse.
                model.getStickyStyleInfos().add(info);
                String end = attributes.getValue(attributes.getIndex("endPosition"));
                info.setEndPosition(Integer.valueOf(end));
                String start = attributes.getValue(attributes.getIndex("startPosition"));
                info.setStartPosition(Integer.valueOf(start));
            } else if ("translation".equals(localName)) {
                List<StickyInfo> infos = model.getStickyStyleInfos();
                StickyInfo style = infos.get(infos.size() - 1);

                PointF pointF = new PointF();
                String x = attributes.getValue(attributes.getIndex("x"));
                pointF.x = valueofFloat(x);
                String y = attributes.getValue(attributes.getIndex("y"));
                pointF.y = valueofFloat(y);
                style.setTranslation(pointF);
            } else if ("videoRecfs".equals(localName)) {
                List<PointF> f = new ArrayList<>();
                model.setVideoRecfs(f);
            } else if ("videoRecf".equals(localName)) {
                // Each videoRecf appends one point to the list opened by the latest videoRecfs.
                PointF f = new PointF();
                String x = attributes.getValue(attributes.getIndex("x"));
                f.x = valueofFloat(x);
                String y = attributes.getValue(attributes.getIndex("y"));
                f.y = valueofFloat(y);
                model.getVideoRecfs().add(f);
            } else if ("images".equals(localName)) {
                List<ImageDTO> f = new ArrayList<>();
                model.setImages(f);
                // images also resets the list; img only appends an empty ImageDTO, which the name
                // and ratio text then fills.
                isParseImg = true;
            } else if ("img".equals(localName)) {
                ImageDTO imgdto = new ImageDTO();
                model.getImages().add(imgdto);
            }
            // Remembered so characters knows which setter the following text belongs to.
            currentTag = localName;
            super.startElement(uri, localName, qName, attributes);
        }

        private int valueofInt(String str) {
            // TextUtils.isEmpty treats null as empty, so a missing attribute yields 0; malformed
            // numbers still throw NumberFormatException.
            return TextUtils.isEmpty(str) ? 0 : Integer.valueOf(str);
        }

        private long valueofLong(String str) {
            return TextUtils.isEmpty(str) ? 0 : Long.valueOf(str);
        }

        private float valueofFloat(String str) {
            return TextUtils.isEmpty(str) ? 0 : Float.valueOf(str);
        }
    }

    // 字体文件路径解析，必要时解压字体包
    private String parseFont(String basePath, String name) {
        // Looks for font.ttf under a release folder next to the font zip and returns its absolute
        // path, unpacking the zip first when the file is absent. A non-zip path whose font.ttf is
        // absent, or a failed unzip, returns null.
        String fontfilePath = null;
        File baseFile = new File(basePath);

        // For basePath "X/fonts/a.zip" and name "a", zipPath is "X/fonts/release/" and the font is
        // expected at "X/fonts/release/" + getFileName(basePath) + "/a/font.ttf".
        String zipPath = baseFile.getParent() + "/release/";
        String zipDir = zipPath;
        File file = new File(zipPath + ZipUtil.getFileName(basePath) + "/" + name + "/font.ttf");


        // A path starting with font/ is treated as an asset: extraction goes under external
        // storage, into a folder named by getFileName, and uses unZipAsset instead of unzip.
        if (basePath.startsWith("font/")) {
            zipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + baseFile.getParent() + "/release/";
            zipDir = zipPath + ZipUtil.getFileName(basePath);
            file = new File(zipPath + ZipUtil.getFileName(basePath) + "/" + name + "/font.ttf");
        }
        if (file.exists() && file.isFile()) {
            fontfilePath = file.getAbsolutePath();
        } else if (basePath.endsWith(".zip")) {
            try {
                if (basePath.startsWith("font/")){
                    ZipUtil.unZipAsset(basePath,zipDir);
                }else {
                    ZipUtil.unzip(basePath, zipDir);
                }
                // The path is returned after extraction without checking that font.ttf now exists.
                fontfilePath = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fontfilePath;
    }
}
