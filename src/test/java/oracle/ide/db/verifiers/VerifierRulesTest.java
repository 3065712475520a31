/*
 * Checks one rule from each kind of object-dialog verifier against in-memory model objects, with
 * no database behind them. Each test builds a Table, Sequence, View, Trigger, Synonym or
 * Procedure, hands it to a verifier through initializeVerifier or a constructor, and calls one
 * verify or can-method. A refusal arrives as a TraversalException whose message is compared with
 * the expected UIArb string, so a changed message id also fails the test. Where a verifier asks
 * the provider, a dynamic proxy answers only the calls the rule needs and throws
 * UnsupportedOperationException for any other, which fails the test.
 */
package oracle.ide.db.verifiers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.ora.verifiers.CreateTriggerVerifier;
import oracle.ideimpl.db.ora.verifiers.CreateViewVerifier;
import oracle.ideimpl.db.ora.verifiers.table.CreationConstraintsInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.CreationStorageInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.CreationTableInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.EditColumnInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.EditIndexInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.LobDescriptorInfoVerifier;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.PlSqlParameter;
import oracle.javatools.db.Procedure;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.Table;
import oracle.javatools.db.Trigger;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.View;
import oracle.javatools.db.ora.OracleStorageProperties;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SimpleSQLFragment;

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
  /**
   * 60 + 50 = 110 is over 100, so verifyRelation must refuse with message 558; after PCTUSED drops
   * to 40 the sum is exactly 100, which must pass.
   */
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
    // Changes the object already stored as the table property; the second check runs on the same
    // verifier and expects to see the new value.
    props.setPercentUsed(Integer.valueOf(40));
    v.verifyRelation();
  }

  /**
   * The same table is passed as both objects, as for an editing dialog. ID is in the primary key,
   * so it may not be removed nor have its NOT NULL state changed; NAME is in no constraint and may
   * be removed.
   */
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

  /**
   * Two rules of verifyMinValue: a minimum of 10 above a maximum of 5 gives message 741; once the
   * maximum is 100, a start of 1, below the minimum of 10, gives 742. A start of 20 lies within
   * 10..100, so both the min and the max checks then pass.
   */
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

  /**
   * With MINVALUE 1 and MAXVALUE 10, one cycle spans 10 - 1 = 9 steps, so a cache of 20 must be
   * refused with message 747 and a cache of 5 accepted; the cycle and cache flags are both on.
   */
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
    // getUniqueName's third argument is the proposed name; a taken name comes back with "1"
    // appended and any other unchanged, so EMP comes back as EMP1 and is expected to be refused,
    // while EMP2 comes back as EMP2 and passes. isValidName accepts every name, and any other
    // method throws, so an unexpected call fails the test.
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

  /**
   * Message 418 is formatted with the clashing name; after the rename to EMP2 the same verifier
   * must accept without a new initializeVerifier.
   */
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

  /** A provider answering the named methods with the given values; a Throwable is thrown. */
  private static DBObjectProvider provider(final Object... answers)
  {
    // answers are read as pairs of method name and answer, hence the step of 2, so they must come
    // in pairs. The first pair whose name matches wins, and a Throwable answer is thrown rather
    // than returned, which lets a test make a provider call fail.
    return (DBObjectProvider)Proxy.newProxyInstance(
      DBObjectProvider.class.getClassLoader(),
      new Class[] { DBObjectProvider.class },
      new InvocationHandler()
      {
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
        {
          for (int i = 0; i < answers.length; i += 2)
          {
            if (m.getName().equals(answers[i]))
            {
              if (answers[i + 1] instanceof Throwable)
                throw (Throwable)answers[i + 1];
              return answers[i + 1];
            }
          }
          throw new UnsupportedOperationException(m.getName());
        }
      });
  }

  /**
   * The provider's validateObject throws a ValidationException; verifyConstraint must pass it on
   * as a TraversalException carrying the same message.
   */
  @Test
  public void aConstraintTheProviderRefusesKeepsTheDialogOpen()
  {
    UniqueConstraint uk = new UniqueConstraint();
    uk.setName("T_UK");
    CreationConstraintsInfoVerifier v = new CreationConstraintsInfoVerifier();
    v.initializeVerifier(provider("validateObject", new ValidationException(uk, "T_UK has no columns")),
                         null, new Table("T", new Schema("SCOTT")));
    try
    {
      v.verifyConstraint(null, uk);
      fail("constraint without columns accepted");
    }
    catch (TraversalException e)
    {
      assertEquals("T_UK has no columns", e.getMessage());
    }
  }

  /**
   * Builds a one-column index whose expression is the column name as a plain SQL fragment, and
   * adds it to the table before returning it.
   */
  private static Index index(Table table, String name, String column)
  {
    Index idx = new Index(name, table);
    idx.setColumnExpressions(new IndexObject[] { new IndexObject(new SimpleSQLFragment(column)) });
    table.addIndex(idx);
    return idx;
  }

  /**
   * ID is the primary key column, so the index on it must not be removable, while the index on
   * NAME may be; both checks run after setEditable(true).
   */
  @Test
  public void editingKeepsAnIndexOnKeyColumns()
  {
    Table table = new Table("T", new Schema("SCOTT"));
    Column id = new Column("ID");
    table.addColumn(id);
    table.addColumn(new Column("NAME"));
    PKConstraint pk = new PKConstraint();
    pk.setName("T_PK");
    pk.setColumns(new Column[] { id });
    table.addConstraint(pk);
    Index onId = index(table, "T_ID_IDX", "ID");
    Index onName = index(table, "T_NAME_IDX", "NAME");
    EditIndexInfoVerifier v = new EditIndexInfoVerifier();
    v.initializeVerifier(null, table, table);
    v.setEditable(true);
    assertFalse(v.canRemoveIndex(onId));
    assertTrue(v.canRemoveIndex(onName));
  }

  /**
   * No initializeVerifier is needed: the check takes the PCTVERSION text and the RETENTION flag
   * directly. "10" together with RETENTION gives message 706; with no PCTVERSION text the same
   * flag passes.
   */
  @Test
  public void lobPctVersionAndRetentionExcludeEachOther() throws Exception
  {
    LobDescriptorInfoVerifier v = new LobDescriptorInfoVerifier();
    try
    {
      v.checkPctVersionAndRetention("10", true);
      fail("PCTVERSION with RETENTION accepted");
    }
    catch (TraversalException e)
    {
      assertEquals(UIArb.getString(706), e.getMessage());
    }
    v.checkPctVersionAndRetention("", true);
  }

  /**
   * getObject answers with the view itself, so the name V reads as already in use and verifyView
   * must refuse it with message 579 formatted with V.
   */
  @Test
  public void createViewRefusesANameInUse() throws Exception
  {
    View view = new View("V", new Schema("SCOTT"));
    CreateViewVerifier v = new CreateViewVerifier(provider("getObject", view), view);
    try
    {
      v.verifyView(false);
      fail("view name in use accepted");
    }
    catch (TraversalException e)
    {
      assertEquals(UIArb.format(579, "V"), e.getMessage());
    }
  }

  /**
   * A table trigger on SCOTT.T with no events is refused with message 613; once INSERT is set as
   * its event the same check passes. listSchemas, answering with SCOTT alone, is the only provider
   * call answered.
   */
  @Test
  public void triggerNeedsAnEvent() throws Exception
  {
    Schema scott = new Schema("SCOTT");
    Trigger trigger = new Trigger(scott, "T_BI");
    trigger.setBaseType(Trigger.BaseType.TABLE);
    trigger.setTableOwner(scott);
    trigger.setTableName("T");
    CreateTriggerVerifier v = new CreateTriggerVerifier();
    v.initializeVerifier(provider("listSchemas", new Schema[] { scott }), null, trigger);
    try
    {
      v.verifyTrigger(false);
      fail("trigger without event accepted");
    }
    catch (TraversalException e)
    {
      assertEquals(UIArb.getString(613), e.getMessage());
    }
    trigger.setEvents(new String[] { "INSERT" });
    v.verifyTrigger(false);
  }

  /**
   * No provider is given; a synonym with a name and schema but no referenced object is refused
   * with message 753.
   */
  @Test
  public void synonymNeedsAReference()
  {
    Synonym syn = new Synonym();
    syn.setName("S");
    syn.setSchema(new Schema("SCOTT"));
    SynonymInfoVerifier v = new SynonymInfoVerifier();
    v.initializeVerifier(null, null, syn);
    try
    {
      v.verifySynonym();
      fail("synonym for nothing accepted");
    }
    catch (TraversalException e)
    {
      assertEquals(UIArb.getString(753), e.getMessage());
    }
  }

  /**
   * isValidName accepts any name, so the refusal (message 758, formatted with the parameter name)
   * comes from the null datatype of AMOUNT.
   */
  @Test
  public void procedureParameterNeedsADatatype()
  {
    Procedure proc = new Procedure();
    proc.setName("P");
    PlSqlParametersVerifier v = new PlSqlParametersVerifier();
    v.initializeVerifier(provider("isValidName", Boolean.TRUE), null, proc);
    try
    {
      v.verifyParameter(new PlSqlParameter("AMOUNT", null));
      fail("parameter without datatype accepted");
    }
    catch (TraversalException e)
    {
      assertEquals(UIArb.format(758, "AMOUNT"), e.getMessage());
    }
  }
}
