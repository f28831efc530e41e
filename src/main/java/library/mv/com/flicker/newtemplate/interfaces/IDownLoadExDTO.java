/*
 * Extends IDownLoadDTO with template metadata getters. NewTemplateDTO implements it, where
 * getTemplateVersion and getVersions both return one version field.
 */
package library.mv.com.flicker.newtemplate.interfaces;

import library.mv.com.newactivie.newyear.interfaces.IDownLoadDTO;

public interface IDownLoadExDTO extends IDownLoadDTO{
    String getId();
    String getTemplateName();
    float getTemplate_video_second();
    int getTemplate_material_type();
    String getDemo_video_url();
    String getCover_url();
    int getSupportedRatio();
    int getTemplate_material_number();
    String getDesc();
    int getType();
    String getAuthor();
    int getTemplateVersion();
    int getVersions();
}
