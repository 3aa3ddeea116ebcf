/*
 * Declares the nine attributes of an RGBW control, the same keys as the dimmer, with off and on
 * icons taken from the caller's values map.
 */
package resources;

import java.util.LinkedHashMap;

/**
 * Kontrolka - sygnalizowane wyjscie z reakcja na przyciskanie
 */
public class RGBW extends Control {

    public RGBW(LinkedHashMap<String,String> values){
        // Keys, labels, editor kinds and enable flags are paired by index, so inserting an
        // attribute means adding an entry at the same position in all four arrays.
        super.setAttributes(new String[]{"systype","sysname","name","icon1","icon2","default","defaultturn","opencontrol","clicksound"},
                            new String[]{"Typ zasobu","Nazwa zasobu","Nazwa użytkowa","Ikona stanu\n<wyłączone>","Ikona stanu\n<włączone>","Domyślny zasób (klik)","Domyślny zasób (obrót)","Gałka otwiera okno pełnego zarządzania zasobem","Efekt dźwiękowy"},
                            new Element.TypeEN[]{Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.ImageFileLoad,Element.TypeEN.ImageFileLoad,Element.TypeEN.Combo,Element.TypeEN.Combo,Element.TypeEN.Combo,Element.TypeEN.Combo},
                            new Boolean[]{false, true, true, true, true, true, true, true, true});
        super.setValues(values);
    }

    //Klonowanie
    public RGBW clone() {
        return new RGBW((LinkedHashMap<String,String>)super.getValues().clone());
    }

    //ikony
    public String[] getIcons(){
        return new String[]{getValue("icon1"), getValue("icon2")};
    }

}
