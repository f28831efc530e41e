/*
 * Loads a video template description from XML into a ThemplateModel, either from a downloaded zip
 * that is unpacked into the template folder or from an app asset. Both entry points set basepath,
 * build a SAX reader and hand the stream to the inner handler. The handler's startDocument creates
 * a fresh model carrying that base path, startElement creates list containers and entries from
 * attributes, and characters fills the most recently added entry from element text. Relative paths
 * in the XML become absolute by prefixing the base path, and zipped fonts are extracted on demand.
 * The single shared instance keeps basepath and model between calls, so one parse must finish
 * before another begins.
 */
package library.mv.com.flicker.newtemplate.controller;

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
import library.mv.com.flicker.postersvideo.model.VideoClip;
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

public class NewThemplateParseControl {
    /**
     * Directory that relative paths in the XML are resolved against; each public parse method
     * assigns it before parsing so startDocument can copy it into the new model.
     */
    private String basepath;
    /**
     * Result of the latest parse; replaced by startDocument at the start of every parse and
     * returned by both parse methods on success.
     */
    private ThemplateModel model;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the two fields above.
     */
    private static volatile NewThemplateParseControl mThemplateParseControl = new NewThemplateParseControl();

    /**
     * The value set here only lasts until the next parse reaches startDocument; parseZip also
     * returns it unchanged when the path does not end in .zip.
     */
    public void setModel(final ThemplateModel model) {
        this.model = model;
    }

    private NewThemplateParseControl() {
    }

    public static NewThemplateParseControl getInstance() {
        return mThemplateParseControl;
    }

    /**
     * 解析zip包
     *
     * @param unZipFilePath --zip包的缓存路径
     * @return 解析好的模板
     */
    public ThemplateModel parseZip(String unZipFilePath) {
        // Null or empty input returns null without touching basepath or model.
        if (TextUtils.isEmpty(unZipFilePath)) {
            return null;
        }
        // Any other path skips parsing and falls through to return the current model, which may be
        // null, one set by setModel, or one left from an earlier parse.
        if (unZipFilePath.endsWith(".zip")) {

            File unZipFile = new File(unZipFilePath);
            basepath = unZipFile.getName();
            // Strips the last four characters, the .zip suffix, from the file name:
            // /any/dir/t1.zip gives getThemplatePath() + t1, the folder the XML is read from
            // below.
            basepath = MsCameraUtils.getThemplatePath() + basepath.substring(0, basepath.length() - 4);
            File unPackFile = new File(basepath);
            // Extraction is skipped when that folder already exists, so a previously unpacked
            // template is reused as is; the archive is extracted into the shared template
            // directory, so it must produce a folder with the same name for the XML to be found.
            if (!unPackFile.exists()) {
                try {
                    ZipUtil.unzip(unZipFilePath, MsCameraUtils.getThemplatePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return null;
                }
            }
            try {
                // The description file has a fixed name inside the unpacked folder; if it is
                // absent FileNotFoundException is thrown and handled by the catch below.
                FileInputStream inputStream = new FileInputStream(basepath + File.separator + "template_new_video.xml");
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                // 禁止加载外部实体
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                // 获取handler

                MyContentHandler handler = new MyContentHandler();
                // 设置内容处理器
                reader.setContentHandler(handler);
                // 开始解析
                reader.parse(new InputSource(inputStream));
            } catch (Exception e) {
                // A failure returns null, never an earlier or partly filled model.
                e.printStackTrace();
                return null;
            }
        }
        // After a successful parse this is the model the handler's startDocument created for this
        // call.
        return model;
    }

    /**
     * 解析Assets目录下的xml文件
     *
     * @param xmlName 文件名字或路径
     */
    public ThemplateModel parseAssetsXML(String xmlName) {
        if (TextUtils.isEmpty(xmlName)) {
            return null;
        }
        // Depends on AppConfig already holding an application context.
        AssetManager assetManager = AppConfig.getInstance().getContext().getResources().getAssets();
        // Assets use a fixed base, so every relative path in the XML becomes
        // assets:/interestvideo/ plus its value, regardless of where xmlName points.
        basepath = "assets:/interestvideo";
        try {
            // xmlName is relative to the assets root; an unknown name throws IOException, caught
            // below, giving null.
            InputStream in = assetManager.open(xmlName);
            // 获取一个SAXParserFactory工厂，准备造流水线
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // 新建流水线
            SAXParser parser = factory.newSAXParser();
            // 获取解析器对象
            XMLReader reader = parser.getXMLReader();

            // 获取handler
            MyContentHandler handler = new MyContentHandler();
            // 设置内容处理器
            reader.setContentHandler(handler);
            // 开始解析
            reader.parse(new InputSource(in));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return model;
    }

    /**
     * Remembers the latest start tag so the next characters call knows which field its text
     * belongs to; every field element writes into the entry at index size - 1 of its list, so it
     * must appear after the element that added its owner.
     */
    private class MyContentHandler extends DefaultHandler {
        private String currentTag;
        // 是否正在解析图片集合
        private boolean isParseImg;

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // Only the first chunk of text delivered after a start tag is used, because currentTag
            // is cleared at the end of this method; trimming drops surrounding whitespace.
            String valueString = new String(ch, start, length).trim();
            // Each caption field writes into the last CaptionstyleInfo added by a captionstyleInfo
            // element; with no such entry the list lookup throws and the whole parse returns null.
            if ("textvalue".equals(currentTag)) {
                // CaptionstyleInfo
                List<CaptionstyleInfo> captionstyleInfo_content = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfo_content.get(captionstyleInfo_content.size() - 1);
                // Turns the escaped newline marker into CRLF, e.g. Line1#x000A;Line2 becomes
                // Line1\r\nLine2.
                while (valueString.contains("#x000A;")) {
                    valueString = valueString.replace("#x000A;", "\r\n");
                }
                captionstyleInfo.setText(valueString);
            } else if ("timetype".equals(currentTag)) {
                List<CaptionstyleInfo> time = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = time.get(time.size() - 1);
                // Empty text becomes -1; non-numeric text throws NumberFormatException and aborts
                // the parse.
                captionstyleInfo.setTimetype(TextUtils.isEmpty(valueString) ? -1 : Integer.valueOf(valueString));
                // Types 0 to 3 replace the caption text with today's date built from
                // DateChangeUtils; any other value stores the element text itself, which is empty
                // for -1.
                if (captionstyleInfo.getTimetype() == 0) {//YYYY.mm.dd
                    valueString = DateChangeUtils.getYear() + "." + DateChangeUtils.getMonth() + "." + DateChangeUtils.getDay();
                } else if (captionstyleInfo.getTimetype() == 1) {//YYYY年mm月dd日
                    valueString = DateChangeUtils.getYear() + "年" + DateChangeUtils.getMonth() + "月" + DateChangeUtils.getDay() + "日";
                } else if (captionstyleInfo.getTimetype() == 2) {//dd
                    valueString = DateChangeUtils.getDay() + "";
                } else if (captionstyleInfo.getTimetype() == 3) {//月.星期
                    valueString = DateChangeUtils.changeToStringMonth(DateChangeUtils.getMonth()) + "." + DateChangeUtils.changeToStringWeek(DateChangeUtils.getWeekDay());
                }
                captionstyleInfo.setText(valueString);
            } else if ("bold".equals(currentTag)) {
                List<CaptionstyleInfo> bold = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = bold.get(bold.size() - 1);
                // Only the exact text 1 counts as true; 0, true or empty give false, and the same
                // rule holds for drawShadow, haveStroke, italic and flip.
                captionstyleInfo.setBold("1".equals(valueString));
            } else if ("captionStylePath".equals(currentTag)) {
                List<CaptionstyleInfo> captionStylePath = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionStylePath.get(captionStylePath.size() - 1);
                // Empty text leaves the earlier style path untouched instead of storing a bare
                // base path.
                if (!TextUtils.isEmpty(valueString)) {
                    captionstyleInfo.setCaptionStylePath(model.getBasePath() + File.separator + valueString);
                }
            } else if ("drawShadow".equals(currentTag)) {
                List<CaptionstyleInfo> drawShadow = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = drawShadow.get(drawShadow.size() - 1);
                captionstyleInfo.setDrawShadow("1".equals(valueString));
            } else if ("editTextState".equals(currentTag)) {
                List<CaptionstyleInfo> editTextState = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = editTextState.get(editTextState.size() - 1);
                captionstyleInfo.setEditTextState(TextUtils.isEmpty(valueString) ? 0 : Integer.valueOf(valueString));
            } else if ("fontFilePath".equals(currentTag)) {
                List<CaptionstyleInfo> fontFilePath = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = fontFilePath.get(fontFilePath.size() - 1);
                if (!TextUtils.isEmpty(valueString)) {
                    // The text is taken as an archive name whose last four characters are an
                    // extension: f1.zip gives folder name f1. Text shorter than four characters
                    // throws StringIndexOutOfBoundsException, which aborts the parse.
                    captionstyleInfo.setFontFilePath(parseFont(model.getBasePath() + File.separator + valueString, valueString.substring(0, valueString.length() - 4)));
                }
            } else if ("layoutGravity".equals(currentTag)) {
                List<CaptionstyleInfo> layoutGravity = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = layoutGravity.get(layoutGravity.size() - 1);
                // Empty gives 0 through valueofInt; the same helpers supply defaults for fontSize
                // and textStorkeWidth.
                captionstyleInfo.setLayoutGravity(valueofInt(valueString));
            } else if ("fontSize".equals(currentTag)) {
                List<CaptionstyleInfo> fontSize = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = fontSize.get(fontSize.size() - 1);
                captionstyleInfo.setFontSize(valueofFloat(valueString));
            } else if ("haveStroke".equals(currentTag)) {
                List<CaptionstyleInfo> haveStroke = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = haveStroke.get(haveStroke.size() - 1);
                captionstyleInfo.setHaveStroke("1".equals(valueString));
            } else if ("italic".equals(currentTag)) {
                List<CaptionstyleInfo> italic = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = italic.get(italic.size() - 1);
                captionstyleInfo.setItalic("1".equals(valueString));
            } else if ("textStorkeWidth".equals(currentTag)) {
                List<CaptionstyleInfo> textStorkeWidth = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = textStorkeWidth.get(textStorkeWidth.size() - 1);
                captionstyleInfo.setTextStorkeWidth(valueofFloat(valueString));
            } else if ("fontStylePath".equals(currentTag)) {
                List<CaptionstyleInfo> fontStylePath = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = fontStylePath.get(fontStylePath.size() - 1);
                // Stores the joined path directly with no extraction and writes the same field as
                // fontFilePath, so whichever of the two elements comes later wins.
                captionstyleInfo.setFontFilePath(model.getBasePath() + File.separator + valueString);
            } else if ("fontStyleLic".equals(currentTag)) {
                List<CaptionstyleInfo> fontStyleLic = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = fontStyleLic.get(fontStyleLic.size() - 1);
                captionstyleInfo.setFontStyleLicPath(model.getBasePath() + File.separator + valueString);
            }
            // StickyInfo
            else if ("flip".equals(currentTag)) {
                // Sticky fields go to the last StickyInfo added by a stickyStyleInfo element.
                List<StickyInfo> flip = model.getStickyStyleInfos();
                StickyInfo stickyInfo = flip.get(flip.size() - 1);
                stickyInfo.setFlip("1".equals(valueString));
            }
            // - rotation 旋转
            else if ("rotation".equals(currentTag)) {
                List<StickyInfo> rotation = model.getStickyStyleInfos();
                StickyInfo stickyInfo = rotation.get(rotation.size() - 1);
                stickyInfo.setRotation(valueofFloat(valueString));
            }
            // - scale  缩放比例
            else if ("scale".equals(currentTag)) {
                List<StickyInfo> scale = model.getStickyStyleInfos();
                StickyInfo stickyInfo = scale.get(scale.size() - 1);
                stickyInfo.setScale(valueofFloat(valueString));
            }
            // - stickyPath
            else if ("stickyPath".equals(currentTag)) {
                List<StickyInfo> stickyPath = model.getStickyStyleInfos();
                StickyInfo stickyInfo = stickyPath.get(stickyPath.size() - 1);
                // Sticky paths are joined without an emptiness check, so an empty element yields
                // the base path plus a separator.
                stickyInfo.setStickyPath(model.getBasePath() + File.separator + valueString);
            }
            // - stickyImagePath
            else if ("stickyImagePath".equals(currentTag)) {
                List<StickyInfo> stickyImagePath = model.getStickyStyleInfos();
                StickyInfo stickyInfo = stickyImagePath.get(stickyImagePath.size() - 1);
                stickyInfo.setStickyImagePath(model.getBasePath() + File.separator + valueString);
            }
            // - stickyLic
            else if ("stickyLic".equals(currentTag)) {
                List<StickyInfo> stickyLic = model.getStickyStyleInfos();
                StickyInfo stickyInfo = stickyLic.get(stickyLic.size() - 1);
                stickyInfo.setStickyLic(model.getBasePath() + File.separator + valueString);
            }
            // ImageDTO
            else if ("name".equals(currentTag) && isParseImg) {
                List<ImageDTO> name = model.getImages();
                ImageDTO image = name.get(name.size() - 1);
                image.setImgpath(model.getBasePath() + File.separator + valueString);
            }
            // - ratio
            else if ("ratio".equals(currentTag) && isParseImg) {
                List<ImageDTO> images = model.getImages();
                ImageDTO imageDTO = images.get(images.size() - 1);
                // Missing or non-numeric ratio text falls back to 1 instead of aborting the parse,
                // unlike the other numeric fields.
                int ratio = 1;
                try {
                    ratio = Integer.valueOf(valueString);
                } catch (Exception e) {
                    // ignore
                }
                imageDTO.setRatio(ratio);
            }
            // Clearing the tag stops whitespace that follows an end tag from being applied to the
            // element that just closed.
            currentTag = null;
            super.characters(ch, start, length);
        }

        /**
         * 解析字体
         *
         * @param fontPath  字体zip包路径
         * @param fontFolde 字体所在目录名
         * @return 字体文件路径
         */
        private String parseFont(String fontPath, String fontFolde) {
            // Returns the path of font.ttf inside an extracted font archive, extracting it first
            // when the file is not yet on disk; the result is null when the file is missing and
            // fontPath is not a .zip, or when extraction throws IOException.
            String fontFilePath = null;
            File parentPath = new File(fontPath);
            // Default layout sits beside the archive: for fontPath /t/f1.zip and folder f1 the
            // expected file is /t/release/ + ZipUtil.getFileName(fontPath) + /f1/font.ttf.
            String unpackFontPath = parentPath.getParent() + "/release/";
            File fontFile = new File(unpackFontPath + ZipUtil.getFileName(fontPath) + "/" + fontFolde + "/font.ttf");
            // A path beginning font/ is treated as an asset: the release folder moves under
            // external storage and the archive is read from assets rather than the file system.
            if (fontPath.startsWith("font/")) {
                String releasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                        parentPath.getParent() + "/release/";
                unpackFontPath = releasePath + ZipUtil.getFileName(fontPath);
                fontFile = new File(releasePath + ZipUtil.getFileName(fontPath) + "/" + fontFolde + "/font.ttf");
            }
            // An already extracted font is reused without opening the archive.
            if (fontFile.exists() && fontFile.isFile()) {
                fontFilePath = fontFile.getAbsolutePath();
            } else {
                // 解压
                if (fontPath.endsWith(".zip")) {
                    try {
                        if (fontPath.startsWith("font/")) {
                            ZipUtil.unZipAsset(fontPath, unpackFontPath);
                        } else {
                            // Here the archive goes into release/ itself while fontFile expects a
                            // subfolder named by getFileName, so the returned path exists only if
                            // the archive holds that subfolder.
                            ZipUtil.unzip(fontPath, unpackFontPath);
                        }
                        // The expected path is returned without checking that extraction produced
                        // it.
                        fontFilePath = fontFile.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return fontFilePath;
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // Leaving images turns off name and ratio handling in characters.
            if ("images".equals(localName)) {
                isParseImg = false;
            }
            super.endElement(uri, localName, qName);
        }

        @Override
        public void startDocument() throws SAXException {
            // A new model per document means nothing from a previous parse or setModel survives;
            // basepath must already be set by the calling parse method.
            model = new ThemplateModel();
            model.setBasePath(basepath);
            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            if ("template".equals(localName)) {
                // -- template
                int index = attributes.getIndex("version");
                // version is required: a missing attribute makes getValue return null and
                // Integer.valueOf throw, aborting the parse.
                int version = Integer.valueOf(attributes.getValue(index));
                model.setVersion(version);
                // For versions above 1 the remaining template attributes are skipped, and
                // returning here also skips the currentTag update at the end of this method.
                if (version > 1) {
                    return;
                }

                // -- isbgblur
                String isbgblur = attributes.getValue(attributes.getIndex("isbgblur"));
                if ("1".equals(isbgblur)) {
                    model.setIsbgblur(true);
                } else {
                    model.setIsbgblur(false);
                }
                // -- videoflag
                String videoflag = attributes.getValue(attributes.getIndex("videoflag"));
                if (!TextUtils.isEmpty(videoflag)) {
                    // videoflag is hexadecimal, so 1F becomes 31; a missing attribute leaves the
                    // model's flag unset.
                    int videoflagInter = Integer.parseInt(videoflag, 16);
                    model.setVideoflag(videoflagInter);
                }
            } else if ("backmusic".equals(localName)) {
                // - backmusic
                String backmusic = attributes.getValue(attributes.getIndex("name"));
                model.setBackmusic(model.getBasePath() + File.separator + backmusic);
                // - backmusicLenght
                String backmusicLenght = attributes.getValue(attributes.getIndex("duration"));
                // Duration is parsed as a long; an empty or missing value gives 0.
                model.setBackmusicLenght(valueofLong(backmusicLenght));
            } else if ("theme".equals(localName)) {
                String themePath = attributes.getValue(attributes.getIndex("path"));
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.setFilePath(model.getBasePath() + File.separator + themePath);
                String licenseFilePath = attributes.getValue(attributes.getIndex("lic"));
                themeInfo.setLicenseFilePath(model.getBasePath() + File.separator + licenseFilePath);
                String type = attributes.getValue(attributes.getIndex("type"));
                // Theme path and licence are joined to the base path; an empty type gives 0.
                themeInfo.setThemeType(valueofInt(type));
                model.setTheme(themeInfo);
            } else if ("captionstyleInfos".equals(localName)) {
                // Starting this element replaces any earlier list, so a second captionstyleInfos
                // block discards the captions before it.
                List<CaptionstyleInfo> captionstyleInfos = new ArrayList<>();
                model.setCaptionstyleInfos(captionstyleInfos);
            } else if ("captionstyleInfo".equals(localName)) {
                // -- CaptionstyleInfo
                CaptionstyleInfo capInfo = new CaptionstyleInfo();
                // - capInfo.getTemplateEndPosition()
                String templateEndPosition = attributes.getValue(attributes.getIndex("endPosition"));
                // A missing, empty or zero endPosition becomes 100, e.g. 0 gives 100 while 40
                // stays 40; startPosition has no such default and stays 0.
                capInfo.setTemplateEndPosition(valueofFloat(templateEndPosition) == 0 ? 100 : valueofFloat(templateEndPosition));

                // - capInfo.getTemplateStartPosition
                String templateStartPosition = attributes.getValue(attributes.getIndex("startPosition"));
                capInfo.setTemplateStartPosition(valueofFloat(templateStartPosition));

                String type = attributes.getValue(attributes.getIndex("type"));
                capInfo.setType(valueofInt(type));

                String lenght = attributes.getValue(attributes.getIndex("maxLenght"));
                // A missing maxLenght gives -1, while a present value goes through valueofInt.
                capInfo.setLenghtSize(TextUtils.isEmpty(lenght) ? -1 : valueofInt(lenght));
                model.getCaptionstyleInfos().add(capInfo);
            } else if ("clips".equals(localName)){
                List<VideoClip> clipList = new ArrayList<>();
                model.setClips(clipList);
            } else if ("clip".equals(localName)){
                VideoClip clip = new VideoClip();
                // duration is looked up by name; a missing or malformed value is ignored and the
                // clip keeps its default duration.
                String time = attributes.getValue("duration");
                try {
                    clip.setDuration(Float.valueOf(time));
                } catch (NumberFormatException | NullPointerException e) {
                    // ignore
                }
                // Needs an enclosing clips element to have created the list first.
                model.getClips().add(clip);
            } else if ("mCaptionTranslation".equals(localName)) {
                // - mCaptionTranslation
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                PointF point = new PointF();
                // Attaches a position to the last caption; a missing x or y becomes 0.
                point.x = valueofFloat(attributes.getValue(attributes.getIndex("x")));
                point.y = valueofFloat(attributes.getValue(attributes.getIndex("y")));
                captionstyleInfo.setmCaptionTranslation(point);
            } else if ("outlineColor".equals(localName)) {
                // - outlineColor
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                MSNvsColor color = new MSNvsColor();
                // Colour channels come from the a, r, g and b attributes, each 0 when missing;
                // textColor below reads them the same way.
                color.a = valueofFloat(attributes.getValue(attributes.getIndex("a")));
                color.r = valueofFloat(attributes.getValue(attributes.getIndex("r")));
                color.g = valueofFloat(attributes.getValue(attributes.getIndex("g")));
                color.b = valueofFloat(attributes.getValue(attributes.getIndex("b")));
                captionstyleInfo.setOutlineColor(color);
            } else if ("textColor".equals(localName)) {
                // - textColor
                List<CaptionstyleInfo> captionstyleInfos = model.getCaptionstyleInfos();
                CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(captionstyleInfos.size() - 1);
                MSNvsColor color = new MSNvsColor();
                color.a = valueofFloat(attributes.getValue(attributes.getIndex("a")));
                color.r = valueofFloat(attributes.getValue(attributes.getIndex("r")));
                color.g = valueofFloat(attributes.getValue(attributes.getIndex("g")));
                color.b = valueofFloat(attributes.getValue(attributes.getIndex("b")));
                captionstyleInfo.setTextColor(color);
            } else if ("stickyStyleInfos".equals(localName)) {
                List<StickyInfo> stickyStyleInfos = new ArrayList<>();
                model.setStickyStyleInfos(stickyStyleInfos);
            } else if ("stickyStyleInfo".equals(localName)) {
                StickyInfo stickyInfo = new StickyInfo();
                model.getStickyStyleInfos().add(stickyInfo);

                // - stickyInfo.getTemplateEndPosition()
                String templateEndPosition = attributes.getValue(attributes.getIndex("endPosition"));
                // Unlike captions, an empty or zero endPosition stays 0 here.
                stickyInfo.setTemplateEndPosition(valueofFloat(templateEndPosition));

                // - stickyInfo.getTemplateStartPosition
                String templateStartPosition = attributes.getValue(attributes.getIndex("startPosition"));
                stickyInfo.setTemplateStartPosition(valueofFloat(templateStartPosition));
                // Every sticky loaded from a template is marked custom.
                stickyInfo.setCustom(true);
            } else if ("translation".equals(localName)) {
                // - translation
                List<StickyInfo> translation = model.getStickyStyleInfos();
                StickyInfo stickyInfo = translation.get(translation.size() - 1);
                PointF translation3d = new PointF();
                translation3d.x = valueofFloat(attributes.getValue(attributes.getIndex("x")));
                translation3d.y = valueofFloat(attributes.getValue(attributes.getIndex("y")));
                stickyInfo.setTranslation(translation3d);
            } else if ("videoRecfs".equals(localName)) {
                List<PointF> videoRecfs = new ArrayList<>();
                // Each following videoRecf appends one point, keeping document order.
                model.setVideoRecfs(videoRecfs);
            } else if ("videoRecf".equals(localName)) {
                PointF recf = new PointF();
                recf.x = valueofFloat(attributes.getValue(attributes.getIndex("x")));
                recf.y = valueofFloat(attributes.getValue(attributes.getIndex("y")));
                model.getVideoRecfs().add(recf);
            } else if ("images".equals(localName)) {
                List<ImageDTO> imageDTOs = new ArrayList<>();
                model.setImages(imageDTOs);
                // Set after the list is created so name and ratio text inside images goes to img
                // entries.
                isParseImg = true;
            } else if ("img".equals(localName)) {
                ImageDTO image = new ImageDTO();
                // Each img adds an empty ImageDTO that the following name and ratio text fills.
                model.getImages().add(image);
            }
            // Recorded for every element so characters can route text; container tags also set it,
            // but their whitespace text matches no branch.
            currentTag = localName;
            super.startElement(uri, localName, qName, attributes);
        }

        private int valueofInt(final String str) {
            // Null or empty gives 0; other non-numeric text throws NumberFormatException, which
            // ends the parse with a null result.
            return TextUtils.isEmpty(str) ? 0 : Integer.valueOf(str);
        }


        private long valueofLong(final String str) {
            // Same empty-to-0 rule as valueofInt, for long values such as the music duration.
            return TextUtils.isEmpty(str) ? 0 : Long.valueOf(str);
        }


        private float valueofFloat(final String str) {
            // Same empty-to-0 rule, for positions, sizes and colour channels.
            return TextUtils.isEmpty(str) ? 0 : Float.valueOf(str);
        }
    }
}
