/*
 * Callback interface with a single test, isBehind, answered for any object.
 */
package unnamed;

public abstract interface ObjectFilter
{
  public abstract boolean isBehind(Object object);
}
