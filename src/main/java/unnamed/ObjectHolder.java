/*
 * Holds one Object reference, fixed at construction and read back with getValue.
 */
package unnamed;

public final class ObjectHolder {
    private Object value;

    public ObjectHolder(Object value) {
        this.value = value;
    }

    public final Object getValue() {
        return this.value;
    }
}
