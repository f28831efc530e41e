/*
 * Plain holder of a name, an info string and an int image value, with public fields and no
 * behaviour.
 */
package library.mv.com.mssdklibrary.domain;

public class VoiceInfo {

    public String name;
    public String info;

    public int image;
}
