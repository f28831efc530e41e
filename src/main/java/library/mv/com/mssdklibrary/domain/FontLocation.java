package library.mv.com.mssdklibrary.domain;

/**
 * Location code and icon held in public fields, with six location constants numbered one to six.
 */
public class FontLocation {
    public int locaton;
    public int icon;
    public static final int Left = 1;
    public static final int Right = 2;
    public static final int Horizontal = 3;
    public static final int Top = 4;
    public static final int Bottom = 5;
    public static final int Vertical = 6;
}
