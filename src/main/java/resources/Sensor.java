/*
 * Declares the five attributes of a sensor control, with no click, turn or sound settings, and
 * serves its intact and violated state icons from the values map.
 */
package resources;

import java.util.LinkedHashMap;

/**
 * Kontrolka - sygnalizowane wejscie - bez dzkwiekow
 */
public class Sensor extends Control {

    public Sensor(LinkedHashMap<String,String> values){
        // Called before setValues, since setAttributes clears the map held at the time.
        super.setAttributes(new String[]{"systype","sysname","name","icon1","icon2"},
                            new String[]{"Typ zasobu","Nazwa zasobu","Nazwa użytkowa","Ikona stanu\n<nienaruszony>","Ikona stanu\n<naruszony>"},
                            new Element.TypeEN[]{Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.Text,Element.TypeEN.ImageFileLoad,Element.TypeEN.ImageFileLoad},
                            new Boolean[]{false, true, true, true, true});
        super.setValues(values);
    }

    //Klonowanie
    public Sensor clone() {
        return new Sensor((LinkedHashMap<String,String>)super.getValues().clone());
    }

    //ikony
    public String[] getIcons(){
        // Index 0 is the intact icon, index 1 the violated one.
        return new String[]{getValue("icon1"), getValue("icon2")};
    }

}
