package com.veltatix.baselibrary.core.http.interfaces;

import com.veltatix.baselibrary.core.http.domain.MSResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Each request call blocks until the response is ready and reports transport errors as
 * IOException.
 */
public interface IHttpClient {
    /**
     * 发起http get请求 返回请求结果
     * 
     * @param pUrl
     * @return MSResponse
     * @throws IOException
     */
    MSResponse getContent (final String pUrl) throws IOException;

    /**
     * 发起一次http POST请求 返回请求结果
     * 
     * @param pUrl
     * @param pPostData
     * @return MSResponse
     * @throws IOException
     */
    MSResponse postContent (final String pUrl, final String pPostData) throws IOException;

    /**
     * 下载文件
     * 
     * @param pUrl
     * @param outputPath
     *            文件输出路径
     * @throws IOException
     */
    MSResponse downLoadFile(final String pUrl, final String outputPath) throws IOException;

    /**
     * 上传文件
     * 
     * @param pUrl
     * @param inputPath
     *            上传文件的路径
     * @throws IOException
     */
    MSResponse uploadFile(final String pUrl, final String inputPath) throws IOException;

    /**
     * Values are Integers, so settings keyed by name carry whole numbers only.
     */
    void sethttpParameters(Map<String, Integer> httpParametersMap);

    /**
     * Headers are given per request type, so GET and POST can carry different sets.
     */
    void setHeader(Map<String, String> headers, int requestType);
    
    void setCacheStrategy(int pCacheStrategy);
}
