/*
 * Carries one recognized field between Android components as a Parcelable. writeToParcel flattens
 * the ID and three strings, and CREATOR rebuilds an item through the private Parcel constructor.
 */
package dalravex.cards;

import android.os.Parcel;
import android.os.Parcelable;

public class RecoItem implements Parcelable {
    public int ItemID;

    public String KeyWord;
    public String OCRText;
    public String rect;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ItemID);
        dest.writeString(KeyWord);
        dest.writeString(OCRText);
        dest.writeString(rect);
    }

    public static final Creator<RecoItem> CREATOR = new Creator<RecoItem>() {
        @Override
        public RecoItem createFromParcel(Parcel source) {
            return new RecoItem(source);
        }

        @Override
        public RecoItem[] newArray(int size) {
            return new RecoItem[size];
        }

    };

    /**
     * Reads must follow the exact order writeToParcel used (int, then the three strings);
     * reordering either side shifts each value into the wrong field.
     */
    private RecoItem(Parcel source) {
        ItemID = source.readInt();
        KeyWord = source.readString();
        OCRText = source.readString();
        rect = source.readString();
    }

    public RecoItem() {
    }
}
