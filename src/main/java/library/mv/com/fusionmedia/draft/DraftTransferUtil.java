/*
 * Builds the relative path a draft material gets in transfer and maps it back under a local base.
 */
package library.mv.com.fusionmedia.draft;

import java.io.File;

public class DraftTransferUtil {

  /**
   * 输出草稿素材路径
   */
  public static String changedNameToTransfor(String key, String value) {
    return "draft/" + value + File.separator + key;
  }

  /**
   * Plain concatenation with no separator added, so localBastPath must end with its own separator.
   */
  public static String changedNameToLocal(String key, String localBastPath) {
    return localBastPath + key;
  }
}
