/*
 * Base of all items: a key-ordered map of string values plus three maps giving each attribute a
 * label, an editor kind and an enable flag, used to build an edit window. Subclasses call
 * setAttributes, then setValues; clone and getIcons return null here unless overridden.
 */
package resources;

import java.util.LinkedHashMap;

/**
 * Element - atrybuty dynamiczne
 */
public class Element {
 
    //Parent
    private Element Parent;

    //Atrybuty
    private String Type;
    /**
     * Replaced, not copied, by setValues, so the element and the caller then share one map.
     */
    private LinkedHashMap<String,String> Values=new LinkedHashMap<>(); //wartosci

    //Atrybuty - typy i etykiety (dla dynamicznego generowania okna modyfikacji)
    public static enum TypeEN {None,Int,Long,Text,TextMulti,ComboKey,Combo,Date,FileLoad,ImageFileLoad};
    private LinkedHashMap<String,String> Labels =new LinkedHashMap<>();
    private LinkedHashMap<String,TypeEN> VTypes =new LinkedHashMap<>();
    private LinkedHashMap<String,Boolean> Enables =new LinkedHashMap<>();

    //Parent
    public void setParent(Element parent){
      Parent=parent;
    }
    public Element getParent(){
      return Parent;
    }

    //Atrybuty
    public void setType(String type){
        Type=type;
    }
    public String getType(){
        return Type;
    }

    //Atrybuty dynamiczne
    public LinkedHashMap<String,String> getAttributes(){
        return Values;
    }

    //Atrybuty dynamiczne - typy i etykiety
    public void setAttributes(String[] attrs, String[] labels, TypeEN[] vtypes, Boolean[] enables){
        // Clears values too, so calling this after setValues would empty the caller's map.
        Values.clear();
        Labels.clear();
        VTypes.clear();
        Enables.clear();
        // attrs sets the key list; a shorter labels, vtypes or enables array leaves later keys
        // without that entry, and extra entries in longer arrays are ignored.
        for(int i=0;i<attrs.length;i++){
           if(labels.length>i) Labels.put(attrs[i],labels[i]);
           if(vtypes.length>i) VTypes.put(attrs[i],vtypes[i]);
           if(enables.length>i) Enables.put(attrs[i],enables[i]);
        }
    }
    //Atrybuty dynamiczne ustawianie wartosci
    public void setValue(String attr, String val){
        Values.put(attr,val);
    }
    public void setValues(LinkedHashMap<String,String> vals){
        // getValues and getAttributes both hand back this same map, so edits through either change
        // the element.
        Values=vals;
    }
    //Atrybuty dynamiczne pobieranie wartosci
    public String getValue(String attr){
        return Values.get(attr);
    }
    public LinkedHashMap<String,String> getValues(){
        return Values;
    }

    //Atrybuty dynamiczne - typy i etykiety
    public LinkedHashMap<String,String> getLabels(){
        return Labels;
    }
    public LinkedHashMap<String,TypeEN> getVTypes(){
        return VTypes;
    }
    public LinkedHashMap<String,Boolean> getEnables(){ return Enables; }

    public Element clone(){
        return null;
    } //Klonowanie

    //Ikony
    public String[] getIcons(){
        return null;
    }

}
