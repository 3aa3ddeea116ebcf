/*
 * Models a folder holding child elements in an ordered list, with a name and one icon as its
 * editable attributes. clone rebuilds the tree by cloning each child and pointing its parent at
 * the new folder.
 */
package resources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Element z listy
 */
public class Directory extends Element {

    /**
     * Public, so callers may change it without going through add or remove.
     */
    public ArrayList<Element> list; //z elementami

    public Directory(LinkedHashMap<String,String> values){
        super.setType("Folder");
        list=new ArrayList<>();
        setAttributes(new String[]{"name", "icon1"}, new String[]{"Nazwa", "Ikona"}, new Element.TypeEN[]{Element.TypeEN.Text, Element.TypeEN.ImageFileLoad}, new Boolean[]{true, true});
        setValues(values);
    }

    public Directory(String name){
        super.setType("Folder");
        list=new ArrayList<>();
        setAttributes(new String[]{"name", "icon1"}, new String[]{"Nazwa", "Ikona"}, new Element.TypeEN[]{Element.TypeEN.Text, Element.TypeEN.ImageFileLoad}, new Boolean[]{true, true});
        //Values
        LinkedHashMap<String,String> values=new LinkedHashMap<>();
        values.put("name",name);
        // icon1 is present with a null value, so getIcons returns a one-slot array holding null.
        values.put("icon1",null);
        //Values set
        setValues(values);
    }

    //Modyfikacja listy elementów
    public void add(Element el){
        // Does not set the child's parent; clone is the only shown place that does.
        list.add(el);
    }
    public boolean remove(Element el){
        // Matches by equals, which Element does not override, so only the same instance is
        // removed; returns false if it is absent.
        return list.remove(el);
    }
    public Element remove(int index){
        return list.remove(index);
    }

    //Klonowanie
    public Directory clone() {
        // The values map is shallow-copied here, as in the control classes, so later edits do not
        // reach the original.
        Directory clon=new Directory((LinkedHashMap<String,String>)getValues().clone());
        Iterator<Element> itre=list.iterator();
        while(itre.hasNext()){
            Element el=itre.next();
            Element cl=el.clone();
            clon.add(cl);cl.setParent(clon);
        }
        return clon;
    }

    //ikony
    public String[] getIcons(){
        return new String[]{getValue("icon1")};
    }

}
