/*
 * Holds one private file path string; the class declares no methods.
 */
package library.mv.com.mssdklibrary.customsticky.dto;

public class CustomStickyDto {
    private String filePath;
}
