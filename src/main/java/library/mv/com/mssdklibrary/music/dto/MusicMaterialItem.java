package library.mv.com.mssdklibrary.music.dto;

import java.util.List;

import library.mv.com.mssdklibrary.domain.ThemeInfo;

/**
 * Groups one page of ThemeInfo materials with a material_page_count total. Nothing ties the count
 * to the list size, and both stay at null or 0 until set.
 */
public class MusicMaterialItem {
    private List<ThemeInfo> material;
    private int material_page_count;

    public List<ThemeInfo> getMaterial() {
        return material;
    }

    public void setMaterial(List<ThemeInfo> material) {
        this.material = material;
    }

    public int getMaterial_page_count() {
        return material_page_count;
    }

    public void setMaterial_page_count(int material_page_count) {
        this.material_page_count = material_page_count;
    }
}
