/*
 * Single callback that passes the chosen resolution as an int.
 */
package library.mv.com.flicker.newtemplate.interfaces;

public interface ISelectCallback {
    void clickResolution(int resolution);
}
