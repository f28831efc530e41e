/*
 * Mutable record of one block in a chunked upload: the task and user it belongs to, its index, its
 * upload status, a block context string and its uploaded size. Every field is private and exposed
 * through a getter and setter pair with no checks, so status codes and sizes are whatever the
 * caller stores. Ints default to 0 and strings to null.
 */
package library.mv.com.mssdklibrary.publish.dto;

public class UploadBlockDto {

    private String task_id;
    private String user_id;
    private int block_index;
    private int block_upload_status;
    private String block_ctx;
    private int block_upload_size;
    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getBlock_index() {
        return block_index;
    }

    public void setBlock_index(int block_index) {
        this.block_index = block_index;
    }

    public int getBlock_upload_status() {
        return block_upload_status;
    }

    public void setBlock_upload_status(int block_upload_status) {
        this.block_upload_status = block_upload_status;
    }

    public String getBlock_ctx() {
        return block_ctx;
    }

    public void setBlock_ctx(String block_ctx) {
        this.block_ctx = block_ctx;
    }

    public int getBlock_upload_size() {
        return block_upload_size;
    }

    public void setBlock_upload_size(int block_upload_size) {
        this.block_upload_size = block_upload_size;
    }


}
