/*
 * Loads a project configuration XML with a SAX handler, copying keypad, touchscreen, menu
 * visibility, click sound and screensaver settings into static fields of WPDEditor and rebuilding
 * the navigator tree through Resources. Writing goes the other way: write serializes those same
 * fields in a fixed element order, and list_dir walks Resources.MainDirectory recursively to emit
 * nested dir and control elements. While parsing, parent records which section was last entered so
 * that same-named elements are told apart. tempVal gathers element text, and CurrDir follows the
 * nesting of dir elements.
 */
package engine;

import gui.Resources;
import gui.WPDEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.eclipse.swt.widgets.TableItem;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

import resources.Directory;
import resources.Element;

/**
 * Reads and writes the project configuration XML. The file path and the directory being filled
 * during parsing are static, so they are shared by every instance; each read starts again at the
 * top level, even after a parse that stopped inside a directory.
 */
public class XMLProject extends DefaultHandler {

	/**
	 * Its name matches java.io.File; in parseDocument, new File(File) still compiles because the
	 * type position resolves to the class and the argument resolves to this field.
	 */
	private static String File;
	/**
	 * Directory that receives new dirs and controls while parsing; null means the top level,
	 * Resources.MainDirectory.
	 */
	private static Directory CurrDir = null;
	/**
	 * Text gathered by characters; startElement and endElement reset it, so it holds only the text
	 * of the element just closed.
	 */
	private String tempVal;
	/**
	 * Single state value, not a stack: each transition in startElement and endElement overwrites
	 * it.
	 */
	private ParEN parent;
	
	public static void setFile(String file) {
		File = file;
	}
	
	public static String getFile() {
		return File;
	}
	
	/**
	 * A null argument keeps the previous path. Parse errors are printed inside parseDocument and
	 * do not reach the caller.
	 */
	public void read(String file) {
		if(file != null) {
			File = file;
		}
		CurrDir = null;
		parseDocument();
	}
	
	public void write_dir() {
		
	}
	
	/**
	 * Emits, depth first, one element per entry of dir.list. For example, values {name=x, icon2=b,
	 * icon1=a} give icons="a b" name="x". Only the exact class Directory is written as dir; any
	 * other class, subclasses included, is written as control.
	 */
	public void list_dir(ContentHandler hd, Directory dir) {
		Iterator<Element> itre = dir.list.iterator();
		while(itre.hasNext()) {
			Element el = itre.next();
			AttributesImpl atts = new AttributesImpl();
			// Slots for icon1 to icon3. matches with these patterns is an exact comparison, so a
			// key such as icon4 is written as an ordinary attribute.
			String[] al = new String[3];
			atts.clear();
			// Added first with an empty value, so it is always the first attribute and
			// setAttribute below can find its index; it stays empty when no icon is set.
			atts.addAttribute("", "", "icons", "CDATA", "");
			Iterator<Map.Entry<String, String>> itrval = el.getValues().entrySet().iterator();
			while(itrval.hasNext()) {
				Map.Entry<String, String> entry = itrval.next();
				if(entry.getKey().matches("icon1")){
					al[0] = entry.getValue();
					continue;
				}
				if(entry.getKey().matches("icon2")){
					al[1] = entry.getValue();
					continue;
				}
				if(entry.getKey().matches("icon3")){
					al[2] = entry.getValue();
					continue;
				}
				atts.addAttribute("", "", entry.getKey(), "CDATA", entry.getValue());
			}
			// Every filled slot is joined, in slot order, so an icon after a missing one is kept.
			for(int i = 0; i < al.length; i++) {
				if(al[i] == null) {
					continue;
				}
				// The first icon replaces the empty value; later ones are appended after a space.
				if(atts.getValue("icons").matches("")) {
					atts.setAttribute(atts.getIndex("icons"), "", "", "icons", "CDATA", al[i]);
				}
				else {
					atts.setAttribute(atts.getIndex("icons"), "", "", "icons", "CDATA", atts.getValue("icons") + " " + al[i]);
				}
			}
			// Start and end are wrapped separately, and failures are only printed, so the loop
			// goes on with the remaining siblings.
			try {
				if(el.getClass().equals(Directory.class)) {
					hd.startElement("", "", "dir", atts);
				}
				else {
					hd.startElement("", "", "control", atts); 
				}
			} catch (SAXException e) {
				e.printStackTrace();
			}
			// Recursing between start and end nests the children inside this dir element.
			if(el.getClass().equals(Directory.class)) {
				list_dir(hd, (Directory)el);
			}
			try {
				if(el.getClass().equals(Directory.class)) {
					hd.endElement("", "", "dir");
				}
				else {
					hd.endElement("", "", "control");				
				}
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The stream is opened before the try, so a failure to open throws before anything is written;
	 * finally closes it even if serialization throws.
	 */
	public void write(String file) throws IOException, SAXException {
		if(file != null) {
			File = file;
		}
		FileOutputStream fos = new FileOutputStream(File);
		try {
		OutputFormat of = new OutputFormat("XML", "UTF-8", true);
		of.setIndent(1);
		of.setIndenting(true);
		XMLSerializer serializer = new XMLSerializer(fos, of);
		ContentHandler hd = serializer.asContentHandler();
		hd.startDocument();
		{
			// One attribute set is reused for every element and cleared before each, so attributes
			// never carry over to the next element.
			AttributesImpl atts = new AttributesImpl();
			hd.startElement("", "", "configuration", atts);
			{
				atts.clear();
				atts.addAttribute("", "", "inverted", "CDATA", Boolean.toString(WPDEditor.kbd_inverted));
				atts.addAttribute("", "", "sound", "CDATA", Boolean.toString(WPDEditor.kbd_sound));
				hd.startElement("", "", "keypad", atts);
				{
					
				}
				hd.endElement("", "", "keypad");
				atts.clear();
				// Written as the negation of touchblocked, which matches how startElement reads
				// wakesup; the visible attributes below invert the hide_menu flags in the same
				// way.
				atts.addAttribute("", "", "wakesup", "CDATA", Boolean.toString(!WPDEditor.touchblocked));
				atts.addAttribute("", "", "sensitivity", "CDATA", WPDEditor.touchsens);
				hd.startElement("", "", "touchscreen", atts);
				{
					
				}
				hd.endElement("", "", "touchscreen");
				atts.clear();
				hd.startElement("", "", "settings", atts);
				{
					atts.clear();
					atts.addAttribute("", "", "visible", "CDATA", Boolean.toString(!WPDEditor.hide_menu_ss_time));
					// This screensaver element inside settings carries only visibility; the reader
					// tells it from the later one by the parent state.
					hd.startElement("", "", "screensaver", atts);
					{
						
					}
					hd.endElement("", "", "screensaver");
					atts.clear();
					atts.addAttribute("", "", "visible", "CDATA", Boolean.toString(!WPDEditor.hide_menu_theme));
					hd.startElement("", "", "themes", atts);
					{
						
					}
					hd.endElement("", "", "themes");
					atts.clear();
					atts.addAttribute("", "", "visible", "CDATA", Boolean.toString(!WPDEditor.hide_menu_tukan_addr));
					hd.startElement("", "", "tukan", atts);
					{
						
					}
					hd.endElement("", "", "tukan");
				}
				hd.endElement("", "", "settings");
				atts.clear();
				atts.addAttribute("", "", "type", "CDATA", WPDEditor.clicksound);
				hd.startElement("", "", "clicksound", atts);
				{
					
				}
				hd.endElement("", "", "clicksound");
				atts.clear();
				atts.addAttribute("", "", "type", "CDATA", WPDEditor.ss_type);
				atts.addAttribute("", "", "time", "CDATA", Integer.toString(WPDEditor.ss_time));
				atts.addAttribute("", "", "lamptime", "CDATA", Integer.toString(WPDEditor.brioff_time));
				hd.startElement("", "", "screensaver", atts);
				{
					// switchtime is written only for the slideshow type.
					if(WPDEditor.ss_type.matches("slideshow")) {
						atts.clear();
						hd.startElement("", "", "switchtime", atts);
						{
							hd.characters(Integer.toString(WPDEditor.ss_switchtime).toCharArray(), 0, Integer.toString(WPDEditor.ss_switchtime).length());
						}
						hd.endElement("", "", "switchtime");
					}
					atts.clear();
					atts.addAttribute("", "", "path", "CDATA", WPDEditor.ss_images_path);
					hd.startElement("", "", "images", atts);
					{
						String imgs = "";
						// Only index 0 of each key array is written, as a space-separated list in
						// the map's iteration order; endElement rebuilds the full keys from these
						// ids.
						Iterator<Map.Entry<String[], TableItem>> itri = WPDEditor.ss_rIDs.entrySet().iterator();
						while(itri.hasNext()) {
							Map.Entry<String[], TableItem> entry = itri.next();
							if(entry.getKey()[0] != null && !entry.getKey()[0].matches("")) {
								imgs = imgs + " " + entry.getKey()[0];
							}
						}
						// substring(1) drops the leading space that the loop adds; when every entry
						// was skipped there is nothing to write.
						if(imgs.length() > 0) {
							imgs = imgs.substring(1);
							hd.characters(imgs.toCharArray(), 0, imgs.length());
						}
					}
					hd.endElement("", "", "images");
				}
				hd.endElement("", "", "screensaver");
				atts.clear();
				hd.startElement("", "", "navigator", atts);
				{
					list_dir(hd, Resources.MainDirectory);
				}
				hd.endElement("", "", "navigator");
				atts.clear();
				// The parser has no branch for theme, so this value is not read back.
				atts.addAttribute("", "", "file", "CDATA", "theme/morski.gtkrc");
				hd.startElement("", "", "theme", atts);
				{

				}
				hd.endElement("", "", "theme");
			}
			hd.endElement("", "", "configuration");
		}
		hd.endDocument();
		} finally {
			fos.close();
		}
	}
	
    private void parseDocument() {
        // Both external entity features are turned off before the parser is built, so entities
        // that point to outside files are not loaded.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser sp = spf.newSAXParser();
            // The path is turned into a file URL string, and this object receives the callbacks.
            sp.parse(new File(File).toURI().toURL().toString(), this);
        } catch (SAXException se) {
            se.printStackTrace();
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }
    
    @Override
    public void startElement(String uri, String localName,String qName,
            Attributes attributes)
            throws SAXException {
    	tempVal = "";
    	if(qName.equalsIgnoreCase("configuration")) {
    		parent = ParEN.CONFIGURATION;
    	}
    	else if(qName.equalsIgnoreCase("keypad")) {
    		// Each setting below is applied only when its attribute is present and non-empty;
    		// otherwise the current WPDEditor value stays.
    		if(attributes.getValue("inverted") != null && !attributes.getValue("inverted").matches("")) {
    			WPDEditor.kbd_inverted = Boolean.parseBoolean(attributes.getValue("inverted"));
    		}
    		if(attributes.getValue("sound") != null && !attributes.getValue("sound").matches("")) {
    			WPDEditor.kbd_sound = Boolean.parseBoolean(attributes.getValue("sound"));
    		}
    	}
    	else if(qName.equalsIgnoreCase("touchscreen")) {
    		if(attributes.getValue("wakesup") != null && !attributes.getValue("wakesup").matches("")) {
    			// wakesup=true maps to touchblocked=false.
    			WPDEditor.touchblocked = !Boolean.parseBoolean(attributes.getValue("wakesup"));
    		}
    		if(attributes.getValue("sensitivity") != null && !attributes.getValue("sensitivity").matches("")) {
    			WPDEditor.touchsens = attributes.getValue("sensitivity");
    		}
    	}
    	else if(qName.equalsIgnoreCase("clicksound")) {
    		if(attributes.getValue("type") != null && !attributes.getValue("type").matches("")) {
    			WPDEditor.clicksound = attributes.getValue("type");
    		}
    	}
    	else if(qName.equalsIgnoreCase("settings")) {
    		parent = ParEN.SETTINGS;
    	}
    	else if(qName.equalsIgnoreCase("themes")) {
    		if(attributes.getValue("visible") != null && !attributes.getValue("visible").matches("")) {
    			WPDEditor.hide_menu_theme = !Boolean.parseBoolean(attributes.getValue("visible"));
    		}
    	}
    	else if(qName.equalsIgnoreCase("tukan")) {
    		if(attributes.getValue("visible") != null && !attributes.getValue("visible").matches("")) {
    			WPDEditor.hide_menu_tukan_addr = !Boolean.parseBoolean(attributes.getValue("visible"));
    		}
    	}
    	else if(qName.equalsIgnoreCase("screensaver")) {
    		switch(parent) {
				case CONFIGURATION:
		    		// Entering this state lets images be taken at the images branch; time and
		    		// lamptime go through Integer.parseInt, whose NumberFormatException is not
		    		// among the exceptions parseDocument catches.
		    		parent = ParEN.SCREENSAVER;
		    		if(attributes.getValue("type") != null && !attributes.getValue("type").matches("")) {
		    			WPDEditor.ss_type = attributes.getValue("type");
		    		}
		    		if(attributes.getValue("time") != null && !attributes.getValue("time").matches("")) {
		    			WPDEditor.ss_time = Integer.parseInt(attributes.getValue("time"));
		    		}
		    		if(attributes.getValue("lamptime") != null && !attributes.getValue("lamptime").matches("")) {
		    			WPDEditor.brioff_time = Integer.parseInt(attributes.getValue("lamptime"));
		    		}
		    		break;
				case SETTINGS:
		    		if(attributes.getValue("visible") != null && !attributes.getValue("visible").matches("")) {
		    			WPDEditor.hide_menu_ss_time = !Boolean.parseBoolean(attributes.getValue("visible"));
		    		}
    				break;
    			default:
    				break;
    		}
    	}
    	else if(qName.equalsIgnoreCase("images")) {
    		// The path is taken only under the top-level screensaver.
    		if(parent == ParEN.SCREENSAVER) {
        		if(attributes.getValue("path") != null && !attributes.getValue("path").matches("")) {
        			WPDEditor.ss_images_path = attributes.getValue("path");
        		}
    		}
    	}
    	else if(qName.equalsIgnoreCase("navigator")) {
    		parent = ParEN.NAVIGATOR;
    	}
    	else if (qName.equalsIgnoreCase("dir")) {
    		// Unlike controls, the whole icons string is stored as icon1 without splitting. For
    		// example, "a b" becomes icon1="a b", which list_dir writes back unchanged.
    		LinkedHashMap<String, String> vals = new LinkedHashMap<String, String>();
    		parent = ParEN.DIR;
    		vals.put("name", attributes.getValue("name"));
    		vals.put("icon1", attributes.getValue("icons"));
			// The directory returned by addDir becomes CurrDir, so the elements that follow are
			// placed inside it until its end tag.
			if(CurrDir != null) {
				CurrDir = Resources.addDir(vals, CurrDir);
			}
			else {
				CurrDir = Resources.addDir(vals, Resources.MainDirectory);
			}
		}
		else if (qName.equalsIgnoreCase("control")) {
			LinkedHashMap<String, String> vals = new LinkedHashMap<String, String>();
			// controls are only taken directly inside the navigator or a directory
			if(parent == ParEN.DIR || parent == ParEN.NAVIGATOR) {
				parent = ParEN.CONTROL;
				vals.put("systype", attributes.getValue("systype"));
				vals.put("sysname", attributes.getValue("sysname"));
				vals.put("name", attributes.getValue("name"));
				String[] tmp_ico = attributes.getValue("icons").split(" ");
				// For example "a b" gives icon1=a, icon2=b, which the writer joins back into
				// "a b". Walking backwards makes the map hold the last index first.
				for(int i = tmp_ico.length - 1; i >= 0; i--) {
					vals.put("icon" + (i + 1), tmp_ico[i]);
				}
				// A missing or empty flag is stored as the string "false", so each control always
				// has these four keys.
				if(attributes.getValue("default") != null && !attributes.getValue("default").matches("")) {
					vals.put("default", attributes.getValue("default"));
				}
				else {
					vals.put("default", Boolean.toString(false));
				}
				if(attributes.getValue("defaultturn") != null && !attributes.getValue("defaultturn").matches("")) {
					vals.put("defaultturn", attributes.getValue("defaultturn"));
				}
				else {
					vals.put("defaultturn", Boolean.toString(false));
				}
				if(attributes.getValue("opencontrol") != null && !attributes.getValue("opencontrol").matches("")) {
					vals.put("opencontrol", attributes.getValue("opencontrol"));
				}
				else {
					vals.put("opencontrol", Boolean.toString(false));
				}
				if(attributes.getValue("clicksound") != null && !attributes.getValue("clicksound").matches("")) {
					vals.put("clicksound", attributes.getValue("clicksound"));
				}
				else {
					vals.put("clicksound", Boolean.toString(false));
				}
				if(CurrDir != null) {
					Resources.addResource(vals, CurrDir);
				}
				else {
					Resources.addResource(vals, Resources.MainDirectory);
				}
			}
		}
	}
    
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // A parser may split one text node over several calls, so the pieces are appended.
        tempVal = tempVal + new String(ch, start, length);
    }

	@Override
	public void  endElement(String uri, String  localName, String  qName) throws  SAXException {
		// Closing navigator or settings returns to the top-level state.
		if(qName.equalsIgnoreCase("navigator")) {
			parent = ParEN.CONFIGURATION;
		}
		else if(qName.equalsIgnoreCase("settings")) {
			parent = ParEN.CONFIGURATION;
		}
		else if(qName.equalsIgnoreCase("switchtime")) {
			parent = ParEN.SCREENSAVER;
			// Integer.parseInt on the collected text; surrounding whitespace would make it throw.
			WPDEditor.ss_switchtime = Integer.parseInt(tempVal);
		}
		else if(qName.equalsIgnoreCase("images")) {
			parent = ParEN.SCREENSAVER;
			// Splitting on single spaces leaves empty pieces when spaces repeat, and those are
			// skipped. For example, LastProjectLoadPath "p", ss_images_path "img" and id "x" give
			// the key {"x", "p/../img/x.png"} with a null TableItem.
			String[] vals = tempVal.split(" ");
			for(int i = 0; i < vals.length; i++) {
				if(vals[i] != null && !vals[i].matches("")) {
					WPDEditor.ss_rIDs.put(new String[] {vals[i], WPDEditor.LastProjectLoadPath + "/../" + WPDEditor.ss_images_path + "/" + vals[i] + ".png"}, null);
				}
			}
		}
		else if(qName.equalsIgnoreCase("page")) {
			parent = ParEN.NAVIGATOR;
		}
		else if(qName.equalsIgnoreCase("control") && parent == ParEN.RESRES) {
			parent = ParEN.CONTROL;
		}
		else if (qName.equalsIgnoreCase("dir")) {
			parent = ParEN.DIR;
			// Moves one level up, so later siblings go into the enclosing directory.
			CurrDir = (Directory)CurrDir.getParent();
		}
		else if(qName.equalsIgnoreCase("control")) {
			// Leaves the state at DIR even for controls directly inside navigator, which still
			// satisfies the DIR-or-NAVIGATOR check for the next control.
			parent = ParEN.DIR;
		}
		tempVal = "";
	}

	/**
	 * Values held in parent. startElement uses them to accept images only under SCREENSAVER,
	 * controls only under DIR or NAVIGATOR, and to choose between the two screensaver forms.
	 */
	private enum ParEN {CONFIGURATION, SETTINGS, NAVIGATOR, DIR, CONTROL, RESRES, OPTIONS, SS_IMG, SCREENSAVER, SWITCHTIME, IMAGES};
	
}
