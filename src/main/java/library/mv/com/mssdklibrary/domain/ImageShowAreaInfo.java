/*
 * Parcelable holder for an image display area: start, end, full and new full rectangles plus
 * show-all and running flags. writeToParcel and the Parcel constructor must list the fields in the
 * same order, and CREATOR lets Android rebuild the object on the receiving side.
 */
package library.mv.com.mssdklibrary.domain;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageShowAreaInfo implements Parcelable {
    private RectF startRectF;
    private RectF endRectF;
    private RectF newAllRectF;

    public RectF getNewAllRectF() {
        return newAllRectF;
    }

    public void setNewAllRectF(RectF newAllRectF) {
        this.newAllRectF = newAllRectF;
    }

    private boolean isShowAll;

    private boolean isRunning;

    private RectF allRectF;

    /**
     * Leaves every rectangle null and both flags false.
     */
    public ImageShowAreaInfo (){
    }
    /**
     * Reads must follow exactly the order used in writeToParcel: start, end, show-all, running,
     * all, new-all. A mismatch would shift every later value.
     */
    protected ImageShowAreaInfo(Parcel in) {
        startRectF = in.readParcelable(RectF.class.getClassLoader());
        endRectF = in.readParcelable(RectF.class.getClassLoader());
        // Each boolean travels as one byte, 1 or 0; any nonzero byte reads back as true.
        isShowAll = in.readByte() != 0;
        isRunning = in.readByte() != 0;
        allRectF = in.readParcelable(RectF.class.getClassLoader());
        newAllRectF = in.readParcelable(RectF.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags passes unchanged to every nested RectF write; a null rectangle is written as a
        // null marker and reads back as null.
        dest.writeParcelable(startRectF, flags);
        dest.writeParcelable(endRectF, flags);
        dest.writeByte((byte) (isShowAll ? 1 : 0));
        dest.writeByte((byte) (isRunning ? 1 : 0));
        dest.writeParcelable(allRectF, flags);
        dest.writeParcelable(newAllRectF, flags);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are held in the parceled data.
        return 0;
    }

    /**
     * Android requires this static CREATOR field to unparcel the class; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<ImageShowAreaInfo> CREATOR = new Creator<ImageShowAreaInfo>() {
        @Override
        public ImageShowAreaInfo createFromParcel(Parcel in) {
            return new ImageShowAreaInfo(in);
        }

        @Override
        public ImageShowAreaInfo[] newArray(int size) {
            return new ImageShowAreaInfo[size];
        }
    };

    /**
     * Getters return the stored RectF instances themselves, so changing one changes this object.
     */
    public RectF getStartRectF() {
        return startRectF;
    }

    public void setStartRectF(RectF startRectF) {
        this.startRectF = startRectF;
    }

    public RectF getEndRectF() {
        return endRectF;
    }

    public void setEndRectF(RectF endRectF) {
        this.endRectF = endRectF;
    }

    public boolean isShowAll() {
        return isShowAll;
    }

    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }


    public RectF getAllRectF() {
        return allRectF;
    }

    public void setAllRectF(RectF allRectF) {
        this.allRectF = allRectF;
    }

}
