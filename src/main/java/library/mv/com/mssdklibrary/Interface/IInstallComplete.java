/*
 * Completion callback that carries one boolean flag named download.
 */
package library.mv.com.mssdklibrary.Interface;

public interface IInstallComplete {
    void installComplate(boolean download);
}
