/*
 * Describes one video asset by numeric id, file URL, thumbnail URL and view count. It is
 * Serializable, so instances can be stored in a Bundle, and getAssetId gives IDetailReq the id as
 * text.
 */
package ms.com.main.library.mine.editor.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class EditorVideo implements IDetailReq, Serializable
{
    private int asset_id;
    private String file_url;
    private String thumb_file_url;
    private int views_count;

    public int getAsset_id()
    {
        return asset_id;
    }

    public void setAsset_id(int asset_id)
    {
        this.asset_id = asset_id;
    }

    public String getFile_url()
    {
        return file_url;
    }

    public void setFile_url(String file_url)
    {
        this.file_url = file_url;
    }

    public String getThumb_file_url()
    {
        return thumb_file_url;
    }

    public void setThumb_file_url(String thumb_file_url)
    {
        this.thumb_file_url = thumb_file_url;
    }

    public int getViews_count()
    {
        return views_count;
    }

    public void setViews_count(int views_count)
    {
        this.views_count = views_count;
    }

    @Override
    public String getAssetId()
    {
        // For example, asset_id 42 gives "42", and an id never set gives "0".
        return String.valueOf(asset_id);
    }
}
