/*
 * Extends Action with two string fields, a duration and a duration percentage. Both are held as
 * text and exposed through a plain getter and setter pair.
 */
package library.mv.com.mssdklibrary.dsfs;

public class ActionPlus extends Action{

    private String duration;
    private String duration_percentage;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration_percentage() {
        return duration_percentage;
    }

    public void setDuration_percentage(String duration_percentage) {
        this.duration_percentage = duration_percentage;
    }
}
