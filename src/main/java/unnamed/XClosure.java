/*
 * Subclass of PlainWidget, built from an EventListener, adding no members of its own.
 */
package unnamed;

public class XClosure extends PlainWidget
{
  public XClosure(EventListener owner)
  {
  }
}
