/*
 * Declares an empty subclass of the raw HashMap, adding no behaviour of its own.
 */
package engine;

import java.util.HashMap;

public class MyLinkedHashMap extends HashMap {

}
