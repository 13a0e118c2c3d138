/*
 * Holds the layout settings for one card type and lets them be passed between Android components
 * as a Parcelable. writeToParcel and the private Parcel constructor must handle the nine fields in
 * the same order, and CREATOR rebuilds each instance through that constructor.
 */
package dalravex.cards;

import android.os.Parcel;
import android.os.Parcelable;

public class CardConfig implements Parcelable{
	
	public int typeId;
	public String typeName;
	public int width;
	public int height;
	public int supportDirection;
	/**
	 * Height divided by width; CardConfigManager computes it from the two sizes rather than
	 * reading it from the file.
	 */
	public float hwRate;
	public float aspect;
	public float horSlop;
	public float verSlop;

	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(typeId);
			dest.writeString(typeName);
			dest.writeInt(width);
			dest.writeInt(height);
			dest.writeInt(supportDirection);
			dest.writeFloat(hwRate);
			dest.writeFloat(aspect);
			dest.writeFloat(horSlop);
			dest.writeFloat(verSlop);
	}
	
	private CardConfig(Parcel in){
		typeId = in.readInt();
		typeName = in.readString();
		width = in.readInt();
		height = in.readInt();
		supportDirection = in.readInt();
		hwRate = in.readFloat();
		aspect = in.readFloat();
		horSlop = in.readFloat();
		verSlop = in.readFloat();
	}
	
	public static final Parcelable.Creator<CardConfig> CREATOR = 
			new Parcelable.Creator<CardConfig>(){
				public CardConfig createFromParcel(Parcel in){
					return new CardConfig(in);
				}
				
				public CardConfig[] newArray(int size){
					return new CardConfig[size];
				}
			};

    public CardConfig(){

    }
}
