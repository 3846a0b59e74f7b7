package unnamed;

/**
 * Receives the entry or command that MenuPanel dispatches.
 */
public interface Event {
    void onEvent(ObjectHolder holder);
}
