/*
 * Declares the nine editable attributes of a dimmer control, with off and on icons, and keeps the
 * caller's map as its values.
 */
package resources;

import java.util.LinkedHashMap;

/**
 * Kontrolka - sygnalizowane wyjscie z reakcja na przyciskanie
 */
public class Dimmer extends Control {

    public Dimmer(LinkedHashMap<String,String> values){
        // The four arrays are matched by index; setAttributes skips a label, kind or flag for any
        // index past the end of a shorter array, so a new attribute needs an entry in all four.
        super.setAttributes(new String[]{"systype","sysname","name","icon1","icon2","default","defaultturn","opencontrol","clicksound"},
                            new String[]{"Typ zasobu","Nazwa zasobu","Nazwa użytkowa","Ikona stanu\n<wyłączony>","Ikona stanu\n<włączony>","Domyślny zasób (klik)","Domyślny zasób (obrót)","Gałka otwiera okno pełnego zarządzania zasobem","Efekt dźwiękowy"},
                            new Element.TypeEN[]{Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.ImageFileLoad,Element.TypeEN.ImageFileLoad,Element.TypeEN.Combo,Element.TypeEN.Combo,Element.TypeEN.Combo,Element.TypeEN.Combo},
                            new Boolean[]{false, true, true, true, true, true, true, true, true});
        super.setValues(values);
    }

    //Klonowanie
    public Dimmer clone() {
        // The clone owns a shallow copy of the map; the string values themselves are shared.
        return new Dimmer((LinkedHashMap<String,String>)super.getValues().clone());
    }

    //ikony
    public String[] getIcons(){
        return new String[]{getValue("icon1"), getValue("icon2")};
    }
}
