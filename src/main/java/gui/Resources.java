/*
 * Holds the editor's resource model in static fields: a directory tree under MainDirectory,
 * per-type attribute layouts, and page and resource tables keyed by integers. The constructor
 * creates every map and fills the layouts, so it must run before any static method, and each new
 * instance replaces all shared state. addDir and addResource attach new nodes to a Directory and
 * link them back to it as parent. The page methods keep pages, res_assign and values in step,
 * where a value array lines up index by index with the attrs array of its type.
 */
package gui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import resources.Analog;
import resources.Blind;
import resources.Control;
import resources.Dimmer;
import resources.Directory;
import resources.Element;
import resources.Logic;
import resources.Output;
import resources.Partition;
import resources.RGBW;
import resources.Sensor;
import resources.Thermostate;

public class Resources {
	/**
	 * Kind of editor field for one attribute slot; attr_types holds one per attribute of each
	 * type.
	 */
	public static enum TypeEN{None,Int,Long,Text,TextMulti,ComboKey,Combo,Date,FileLoad,ImageFileLoad};
	/**
	 * Label texts reused by several type layouts in the constructor.
	 */
	final String systype="Typ zasobu";
	final String sysname="Nazwa zasobu";
	final String name="Nazwa u\u017cytkowa";
	final String img1="Ikona stanu\n";
	final String img2="Ikona stanu\n";
	final String img3="Ikona stanu\n";
	final String defaultclick="Domy\u015blny zas\u00f3b (klik)";
	final String defaultturn="Domyslny zas\u00f3b (obr\u00f3t)";
	final String opencontrol="KnobOpenControl";
	/**
	 * Root of the resource tree, replaced with a fresh "MAIN" directory by each constructor call.
	 */
	public static Directory MainDirectory;
	/**
	 * Maps an internal type key to its display name; rtype_naming below is the exact reverse and
	 * must be changed together with it.
	 */
	public static LinkedHashMap<String,String> type_naming;
	public static LinkedHashMap<String,String> rtype_naming;
	/**
	 * Page number to page name.
	 */
	public static LinkedHashMap<Integer,String> pages;
	/**
	 * Resource number to the page number it sits on; many resources may share one page.
	 */
	public static LinkedHashMap<Integer, Integer> res_assign;
	/**
	 * Resource number to its value array, whose element 0 is the type key used to look up attrs
	 * for the same indexes.
	 */
	public static LinkedHashMap<Integer,String[]> values;
	/**
	 * attrs, attr_labels, attr_types, enable_edit and enable_add are all keyed by type key, and
	 * for one type their arrays have equal length and are read at the same index, e.g. "output"
	 * has 8 entries in each.
	 */
	public static LinkedHashMap<String,String[]> attrs;
	public static LinkedHashMap<String,String[]> attr_labels;
	public static LinkedHashMap<String,TypeEN[]> attr_types;
	public static LinkedHashMap<String,boolean[]> enable_edit;
	public static LinkedHashMap<String,boolean[]> enable_add;
	public Resources(){
		
		MainDirectory=new Directory("MAIN");
		
		type_naming=new LinkedHashMap<String, String>();
		rtype_naming=new LinkedHashMap<String, String>();
		type_naming.put("output", "Wyj\u015bcie");
		type_naming.put("blind", "Roleta");
		type_naming.put("partition", "Partycja");
		type_naming.put("sensor", "Czujka");
		type_naming.put("thermometer", "Termometr");
		type_naming.put("thermostate", "Termostat");
		type_naming.put("logic", "Logika");
		type_naming.put("dimmer", "\u015aciemniacz");
		type_naming.put("rgb", "RGB");
		type_naming.put("analog", "Wyj\u015bcie analogowe");
		rtype_naming.put("Wyj\u015bcie","output");
		rtype_naming.put("Roleta","blind");
		rtype_naming.put("Partycja","partition");
		rtype_naming.put("Czujka","sensor");
		rtype_naming.put("Termometr","thermometer");
		rtype_naming.put("Termostat","thermostate");
		rtype_naming.put("Logika","logic");
		rtype_naming.put("\u015aciemniacz","dimmer");
		rtype_naming.put("RGB","rgb");
		rtype_naming.put("Wyj\u015bcie analogowe","analog");
		pages=new LinkedHashMap<Integer, String>();
		res_assign=new LinkedHashMap<Integer, Integer>();
		values=new LinkedHashMap<Integer, String[]>();
		attrs=new LinkedHashMap<String,String[]>();
		attr_labels=new LinkedHashMap<String,String[]>();
		attr_types=new LinkedHashMap<String,TypeEN[]>();
		enable_edit=new LinkedHashMap<String,boolean[]>();
		enable_add=new LinkedHashMap<String,boolean[]>();
		
		// In every layout slot 0 is "systype", which can be neither edited nor set when adding.
		attrs.put("output",new String[]{"systype","sysname","name","img1","img2","default","defaultturn","opencontrol"});
		attr_labels.put("output",new String[]{systype,sysname,name,"Ikona stanu\n<jest w\u0142\u0105czone>","Ikona stanu\n<jest wy\u0142\u0105czone>",defaultclick,defaultturn,opencontrol});
		attr_types.put("output",new TypeEN[]{TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.ImageFileLoad,TypeEN.ImageFileLoad,TypeEN.Combo,TypeEN.Combo,TypeEN.Combo});
		enable_edit.put("output",new boolean[]{false,true,true,true,true,true,true,true});
		enable_add.put("output",new boolean[]{false,true,true,true,true,true,true,true});
		
		attrs.put("blind",new String[]{"systype","sysname","name","img1","img2","img3","default","defaultturn","opencontrol"});
		attr_labels.put("blind",new String[]{systype,sysname,name,"Ikona stanu\n<podnosi si\u0119>","Ikona stanu\n<opuszcza si\u0119>","Ikona stanu\n<jest zatrzymana>",defaultclick,defaultturn,opencontrol});
		attr_types.put("blind",new TypeEN[]{TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.ImageFileLoad,TypeEN.ImageFileLoad,TypeEN.ImageFileLoad,TypeEN.Combo,TypeEN.Combo,TypeEN.Combo});
		enable_edit.put("blind",new boolean[]{false,true,true,true,true,true,true,true,true});
		enable_add.put("blind",new boolean[]{false,true,true,true,true,true,true,true,true});
		
		attrs.put("partition",new String[]{"systype","sysname","name","img1","img2","default"});
		attr_labels.put("partition",new String[]{systype,sysname,name,"Ikona stanu\n<jest uzbrojona>","Ikona stanu\n<jest rozbrojona>",defaultclick});
		attr_types.put("partition",new TypeEN[]{TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.ImageFileLoad,TypeEN.ImageFileLoad,TypeEN.Combo});
		enable_edit.put("partition",new boolean[]{false,true,true,true,true,true});
		enable_add.put("partition",new boolean[]{false,true,true,true,true,true});
		
		attrs.put("sensor",new String[]{"systype","sysname","name","img1","img2"});
		attr_labels.put("sensor",new String[]{systype,sysname,name,"Ikona stanu\n<jest naruszona>","Ikona stanu\n<jest nienaruszona>"});
		attr_types.put("sensor",new TypeEN[]{TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.ImageFileLoad,TypeEN.ImageFileLoad});
		enable_edit.put("sensor",new boolean[]{false,true,true,true,true});
		enable_add.put("sensor",new boolean[]{false,true,true,true,true});
		
		attrs.put("dimmer",new String[]{"systype","sysname","name","img1","img2","default","defaultturn","opencontrol"});
		attr_labels.put("dimmer",new String[]{systype,sysname,name,"Ikona stanu\n<jest w\u0142\u0105czony>","Ikona stanu\n<jest wy\u0142\u0105czony>",defaultclick,defaultturn,opencontrol});
		attr_types.put("dimmer",new TypeEN[]{TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.ImageFileLoad,TypeEN.ImageFileLoad,TypeEN.Combo,TypeEN.Combo,TypeEN.Combo});
		enable_edit.put("dimmer",new boolean[]{false,true,true,true,true,true,true,true});
		enable_add.put("dimmer",new boolean[]{false,true,true,true,true,true,true,true});
		
		attrs.put("thermometer",new String[]{"systype","sysname","name","img1"});
		attr_labels.put("thermometer",new String[]{systype,sysname,name,"Ikona"});
		attr_types.put("thermometer",new TypeEN[]{TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.ImageFileLoad});
		enable_edit.put("thermometer",new boolean[]{false,true,true,true});
		enable_add.put("thermometer",new boolean[]{false,true,true,true});
		
		// The numeric limits and steps of a thermostat are entered as Text fields; "thermometer"
		// holds the name of a linked thermometer.
		attrs.put("thermostate",new String[]{"systype","sysname","name","max_val","min_val","big_step","small_step","thermometer","default","defaultturn","opencontrol"});
		attr_labels.put("thermostate",new String[]{systype,sysname,name,"Maksymalna warto\u015b\u0107","Minimalna warto\u015b\u0107","Kroki du\u017cej podzia\u0142ki","Kroki ma\u0142ej podzia\u0142ki","Termometr",defaultclick,defaultturn,opencontrol});
		attr_types.put("thermostate",new TypeEN[]{TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.Combo,TypeEN.Combo,TypeEN.Combo});
		enable_edit.put("thermostate",new boolean[]{false,true,true,true,true,true,true,true,true,true,true});
		enable_add.put("thermostate",new boolean[]{false,true,true,true,true,true,true,true,true,true,true});
		
		// Logic stores a command in slot 1 where other types keep "sysname".
		attrs.put("logic",new String[]{"systype","log_cmd","name","img1","default","defaultturn"});
		attr_labels.put("logic",new String[]{systype,"Komenda",name,"Ikona",defaultclick,defaultturn});
		attr_types.put("logic",new TypeEN[]{TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.ImageFileLoad,TypeEN.Combo,TypeEN.Combo});
		enable_edit.put("logic",new boolean[]{false,true,true,true,true,true});
		enable_add.put("logic",new boolean[]{false,true,true,true,true,true});
		
		attrs.put("analog",new String[]{"systype","sysname","name","img1","img2","default","defaultturn","opencontrol"});
		attr_labels.put("analog",new String[]{systype,sysname,name,"Ikona stanu\n<jest w\u0142\u0105czone>","Ikona stanu\n<jest wy\u0142\u0105czone>",defaultclick,defaultturn,opencontrol});
		attr_types.put("analog",new TypeEN[]{TypeEN.Text,TypeEN.Text,TypeEN.Text,TypeEN.ImageFileLoad,TypeEN.ImageFileLoad,TypeEN.Combo,TypeEN.Combo,TypeEN.Combo});
		enable_edit.put("analog",new boolean[]{false,true,true,true,true,true,true,true});
		enable_add.put("analog",new boolean[]{false,true,true,true,true,true,true,true});
		
	}
	/**
	 * Wraps the given values in a new Directory, appends it to dir and returns it so callers can
	 * nest further nodes under it.
	 */
	public static Directory addDir(LinkedHashMap<String,String> vals,Directory dir){
		Directory tmp_directory;
		tmp_directory=new Directory(vals);
		dir.add(tmp_directory);
		tmp_directory.setParent(dir);
		return tmp_directory;
	}
	/**
	 * Picks the Control subclass by the "systype" value. An unknown type falls through to a plain
	 * Control holding the same values, which is still added. A missing "systype" throws before
	 * anything is added.
	 */
	public static Control addResource(LinkedHashMap<String,String> vals,Directory dir){
		// Preset to a plain Control so that a type with no branch below is still added.
		Control tmp_control= new Control();
		tmp_control.setValues(vals);
		
		// matches takes a regular expression, but these keys have no special characters, so each
		// test is a whole-string equality: "output" matches, "outputs" does not.
		if (vals.get("systype").matches("output"))tmp_control= new Output(vals);
		else if (vals.get("systype").matches("blind"))tmp_control=new Blind(vals);
		else if (vals.get("systype").matches("partition"))tmp_control=new Partition(vals);
		else if (vals.get("systype").matches("dimmer"))tmp_control=new Dimmer(vals);
		else if (vals.get("systype").matches("rgb"))tmp_control= new RGBW(vals);
		else if (vals.get("systype").matches("thermostate"))tmp_control= new Thermostate(vals);
		else if (vals.get("systype").matches("logic"))tmp_control=new Logic(vals);
		else if (vals.get("systype").matches("sensor"))tmp_control= new Sensor(vals);
		else if (vals.get("systype").matches("analog"))tmp_control=new Analog(vals);
		// The child is added first and then given its parent, so the tree link goes both ways.
		dir.add(tmp_control);
		tmp_control.setParent(dir);
		return tmp_control;
	}
	/**
	 * Assumes the parent is a Directory; the element is detached from it and handed back to the
	 * caller.
	 */
	public static Element removeResource(Element res) {
		((Directory)res.getParent()).remove(res);
		return res;
	}
	public static String getPageName(Integer nr) {
		return pages.get(nr);
	}
	public static Integer getPageByResource(Integer nr) {
		return res_assign.get(nr);
	}
	/**
	 * Scans every assignment, so the cost grows with the resource count; the result follows
	 * insertion order and is empty when no resource sits on the page.
	 */
	public static ArrayList<Integer>getResourcesByPage(Integer nr){
		ArrayList<Integer> ret=new ArrayList<Integer>();
		Iterator<Map.Entry<Integer, Integer>> itrp=res_assign.entrySet().iterator();
		Map.Entry<Integer, Integer> tmp;
		while (itrp.hasNext()) {
			tmp=itrp.next();
			if (tmp.getValue().equals(nr))ret.add(tmp.getKey());
		}
		return ret;
	}
	public static String[] getResourceValues(Integer nr) {
		return values.get(nr);
	}
	/**
	 * Sets the first "default" attribute of every resource to "no". Element 0 of each value array
	 * is the type key used to find its attribute names. A type without "default", or without an
	 * attribute layout here, is left unchanged.
	 */
	public static void clearDefault2AllResources() {
		Iterator<Map.Entry<Integer, String[]> > itrr=values.entrySet().iterator();
		Map.Entry<Integer,String[]> tmp;
		while (itrr.hasNext()) {tmp=itrr.next();
			// Types with no layout, such as "rgb", are skipped.
			if (attrs.get(tmp.getValue()[0])==null) continue;
			for(int i=0;i<tmp.getValue().length;i++) {
				// Only the first slot named "default" is changed, then the scan stops for this
				// resource.
				if (attrs.get(tmp.getValue()[0])[i].matches("default")) {
					tmp.getValue()[i]="no";
					break;
				}
			}
		}
	}
	public static void assignResource2Page(Integer res, Integer page) {
		res_assign.put(res, page);
	}
	/**
	 * Removes the page name, then every resource value and assignment on that page; other page
	 * numbers are not shifted to fill the gap.
	 */
	public static void removePage(Integer pageno) {
		pages.remove(pageno);
		// The list is built before any removal, so iterating it while res_assign shrinks cannot
		// disturb the scan.
		Iterator<Integer> itrr=getResourcesByPage(pageno).iterator();
		Integer resno;
		while (itrr.hasNext()) {
			resno=itrr.next();
			values.remove(resno);
			res_assign.remove(resno);
		}
	}
	/**
	 * Swaps the value arrays of two resource numbers while their page assignments stay with the
	 * numbers. With from=3 and to=5, slot 3 gets the old array of 5 and slot 5 the old array of 3;
	 * a number with no entry leaves null in the other slot.
	 */
	public static void moveResource(Integer from,Integer to) {
		String[] tmp_from=values.get(from);
		String[] tmp_to=values.get(to);
		values.put(from, tmp_to);
		values.put(to, tmp_from);
	}
	/**
	 * Swaps two pages, names and contents. Both resource lists are collected before any
	 * reassignment, so resources moved to "to" are not picked up again when moving the other way.
	 * With resource 10 on page 1 and resource 20 on page 2, afterwards 10 is on page 2, 20 on page
	 * 1 and the names are exchanged.
	 */
	public static void movePage(Integer from,Integer to) {
		String tmp_from=pages.get(from);
		String tmp_to=pages.get(to);
		pages.put(from, tmp_to);
		pages.put(to, tmp_from);
		ArrayList<Integer> ass_from=getResourcesByPage(from);
		ArrayList<Integer> ass_to=getResourcesByPage(to);
		Iterator<Integer> itr_from=ass_from.iterator();
		while(itr_from.hasNext()) {
			assignResource2Page(itr_from.next(),to);
		}
		Iterator<Integer> itr_to=ass_to.iterator();
		while(itr_to.hasNext()) {
			assignResource2Page(itr_to.next(),from);
		}
	}
	/**
	 * Empties only the page and resource tables; the type layouts, the naming maps and
	 * MainDirectory are kept.
	 */
	public static  void clear() {
		pages.clear();
		res_assign.clear();
		values.clear();
	}
	
}
