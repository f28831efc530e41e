package library.mv.com.mssdklibrary.music.dto;

import java.io.Serializable;

/**
 * 音乐素材搜索结果中的音频条目
 */
public class AudioItem implements Serializable {
}
