package resources;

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

}
