/*
 * Serializable response type for an HD purchase that adds no fields of its own.
 */
package library.mv.com.mssdklibrary.publish;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.io.Serializable;

public class HDBuyResp extends PublicDataResp<HDBuyResp> implements Serializable {
}
