/*
 * Loads card type settings from an XML asset into a map keyed by each item's typeid attribute
 * text, then answers lookups from that map. parseXML must run before the getters return anything.
 * The root element must be named ocrcard, ignoring case, and only its direct item children are
 * read; every other child node is skipped.
 */
package dalravex.cards;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CardConfigManager{

	private Document document;
	private Context context = null;
	private Map<String, CardConfig> cards = new HashMap<String, CardConfig>();

	public CardConfigManager(Context context){
		this.context = context;
	}

	public int getCardConfigCount(){
		return this.cards.size();
	}

	public CardConfig getCardConfig(String key){
		return this.cards.get(key);
	}
	
	public Set<String> getKeys(){
		return this.cards.keySet();
	}
    
    public boolean parseXML(String fileName){
    	try{
    		InputStream istream = this.context.getResources().getAssets().open(fileName);
    		// The map is cleared only after the asset opens, so a missing file keeps the earlier
    		// entries, while an error later in parsing leaves only the items added before it.
    		this.cards.clear();
    		
    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		DocumentBuilder db = dbf.newDocumentBuilder();
    		document = db.parse(istream);
    		
    		Element root = document.getDocumentElement();
    		if (root.getNodeName().compareToIgnoreCase("ocrcard") != 0)
    			return false;
    		NodeList items = root.getChildNodes();

    		for(int i=0; i<items.getLength(); i++){
    			Node item = items.item(i);
    			if (item.getNodeName().compareToIgnoreCase("item") != 0)
    				continue;
    			NamedNodeMap attrs = item.getAttributes();

    			CardConfig cc = new CardConfig();
    			cc.typeId = Integer.parseInt(attrs.getNamedItem("typeid").getNodeValue());
    			cc.typeName = attrs.getNamedItem("typename").getNodeValue();
    			cc.width = Integer.parseInt(attrs.getNamedItem("stdw").getNodeValue());
    			cc.height = Integer.parseInt(attrs.getNamedItem("stdh").getNodeValue());
    			cc.supportDirection = Integer.parseInt(attrs.getNamedItem("camdir").getNodeValue());
    			// With stdw 100 and stdh 63 this gives 0.63; a zero width yields infinity or NaN
    			// instead of an exception, because float division does not throw.
    			cc.hwRate = (float)cc.height/(float)cc.width;
    			cc.aspect = Float.parseFloat(attrs.getNamedItem("aspect").getNodeValue());
    			cc.horSlop = Float.parseFloat(attrs.getNamedItem("fhorslop").getNodeValue());
    			cc.verSlop = Float.parseFloat(attrs.getNamedItem("fverslop").getNodeValue());

    			// A repeated typeid replaces the earlier entry, so the map keeps the last item for
    			// each key.
    			String key = attrs.getNamedItem("typeid").getNodeValue();
    			this.cards.put(key, cc);
    		}
    		istream.close();
    		return true;
    	}
    	catch (Exception e){
    		e.printStackTrace();
    		return false;
    	}
    }
}
