package oracle.ide.db.verifiers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.ora.verifiers.table.CreationStorageInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.CreationTableInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.EditColumnInfoVerifier;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.OracleStorageProperties;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * One rule of each kind of verifier of the object dialogs, on model
 * objects (no database).
 */
public class VerifierRulesTest
{
  @Test
  public void storageRefusesPctFreePlusPctUsedOver100() throws Exception
  {
    Table table = new Table("T", new Schema("SCOTT"));
    OracleStorageProperties props = new OracleStorageProperties();
    props.setPercentFree(Integer.valueOf(60));
    props.setPercentUsed(Integer.valueOf(50));
    table.setProperty("OracleStorageProperties", props);
    CreationStorageInfoVerifier v = new CreationStorageInfoVerifier();
    v.initializeVerifier(null, null, table);
    try
    {
      v.verifyRelation();
      fail("PCTFREE 60 + PCTUSED 50 accepted");
    }
    catch (TraversalException e)
    {
      assertEquals(UIArb.getString(558), e.getMessage());
    }
    props.setPercentUsed(Integer.valueOf(40));
    v.verifyRelation();
  }

  @Test
  public void editingKeepsColumnsUsedByAConstraint()
  {
    Table table = new Table("T", new Schema("SCOTT"));
    Column id = new Column("ID");
    Column name = new Column("NAME");
    table.addColumn(id);
    table.addColumn(name);
    PKConstraint pk = new PKConstraint();
    pk.setName("T_PK");
    pk.setColumns(new Column[] { id });
    table.addConstraint(pk);
    EditColumnInfoVerifier v = new EditColumnInfoVerifier();
    v.initializeVerifier(null, table, table);
    assertFalse(v.canRemoveColumn(id));
    assertTrue(v.canRemoveColumn(name));
    assertFalse(v.canChangeColumnNotNullState(id));
  }

  @Test
  public void sequenceStartMustLieWithinMinAndMax() throws Exception
  {
    Sequence seq = new Sequence("S", new Schema("SCOTT"));
    seq.setMinValue(BigInteger.valueOf(10));
    seq.setMaxValue(BigInteger.valueOf(5));
    SequenceInfoVerifier v = new SequenceInfoVerifier();
    v.initializeVerifier(null, null, seq);
    try
    {
      v.verifyMinValue();
      fail("minimum above maximum accepted");
    }
    catch (TraversalException e)
    {
      assertEquals(UIArb.getString(741), e.getMessage());
    }
    seq.setMaxValue(BigInteger.valueOf(100));
    seq.setStartWith(BigInteger.valueOf(1));
    try
    {
      v.verifyMinValue();
      fail("start below minimum accepted");
    }
    catch (TraversalException e)
    {
      assertEquals(UIArb.getString(742), e.getMessage());
    }
    seq.setStartWith(BigInteger.valueOf(20));
    v.verifyMinValue();
    v.verifyMaxValue();
  }

  @Test
  public void sequenceCacheMustBeLessThanOneCycle() throws Exception
  {
    Sequence seq = new Sequence("S", new Schema("SCOTT"));
    seq.setMinValue(BigInteger.ONE);
    seq.setMaxValue(BigInteger.valueOf(10));
    seq.setCycleFlag(Boolean.TRUE);
    seq.setCacheFlag(Boolean.TRUE);
    seq.setCacheSize(BigInteger.valueOf(20));
    SequenceInfoVerifier v = new SequenceInfoVerifier();
    v.initializeVerifier(null, null, seq);
    try
    {
      v.verifySequence();
      fail("cache of 20 on a cycle of 9 values accepted");
    }
    catch (TraversalException e)
    {
      assertEquals(UIArb.getString(747), e.getMessage());
    }
    seq.setCacheSize(BigInteger.valueOf(5));
    v.verifySequence();
  }

  /** A provider where the given table name is taken in every schema. */
  private static DBObjectProvider providerWithTable(final String taken)
  {
    return (DBObjectProvider)Proxy.newProxyInstance(
      DBObjectProvider.class.getClassLoader(),
      new Class[] { DBObjectProvider.class },
      new InvocationHandler()
      {
        public Object invoke(Object proxy, Method m, Object[] args)
        {
          if (m.getName().equals("getUniqueName"))
          {
            String name = (String)args[2];
            return taken.equals(name) ? name + "1" : name;
          }
          if (m.getName().equals("isValidName"))
          {
            return Boolean.TRUE;
          }
          throw new UnsupportedOperationException(m.getName());
        }
      });
  }

  @Test
  public void createTableRefusesANameInUse() throws Exception
  {
    Table table = new Table("EMP", new Schema("SCOTT"));
    CreationTableInfoVerifier v = new CreationTableInfoVerifier();
    v.initializeVerifier(providerWithTable("EMP"), null, table);
    try
    {
      v.verifyRelation();
      fail("table name in use accepted");
    }
    catch (TraversalException e)
    {
      assertEquals(UIArb.format(418, "EMP"), e.getMessage());
    }
    table.setName("EMP2");
    v.verifyRelation();
  }
}
