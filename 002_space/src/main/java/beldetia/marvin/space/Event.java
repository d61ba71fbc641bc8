/*
 * Carries a string identifier and value, optionally with an AWT event or source object, plus a
 * numeric range that getRangeAsString turns into a name.
 */
package beldetia.marvin.space;

import java.awt.AWTEvent;

/**
 * An event with an identifier, a value and a range.
 */
@Deprecated
public class Event {

    private final String eventIdentifier;
    private final String eventValue;
    /**
     * Defaults to 1, which getRangeAsString names "Scene".
     */
    private int range = 1;
    private AWTEvent event = null;
    private Object component = null;

    public Event(String evtID, String evtValue) {
        this.eventIdentifier = evtID;
        this.eventValue = evtValue;
    }

    public Event(String evtID, String evtValue, int range) {
        this.eventIdentifier = evtID;
        this.eventValue = evtValue;
        this.range = range;
    }

    /**
     * The range stays 1 here. Passing an AWTEvent picks this overload over the Object one, so it
     * does not get range 3.
     */
    public Event(AWTEvent event, String evtID, String evtValue) {
        this.event = event;
        this.eventIdentifier = evtID;
        this.eventValue = evtValue;
    }

    /**
     * A source object sets range 3, named "Component".
     */
    public Event(Object component, String evtID, String evtValue) {
        this.component = component;
        this.eventIdentifier = evtID;
        this.eventValue = evtValue;
        this.range = 3;
    }

    public AWTEvent getEvent() {
        return event;
    }

    public Object getComponent() {
        return component;
    }

    public String getEventID() {
        return eventIdentifier;
    }

    public String getEventValue() {
        return eventValue;
    }

    public int getEventRange() {
        return range;
    }

    /**
     * Codes 1, 2 and 3 map to Scene, Cell and Component. Any other code, such as 0 or 4, gives
     * "Unknown".
     */
    public String getRangeAsString() {
        if (range == 1) {
            return "Scene";
        } else if (range == 2) {
            return "Cell";
        } else if (range == 3) {
            return "Component";
        }
        return "Unknown";
    }
}
