package oracle.ide.db.verifiers;

import javax.swing.JComboBox;

import oracle.ide.db.verifiers.relation.RelationInfoVerifier;
import oracle.javatools.db.ora.MaterializedView;

/**
 * Verifier of the materialized view panels: which refresh and option
 * fields may be changed.
 */
public interface MViewInfoVerifier
  extends RelationInfoVerifier
{
  public boolean canRefreshMethod();

  public boolean canRefreshWhen();

  public boolean canRefreshType();

  public boolean canRefreshStartOn();

  public boolean canRefreshNext();

  public boolean canRefreshUseRollback();

  public boolean canRefreshConstraints();

  public boolean canMVOParallel();

  public boolean canMVOEnableCache();

  public boolean canMVOQueryRewrite();

  public boolean canMVOPrebuilt();

  public boolean canUseIndex();

  public boolean canEditQuery();

  public boolean canEnableQueryReWrite();

  /**
   * Fills the "refresh with" combo box with the choices allowed for the
   * provider and selects the one of the materialized view.
   */
  public void setupRefreshCombo(JComboBox combo,
                                MaterializedView.RefreshWith refreshWith);
}
