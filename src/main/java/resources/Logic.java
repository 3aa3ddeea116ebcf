/*
 * Declares the seven attributes of a logic control, whose sysname is labeled as a command, with a
 * single icon and no opencontrol attribute.
 */
package resources;

import java.util.LinkedHashMap;

/**
 * Kontrolka - sygnalizowane wyjscie bez reakcji na przyciskanie
 */
public class Logic extends Control {

    public Logic(LinkedHashMap<String,String> values){
        // Declared before setValues, since setAttributes clears the values map held at the time.
        super.setAttributes(new String[]{"systype","sysname","name","icon1","default","defaultturn","clicksound"},
                            new String[]{"Typ zasobu","Komenda","Nazwa użytkowa","Ikona","Domyślny zasób (klik)","Domyślny zasób (obrót)","Efekt dźwiękowy"},
                            new Element.TypeEN[]{Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.ImageFileLoad,Element.TypeEN.Combo,Element.TypeEN.Combo,Element.TypeEN.Combo},
                            new Boolean[]{false, true, true, true, true, true, true});
        super.setValues(values);
    }

    //Klonowanie
    public Logic clone() {
        return new Logic((LinkedHashMap<String,String>)super.getValues().clone());
    }

    //ikony
    public String[] getIcons(){
        // One slot only, since icon1 is the sole icon attribute here.
        return new String[]{getValue("icon1")};
    }
}
