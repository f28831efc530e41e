/*
 * Static state shared by the emoji keyboard classes: bitmaps and emoji names that must be assigned
 * before an EmotionView is built, the grid dimensions, the back-cell id, and a counter that hands
 * out view ids.
 */
package com.soltevio.originalcontrol;

import android.graphics.Bitmap;

public class NvInputTextCtrlUtils {
	public static double m_dRatio;
	
	public static final int NumRowsPerPage = 5;
	
	public static final int NumColumnsPerPage = 7;

	public static Bitmap m_imgPagePoint = null;
	
	public static Bitmap m_imgSelectedPagePoint = null;
	
	public static Bitmap m_imgEmotionTmp = null;
	
	public static Bitmap m_imgEmotionBack = null;
	
	public static  String[] m_emotionArray = null;

	//34 是根据每页翻到图片数量和每页展示的列和行数来确定的 7*5 -1 
	public static final int  EmojiCountPerPage = 34;
	
	public  static final int SPACE_BACK_ID = 10000;
	private static int  CurrentCtrlID = 0x7FFFF001;
	
	public static int  GetCtrlID()
	{
		++CurrentCtrlID;
		return CurrentCtrlID;
	}
}
