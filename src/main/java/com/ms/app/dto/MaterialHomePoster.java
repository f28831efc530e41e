package com.ms.app.dto;

/**
 * 素材中心首页的视频海报条目，字段与 MaterialHomeFont 相同。
 */
public class MaterialHomePoster extends MaterialHomeFont {
}
