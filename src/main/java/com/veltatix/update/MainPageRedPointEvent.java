package com.veltatix.update;

//主页小红点显示
public class MainPageRedPointEvent {
}
