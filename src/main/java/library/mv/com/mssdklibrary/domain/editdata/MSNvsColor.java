/*
 * Serializable subclass of the SDK's NvsColor, built either with all four components at zero or by
 * copying r, g, b and a from an existing color.
 */
package library.mv.com.mssdklibrary.domain.editdata;

import com.meicam.sdk.NvsColor;

import java.io.Serializable;

/**
 * 可序列化的颜色，随编辑数据存入草稿
 */
public class MSNvsColor extends NvsColor implements Serializable {

    public MSNvsColor() {
        super(0, 0, 0, 0);
    }

    /**
     * Reads the four fields directly, so a null color throws NullPointerException.
     */
    public MSNvsColor(NvsColor color) {
        super(color.r, color.g, color.b, color.a);
    }
}
