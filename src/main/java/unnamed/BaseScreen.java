/*
 * Abstract event-listening screen whose subclasses must supply an initialize step.
 */
package unnamed;

public abstract class BaseScreen extends EventListener {

    public abstract void initialize();

}
