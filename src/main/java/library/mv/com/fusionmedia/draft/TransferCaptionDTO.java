/*
 * Converts caption styling between the editor's CaptionstyleInfo and a flat transfer record, in
 * both directions, renaming fields on the way: style id to stylePackageId, stroke flag to
 * drawOutline, edit text state to textAlign, start and end time to inPoint and outPoint, rotation
 * to angle, and scale to scaleFactor. Both colors pass through
 * TransferDraftDTO.androidChangeIosaColor in each direction and are cast to MSNvsColor. The font
 * is carried as an id taken from the font file path rather than the path itself, and the charge
 * flags travel with the caption.
 */
package library.mv.com.fusionmedia.draft;

import android.graphics.PointF;
import android.text.TextUtils;

import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.MSNvsColor;

public class TransferCaptionDTO {


    private String stylePackageId;  //样式名
    private String text;  //内容
    private boolean drawOutline;  //是否有字体外框
    private MSNvsColor textColor;  //字体颜色
    private int textAlign;  //对齐方式
    private double outlineWidth;  //描边线宽
    private MSNvsColor outlineColor;  //描边颜色
    private boolean bold;  //是否粗体
    private boolean italic;  //是否倾斜
    private boolean drawShadow;  //是否有阴影
    private float fontSize; //字体大小

    /**
     * 字幕的中心在画布上的偏移，它的值与画布尺寸乘积即为像素偏移。
     * X取值范围为：[-1，1]，0 表示位于画布中心；1 表示位于画布右侧；-1表示位于画布左侧。
     * Y取值范围为：[-1，1]，0 表示位于画布中心；1 表示位于画布底部；-1表示位于画布顶部。
     */
    private PointF translationOffset;  //字幕的中心在画布上的偏移
    private float scaleFactor;  //scale
    private float angle;  //旋转角度

    private long inPoint;
    private long outPoint;

    private int roleInTheme;

    /**
     * Charge flags are copied unchanged in both directions; nothing here reads them.
     */
    private boolean isFontCharge;
    private boolean isStyleCharge;

    /**
     * Defaults to an offset of 3 on each axis; neither conversion method reads or writes it, so
     * every record built by createDTO keeps this value.
     */
    private PointF shadowOffset = new PointF(3, 3);

    /**
     * Starts at the origin but is overwritten by createDTO with the source caption's anchor.
     */
    private PointF anchor = new PointF(0, 0);

    /**
     * Null when the source path was empty or had fewer than two segments; otherwise filled from
     * the path in createDTO.
     */
    private String fontID;

    public boolean isFontCharge() {
        return isFontCharge;
    }

    public void setFontCharge(boolean fontCharge) {
        isFontCharge = fontCharge;
    }

    public boolean isStyleCharge() {
        return isStyleCharge;
    }

    public void setStyleCharge(boolean styleCharge) {
        isStyleCharge = styleCharge;
    }

  public String getStylePackageId() {
    return stylePackageId;
  }

  public void setStylePackageId(String stylePackageId) {
    this.stylePackageId = stylePackageId;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public boolean isDrawOutline() {
    return drawOutline;
  }

  public void setDrawOutline(boolean drawOutline) {
    this.drawOutline = drawOutline;
  }

  public MSNvsColor getTextColor() {
    return textColor;
  }

  public void setTextColor(MSNvsColor textColor) {
    this.textColor = textColor;
  }

  public int getTextAlign() {
    return textAlign;
  }

  public void setTextAlign(int textAlign) {
    this.textAlign = textAlign;
  }

  public double getOutlineWidth() {
    return outlineWidth;
  }

  public void setOutlineWidth(double outlineWidth) {
    this.outlineWidth = outlineWidth;
  }

  public MSNvsColor getOutlineColor() {
    return outlineColor;
  }

  public void setOutlineColor(MSNvsColor outlineColor) {
    this.outlineColor = outlineColor;
  }

  public boolean isBold() {
    return bold;
  }

  public void setBold(boolean bold) {
    this.bold = bold;
  }

  public boolean isItalic() {
    return italic;
  }

  public void setItalic(boolean italic) {
    this.italic = italic;
  }

  public boolean isDrawShadow() {
    return drawShadow;
  }

  public void setDrawShadow(boolean drawShadow) {
    this.drawShadow = drawShadow;
  }

  public float getFontSize() {
    return fontSize;
  }

  public void setFontSize(float fontSize) {
    this.fontSize = fontSize;
  }

  public PointF getTranslationOffset() {
    return translationOffset;
  }

  public void setTranslationOffset(PointF translationOffset) {
    this.translationOffset = translationOffset;
  }

  public float getScaleFactor() {
    return scaleFactor;
  }

  public void setScaleFactor(float scaleFactor) {
    this.scaleFactor = scaleFactor;
  }

  public float getAngle() {
    return angle;
  }

  public void setAngle(float angle) {
    this.angle = angle;
  }

  public long getInPoint() {
    return inPoint;
  }

  public void setInPoint(long inPoint) {
    this.inPoint = inPoint;
  }

  public long getOutPoint() {
    return outPoint;
  }

  public void setOutPoint(long outPoint) {
    this.outPoint = outPoint;
  }

  public PointF getShadowOffset() {
    return shadowOffset;
  }

  public void setShadowOffset(PointF shadowOffset) {
    this.shadowOffset = shadowOffset;
    }

    public int getRoleInTheme() {
        return roleInTheme;
    }

    public void setRoleInTheme(int roleInTheme) {
        this.roleInTheme = roleInTheme;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }

  public String getFontID() {
    return fontID;
  }

  public void setFontID(String fontID) {
    this.fontID = fontID;
  }

  /**
   * The source caption must be non-null, since it is read right away. Each value is copied
   * straight across except the two colors, which go through the color conversion, and the font,
   * which is reduced to an id below.
   */
  public static TransferCaptionDTO createDTO(CaptionstyleInfo info) {
        TransferCaptionDTO captionInfo = new TransferCaptionDTO();
        captionInfo.setStylePackageId(info.getCaptionStyleId());
        captionInfo.setText(info.getText());
        captionInfo.setDrawOutline(info.isHaveStroke());
        captionInfo.setTextColor((MSNvsColor) TransferDraftDTO.androidChangeIosaColor(info.getTextColor()));
        captionInfo.setTextAlign(info.getEditTextState());
        captionInfo.setOutlineWidth(info.getTextStorkeWidth());
        captionInfo.setOutlineColor((MSNvsColor) TransferDraftDTO.androidChangeIosaColor(info.getOutlineColor()));
        captionInfo.setBold(info.isBold());
        captionInfo.setItalic(info.isItalic());
        captionInfo.setDrawShadow(info.isDrawShadow());
        captionInfo.setFontSize(info.getFontSize());
        captionInfo.setTranslationOffset(info.getmCaptionTranslation());
        captionInfo.setScaleFactor(info.getScale());
        captionInfo.setAngle(info.getRotation());
        captionInfo.setInPoint(info.getStartTime());
        captionInfo.setOutPoint(info.getEndTime());
        captionInfo.setRoleInTheme(info.getRoleInTheme());

        captionInfo.setFontCharge(info.isFontCharge());
        captionInfo.setStyleCharge(info.isStyleCharge());


        // the font id is the name of the font file's parent directory
        String fontId = info.getFontFilePath();
        // Example: /fonts/abc123/font.ttf splits into four parts, the first empty, and the
        // second-to-last, abc123, becomes the id; a bare name such as font.ttf gives one part and
        // leaves the id null.
        if (!TextUtils.isEmpty(fontId)) {
            String[] paths = fontId.split("/");
            if (paths.length >= 2) {
                captionInfo.setFontID(paths[paths.length - 2]);
            }
        }

        captionInfo.setAnchor(info.getAnchor());
        return captionInfo;
    }

    /**
     * Builds a fresh CaptionstyleInfo, marks it not initialised before filling it, then copies
     * each transfer value back to its editor counterpart. Only the font id is set, not a font file
     * path, and shadowOffset is not applied.
     */
    public static CaptionstyleInfo createOldCaptionDTO(TransferCaptionDTO info, String localPath) {
        CaptionstyleInfo captionInfo = new CaptionstyleInfo();
        captionInfo.setInit(false);
        captionInfo.setCaptionStyleId((info.getStylePackageId()));
        captionInfo.setText((info.getText()));
        captionInfo.setHaveStroke((info.isDrawOutline()));
        // Colors go through the same conversion that createDTO uses, so a round trip applies
        // androidChangeIosaColor twice.
        captionInfo.setTextColor((MSNvsColor) TransferDraftDTO.androidChangeIosaColor(info.getTextColor()));
        captionInfo.setEditTextState((info.getTextAlign()));
        // Narrows the double outline width to float, which may drop precision on a round trip.
        captionInfo.setTextStorkeWidth((float) info.getOutlineWidth());
        captionInfo.setOutlineColor((MSNvsColor) TransferDraftDTO.androidChangeIosaColor(info.getOutlineColor()));
        captionInfo.setBold((info.isBold()));
        captionInfo.setItalic((info.isItalic()));
        captionInfo.setDrawShadow((info.isDrawShadow()));
        captionInfo.setFontSize(info.getFontSize());
        captionInfo.setmCaptionTranslation((info.getTranslationOffset()));
        captionInfo.setScale(info.getScaleFactor());
        captionInfo.setAnchor(info.getAnchor());
        captionInfo.setStartTime((info.getInPoint()));
        captionInfo.setEndTime((info.getOutPoint()));
        captionInfo.setRoleInTheme((info.getRoleInTheme()));
        captionInfo.setRotation(info.getAngle());
        captionInfo.setFontId(info.getFontID());
        captionInfo.setStyleCharge(info.isStyleCharge());
        captionInfo.setFontCharge(info.isFontCharge());
        return captionInfo;
    }

}
