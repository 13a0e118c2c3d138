/*
 * Holds one recognition result: the card type name taken from the attached CardConfig, a page
 * type, the recognized fields and the source image. parseRecoResult fills it from a result XML
 * string, so a CardConfig must be given through the constructor first. The parcel carries every
 * field except the image, and the private Parcel constructor reads them back in the order
 * writeToParcel writes them.
 */
package dalravex.cards;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CardInfo implements Parcelable{

	private static final String TAG = "CardInfo";
	public String cardType;
	public int pageType;
	public ArrayList<RecoItem> itemArray = new ArrayList<RecoItem>();
	public Bitmap cardImg;
	public CardConfig cardConfig;
	
	public CardInfo(){
		
	}
	
	public CardInfo(CardConfig cc){
		this.cardConfig = cc;
	}
	
	public boolean parseRecoResult(String xmlStr, Bitmap img){
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The text is turned into GBK bytes for the parser; characters that GBK cannot encode
			// are replaced during this step.
			ByteArrayInputStream bis = new ByteArrayInputStream(xmlStr.getBytes("gbk"));
			Document doc = db.parse(bis);
			
			Element root = doc.getDocumentElement();
			if (root.getNodeName().compareToIgnoreCase("CARD") != 0)
				return false;
			
			// card type id
			String tidStr = root.getAttributes().getNamedItem("cardtypeid").getNodeValue();
			// page type id
			String pidStr = root.getAttributes().getNamedItem("pagetype").getNodeValue();
			// card type name
			this.cardType = this.cardConfig.typeName;
			// pagetype must be an integer string; a missing attribute or a non-number throws, and
			// the method returns false after cardType has already been changed.
			this.pageType = Integer.valueOf(pidStr);
			
			NodeList child = root.getChildNodes();
			if (child.getLength() < 1)
				return false;
			for (int i=0; i<child.getLength(); i++){
				Node item = child.item(i);
				if (item.getNodeName().compareToIgnoreCase("CONTENT") == 0){
					// The list is cleared at each CONTENT element, so with several of them only
					// the OCRItem entries of the last one remain.
					this.itemArray.clear();
					NodeList grandChildren = item.getChildNodes();
					for (int j=0; j<grandChildren.getLength(); j++){
						Node grandChild = grandChildren.item(j);
						if (grandChild.getNodeName().compareToIgnoreCase("OCRItem") == 0){
							RecoItem reco = new RecoItem();
							reco.ItemID = Integer.valueOf(grandChild.getAttributes().
									getNamedItem("ItemID").getNodeValue());
							reco.KeyWord = grandChild.getAttributes().
									getNamedItem("KeyWord").getNodeValue();
							reco.OCRText = grandChild.getAttributes().
									getNamedItem("OCRText").getNodeValue();
							reco.rect = grandChild.getAttributes().
									getNamedItem("rect").getNodeValue();
							this.itemArray.add(reco);
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
		// The image is stored only on success; after any failure cardImg keeps its earlier value.
		this.cardImg = img;
		return true;
	}
	
	@Override
	public String toString(){
		String str = "";
		str += "CardType:"+this.cardType+", PageType:"+this.pageType+"\n";
		str += "ItemCount:"+this.itemArray.size()+"\n";
		for(RecoItem ri : this.itemArray){
			str += "ItemID:"+ri.ItemID
					+", KeyWord:"+ri.KeyWord
	    			+", OCRText:"+ri.OCRText+"\n";
		}
		
		return str;
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cardType);
		dest.writeInt(pageType);
		dest.writeList(itemArray);
		// The nested config is written along with its class name, so readParcelable can rebuild it
		// through CardConfig.CREATOR.
		dest.writeParcelable(cardConfig, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}
	
	private CardInfo(Parcel in){
		cardType = in.readString();
		pageType = in.readInt();
		// cardImg is not part of the parcel, so a rebuilt instance has a null image.
		itemArray = in.readArrayList(RecoItem.class.getClassLoader());
		cardConfig = in.readParcelable(CardConfig.class.getClassLoader());
	}
	
	
	
	
	public static final Parcelable.Creator<CardInfo> CREATOR = 
			new Parcelable.Creator<CardInfo>(){

				public CardInfo createFromParcel(Parcel in) {
					return new CardInfo(in);
				}

				public CardInfo[] newArray(int size) {
					return new CardInfo[size];
				}
				
			}; 
	
}
