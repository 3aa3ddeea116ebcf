/*
 * Declares the eight attributes of an output control, with off and on icons but no opencontrol
 * attribute, and serves the icons from the caller's values map.
 */
package resources;

import java.util.LinkedHashMap;

/**
 * Kontrolka - sygnalizowane wyjscie
 */
public class Output extends Control {

    public Output(LinkedHashMap<String,String> values){
        // The enable array is all true except for its first entry, which pairs with systype.
        super.setAttributes(new String[]{"systype","sysname","name","icon1","icon2","default","defaultturn","clicksound"},
                            new String[]{"Typ zasobu","Nazwa zasobu","Nazwa użytkowa","Ikona stanu\n<wyłączone>","Ikona stanu\n<włączone>","Domyślny zasób (klik)","Domyślny zasób (obrót)","Efekt dźwiękowy"},
                            new Element.TypeEN[]{Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.ImageFileLoad,Element.TypeEN.ImageFileLoad,Element.TypeEN.Combo,Element.TypeEN.Combo,Element.TypeEN.Combo},
                            new Boolean[]{false, true, true, true, true, true, true, true});
        super.setValues(values);
    }

    //Klonowanie
    public Output clone() {
        // The clone gets its own shallow copy of the map, so changes do not carry back.
        return new Output((LinkedHashMap<String,String>)super.getValues().clone());
    }

    //ikony
    public String[] getIcons(){
        return new String[]{getValue("icon1"), getValue("icon2")};
    }
}
