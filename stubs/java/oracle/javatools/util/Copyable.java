// Stand-in for javatools' Copyable: an object that copies its state into another (or a new) instance.
package oracle.javatools.util;

public interface Copyable
{
  /** Copies this object's state into target (a new instance when target is null) and returns it. */
  Object copyTo(Object target);
}
