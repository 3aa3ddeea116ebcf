/*
 * Declares the ten editable attributes of a blind control, three of them icons for the stop, down
 * and up states, and serves those icons from the values map.
 */
package resources;

import java.util.LinkedHashMap;

/**
 * Kontrolka - roleta
 */
public class Blind extends Control {

    public Blind(LinkedHashMap<String,String> values){
        // Attributes are declared before values are set, because setAttributes clears the held
        // values map.
        super.setAttributes(new String[]{"systype","sysname","name","icon1","icon2","icon3","default","defaultturn","opencontrol","clicksound"},
                            new String[]{"Typ zasobu","Nazwa zasobu","Nazwa użytkowa","Ikona stanu\n<stop>","Ikona stanu\n<w dół>","Ikona stanu\n<w górę>","Domyślny zasób (klik)","Domyślny zasób (obrót)","Gałka otwiera okno pełnego zarządzania zasobem","Efekt dźwiękowy"},
                            new Element.TypeEN[]{Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.ImageFileLoad,Element.TypeEN.ImageFileLoad,Element.TypeEN.ImageFileLoad,Element.TypeEN.Combo,Element.TypeEN.Combo,Element.TypeEN.Combo,Element.TypeEN.Combo},
                            new Boolean[]{false, true, true, true, true, true, true, true, true, true});
        super.setValues(values);
    }

    //Klonowanie
    public Blind clone() {
        return new Blind((LinkedHashMap<String,String>)super.getValues().clone());
    }

    //ikony
    public String[] getIcons(){
        // Order follows the labels: stop, down, up; a missing key yields null in its slot.
        return new String[]{getValue("icon1"),getValue("icon2"),getValue("icon3")};
    }
}
