package com.veltatix.user;

/**
 * 上传素材成功
 */
public class UploadSuccessEvent {
}
