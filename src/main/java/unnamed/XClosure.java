package unnamed;

public class XClosure extends PlainWidget
{
  public XClosure(Owner owner)
  {
  }
}
