/*
 * Single callback through which a page hands its host the template it has just bound.
 */
package library.mv.com.flicker.newtemplate.prolist;

import library.mv.com.flicker.newtemplate.interfaces.IDownLoadExDTO;

/**
 * Lets a template page ask its host to fetch the latest detail of the template it has just bound.
 */
public interface IUpdateData {
    void getTemplateDetail(IDownLoadExDTO downLoadDTO);
}
