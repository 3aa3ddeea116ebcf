package resources;

import java.util.LinkedHashMap;

/**
 * Kontrolka - sygnalizowane przez nią wejscie
 */
public class Control extends Element {

    /**
     * Every subclass has type "Kontrolka" from this constructor.
     */
    public Control(){
        super.setType("Kontrolka");
    }

    //Klonowanie
    public Control clone() {
        Control clon=new Control();
        clon.setValues((LinkedHashMap<String,String>)getValues().clone());
        return clon;
    }

    //ikony
    public String[] getIcons(){
        // A control of a type without a class of its own keeps its icons under icon1 to icon3.
        return new String[]{getValue("icon1"),getValue("icon2"),getValue("icon3")};
    }

}
