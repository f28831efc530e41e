/*
 * Plain data holder for a category's id, name, haveNew flag and theme list. The themes list starts
 * empty, and toString leaves it out.
 */
package library.mv.com.mssdklibrary.adapter;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.domain.ThemeInfo;

public class CategoryInfo {
    public int id;
    public String name;
    public static final int HAVE_NEW = 1;
    public int haveNew;
    public List<ThemeInfo> themes = new ArrayList<>();
    @Override
    public String toString() {
        return "CategoryInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", haveNew=" + haveNew +
                '}';
    }
}
