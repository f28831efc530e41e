/*
 * Contract for requests that supply a context string and an item id.
 */
package library.mv.com.mssdklibrary.dsfs;

public interface IDSFSReq {

    public abstract String getDsfsContext();

    public abstract String getItemId();
}
