package oracle.dbtools.raptor.dialogs.grants;

/**
 * Told when a grant or revoke dialog of a GenericGrantEditor has changed an
 * object's privileges (so a view of the grants can reload).
 */
public interface PrivListener
{
  void privledgesChanges();
}
