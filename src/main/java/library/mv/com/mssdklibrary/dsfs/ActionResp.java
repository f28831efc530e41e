/*
 * Response type that adds no members to the inherited PublicResp fields.
 */
package library.mv.com.mssdklibrary.dsfs;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class ActionResp extends PublicResp {
}
