/*
 * Single no-argument callback; implementers do their clearing when clear() is called.
 */
package library.mv.com.mssdklibrary.Interface;

public interface IMusicClear {
    void clear();
}
