/*
 * Declares the seven attributes of a partition control, with disarmed and armed icons, a click
 * default but no turn default, and serves the icons from its values map.
 */
package resources;

import java.util.LinkedHashMap;

/**
 * Kontrolka - sygnalizowane wejscie z reakcja na przyciskanie zmieniajace stan zasobu
 */
public class Partition extends Control {

    public Partition(LinkedHashMap<String,String> values){
        // Must precede setValues: setAttributes clears the values map it currently holds.
        super.setAttributes(new String[]{"systype","sysname","name","icon1","icon2","default","clicksound"},
                            new String[]{"Typ zasobu","Nazwa zasobu","Nazwa użytkowa","Ikona stanu\n<rozbrojona>","Ikona stanu\n<uzbrojona>","Domyślny zasób (klik)","Efekt dźwiękowy"},
                            new Element.TypeEN[]{Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.ImageFileLoad,Element.TypeEN.ImageFileLoad,Element.TypeEN.Combo,Element.TypeEN.Combo},
                            new Boolean[]{false, true, true, true, true, true, true});
        super.setValues(values);
    }

    //Klonowanie
    public Partition clone() {
        return new Partition((LinkedHashMap<String,String>)super.getValues().clone());
    }

    //ikony
    public String[] getIcons(){
        // Index 0 is the disarmed icon, index 1 the armed one; absent keys give null.
        return new String[]{getValue("icon1"), getValue("icon2")};
    }
}
