import java.util.Vector;

/**
 * An ordered list of objects, used for commands and queued items.
 */
public class CommandList {

    private final Vector elements= new Vector();

    public void add(final Object o) {
        this.elements.addElement(o);
    }

    public void append(final Object o) {
        this.add(o);
    }

    public void insert(final int index, final Object o) {
        this.elements.insertElementAt(o, index);
    }

    public Object get(final int index) {
        return this.elements.elementAt(index);
    }

    public Object removeAt(final int index) {
        // The element is read before removal so it can be returned. An index out of range throws
        // before anything is removed.
        final Object o= this.elements.elementAt(index);

        this.elements.removeElementAt(index);

        return o;
    }

    public int indexOf(final Object o) {
        return this.elements.indexOf(o);
    }

    /**
     * Vector.contains compares with equals, which lets Container.addCommand skip duplicates.
     */
    public boolean contains(final Object o) {
        return this.elements.contains(o);
    }

    public int size() {
        return this.elements.size();
    }

    /**
     * Copies the elements into the given array, which must be large enough, and returns it.
     */
    public Object[] toArray(final Object[] array) {
        // A shorter array makes copyInto throw. A longer one keeps its extra slots unchanged.
        this.elements.copyInto(array);

        return array;
    }
}
