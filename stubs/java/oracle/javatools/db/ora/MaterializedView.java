// Stand-in for Oracle javatools' MaterializedView: a view whose query result is stored and refreshed.
package oracle.javatools.db.ora;

import oracle.javatools.db.Schema;
import oracle.javatools.db.View;

public class MaterializedView extends View
{
  public enum RefreshMethod { FAST, FORCE, COMPLETE, NEVER }
  public enum RefreshMode { DEMAND, COMMIT, SPECIFY, NEVER }
  public enum RefreshWith { PRIMARY_KEY, ROWID, UNSPECIFIED }
  public enum UsingConstraints { ENFORCED, TRUSTED }
  public enum BuildType { IMMEDIATE, DEFERRED }
  public enum PrebuiltType { NONE, WITH_REDUCED_PRECISION, WITHOUT_REDUCED_PRECISION }
  public enum RollbackSegmentType { NONE, LOCAL, MASTER }

  private RefreshMethod m_refreshMethod = RefreshMethod.FORCE;
  private RefreshMode m_refreshMode = RefreshMode.DEMAND;
  private RefreshWith m_keyType = RefreshWith.UNSPECIFIED;
  private String m_nextRefresh;
  private String m_interval;
  private RollbackSegmentType m_rollbackType = RollbackSegmentType.NONE;
  private String m_rollbackName;
  private UsingConstraints m_usingConstraints;
  private BuildType m_buildType = BuildType.IMMEDIATE;
  private PrebuiltType m_prebuilt = PrebuiltType.NONE;
  private int m_parallel = 1;
  private boolean m_cache;
  private boolean m_rewrite;
  private boolean m_useNoIndex;
  private String m_tablespace;

  public MaterializedView()
  {
  }

  public MaterializedView(String name, Schema schema)
  {
    super(name, schema);
  }

  @Override
  public String getType()
  {
    return "MATERIALIZED VIEW";
  }

  public RefreshMethod getRefreshMethod() { return m_refreshMethod; }
  public void setRefreshMethod(RefreshMethod v) { m_refreshMethod = v; }
  public RefreshMode getRefreshMode() { return m_refreshMode; }
  public void setRefreshMode(RefreshMode v) { m_refreshMode = v; }
  public RefreshWith getKeyType() { return m_keyType; }
  public void setKeyType(RefreshWith v) { m_keyType = v; }
  /** The START WITH date expression of a scheduled refresh. */
  public String getNextRefresh() { return m_nextRefresh; }
  public void setNextRefresh(String v) { m_nextRefresh = v; }
  /** The NEXT date expression of a scheduled refresh. */
  public String getInterval() { return m_interval; }
  public void setInterval(String v) { m_interval = v; }
  public RollbackSegmentType getRollbackSegmentType() { return m_rollbackType; }
  public void setRollbackSegmentType(RollbackSegmentType v) { m_rollbackType = v; }
  public String getRollbackSegmentName() { return m_rollbackName; }
  public void setRollbackSegmentName(String v) { m_rollbackName = v; }
  public UsingConstraints getUsingConstraints() { return m_usingConstraints; }
  public void setUsingConstraints(UsingConstraints v) { m_usingConstraints = v; }
  public BuildType getBuildType() { return m_buildType; }
  public void setBuildType(BuildType v) { m_buildType = v; }
  public PrebuiltType getOnPrebuilt() { return m_prebuilt; }
  public void setOnPrebuilt(PrebuiltType v) { m_prebuilt = v; }
  /** 1 = NOPARALLEL, 0 = PARALLEL, n &gt; 1 = PARALLEL n. */
  public int getParallel() { return m_parallel; }
  public void setParallel(int v) { m_parallel = v; }
  public boolean isCache() { return m_cache; }
  public void setCache(boolean v) { m_cache = v; }
  public boolean isRewrite() { return m_rewrite; }
  public void setRewrite(boolean v) { m_rewrite = v; }
  public boolean isUseNoIndex() { return m_useNoIndex; }
  public void setUseNoIndex(boolean v) { m_useNoIndex = v; }
  public String getTablespace() { return m_tablespace; }
  public void setTablespace(String v) { m_tablespace = v; }
}
