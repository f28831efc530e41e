/*
 * Callback that reports the result of initialisation as an int code.
 */
package library.mv.com.fusionmedia.manager;

public interface IInitCallback {
     void initCallback(int code);
}
